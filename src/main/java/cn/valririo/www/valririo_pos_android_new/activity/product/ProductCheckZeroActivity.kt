/*
 * Lets a cashier build a list of products to mark as sold out, submit it as an
 * estimate-product-stock request, and restore the normal sell state of chosen products. The list
 * lives in the global AppGlobals.sellingMrg.funProducts and is shared by the tap handlers, the bus
 * handlers, the adapter and the submit code. Each tap opens PopCheckZeroInputFragment with the
 * quantity zeroed. A ProductSelectedEvent then adds, replaces or removes the entry. If the stock
 * cache is older than five minutes, initOnFirstFocus reloads stock page by page, and onHttpRespond
 * builds the views only after the last page arrives.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic as AppGlobals
import app.log.PrinterManager
import app.selling.SellingManager
import app.db.DatabaseHelper
import app.db.ProductDao
import app.db.ProductStockDao
import settings.AppSettings as AppSettings2
import app.sale.adapter.ProductSource
import app.weborder.ProductStockFetcher
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.garravan.valririo.sync.entity.SyncCate
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.SearchEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.BaseCheckCtgProductActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityProductCheckZeroBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterProductCheckZeroBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkEstimateProductDto
import cn.valririo.www.vo.SdkEstimateProductItem
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import log.Logger2 as Logger
import app.ui.ResourceUtil
import autoclean.OrderLoader as ProductAutoSellOffUtil
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import app.settings.OptionsStore

/**
 * 沽清 (check zero) activity.
 *
 * Lets cashiers mark selected products as sold out by submitting an
 * estimate-product-stock request, print the result, and restore the sell
 * state of products picked from the history.
 */
class ProductCheckZeroActivity : BaseCheckCtgProductActivity() {

    // ---------------------------------------------------------------------------
    // Properties
    // ---------------------------------------------------------------------------

    private lateinit var binding: ActivityProductCheckZeroBinding
    /**
     * Shared debounce timestamp for the three tap handlers, so a quick tap on one path also blocks
     * the others.
     */
    private var lastClickTime = 0L
    private lateinit var productAutoSellOffUtil: ProductAutoSellOffUtil
    /**
     * Computed once in onCreate. It decides whether initViews runs at once or only after
     * onHttpRespond finishes the stock reload.
     */
    private var cacheExpired = false
    /**
     * Paging cursor for the stock reload: the id of the last stock in the previous full page, or 0
     * to start from the beginning.
     */
    private var lastStockId = 0
    /**
     * Assigned only in initRecyclerView, which runs via initViews. onProductSelected and
     * finishSubmit must not run before the views are built.
     */
    private lateinit var productAdapter: CheckZeroProductAdapter

    // ---------------------------------------------------------------------------
    // BaseCheckCtgProductActivity callbacks
    // ---------------------------------------------------------------------------

    override fun onProductTapped(product: Product, index: Int) {
        val now = System.currentTimeMillis()
        // Taps within 15 ms of the last accepted tap are dropped. For example, after a tap
        // accepted at 1000, a tap at 1010 is ignored and a tap at 1015 is accepted.
        if (now - lastClickTime < 15) return
        lastClickTime = now

        // Clear the qty before showing the input fragment
        product.qty = BigDecimal.ZERO
        // Passes the real grid index, while the other entry points pass -1 so that
        // onProductSelected resolves the position by lookup.
        pushFragment(PopCheckZeroInputFragment.newInstance(product, index))
    }

    override fun onProductUidClicked(uid: Long) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 15) return
        lastClickTime = now

        // Ignored while the selling manager reports busy. onProductTapped has no such check.
        if (AppGlobals.sellingMrg.isBusy) return

        // Builds the product from its uid alone, then opens the same input fragment with no list
        // position.
        val dummy = SellingManager.createProductByUid(uid)
        dummy.qty = BigDecimal.ZERO
        pushFragment(PopCheckZeroInputFragment.newInstance(dummy, -1))
    }

    override fun onProductClicked(index: Int) {
        // Not used in this activity
    }

    override fun onProductSelectedEvent(event: ProductSelectedEvent) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 15) return
        lastClickTime = now

        if (AppGlobals.sellingMrg.isBusy) return

        val product = event.product
        product.qty = BigDecimal.ZERO
        pushFragment(PopCheckZeroInputFragment.newInstance(product, -1))
    }

    // ---------------------------------------------------------------------------
    // Lifecycle / UI setup
    // ---------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductCheckZeroBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        initWindow()

        productAutoSellOffUtil = ProductAutoSellOffUtil()

        // Global flags. Stock responses are processed only while mode is 3. zeroCheck is handed to
        // the printed receipt and cleared again in confirmExit.
        AppGlobals.sellingMrg.apply {
            mode = 3
            zeroCheck = true
        }

        // Stock cache older than five minutes is reloaded before the views are built
        cacheExpired = System.currentTimeMillis() - ProductStockFetcher.lastFetchTime > 300_000L
        // When the cache has expired, view setup waits until the reload in onHttpRespond
        // completes.
        if (!cacheExpired) initViews()
    }

    override fun onBackPressed() {
        // Back is swallowed while a cancelable loading indicator is showing.
        if (loadingCancelable && loadingShown) return

        val fragment = currentFragment
        if (fragment == null) {
            confirmExit()
            return
        }

        // The visible fragment may consume back itself, for example to close its own input.
        if (fragment.handleBackPressed()) return

        val fm = supportFragmentManager
        val backStackCount = fm.backStackEntryCount
        Logger.info(tagPrefix + "backStackEntryCount = " + backStackCount)

        // With nothing on the back stack, back leads to the exit confirmation, same as when no
        // fragment is tracked.
        if (backStackCount == 0) {
            confirmExit()
            return
        }

        val popped = fm.popBackStackImmediate()
        Logger.info(tagPrefix + " popResult = " + popped)

        // Refreshes currentFragment from the content_ll container after the pop. If it becomes
        // null, the next back press goes to confirmExit.
        currentFragment = fm.findFragmentById(R.id.content_ll) as BaseFragment?
        Logger.info(tagPrefix + " onBackPressed222 currentFragment = " + currentFragment)
    }

    // ---------------------------------------------------------------------------
    // Data loading
    // ---------------------------------------------------------------------------

    /**
     * Selects the first category when the stock cache is still valid,
     * otherwise starts reloading the stock from the server.
     */
    override fun initOnFirstFocus(): Boolean {
        // The grid click is only done here when the cache is valid, since only then have initViews
        // and the category list already been set up in onCreate.
        if (!cacheExpired) {
            (findCachedView(R.id.ctg_gv) as GridView).performItemClick(null, 0, 0L)
        }
        if (cacheExpired) {
            showLoadingCancelable(getString(R.string.get_stock), true)
            // The request time is stamped before the reload starts; a failed reload resets it, so
            // the next opening reloads instead of reusing the emptied cache.
            ProductStockFetcher.lastFetchTime = System.currentTimeMillis()
            // Clears fetcher state and recreates the local stock table, and resetting the cursor
            // to 0 makes paging restart from the first stock.
            ProductStockFetcher.reset()
            ProductStockDao.getInstance().recreateTable()
            lastStockId = 0
            requestStockUpdate()
        }
        return super.initOnFirstFocus()
    }

    private fun requestStockUpdate() {
        // Registers the request tag so that onHttpRespond, which ignores unregistered tags,
        // accepts the reply.
        ProductStockFetcher.queryProductStocks(tagPrefix, lastStockId)
        addHandlerTag(tagPrefix + "update-stock")
    }

    // ---------------------------------------------------------------------------
    // HTTP response handler
    // ---------------------------------------------------------------------------

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // The bus delivers every ApiRespondData, so only tags this activity registered are
        // handled.
        if (!requestTags.contains(tag)) return

        if (data.isSuccess) {
            if (tag == tagPrefix + "update-stock" && AppGlobals.sellingMrg.mode == 3) {
                // Database inserts run on a background thread. Any UI work that follows is posted
                // back through ThreadUtil.runOnUiThread.
                Thread {
                    val stocks = data.result as Array<ProductStock>
                    ProductStockDao.getInstance().insertStocks(stocks)
                    // A full page of 1000 means more stock may follow
                    if (stocks.size == 1000) {
                        // Example: a page of 1000 whose last stock has id 5230 leads to the next
                        // request with cursor 5230.
                        lastStockId = stocks[stocks.size - 1].id
                        requestStockUpdate()
                    } else {
                        // After the last page, stocks are applied to products. If the fetcher
                        // still has products to query, the queryProductsByUids tag is registered
                        // so those replies are accepted.
                        ProductStockDao.getInstance().updateProductStocks()
                        if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                            addHandlerTag(tagPrefix + "queryProductsByUids")
                        } else {
                            // The temporary productStocks table is dropped only when no product
                            // queries are pending, before the views are built.
                            if (DatabaseHelper.tableExists("productStocks")) {
                                DatabaseHelper.dropTable("productStocks")
                            }
                            ThreadUtil.runOnUiThread {
                                hideLoading()
                                initViews()
                                (findCachedView(R.id.ctg_gv) as GridView).performItemClick(null, 0, 0L)
                            }
                        }
                    }
                }.start()
            } else if (tag.endsWith("queryProductsByUids")) {
                val products = data.result as Array<SdkProduct>
                ProductDao.getInstance().insertProducts(products, 0, false)
                // Several product pages may arrive. Only the one that leaves nothing pending
                // resets the fetcher and builds the views.
                if (!ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                    ProductStockFetcher.reset()
                    ThreadUtil.runOnUiThread {
                        hideLoading()
                        initViews()
                        (findCachedView(R.id.ctg_gv) as GridView).performItemClick(null, 0, 0L)
                    }
                }
            }
        } else {
            // Any failed reply closes the activity. Setting lastFetchTime to 0 makes the next
            // onCreate see the cache as expired.
            ThreadUtil.runOnUiThread {
                if (tag.endsWith("queryProductsByUids")) {
                    ProductStockFetcher.reset()
                }
                ProductStockFetcher.lastFetchTime = 0L
                hideLoading()
                showToast(data.allErrorMessage)
                finish()
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Bus event handlers
    // ---------------------------------------------------------------------------

    /**
     * Adds (type 1) or removes (type -1) a product in the check zero list.
     * A position of -1 is resolved by looking up a matching entry first.
     */
    @Subscribe
    fun onProductSelected(event: ProductSelectedEvent) {
        val type = event.type
        var position = event.position
        val product = event.product

        if (!isResumed) return

        // A position of -1 is resolved to the first entry with the same product, discard reason
        // and batch. If none matches, it stays -1.
        if (position == -1) {
            val products = AppGlobals.sellingMrg.funProducts
            val idx = products.indexOfFirst { p ->
                p.isSameProduct(product) &&
                p.isDiscardReasonEquals(product) &&
                p.isBatchEquals(product)
            }
            position = idx
        }

        when (type) {
            -1 -> {
                // Remove: only if we found a real position (>-1)
                if (position > -1) {
                    // Removal only happens when a matching entry exists. Otherwise the event is a
                    // no-op apart from the refresh.
                    AppGlobals.sellingMrg.funProducts.removeAt(position)
                }
            }
            1 -> {
                // New entries go to the head of the list, so the newest appears first. A matched
                // entry is replaced in place, so the same product is never listed twice.
                if (position == -1) {
                    AppGlobals.sellingMrg.funProducts.add(0, product)
                } else {
                    AppGlobals.sellingMrg.funProducts[position] = product
                }
            }
        }

        // The adapter shares the funProducts list, so a full refresh shows the change.
        productAdapter.notifyDataSetChanged()
    }

    @Subscribe
    fun searchProduct(event: SearchEvent) {
        // Search results follow the same path as taps: quantity zeroed, no list position.
        val dummy = event.product
        dummy.qty = BigDecimal.ZERO
        pushFragment(PopCheckZeroInputFragment.newInstance(dummy, -1))
    }

    // ---------------------------------------------------------------------------
    // UI build helpers
    // ---------------------------------------------------------------------------

    private fun initViews() {
        // Order matters: initRecyclerView assigns productAdapter, which later handlers use, and
        // loadData then fills the category grid.
        initClickListeners()
        initRecyclerView()
        loadData()
        initListeners()
    }

    private fun loadData() {
        reloadCategories()
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val divColor = ResourceUtil.getColorCompat(R.color.gray06)
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(divColor, 1, 0))
        // The adapter is given the live global list rather than a copy, so every change to
        // funProducts shows after a notify.
        val adapter = CheckZeroProductAdapter(AppGlobals.sellingMrg.funProducts, binding.recyclerView)
        productAdapter = adapter
        binding.recyclerView.adapter = adapter

        adapter.setOnItemClickListener { position ->
            val item = adapter.getItem(position) as Product
            // Reopening an existing row passes -1, so when the input is confirmed,
            // onProductSelected finds the row by matching and replaces it.
            pushFragment(PopCheckZeroInputFragment.newInstance(item, -1))
        }
    }

    private fun initClickListeners() {
        binding.titleBar.setOnClickById(R.id.back_tv) { onBackPressed() }

        binding.titleBar.setOnClickById(R.id.action_1_tv) { showSearchFragment() }

        binding.titleBar.setOnClickById(R.id.action_2_tv) {
            val fragment = PopProductCheckZeroHistory.create()
            fragment.setListener(object : PopProductCheckZeroHistory.SelectListener {
                override fun onSelected(list: ArrayList<SyncCate>) {
                    // Products picked from the history go through the same cancel confirmation as
                    // the cancel button, by uid.
                    val uids = list.map { it.getProductUid() }
                    confirmCancel(uids)
                }
            })
            fragment.showInActivity(this)
        }

        binding.checkZeroBtn.setOnClickListener {
            // Submitting requires at least one product in the list.
            if (ListUtil.isEmpty(AppGlobals.sellingMrg.funProducts)) {
                showToastRes(R.string.please_select_the_product_first)
                return@setOnClickListener
            }
            confirmSubmit()
        }

        binding.cancelCheckZeroBtn.setOnClickListener {
            if (ListUtil.isEmpty(AppGlobals.sellingMrg.funProducts)) {
                showToastRes(R.string.please_select_the_product_first)
                return@setOnClickListener
            }
            // Cancels the sold-out state of every product currently in the list, identified by its
            // sdkProduct uid.
            confirmCancel(AppGlobals.sellingMrg.funProducts.map { it.sdkProduct.getUid() })
        }
    }

    // ---------------------------------------------------------------------------
    // Dialog / submission helpers
    // ---------------------------------------------------------------------------

    private fun confirmExit() {
        // With an empty list the activity exits at once. Otherwise a warning is shown, and if
        // confirmed the list is cleared before exiting. Both paths return RESULT_OK.
        if (ListUtil.isEmpty(AppGlobals.sellingMrg.funProducts)) {
            // These flags are reset only when the activity actually exits.
            AppGlobals.sellingMrg.apply {
                zeroCheck = false
                cancelPending = true
            }
            setResult(RESULT_OK)
            finish()
            return
        }
        val fragment = SimpleWarningDialogFragment.newInstance(R.string.check_zero_back_warning)
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                AppGlobals.sellingMrg.apply {
                    zeroCheck = false
                    cancelPending = true
                }
                // Cleared because the list is global and would otherwise carry over to the next
                // opening.
                AppGlobals.sellingMrg.funProducts.clear()
                setResult(RESULT_OK)
                finish()
            }
            override fun onConfirmed() {}
            override fun onCancelled() {}
        })
        fragment.showInActivity(this)
    }

    private fun confirmCancel(productUids: List<Long>) {
        val fragment = SimpleWarningDialogFragment.newInstance(R.string.check_zero_cancel_warning)
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                cancelSellStateUpdate(productUids)
            }
            override fun onConfirmed() {}
            override fun onCancelled() {}
        })
        fragment.showInActivity(this)
    }

    private fun cancelSellStateUpdate(productUids: List<Long>) {
        showLoadingMessage("\u53d6\u6d88\u4f30\u6e05\u4e2d...")  // "取消估清中..."
        // An empty uid list reports success without sending any request.
        if (ListUtil.isEmpty(productUids)) {
            hideLoading()
            showToast("\u53d6\u6d88\u4f30\u6e05\u6210\u529f!")  // "取消估清成功!"
            return
        }

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormal")
        // Copies the common parameters so that adding productUids leaves the shared map unchanged.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["productUids"] = productUids

        val tag = "pos/v1/product/updateCateSellStateToNormal"
        val request = ApiRequest<ApiRespondData<*>>(url, params, null, tag)
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener { data ->
            if (data.isSuccess) {
                // On success, the list is cleared and the category reselected after a 1500 ms
                // delay, on the same path as a successful submit.
                ThreadUtil.postDelayed({
                    hideLoading()
                    showToast("\u53d6\u6d88\u4f30\u6e05\u6210\u529f!")  // "取消估清成功!"
                    AppGlobals.sellingMrg.funProducts.clear()
                    productAdapter.notifyDataSetChanged()
                    reselectCategory()
                }, 1500L)
            } else {
                // A reply with an error keeps the list as it is and only shows the server message.
                hideLoading()
                showToast(data.allErrorMessage)
            }
        }.setErrorListener { error ->
            hideLoading()
            showToast(ApiRespondData.getVolleyErrorString(error))
        }
    }

    private fun confirmSubmit() {
        val warning = SimpleWarningDialogFragment.newInstance(R.string.check_zero_warning2)
        // The dialog's checkbox state is read when the result arrives and decides whether a
        // receipt is printed.
        warning.setClosable(true)
        warning.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                submitCheck(warning.isChecked)
            }
            override fun onConfirmed() {}
            override fun onCancelled() {}
        })
        warning.showInActivity(this)
    }

    private fun submitCheck(printReceipt: Boolean) {
        showLoadingRes(R.string.check_zero_ing)

        val dto = SdkEstimateProductDto().apply {
            uid = MoneyUtils.generateLongId()
            cashierUid = AppGlobals.cashierData.loginCashier.uid
            remark = "\u6cbd\u6e05"  // "沽清"
            dateTime = DateUtil2.getNowDate()
            // operateType is 1 when the logged-in cashier holds that authority, otherwise 2.
            operateType = if (AppGlobals.hasCashierAuth(1369619075620456481L)) 1 else 2
        }

        val items = ArrayList<SdkEstimateProductItem>(AppGlobals.sellingMrg.funProducts.size)
        dto.estimateProducts = items

        for (product in AppGlobals.sellingMrg.funProducts) {
            val item = SdkEstimateProductItem()
            item.productUid = product.sdkProduct.getUid()
            // The quantity is taken in the base unit, so the unit name and uid below are switched
            // to the base unit to match.
            val qty = product.baseUnitQty

            // Find base unit and update unit names on product
            for (unit in product.sdkProduct.getSdkProductUnits()) {
                // The first base unit wins. If no unit is marked base, the product keeps its
                // current unit name and uid.
                if (unit.isBase) {
                    val syncUnit = unit.syncProductUnit
                    product.productUnitName = syncUnit.getName()
                    product.productUnitUid = syncUnit.getUid()
                    break
                }
            }

            // Overwrites the list entry's qty with the base-unit value, which is also what the
            // printed receipt later shows.
            product.qty = qty
            item.takingStock = qty
            item.takingStockUnitUid = product.productUnitUid
            items.add(item)
        }

        // Every product in the list becomes one item, and all are sent in a single request.
        submitEstimate(dto, printReceipt)
    }

    private fun submitEstimate(dto: SdkEstimateProductDto, printReceipt: Boolean) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["estimateProductDto"] = dto

        val tag = "pos/v1/product/estimateProductStock"
        val request = ApiRequest<ApiRespondData<*>>(url, params, null, tag)
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener { data ->
            if (data.isSuccess) {
                // Success is handled after a 1500 ms delay through finishSubmit. The loading
                // indicator stays visible until then.
                ThreadUtil.postDelayed({ finishSubmit(printReceipt) }, 1500L)
            } else {
                hideLoading()
                showToast(data.allErrorMessage)
            }
        }.setErrorListener { error ->
            hideLoading()
            showToast(ApiRespondData.getVolleyErrorString(error))
        }
    }

    private fun finishSubmit(printReceipt: Boolean) {
        hideLoading()
        showToastRes(R.string.checked_zero_finish)
        // Runs while the submitted list is still intact, before it is cleared below.
        productAutoSellOffUtil.addAutoSellOffProducts()

        if (printReceipt) {
            val products: MutableList<Product> = LinkedList()
            for (p in AppGlobals.sellingMrg.funProducts) {
                // Receipt lines are deep copies carrying the product's current stock as oldStock,
                // so receipt conversion does not alter the list entries.
                val copy = p.deepCopy()
                copy.oldStock = p.sdkProduct.stock
                products.add(copy)
            }
            // When the convertProducts option is "1", the lines pass through
            // ProductSource.convertProducts. The default "0" prints them unchanged.
            val receiptProducts = if ((OptionsStore.getStringOrDefault("convertProducts", "0") == "1")) ProductSource.convertProducts(products) else products
            // zeroCheck is still true here, since it is only cleared when the activity exits.
            val receipt = StockCheckReceipt(receiptProducts, AppGlobals.sellingMrg.zeroCheck)
            receipt.setRemarks("")
            PrinterManager.getInstance().print(receipt)
        }

        // The list is cleared only after printing, because the receipt copies are built from it.
        AppGlobals.sellingMrg.funProducts.clear()
        productAdapter.notifyDataSetChanged()
        reselectCategory()
    }

    // ---------------------------------------------------------------------------
    // RecyclerView adapter
    // ---------------------------------------------------------------------------

    inner class CheckZeroProductAdapter(
        dataList: List<Product>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.adapter_product_check_zero, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bind4(position)
            }
        }

        /**
         * Using the position as the view type means RecyclerView never reuses a row's holder for a
         * different position.
         */
        override fun getViewType(position: Int): Int = position

        inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            fun bind4(position: Int) {
                // The row binding is recreated from itemView on every bind instead of being kept
                // in the holder.
                val b = AdapterProductCheckZeroBinding.bind(itemView)
                val product = mDataList[position]

                val formatter = DecimalFormat("00")
                // Two-digit numbering: position 0 shows "01.", position 11 shows "12.". Positions
                // past 98 show three digits.
                b.numberTv.text = formatter.format((position + 1).toLong()) + "."
                b.nameTv.text = SellingManager.productDisplayLabel(product.sdkProduct, true)
                b.qtyTv.text = MoneyUtils.formatMoney(product.qty)

                b.deleteBtn.setOnClickListener {
                    val event = ProductSelectedEvent()
                    event.product = product
                    event.type = -1
                    // Calls the handler directly, not through the bus. It does nothing if the
                    // activity is not resumed, and it finds the row by matching when the event
                    // position is -1.
                    onProductSelected(event)
                }
            }
        }
    }

    companion object

}
