/*
 * Runs the weighing-and-cart screen of a point-of-sale activity. A category bar and a paged
 * 3-column product grid send each pick either straight into the cart through
 * MainActivity.prepareAddProduct or onto a weighing panel. That panel shows the product, its
 * editable unit price, live net and tare weights and a price-times-weight subtotal. Scale
 * readings, cart recalculations, product picks, customer changes and sale changes arrive as Otto
 * bus events and are applied to the shared RamStatic.sellingMrg state. Product lists come from a
 * cursor held in productCursor, which is read 11 rows per page and closed when replaced or when
 * the view is destroyed. Input focus moves between the debounced keyword field and the price
 * overlay, which takes hardware keys and on-screen keypad input.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight

import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import app.adapter.CustomerNavigator
import app.adapter.ProductDeleteListener
import app.net.ExecutorPools
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import settings.AppSettings as DeviceSettings
import app.settings.OperateLogger
import app.valririo.ui.ProductActionDispatcher
import log.Logger2
import app.sale.adapter.GroupProductAdapter
import app.db.DatabaseHelper
import app.db.ProductDao
import app.sell.showSellingData
import app.sell.updateProductPrice
import app.sell.applyManualDiscount
import app.sell.readProducts
import app.sell.buildCategoryOptions
import app.sell.ProductActionListener
import app.selling.SellingManager
import app.ui.ResourceUtil

import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.adapter.KeyScaleProductAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.util.ScaleBarcodeUtil as ScaleUtil
import cn.valririo.www.util.SoundPoolUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.view.SoftKeyboardStateHelper
import cn.valririo.www.view.appendPriceInput
import cn.valririo.www.view.deleteInput
import cn.valririo.www.view.handlerKeyBoardInputListener
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct

import kotlinx.android.synthetic.main.fragment_main_key_scale.*

import java.math.BigDecimal
import java.math.RoundingMode

class MainKeyScaleFragment : BaseFragment(), View.OnClickListener {
    lateinit var productAdapter: KeyScaleProductAdapter
    /**
     * Product shown on the weighing panel. While it is null, updateSubtotal returns early and
     * clearProductDisplay's placeholder values stay on screen.
     */
    internal var selectedProduct: Product? = null
    /**
     * Pixel height passed to every grid cell, equal to product_rv's height divided by rowCount. It
     * stays 0 until the runnable posted by scheduleHeightMeasure has run.
     */
    private var productItemHeight = 0
    /**
     * Number of grid pages in productCursor. The valid range of pageIndex is 0 to pageCount - 1.
     */
    internal var pageCount = 0
    lateinit var saleProductAdapter: GroupProductAdapter
    /**
     * Cursor behind the product grid, owned by this fragment. clearProductAdapter and
     * onDestroyView close it. loadProductPage overwrites it without closing, so callers must clear
     * it first, as selectCategory does.
     */
    private var productCursor: Cursor? = null
    /**
     * Zero-based page shown in the grid. Page n starts at cursor row n * pageSize.
     */
    internal var pageIndex = 0
    private var keywordSearchHelper: ProductSearchController? = null
    lateinit var showProducts: MutableList<Product>
    /**
     * Read by refreshInputFocus to choose between keyword focus and price focus. Re-shown by
     * showSelectedProduct after each add or clear, so it acts as the panel's default product.
     */
    private var pendingProduct: Product? = null // 待称重的商品
    internal lateinit var handler: Handler
    private var searchResultsShown = false // 搜索结果已展示
    private lateinit var soundPoolUtil: SoundPoolUtil
    /**
     * True from focusPriceInput until the next change to price_tv's text. It is passed to
     * appendPriceInput and handlerKeyBoardInputListener for the first keystroke after the price
     * gains focus.
     */
    internal var priceInputMode = false
    private lateinit var helper: SoftKeyboardStateHelper
    /**
     * Search run 500 ms after the last keyword edit. MainActivity.handleScanString gets the text
     * first. If it accepts the text, the field is emptied; otherwise ProductSearchController runs
     * a keyword search whose results come back in onResult.
     */
    internal val searchRunnable = Runnable {
        val keyword = keyword_et.text.toString()
        val mainActivity = getActivity() as MainActivity
        if (mainActivity.handleScanString(keyword)) {
            keyword_et.setText("")
        } else {
            keywordSearchHelper?.searchKeyword(false, keyword)
        }
    }
    private lateinit var categoryOptions: MutableList<SdkCategoryOption>
    private lateinit var categoryAdapter: CommonRecyclerViewAdapter<SdkCategoryOption>
    internal var selectedCategory: SdkCategoryOption? = null
    private lateinit var onItemClickListener: ProductActionListener
    /**
     * Eleven products per page plus one trailing filler cell give 12 cells, which fill the
     * 3-column grid's 4 rows exactly.
     */
    private val pageSize = 11
    private val rowCount = 4
    /**
     * Fixed when the fragment is created. When the app type is "KeyScale", showNumKeyboard never
     * adds the pop-up keypad.
     */
    private val keyScaleMode = AppSettings.appType == "KeyScale"
    /**
     * Lets the keyword field's first focus gain trigger refreshInputFocus once. Later focus
     * changes are only logged.
     */
    private var firstFocus = true
    /**
     * One shared filler instance, added repeatedly by refreshProductList to pad short pages.
     */
    private val emptyProduct = Product(SdkProduct(), BigDecimal.ONE)
    lateinit var saleItemActionListener: ProductDeleteListener
    /**
     * Registers for bus events before the view exists. Handlers that touch views check isActive or
     * post to a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerBus()
        rootView = inflater.inflate(R.layout.fragment_main_key_scale, container, false)
        return rootView
    }

    /**
     * Order matters. The lists, handler and sound helper must exist before the init methods and
     * listeners that use them. The sort order must be set before any ProductDao query.
     * loadLastProduct fills pendingProduct before the posted showSelectedProduct reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryOptions = ArrayList()
        showProducts = ArrayList()
        handler = Handler()
        soundPoolUtil = SoundPoolUtil()
        // Applies to every later ProductDao query, including the category and recent-product
        // cursors loaded here.
        ProductDao.defaultSortOrder = "barcode"
        subtotal_title_tv.text = getString(R.string.subtotal) + "(" + DeviceUtil.currencySymbol + ")"
        initCategoryList()
        initProductGrid()
        scheduleHeightMeasure()
        initClickListeners()
        initKeywordInput()
        loadCategoryOptions()
        loadLastProduct()
        // Posted so the saved default product is drawn after the first layout pass.
        rootView.post { showSelectedProduct() }
    }

    /**
     * Adds the pop-up numeric keypad into left_rl. Nothing happens in KeyScale mode.
     */
    internal fun showNumKeyboard() {
        if (!keyScaleMode) {
            addContentTo(R.id.left_rl, PopScaleNumKeyboardFragment.newInstance(ActionListenerReference(this)))
        }
    }

    private fun releaseSound() {
        if (AppSettings.enableDualDisplay) {
            soundPoolUtil.release()
        }
    }

    /**
     * Removes the keypad by simulating Back, but only when it is the current child fragment. Any
     * other child is left alone.
     */
    private fun popNumKeyboard() {
        val nowFragment = currentChild
        if (nowFragment != null && nowFragment is PopScaleNumKeyboardFragment) {
            activity?.onBackPressed()
        }
    }

    /**
     * Sets up a horizontal category strip with an 8 dp gap to the right of each item. Tapping an
     * item plays the key sound and calls selectCategory with its position.
     */
    private fun initCategoryList() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        category_rv.layoutManager = linearLayoutManager
        category_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = ResourceUtil.getDimenPx(activity, R.dimen.dp_8)
            }
        })
        categoryAdapter = object : CommonRecyclerViewAdapter<SdkCategoryOption>(activity, categoryOptions, R.layout.adapter_key_scale_product_category_item) {
            override fun convert(holder: ViewHolder?, item: SdkCategoryOption, position: Int) {
                // Marks only the item equal to selectedCategory as activated. selectCategory calls
                // notifyDataSetChanged so the highlight moves.
                holder?.itemView?.isActivated = selectedCategory != null && selectedCategory == item
                holder?.setText(R.id.name_tv, item.sdkCategory.name)
            }
        }
        categoryAdapter.setOnItemClickListener({ _, _, position ->
            playKeySound()
            selectCategory(position)
        })
        category_rv.adapter = categoryAdapter
    }

    /**
     * Restores the product saved as the default weighing product. A missing or empty barcode, or a
     * barcode no longer in the database, leaves pendingProduct null.
     */
    private fun loadLastProduct() {
        val lastBarcode = DeviceSettings.getDefaultWeighingProduct()
        if (lastBarcode.isNullOrEmpty()) return
        val product = ProductDao.getInstance().getByBarcode(lastBarcode)
        if (product != null) {
            pendingProduct = Product(product, BigDecimal.ONE)
        }
    }

    private fun initKeywordInput() {
        keyword_et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            Logger2.debug("chlll keyword_et hasFocus = $hasFocus")
            // Only the first focus gain after creation redirects focus through refreshInputFocus.
            if (hasFocus && firstFocus) {
                firstFocus = false
                refreshInputFocus()
            }
        }
        // Holds the field's original input type. It is captured before the type is set to
        // TYPE_NULL below and restored by the click listener.
        var keywordInputType = 0
        keywordSearchHelper = ProductSearchController(activity as BaseActivity, keyword_et, object : ProductSearchController.ResultCallback {
            override fun onResult(keyword: String?, cursor: Cursor?) {
                // Results that arrive while the fragment is not resumed are dropped, and their
                // cursor is closed so it does not leak.
                if (!resumed) {
                    cursor?.close()
                    return
                }
                // With no rows, MainActivity.searchProductByKeyword gets a second chance. Only
                // when that also fails is "not found" shown and a search-filtered grid reset to
                // the first category.
                if (cursor == null || cursor.count == 0) {
                    cursor?.close()
                    clearProductAdapter()
                    val mainActivity = getActivity() as MainActivity
                    if (!mainActivity.searchProductByKeyword(keyword)) {
                        showToastRes(R.string.product_not_found)
                        resetCategoryIfSearching()
                    }
                    resetKeywordInput()
                } else if (cursor.count == 1) {
                    searchResultsShown = true
                    val searchProduct = readProducts(cursor, 0, 1)[0]
                    cursor.close()
                    if (searchProduct.sdkProduct.isWeighting) {
                        showProduct(searchProduct)
                        focusPriceInput()
                    } else {
                        (getActivity() as MainActivity).prepareAddProduct(searchProduct, true)
                        resetKeywordInput()
                    }
                    resetCategoryIfSearching()
                } else {
                    searchResultsShown = true
                    // Closes any previous productCursor before this cursor replaces it.
                    clearProductAdapter()
                    productCursor = cursor
                    pageIndex = 0
                    pageCount = (cursor.count + pageSize - 1) / pageSize
                    refreshProductList()
                }
            }
        }, true)
        keyword_et.hint = ""
        keywordInputType = keyword_et.inputType
        // TYPE_NULL stops focus alone from opening the soft keyboard. Scanner input and hardware
        // keys still reach the field.
        keyword_et.inputType = InputType.TYPE_NULL
        val activityDecor = activity!!.window!!.decorView
        helper = SoftKeyboardStateHelper(activityDecor)
        helper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {}
            override fun onSoftKeyboardClosed() {
                // When the soft keyboard closes while this fragment is visible, the field goes
                // back to TYPE_NULL so the next focus gain does not reopen it.
                if (visible) {
                    if (keyword_et != null) {
                        keyword_et.inputType = InputType.TYPE_NULL
                    }
                }
            }

            override fun onSoftKeyboardFoucusChanged(oldView: View?, newView: View?) {}
        })
        // A tap restores the saved input type and then opens the keyboard explicitly.
        keyword_et.setOnClickListener(View.OnClickListener {
            keyword_et.inputType = keywordInputType
            ClickGuard.showKeyboard(keyword_et)
        })
        keyword_et.addTextChangedListener(object : TextWatcher {
            private val delay: Long = 500
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each non-empty edit cancels the pending search and reschedules it. Typing "123"
                // quickly therefore runs one search 500 ms after the "3". Emptying the field
                // schedules nothing.
                val keyword = s?.length ?: 0
                if (keyword > 0) {
                    handler.removeCallbacks(searchRunnable)
                    handler.postDelayed(searchRunnable, delay)
                }
            }
        })
        // On key-down, Delete is passed straight to the view's own onKeyDown and marked consumed.
        // Every other key and action falls through.
        keyword_et.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DEL -> {
                        v.onKeyDown(keyCode, event)
                        true
                    }
                    else -> false
                }
            } else false
        }
    }

    /**
     * Routes all panel and header buttons to onClick. It also builds the grid's item listener, the
     * sale-list row handler and the price text watcher.
     */
    private fun initClickListeners() {
        menu_ib.setOnClickListener(this)
        customer_tv.setOnClickListener(this)
        hang_tv.setOnClickListener(this)
        add_car_btn.setOnClickListener(this)
        check_out_btn.setOnClickListener(this)
        price_tv.setOnClickListener(this)
        product_name_ll.setOnClickListener(this)
        car_clear_tv.setOnClickListener(this)
        tare_weight_ll.setOnClickListener(this)
        net_weight_ll.setOnClickListener(this)
        // Handles grid taps through onProductChecked. onReset and onRefresh move to the previous
        // and next page, and a toast is shown at either end.
        onItemClickListener = object : ProductActionListener {
            override fun onProductChecked(product: Product, position: Int): Boolean {
                playKeySound()
                // A product flagged isCurrentProduct takes the applyProductAsync path, which
                // checks with the selling manager before adding.
                if (product.sdkProduct.isCurrentProduct) {
                    applyProductAsync(product)
                } else {
                    // When enableWeightInput is off, a weighted product is shown on the panel to
                    // wait for a scale weight. enableLabelLogo then decides whether the keypad
                    // opens. Only when it is off and weight input is on is the product handed
                    // straight to prepareAddProduct.
                    if (product.sdkProduct.isWeighting == true) {
                        if (!AppSettings.enableWeightInput) {
                            showProduct(product)
                            focusPriceInput()
                        }
                        if (AppSettings.enableLabelLogo) {
                            showNumKeyboard()
                        } else if (AppSettings.enableWeightInput) {
                            val mainActivity = getActivity() as MainActivity
                            mainActivity.prepareAddProduct(product, false)
                            resetCategoryIfSearching()
                        }
                    } else {
                        // A non-weighted product resets the price caption to the unitless form,
                        // clears any product on the panel and goes straight to the cart.
                        price_title_tv.setText(getString(R.string.sell_price_ph, DeviceUtil.currencySymbol))
                        if (selectedProduct != null) {
                            clearProductDisplay()
                        }
                        val mainActivity = getActivity() as MainActivity
                        mainActivity.prepareAddProduct(product, false)
                        resetCategoryIfSearching()
                    }
                    return true
                }
                return true
            }

            override fun onReset() {
                playKeySound()
                if (pageIndex == 0) {
                    showToastRes(R.string.is_first_page)
                } else {
                    pageIndex--
                    refreshProductList()
                }
            }

            override fun onRefresh() {
                playKeySound()
                // With pageCount 3, pageIndex 2 is the last page, so tapping next there shows the
                // toast instead of advancing.
                if (pageIndex == pageCount - 1) {
                    showToastRes(R.string.is_last_page)
                } else {
                    pageIndex++
                    refreshProductList()
                }
            }
        }
        // Taps are ignored during a fast double tap or while the selling manager's delayed
        // recalculation runs. Both cases could leave the list out of step with its data.
        sale_ls.onItemClickListener = (AdapterView.OnItemClickListener { _, _, position, _ ->
            if (!ClickGuard.isFastClick() && !SellingManager.delayedRecalcRunning) {
                playKeySound()
                // The list can redraw between tap and handling. With 3 group products, position 3
                // gives 2 < 3, so the tap is logged and dropped instead of indexing past the end.
                if (RamStatic.sellingMrg.groupProducts.size - 1 < position) {
                    OperateLogger.logWarning("销售列表已经刷新，点击的商品位置数组越界")
                    return@OnItemClickListener
                }
                openProductPrice(position, 1)
            }
        })
        saleItemActionListener = ItemDeleteListener(this)
        // Every change to the price text ends priceInputMode, sets the price's highlight to match
        // whether text is present, and recalculates the subtotal from the new price.
        price_tv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                priceInputMode = false
                if (s == null) {
                    price_tv.setActivated(false)
                } else {
                    price_tv.setActivated(s.length > 0)
                }
                updateSubtotal()
            }
        })
    }

    /**
     * Three columns times rowCount rows give the 12 cells that refreshProductList fills on each
     * page.
     */
    private fun initProductGrid() {
        val gl = NpaGridLayoutManager(activity, 3)
        gl.orientation = LinearLayoutManager.VERTICAL
        product_rv.layoutManager = gl
        product_rv.setHasFixedSize(true)
    }

    /** 布局完成后按行数计算商品项高度 */
    private fun scheduleHeightMeasure() {
        // Posted so the height is read after layout. With an 800 px tall grid, each cell gets 200
        // px.
        product_rv.post {
            productItemHeight = product_rv.height / rowCount
            Logger2.debug("chllll productItemHeight222 === ", productItemHeight)
        }
    }

    /**
     * Does nothing without a pending product. showProduct runs before focusPriceInput because
     * showProduct's price text change resets priceInputMode; the reverse order would leave the
     * flag false.
     */
    private fun showSelectedProduct() {
        val product = pendingProduct ?: return
        showProduct(product)
        Logger2.debug("chllll setPriceTextInput")
        focusPriceInput()
    }

    /**
     * Runs only after search results were shown. Clearing selectedCategory first defeats
     * selectCategory's same-category check, so category 0 is reloaded even if it was already
     * selected.
     */
    internal fun resetCategoryIfSearching() {
        if (!searchResultsShown) return
        selectedCategory = null
        selectCategory(0)
    }

    /**
     * Subtotal is the typed price times the latest scale weight. For example, a price of 12.50 and
     * a weight of 0.4 give 5 before formatting. Empty or unparsable price text counts as zero.
     */
    internal fun updateSubtotal() {
        if (selectedProduct == null) return
        val weight = RamStatic.sellingMrg.sellingData.scaleWeight
        // A null weight covers both "no reading" and a zero reading, since setScaleWeight stores
        // zero as null.
        if (weight == null) {
            subtotal_tv.text = "00.00"
            return
        }
        val priceText = price_tv.text.toString()
        val price = AmountUtils.parseDecimalOrZero(priceText)
        val unitCode = selectedProduct?.sdkProduct?.baseUnitName
        // The raw scale weight may first be converted to the product's base unit. See
        // adjustWeightUnit.
        val convertedWeight = adjustWeightUnit(weight, unitCode)
        val sub = price.multiply(convertedWeight)
        subtotal_tv.text = NumberUtil.toPlainStringOrZero(sub)
    }

    /**
     * Applies each scale reading on the UI thread. It stores the weight for pricing, refreshes the
     * net and tare displays, then recomputes the subtotal, which reads the stored weight.
     */
    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        if (!isActive) return
        rootView?.post {
            val weight = event.getWeight()
            event.getStatus()
            val tare = event.getTare()
            if (weight != null) {
                setScaleWeight(weight)
            } else {
                setScaleWeight(null)
            }
            showNetWeight(weight)
            showTareWeight(tare)
            updateSubtotal()
        }
    }

    /**
     * Compares with compareTo, so 0, 0.0 and 0.000 are all stored as null and treated as "no
     * weight".
     */
    private fun setScaleWeight(weight: BigDecimal?) {
        RamStatic.sellingMrg.sellingData.scaleWeight = if (weight == null || weight.compareTo(BigDecimal.ZERO) == 0) null else weight
    }

    /**
     * Puts a product on the weighing panel. The price caption picks current-price or selling-price
     * wording, with "/unit" added only when the product has a base unit name. It also hides the
     * price-focus marker, so callers call focusPriceInput afterwards when the price should take
     * input.
     */
    internal fun showProduct(product: Product) {
        selectedProduct = product
        product_name_tv.text = product.sdkProduct.name
        price_tv.text = NumberUtil.toPlainStringOrZero(product.sdkProduct.sellPrice)
        val baseUnitName = product.sdkProduct.baseUnitName
        val noUnit = baseUnitName.isNullOrEmpty()
        price_title_tv.text = if (product.sdkProduct.isCurrentProduct) {
            if (noUnit) {
                getString(R.string.current_price_ph, DeviceUtil.currencySymbol)
            } else {
                getString(R.string.current_price_ph, DeviceUtil.currencySymbol + "/" + baseUnitName)
            }
        } else {
            if (noUnit) {
                getString(R.string.sell_price_ph, DeviceUtil.currencySymbol)
            } else {
                getString(R.string.sell_price_ph, DeviceUtil.currencySymbol + "/" + baseUnitName)
            }
        }
        price_focus_v.visibility = View.GONE
        product_title_tv.visibility = View.GONE
    }

    /**
     * Resets the panel to its placeholders and drops selectedProduct. pendingProduct is kept, so
     * showSelectedProduct can bring the default product back.
     */
    internal fun clearProductDisplay() {
        selectedProduct = null
        net_weight_tv.text = "00.000"
        net_weight_tv.isActivated = false
        tare_weight_tv.text = "00.000"
        tare_weight_tv.isActivated = false
        price_tv.text = "00.00"
        price_tv.isActivated = false
        subtotal_tv.text = "00.00"
        product_name_tv.text = ""
        product_title_tv.visibility = View.VISIBLE
    }

    /**
     * Takes focus from the keyword field and shows the price-focus marker. handleKeyDown checks
     * that marker to send keys into the price.
     */
    internal fun focusPriceInput() {
        Logger2.debug("chlll setPriceTextInput ")
        keyword_et.clearFocus()
        price_focus_v.visibility = View.VISIBLE
        priceInputMode = true
    }

    private fun clickCheckout() {
        check_out_btn.performClick()
    }

    /**
     * Ignores -1 and re-selection of the current category. Otherwise it starts at page 0,
     * refreshes the highlight, closes the old cursor, queries the new category and redraws the
     * grid.
     */
    private fun selectCategory(position: Int) {
        if (position == -1) return
        val category = categoryOptions[position]
        if (selectedCategory != null && selectedCategory == category) return
        pageIndex = 0
        selectedCategory = category
        categoryAdapter.notifyDataSetChanged()
        clearProductAdapter()
        loadProductPage()
        refreshProductList()
        searchResultsShown = false
    }

    /**
     * Hides the grid when there is no cursor or no rows. Otherwise it rebuilds the adapter around
     * the reused showProducts list and passes the real product count alongside the padded list.
     */
    internal fun refreshProductList() {
        if (productCursor == null || productCursor?.count == 0) {
            product_rv.visibility = View.GONE
            return
        }
        reloadPageProducts()
        val realProductCount = showProducts.size
        // Pads a short page with filler items. For example, 7 products get 4 fillers to reach 11,
        // and the extra filler below makes 12 items with realProductCount 7.
        if (showProducts.size < pageSize) {
            for (i in (pageSize - showProducts.size) downTo 1) {
                showProducts.add(emptyProduct)
            }
        }
        showProducts.add(emptyProduct)
        productAdapter = KeyScaleProductAdapter(showProducts, realProductCount, productItemHeight, onItemClickListener)
        product_rv.adapter = productAdapter
        product_rv.visibility = View.VISIBLE
    }

    private fun loadProductPage() {
        // A category uid of -999 queries recent products for the current selling mode; any other
        // uid queries that category. Both queries are capped at 200 rows, so at most 19 pages.
        productCursor = if (selectedCategory!!.categoryUid != -999L) {
            ProductDao.getInstance().queryByCategoriesLimited(arrayListOf(selectedCategory!!.sdkCategory.uid), 200)
        } else {
            ProductDao.getInstance().queryRecentCursor(RamStatic.sellingMrg.mode, 200)
        }
        // Rounds up. For example, 23 rows give 23 / 11 = 2 with remainder 1, so 3 pages, while 22
        // rows give exactly 2.
        pageCount = if (productCursor?.count == 0) {
            0
        } else {
            val count = productCursor!!.count / pageSize
            if (productCursor!!.count % pageSize != 0) count + 1 else count
        }
    }

    /**
     * Refills showProducts with up to pageSize rows starting at pageIndex * pageSize. An offset at
     * or past the row count leaves the list empty.
     */
    private fun reloadPageProducts() {
        val offset = pageIndex * pageSize
        showProducts.clear()
        if (productCursor == null || productCursor?.count!! <= offset) return
        showProducts.addAll(readProducts(productCursor, offset, pageSize))
    }

    /**
     * Type 8 replaces the pending weighing product: null clears the panel and returns to keyword
     * input, and any other product is shown for weighing. Type 0 adds the product to the cart
     * directly.
     */
    @Subscribe
    fun onProductSelectedEvent(event: ProductSelectedEvent) {
        if (event.getType() == 8) {
            pendingProduct = event.product
            if (pendingProduct == null) {
                clearProductDisplay()
                resetKeywordInput()
            } else {
                showSelectedProduct()
            }
        } else if (event.getType() == 0) {
            if (event.product != null) {
                (getActivity() as MainActivity).prepareAddProduct(event.product, true)
                resetKeywordInput()
            }
        }
    }

    /**
     * Sends focus to the price when a pending product exists, otherwise to an emptied keyword
     * field.
     */
    fun refreshInputFocus() {
        if (pendingProduct == null) {
            resetKeywordInput()
        } else {
            focusPriceInput()
        }
    }

    /** 更新销售数据并刷新界面 */
    @Subscribe
    @Synchronized
    fun refrushResult(caculateEvent: CaculateEvent) {
        // A non-null result replaces both the original and working product lists with the same
        // items, then redraws and notifies the customer display. A null result only notifies the
        // display.
        val resultPlus = caculateEvent.getResultPlus()
        if (resultPlus != null) {
            RamStatic.sellingMrg.sellingData.originalProducts.clear()
            RamStatic.sellingMrg.sellingData.originalProducts.addAll(resultPlus)
            RamStatic.sellingMrg.sellingData.products.clear()
            RamStatic.sellingMrg.sellingData.products.addAll(resultPlus)
            showSellingData(false)
            SellingManager.notifyClientDisplay()
            val refreshEvent = RefreshEvent()
            refreshEvent.setType(19)
            BusProvider.getInstance().post(refreshEvent)
        } else {
            SellingManager.notifyClientDisplay()
        }
        hideLoading()

        // Continues a checkout that waited for this recalculation. If checkPassProduct returns
        // true, the pending flag stays set and settlement does not start yet.
        val mainActivity = getActivity() as MainActivity
        if (mainActivity.customerPending) {
            if (mainActivity.checkPassProduct()) return
            mainActivity.customerPending = false
            mainActivity.prepareSettlePayment()
        }
    }

    override fun resumeCurrentFragment() {
        super.resumeCurrentFragment()
        Logger2.debug("chlll main keyScale onFragmentResume!!")
        refreshInputFocus()
    }

    /**
     * The same button commits a hang while the cart has products and retrieves a hung order when
     * the cart is empty, as handled in onClick.
     */
    fun updateHangButton() {
        if (ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
            hang_tv.text = getString(R.string.hang)
        } else {
            hang_tv.text = getString(R.string.get_hang)
        }
    }

    fun setCustomerName(customer: SdkCustomer) {
        customer_tv.text = customer.name
    }

    /**
     * Type 0 shows the current customer's name and type 1 restores the "select customer" prompt.
     */
    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        when (event.getType()) {
            0 -> customer_tv.text = RamStatic.sellingMrg.sellingData.customer.name
            1 -> customer_tv.text = getString(R.string.select_customer)
        }
    }

    /**
     * Posted so the list's selection and the input focus are restored after the resumed layout.
     */
    override fun onResume() {
        Logger2.debug("chlll main keyScale onResume!!")
        super.onResume()
        sale_ls.post {
            restoreSaleListSelection()
            refreshInputFocus()
        }
    }

    /**
     * Focuses the sale list in touch mode, then selects the row index supplied by
     * ProductActionDispatcher.findCurrentIndex.
     */
    fun restoreSaleListSelection() {
        val focusLs = sale_ls
        focusLs.requestFocusFromTouch()
        focusLs.setSelection(ProductActionDispatcher.findCurrentIndex())
    }

    /**
     * Types 0 and 1 clear the cart, customer and display. Type 2 only recalculates. Type 5 clears
     * the sale and customer but passes false for clearing the display.
     */
    @Subscribe
    fun onSaleEvent(saleEvent: SaleEvent) {
        when (saleEvent.getType()) {
            0 -> clearCart(tag + " SaleEvent.TYPE_CHECKOUT")
            1 -> clearCart(tag + " SaleEvent.TYPE_CLEAR")
            2 -> {
                RamStatic.sellingMrg.recalculate()
            }
            5 -> clearSale(false, true, tag + " SaleEvent.TYPE_RETURN_SALE")
        }
    }

    /**
     * Drops every pending runnable, including a queued keyword search that would otherwise touch
     * destroyed views, before closing the product cursor.
     */
    override fun onDestroyView() {
        helper.destroy()
        handler.removeCallbacksAndMessages(null)
        releaseSound()
        DatabaseHelper.closeCursor(productCursor)
        super.onDestroyView()
    }

    /**
     * Every click passes the fast-click guard and plays the key sound before dispatch.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) return
        playKeySound()
        when (v?.id) {
            // Settings stay closed while the cart holds products.
            R.id.menu_ib -> {
                if (RamStatic.sellingMrg.sellingData.products.size > 0) {
                    showToastRes(R.string.selling_warning)
                } else {
                    (getActivity() as MainActivity).openSettings()
                }
            }
            // Opens the customer's details when a customer is attached, otherwise the customer
            // login.
            R.id.customer_tv -> if (RamStatic.sellingMrg.sellingData.customer != null) {
                CustomerNavigator.showCustomerDetail(getActivity() as BaseActivity, RamStatic.sellingMrg.sellingData.customer)
            } else {
                CustomerNavigator.showCustomerLogin(getActivity() as BaseActivity)
            }
            // Blocked while the delayed recalculation runs.
            R.id.hang_tv -> {
                if (SellingManager.delayedRecalcRunning) return
                if (ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
                    (getActivity() as MainActivity).checkHangTableCommit()
                } else {
                    (getActivity() as MainActivity).handleHangTableClick()
                }
            }
            // Repeated taps are filtered by isFastClick, in addition to the fast-click check at
            // the top of onClick.
            R.id.add_car_btn -> if (!ClickGuard.isFastClick()) (requireActivity() as? MainActivity)?.checkoutWithCash()
            // Checkout runs only while MainActivity is in the foreground and no delayed
            // recalculation is running.
            R.id.check_out_btn -> {
                if (ClickGuard.isFastClick()) return
                val mainActivity = getActivity() as MainActivity
                if (mainActivity.isForeground && !SellingManager.delayedRecalcRunning) {
                    mainActivity.checkout()
                }
            }
            R.id.price_tv -> {
                focusPriceInput()
                showNumKeyboard()
            }
            R.id.product_name_ll -> {
                if (selectedProduct != null) {
                    clearProductDisplay()
                }
            }
            // The cart is cleared only from the dialog's onResult. Cancel and confirm do nothing
            // here.
            R.id.car_clear_tv -> {
                val dialog = SimpleWarningDialogFragment.newInstance("是否清空购物车?")
                dialog.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onCancelled() {}

                    override fun onConfirmed() {}

                    override fun onResult(data: Intent?) {
                        clearCart(tag + " car_clear_tv")
                    }
                })
                dialog.showInFragment(this)
            }
            // Tares the scale only from the dialog's onResult callback.
            R.id.tare_weight_ll -> {
                val dialog = SimpleWarningDialogFragment.newInstance("是否要去皮?")
                dialog.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onCancelled() {}

                    override fun onConfirmed() {}

                    override fun onResult(data: Intent?) {
                        pureWeight()
                    }
                })
                dialog.showInFragment(this)
            }
            // Zeroes the scale only from the dialog's onResult callback.
            R.id.net_weight_ll -> {
                val dialog = SimpleWarningDialogFragment.newInstance("是否要置零?")
                dialog.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onCancelled() {}

                    override fun onConfirmed() {}

                    override fun onResult(data: Intent?) {
                        clearWeight()
                    }
                })
                dialog.showInFragment(this)
            }
            else -> {}
        }
    }

    internal fun playKeySound() {
        if (AppSettings.enableDualDisplay) {
            soundPoolUtil.playClickSound()
        }
    }

    /**
     * The price-focus marker's visibility is the only signal that price input is active.
     */
    private fun isPriceInputVisible(): Boolean {
        return price_focus_v.visibility == View.VISIBLE
    }

    /**
     * A null event goes to the superclass. Key priority is: an open price pop-up gets every key,
     * then Space on key-down triggers checkout, then the price field takes keys while its marker
     * is visible.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event ?: return super.handleKeyDown(keyCode, event)
        val nowFragment = currentChild
        if (nowFragment != null && nowFragment is PopKeyScaleProductPriceFragment) {
            nowFragment.handleKeyDown(keyCode, event)
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_SPACE && event.action == KeyEvent.ACTION_DOWN) {
            clickCheckout()
            return true
        }
        if (isPriceInputVisible()) {
            price_tv.handlerKeyBoardInputListener(keyCode, event, priceInputMode)
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    /** 虚拟键盘点击处理 */
    internal fun handleKeyInput(data: String) {
        Logger2.debug("chllll data>>>>>", data)
        playKeySound()
        // "00" appends two zeros and any other unlisted key appends only its first character.
        // "DEL" deletes from the price.
        when (data) {
            "." -> appendPriceInput(price_tv, '.', priceInputMode)
            "00" -> {
                appendPriceInput(price_tv, '0', priceInputMode)
                appendPriceInput(price_tv, '0', priceInputMode)
            }
            "DEL" -> deleteInput(price_tv)
            "OK" -> {
                // On OK, a current-price product goes to updateProductPrice and returns without
                // touching focus. Any other product is added only when the displayed net weight is
                // positive, then the panel is cleared and the default product re-shown.
                val product = selectedProduct
                if (product != null) {
                    if (product.sdkProduct.isCurrentProduct) {
                        updateProductPrice(product)
                        return
                    } else {
                        val weightStr = net_weight_tv.text.toString()
                        val weight = AmountUtils.parseDecimalOrZero(weightStr)
                        if (weight.compareTo(BigDecimal.ZERO) > 0) {
                            applyManualDiscount(product)
                            clearProductDisplay()
                            showSelectedProduct()
                            resetCategoryIfSearching()
                        }
                    }
                }
                // Reached with no product or with a zero weight as well, so focus always returns
                // to an empty keyword field.
                resetKeywordInput()
            }
            else -> appendPriceInput(price_tv, data[0], priceInputMode)
        }
    }

    /**
     * Hides the price-focus marker, then focuses and empties the keyword field. Emptying it
     * schedules no search.
     */
    fun resetKeywordInput() {
        Logger2.debug("chlll setKeywordInput ")
        price_focus_v.visibility = View.GONE
        keyword_et.requestFocus()
        keyword_et.setText("")
    }

    /**
     * When enableLabelBlack is on, the weight is converted toward the product's base unit by
     * ScaleBarcodeUtil. Otherwise it is used as read.
     */
    private fun adjustWeightUnit(realWeight: BigDecimal, baseUnitName: String?): BigDecimal {
        return if (AppSettings.enableLabelBlack) {
            ScaleUtil.convertToUnitForward(baseUnitName, realWeight)
        } else {
            realWeight
        }
    }

    /**
     * Posted to price_tv so the work runs on the UI thread. When applyCurrentPrice returns false,
     * the product is shown for manual price entry with the keypad open; otherwise it is added to
     * the cart with the current-price caption.
     */
    fun applyProductAsync(product: Product) {
        price_tv.post {
            if (!RamStatic.sellingMrg.applyCurrentPrice(product.sdkProduct)) {
                showProduct(product)
                focusPriceInput()
                showNumKeyboard()
            } else {
                price_title_tv.text = getString(R.string.current_price_ph, DeviceUtil.currencySymbol)
                (getActivity() as MainActivity).prepareAddProduct(product, false)
            }
        }
    }

    /** 称重商品加入购物车 */
    fun addToCart() {
        val product = selectedProduct
        if (product == null) {
            showToastRes(R.string.select_product_first)
            return
        }

        // The weight comes from the displayed net weight text, not the stored scale weight. A zero
        // reading shows 0.000 and is rejected below.
        val weightText = net_weight_tv.text.toString()
        val weight = AmountUtils.parseDecimalOrZero(weightText)
        if (weight.compareTo(BigDecimal.ZERO) <= 0) {
            showToastRes(R.string.weight_cannot_add_shopping_car)
            return
        }

        applyManualDiscount(product)
        clearProductDisplay()
        popNumKeyboard()
        showSelectedProduct()

        resetCategoryIfSearching()
    }

    /**
     * Clears the sale, the customer and the customer display. fromTag is passed on to identify the
     * caller.
     */
    fun clearCart(fromTag: String) {
        clearSale(true, true, fromTag)
    }

    /** 清除当前销售 */
    fun clearSale(isClearDsp: Boolean, needClearCustomer: Boolean, fromTag: String) {
        if (needClearCustomer) {
            customer_tv.text = getString(R.string.select_customer)
        }
        // The selling manager resets first, then the cart view is redrawn and the default product
        // is put back on the panel.
        RamStatic.sellingMrg.resetSelling(needClearCustomer, isClearDsp, fromTag, true)
        showSellingData(true)
        showSelectedProduct()
    }

    override fun onPushIn() {
        super.onPushIn()
        Logger2.debug("chlllll onPushIn!!!")
    }

    override fun onPopBack() {
        super.onPopBack()
        Logger2.debug("chlllll onPopBack!!!")
    }

    /**
     * Closes the keypad first. Rows without a main product open nothing. The callback is told
     * whether the keyword field had focus so it can hand focus back later.
     */
    fun openProductPrice(position: Int, inputType: Int) {
        popNumKeyboard()
        val product = RamStatic.sellingMrg.groupProducts[position]
        if (product.mainProduct != null) {
            var isFocus = false
            if (keyword_et.isFocused) {
                isFocus = true
                keyword_et.clearFocus()
                sale_ls.clearFocus()
            }
            val mainProduct = product.mainProduct
            val fragment = PopKeyScaleProductPriceFragment.create(position, mainProduct, inputType)
            fragment.setCallback(ScaleProductCallback(isFocus, this))
            addContent(fragment)
        }
    }

    /**
     * Reports Delete as handled only while the price field is taking input; every other key
     * returns false.
     */
    fun dispatchKeyCode(keyCode: Int): Boolean {
        val result = when (keyCode) {
            KeyEvent.KEYCODE_DEL -> isPriceInputVisible()
            else -> false
        }
        Logger2.debug("chlll dispatchEvent>>>", result)
        return result
    }

    /**
     * Sends a zero command to the electronic scale. Nothing happens when no scale is present.
     */
    fun clearWeight() {
        Logger2.debug("chllll weightClear!! ")
        val manager = RamStatic.electronicScale
        if (manager != null) {
            manager.zero()
        }
    }

    /**
     * Sends a tare command to the electronic scale. Nothing happens when no scale is present.
     */
    fun pureWeight() {
        Logger2.debug("chllll weightPure!! ")
        val manager = RamStatic.electronicScale
        if (manager != null) {
            manager.tare()
        }
    }

    /**
     * Returns -1 when the sale list is missing or empty, otherwise its selected row.
     */
    fun getSelectedPosition(): Int {
        val saleLs = sale_ls
        if (saleLs != null && saleLs.count > 0) {
            return saleLs.selectedItemPosition
        }
        return -1
    }

    /**
     * Delegates to ItemDeleteListener, which was created in initClickListeners.
     */
    fun deleteSaleItem(position: Int) {
        saleItemActionListener.onDelete(position)
    }

    /**
     * A zero reading still shows 0.000 in the active style here, although setScaleWeight stores
     * zero as no weight.
     */
    private fun showNetWeight(netWeight: BigDecimal?) {
        if (!isActive) return
        if (netWeight != null) {
            // The adjusted weight is rounded half-up to three decimals. For example, 1.23456 shows
            // as 1.235.
            val scaleNet = ScaleUtil.adjustForSecondaryUnit(netWeight).setScale(3, RoundingMode.HALF_UP)
            net_weight_tv.text = scaleNet.toPlainString()
            net_weight_tv.isActivated = true
        } else {
            net_weight_tv.text = "00.000"
            net_weight_tv.isActivated = false
        }
    }

    private fun showTareWeight(tareWeight: BigDecimal?) {
        if (!isActive) return
        if (tareWeight != null) {
            val scaleTare = ScaleUtil.adjustForSecondaryUnit(tareWeight).setScale(3, RoundingMode.HALF_UP)
            tare_weight_tv.text = scaleTare.toPlainString()
            tare_weight_tv.isActivated = true
        } else {
            tare_weight_tv.text = "00.000"
            tare_weight_tv.isActivated = false
        }
    }

    /**
     * The adapter is detached before its cursor is closed, and an open cursor is closed and the
     * field cleared.
     */
    private fun clearProductAdapter() {
        product_rv.adapter = null
        if (productCursor != null && !productCursor?.isClosed!!) {
            productCursor?.close()
            productCursor = null
        }
    }

    /** 加载分类列表 */
    private fun loadCategoryOptions() {
        // Builds the options on a bounded background executor and applies them on the UI thread.
        ExecutorPools.getBoundedExecutor().execute(Runnable {
            val options = buildCategoryOptions()
            activity?.runOnUiThread {
                // Skips the update when the view has already been destroyed.
                if (category_rv == null) return@runOnUiThread
                categoryOptions.addAll(options)
                categoryAdapter.notifyDataSetChanged()
                // After a 10 ms delay the first category's view exists. Clicking it runs
                // selectCategory(0) through the adapter's listener, which loads the first product
                // page.
                category_rv.postDelayed(Runnable {
                    category_rv?.layoutManager?.findViewByPosition(0)?.performClick()
                }, 10)
            }
        })
    }
}
