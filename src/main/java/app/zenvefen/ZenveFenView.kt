/*
 * Shows a category list beside a product grid for products loaded from NoBarcodeProductDao.
 * Products are grouped by category into categoryProductMap. Selecting a category copies its cached
 * list into products, which the grid adapter shares. The host must call setQuickProductInterface
 * before init, because setupViews reads the span count from the listener. While attached to a
 * window, the view is registered on the Otto bus, and certain refresh events rebuild everything
 * from the database.
 */
package app.zenvefen

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ProductActionListener

import com.squareup.otto.Subscribe

import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickProductAdapterNew
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import log.Logger2

import app.ui.ResourceUtil

import app.db.NoBarcodeProductDao

class ZenveFenView(context: Context) : RelativeLayout(context), View.OnClickListener {

    private var productAdapter: QuickProductAdapterNew? = null
    private var categoryAdapter: CategoryAdapter? = null

    /**
     * This list is passed by reference to productAdapter and is changed in place, so the grid
     * shows its contents after notifyDataSetChanged.
     */
    private val products = mutableListOf<SdkProduct>()
    private val categories = mutableListOf<SdkCategory>()
    private val categoryProductMap = HashMap<SdkCategory, ArrayList<SdkProduct>>()

    /**
     * Products with no category are grouped under this shared instance, with id 0 and the null_str
     * name.
     */
    private val defaultCategory = SdkCategory(0, ResourceUtil.getStringRes(R.string.null_str))

    private var listener: QuickProductInterface? = null

    /**
     * Translates grid callbacks for the host. Clearing the selection submits the current product
     * list, removal and change both report onProductClicked, and additions are ignored.
     */
    private val adapterListener: ProductActionListener = object : ProductActionListener {
        override fun onSelectionCleared() {
            listener?.onProductsSubmitted(products)
        }

        override fun onProductAdded(sdkProduct: SdkProduct?) {

        }

        override fun onProductRemoved(sdkProduct: SdkProduct?) {
            listener?.onProductClicked(sdkProduct)
        }

        override fun onProductChanged(sdkProduct: SdkProduct?) {
            listener?.onProductClicked(sdkProduct)
        }
    }

    /**
     * setupViews must run before loadCategories, because selecting the first category needs both
     * adapters.
     */
    fun init() {
        inflate(context, R.layout.quick_cash_product_new, this)
        findViewById<AppCompatImageView>(ViewIds.setting_iv).setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.close_iv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.add_first_tv).setOnClickListener(this)

        // 初始化ViewItems
        setupViews()

        // 加载分类，并默认展示第一个分类下的产品
        loadCategories()
    }

    private fun setupViews() {
        // Falls back to 2 columns when no listener has been set yet.
        val spanCount = listener?.getSpanCount() ?: 2
        val layoutManager = NpaGridLayoutManager(context, spanCount)

        findViewById<RecyclerView>(ViewIds.product_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.product_rv).setHasFixedSize(false)
        productAdapter =
            QuickProductAdapterNew(products, adapterListener, 0)
        findViewById<RecyclerView>(ViewIds.product_rv).adapter = productAdapter

        // A null map and mode 0 keep the category rows' count hidden in this view.
        categoryAdapter = CategoryAdapter(categories, null, 0)

        findViewById<ListView>(ViewIds.ctg_lv).adapter = categoryAdapter
        findViewById<ListView>(ViewIds.ctg_lv).setOnItemClickListener { parent, view, position, id ->
            onCategorySelected(parent, view, position, id)
        }
    }

    /**
     * Works only from the in-memory map. A category with no list leaves the grid empty. Both
     * adapters must already exist.
     */
    private fun onCategorySelected(parent: AdapterView<*>, childView: View?, index: Int, id: Long) {
        categoryAdapter!!.selectedPosition = index
        products.clear()
        // 依赖内存中的缓存数据
        var list = categoryProductMap[categories[index]]
        list?.let {
            products.addAll(it)
        }
        categoryAdapter!!.notifyDataSetChanged()
        productAdapter!!.notifyDataSetChanged()
    }

    fun loadCategories(): Boolean {
        categoryProductMap.clear()
        // This local shadows the products field; the field is filled only by onCategorySelected.
        val products =
            NoBarcodeProductDao.getInstance().queryProducts(null, null)
        products.forEach {
            val category = it.sdkCategory ?: defaultCategory
            // Builds the lists incrementally; for example, two products in category A give A to a
            // list of 2.
            val categoryList = categoryProductMap[category] ?: ArrayList<SdkProduct>()
            categoryList.add(it)
            categoryProductMap[category] = categoryList
        }
        categories.clear()
        // The order follows HashMap iteration over the keys, not the order of the query results.
        categories.addAll(categoryProductMap.keys.toMutableList())
        categoryAdapter?.notifyDataSetChanged()
        if (categories.isNotEmpty()) {
            findViewById<LinearLayout>(ViewIds.quick_product_ll).visibility = VISIBLE
            findViewById<TextView>(ViewIds.add_first_tv).visibility = GONE
            // Simulates a click on row 0, which goes through onCategorySelected, so every reload
            // resets the selection to the first category and refills the grid.
            findViewById<ListView>(ViewIds.ctg_lv).performItemClick(null, 0, 0)
        } else {
            findViewById<LinearLayout>(ViewIds.quick_product_ll).visibility = GONE
            findViewById<TextView>(ViewIds.add_first_tv).visibility = VISIBLE
        }
        // Returns true in every case.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so events arrive
        // only while the view is attached.
        BusProvider.getInstance().register(this)
    }

    override fun onClick(view: View?) {
        // Clicks that ClickGuard reports as too fast are dropped.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.close_iv -> listener?.close()
            // The settings and add-first buttons both submit the current product list.
            R.id.setting_iv -> listener?.onProductsSubmitted(products)
            R.id.add_first_tv -> listener?.onProductsSubmitted(products)
            else -> {}
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BusProvider.getInstance().unregister(this)
    }

    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent?) {
        // A null event throws here.
        val eventType = refreshEvent!!.type
        Logger2.debug("onRefreshEvent type = $eventType")
        when (eventType) {
            16, 17, 22, 10, 11, 12 -> {
                // Posting defers the reload to the view's UI-thread message queue instead of
                // running it inside the bus callback.
                findViewById<AppCompatImageView>(ViewIds.setting_iv).post {
                    refreshAfterEvent()
                }
            }

            else -> {}
        }
    }

    private fun refreshAfterEvent() {
        loadCategories()
    }

    /**
     * Call this before init so that the span count and the callbacks are available.
     */
    fun setQuickProductInterface(quickProductInterface: QuickProductInterface) {
        listener = quickProductInterface
    }

}
