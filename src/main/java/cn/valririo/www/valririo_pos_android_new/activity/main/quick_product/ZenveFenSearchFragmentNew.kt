/*
 * Lets the user pick products through a keyword search, keeps the picked set grouped by category,
 * and writes that set back to the no-barcode product store on back. On view creation a background
 * task reads the stored set and looks up each barcode in the product table. It then posts the
 * grouping onto the UI thread. A tap on a search row toggles that product in selectedBarcodes and
 * categoryProductMap, and the category list and the product grid are redrawn from those. The grid
 * shows categoryProducts, a working copy of the selected category's list; drag-and-drop reorders
 * it and copies it back into the map. categories, categoryProducts and categoryProductMap are
 * shared with the adapters, so they are changed in place and followed by notifyDataSetChanged
 * calls.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import app.adapter.ProductActionListener
import cn.valririo.www.app.ManagerApp
import config.AppSettings as AppContext
import app.config.RamStatic as UserSession
import app.net.ApiConfig
import app.common.TaskExecutor
import app.ui.ResourceUtil
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import log.Logger2

import app.zenvefen.CategoryAdapter

import app.db.NoBarcodeProductDao
import app.db.ProductDao
import app.db.ProductImageDao

import java.util.Collections
import app.config.DeviceUtil

class ZenveFenSearchFragmentNew : BaseFragment(), View.OnClickListener {

    /**
     * Each bind of a search row looks up that row's cover image through this DAO.
     */
    private val database = ProductImageDao.getInstance()
    /**
     * Holds the last keyword passed to searchProducts; rebuildCategories runs the search again
     * with it so the rows show refreshed data.
     */
    private var keyword: String? = null
    /**
     * Current search results; null until the first search, which ProductAdapter2.getCount treats
     * as zero rows.
     */
    private var products: List<SdkProduct> ?= null
    private var listAdapter: ProductAdapter2 ?= null
    /**
     * Barcodes currently picked. A search row shows as added when its barcode is here, and
     * toggling matches on barcode rather than on object identity.
     */
    private val selectedBarcodes = ArrayList<String>() // 已选中的商品条码
    /**
     * Keys of categoryProductMap in HashMap iteration order, rebuilt by clearing and re-adding
     * after each change; shared with CategoryAdapter, whose selectedPosition indexes into it.
     */
    private val categories = mutableListOf<SdkCategory>()
    /**
     * The same list instance is handed to QuickProductAdapterNew, so it is cleared and refilled,
     * never reassigned; edits made here reach the map only through the copy made in onMove.
     */
    private val categoryProducts = ArrayList<SdkProduct>() // 当前选中分类下的所有商品
    /**
     * Holds the picked set that handleBackPressed saves; a category whose list becomes empty is
     * removed, so it drops out of the left list.
     */
    private val categoryProductMap = HashMap<SdkCategory, ArrayList<SdkProduct>>() // 所有分类下的商品
    private var categoryAdapter: CategoryAdapter ?= null
    private var productAdapter: QuickProductAdapterNew ?= null
    /**
     * Key for products whose sdkCategory is null; every grouping path uses this one instance, so
     * all such products land in a single group.
     */
    private val nullCategory = SdkCategory(0, ResourceUtil.getStringRes(R.string.null_str))
    /**
     * Stays true until refreshViews has run after the initial load; handleBackPressed skips saving
     * while it is true, so leaving before the load ends does not clear the stored set.
     */
    private var firstLoad = true

    /**
     * Drag handler for the product grid: a long press starts a drag, and the swipe flags are zero,
     * so no swipe direction is enabled.
     */
    private val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        private val tag = "itemHelper"

        override fun isLongPressDragEnabled(): Boolean {
            Log.e(tag, "isLongPressDragEnabled()")
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            Log.e(tag, "getMovementFlags()")
            // A grid layout allows dragging in all four directions; any other layout manager
            // allows only vertical moves.
            return if (recyclerView.layoutManager is GridLayoutManager) {
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            } else {
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            Log.e(tag, "onMove()")
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // Moves the item by adjacent swaps so the items in between shift by one. Example: from
            // 1 to 4 swaps (1,2), (2,3), (3,4), leaving the dragged product at 4 and the former
            // items 2..4 at 1..3.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(categoryProducts, i, i + 1)
                }
            } else if (fromPosition > toPosition) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(categoryProducts, i, i - 1)
                }
            }
            productAdapter!!.notifyItemMoved(fromPosition, toPosition)
            // Stores a copy under the selected category, so the new order survives the next
            // category switch (which clears categoryProducts) and is the order handleBackPressed
            // saves.
            val category = categories[categoryAdapter!!.selectedPosition]
            val list = ArrayList<SdkProduct>()
            list.addAll(categoryProducts)
            categoryProductMap[category] = list
            return true
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            Log.e(tag, "onSelectedChanged()")
            // Highlights the dragged row; clearView sets it back to transparent when the drag
            // ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            Log.e(tag, "clearView()")
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        // The movement flags give no swipe directions, so this only logs.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            Log.e(tag, "拖拽完成 方向$direction")
        }
    })

    /**
     * Taps on search rows arrive here; a tap on the footer arrives with a position past the
     * results, and onProductItemClick ignores it.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onProductItemClick(parent, view, position, id)
    }

    /**
     * Callback given to the grid adapter. Only onProductAdded has a body: it takes the product out
     * of the grid and, if its barcode is picked, unpicks it the same way a tap on a picked search
     * row does.
     */
    private val selectionListener = object : ProductActionListener {
        override fun onProductAdded(currentSdkProduct: SdkProduct?) {
            // Removed from the visible grid first, even when the barcode turns out not to be
            // picked.
            categoryProducts.remove(currentSdkProduct)
            // Same nullCategory fallback as loadProducts, so a product without a category finds
            // the list it was filed under.
            val category = currentSdkProduct!!.sdkCategory ?: nullCategory
            val list = categoryProductMap[category]
            val barcode = currentSdkProduct.barcode
            if (selectedBarcodes.contains(barcode)) {
                selectedBarcodes.remove(barcode)
                list?.remove(currentSdkProduct)
                // An emptied category is dropped and the left list rebuilt. Clicking index 0
                // selects the first remaining category and refills the grid; with none left, the
                // right panel is hidden.
                if (list == null || list.isEmpty()) {
                    categoryProductMap.remove(category)
                    categories.clear()
                    categories.addAll(categoryProductMap.keys.toMutableList()) // 重新加载分类展示
                    if (categories.isNotEmpty()) {
                        requireView().findViewById<ListView>(R.id.ctg_lv).performItemClick(null, 0, 0L)
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.right_fl).visibility = View.GONE // hide商品list
                    }
                }
            }
            // The search list is refreshed too, so the row loses its added mark.
            categoryAdapter!!.notifyDataSetChanged()
            listAdapter!!.notifyDataSetChanged()
            productAdapter?.notifyDataSetChanged()
        }

        override fun onProductRemoved(sdkProduct: SdkProduct?) {
        }

        override fun onProductChanged(sdkProduct: SdkProduct?) {
        }

        override fun onSelectionCleared() {
        }
    }

    /**
     * Every view lookup goes through requireView, so this can run only once the view exists. Both
     * adapters get the shared collections, so later in-place edits show after the notify calls.
     */
    private fun initViews() {
        requireView().findViewById<ListView>(R.id.list_view).onItemClickListener = itemClickListener
        // The footer counts as a ListView row, which is why onProductItemClick checks the position
        // against the result count.
        val footView = layoutInflater.inflate(R.layout.quick_cash_search_footer, requireView().findViewById<ListView>(R.id.list_view), false)
        requireView().findViewById<ListView>(R.id.list_view).addFooterView(footView)
        listAdapter = ProductAdapter2()
        requireView().findViewById<ListView>(R.id.list_view).adapter = listAdapter

        val layoutManager = NpaGridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.product_rv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.product_rv).setHasFixedSize(false)
        productAdapter = QuickProductAdapterNew(categoryProducts, selectionListener, 1)
        requireView().findViewById<RecyclerView>(R.id.product_rv).adapter = productAdapter
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.product_rv))
        categoryAdapter = CategoryAdapter(categories, categoryProductMap, 1)
        requireView().findViewById<ListView>(R.id.ctg_lv).adapter = categoryAdapter
        requireView().findViewById<ListView>(R.id.ctg_lv).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onCategoryClick(parent, view, position, id)
        }
    }

    /**
     * Selects a category and copies its list into categoryProducts, the grid's backing list. The
     * code also calls it through performItemClick(null, 0, 0) to select the first category after
     * the set changes.
     */
    private fun onCategoryClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        categoryAdapter?.selectedPosition = position
        categoryProducts.clear()
        val category = categories[position]
        // A category with no entry in the map leaves the grid empty.
        categoryProductMap[category]?.let {
            categoryProducts.addAll(it)
        }
        categoryAdapter!!.notifyDataSetChanged()
        productAdapter!!.notifyDataSetChanged()
    }

    /**
     * Rows for the search results. It reads products directly, so callers call
     * notifyDataSetChanged after replacing that list.
     */
    inner class ProductAdapter2 : BaseAdapter() {
        override fun getCount(): Int {
            return products?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return products!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_quick_search_new, parent, false)
            }
            // Views are recycled with the holder kept in the tag, so bind resets each field it
            // sets. That is why both branches of the added check set the activated state, the icon
            // and the text.
            var holder = view!!.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
                view.tag = holder
            }
            holder.bind(products!![position])
            return view
        }

        private inner class ViewHolder2(private val itemView: View) {
            private var product: SdkProduct? = null

            fun bind(sdkProduct: SdkProduct) {
                product = sdkProduct
                itemView.findViewById<NetworkImageView>(R.id.picture_niv).setDefaultImageResId(ResourceUtil.getProductBackground(false))
                itemView.findViewById<NetworkImageView>(R.id.picture_niv).setErrorImageResId(ResourceUtil.getProductBackground(false))
                // Queries cover images for the barcode; when several have a non-empty path, the
                // last one in the query result wins.
                val productImages = database.queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
                var coverImage: SdkProductImage? = null
                if (productImages.size > 0) {
                    for (productImage in productImages) {
                        if (productImage.path != null && productImage.path != "") {
                            // The resolved path is written back onto the image object before it is
                            // joined to the image host.
                            productImage.path = ImagePathUtil.resolvePath(productImage.path)
                            coverImage = productImage
                        }
                    }
                }
                if (coverImage != null && coverImage.path != null) {
                    val imgUrl: String = ApiConfig.getImageHost() + coverImage.path
                    Logger2.info("imgUrl = $imgUrl")
                    itemView.findViewById<NetworkImageView>(R.id.picture_niv).setImageUrl(imgUrl, ManagerApp.getImageLoader())
                } else {
                    // Passing a null URL clears any image left from a recycled row, so the default
                    // background shows.
                    itemView.findViewById<NetworkImageView>(R.id.picture_niv).setImageUrl(null, ManagerApp.getImageLoader())
                }
                itemView.findViewById<TextView>(R.id.name_tv).text = sdkProduct.name
                itemView.findViewById<TextView>(R.id.price_tv).text = "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(sdkProduct.sellPrice)}"
                // Products without a category show the same null_str label that nullCategory
                // carries.
                itemView.findViewById<TextView>(R.id.category_tv).text = sdkProduct.sdkCategory?.name ?: getString(R.string.null_str)
                if (selectedBarcodes.contains(sdkProduct.barcode)) {
                    itemView.isActivated = true
                    itemView.findViewById<AppCompatImageView>(R.id.tick_iv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tick_tv).text = getString(R.string.already_added)
                } else {
                    itemView.isActivated = false
                    itemView.findViewById<AppCompatImageView>(R.id.tick_iv).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tick_tv).text = getString(R.string.add)
                }
            }
        }

    }

    /**
     * Toggles one search result in the picked set, rebuilds categories from the map keys, then
     * refreshes the category list, search list and grid.
     */
    private fun onProductItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Clicks on the footer arrive with a position equal to the result count and return here.
        if (position >= products!!.size){
            return
        }
        val product = products!![position]
        val category = product.sdkCategory ?: nullCategory
        var list = categoryProductMap[category]
        // The first pick in a category creates its list, which adds the category as a key.
        if (list == null) {
            list = ArrayList()
            categoryProductMap[category] = list
        }
        // isAdd ends false only when a removal empties the category. Removing a product from a
        // category that still has others keeps the current selection, the same as an add.
        var isAdd = true
        val barcode = product.barcode
        if (selectedBarcodes.contains(barcode)) { // 已经选过
            selectedBarcodes.remove(barcode)
            list.remove(product) // 从同类商品列表中移除
            if (list.isEmpty()) { // 无此类商品时 去除本类
                categoryProductMap.remove(category)
                isAdd = false
            }
        } else {
            selectedBarcodes.add(barcode)
            list.add(product)
        }
        categories.clear()
        categories.addAll(categoryProductMap.keys.toMutableList())
        // Refills the grid from the category now at the adapter's selected index in the rebuilt
        // key list.
        if (isAdd) { // 更新商品展示
            val current = categories[categoryAdapter!!.selectedPosition]
            val currentList = categoryProductMap[current]
            categoryProducts.clear()
            if (currentList != null) {
                categoryProducts.addAll(currentList)
            }
            categoryAdapter!!.notifyDataSetChanged()
        } else if (categories.isNotEmpty()) {
            requireView().findViewById<ListView>(R.id.ctg_lv).performItemClick(null, 0, 0L)
        }
        // The right panel is shown only while some category remains.
        if (categories.isEmpty()) { // hide右侧
            requireView().findViewById<FrameLayout>(R.id.right_fl).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.right_fl).visibility = View.VISIBLE
        }
        listAdapter!!.notifyDataSetChanged()
        productAdapter!!.notifyDataSetChanged()
    }

    private fun loadAndRefresh() {
        loadProducts()
        // Loading runs off the UI thread through TaskExecutor; view updates are posted back to
        // the view.
        rootView?.post {
            // firstLoad changes only here. This runnable was queued after the grouping runnable in
            // loadProducts, so the map is filled by the time saving on back is enabled.
            firstLoad = false
            refreshViews()
        }
    }

    /**
     * Reads the stored set and resolves each barcode against the product table on the calling
     * thread. Filling the shared collections is posted to the view, so that step runs on the UI
     * thread.
     */
    private fun loadProducts() {
        val productDao = NoBarcodeProductDao.getInstance()
        val zenveFenProducts = productDao.queryZenveFenProducts(null, null)
        val products = ArrayList<SdkProduct>()
        // Each stored barcode is queried once, but queryByBarcode returns a list and every product
        // in it is added.
        for (qcProduct in zenveFenProducts.distinctBy { it.barcode }) {
            products.addAll(queryProductsByBarcode(qcProduct.barcode))
        }
        rootView?.post {
            categoryProductMap.clear()
            for (product in products) {
                // The stored set counts as already picked, so the search list shows these rows as
                // added.
                selectedBarcodes.add(product.barcode)
                val category = product.sdkCategory ?: nullCategory
                val list = categoryProductMap[category] ?: ArrayList()
                list.add(product)
                categoryProductMap[category] = list
            }
            // Category order follows the HashMap key order, not the order in which products were
            // read.
            categories.addAll(categoryProductMap.keys.toMutableList())
        }
    }

    /**
     * Fetches the current product rows for a barcode. It is used both at load and after refresh
     * events, so the picked set shows current names, prices and categories.
     */
    private fun queryProductsByBarcode(barcode: String): List<SdkProduct> {
        return ProductDao.getInstance().queryByBarcode(barcode)
    }

    /**
     * Does nothing unless isActive() returns true; the loading indicator is hidden only in that
     * case.
     */
    private fun refreshViews() {
        if (isActive()) {
            categoryAdapter!!.notifyDataSetChanged()
            requireView().findViewById<FrameLayout>(R.id.right_fl).visibility =
                if (categories.isEmpty()) View.GONE else View.VISIBLE
            // Selecting index 0 fills the grid with the first category's products.
            if (categories.isNotEmpty()){
                requireView().findViewById<ListView>(R.id.ctg_lv).performItemClick(null,0,0)
            }
            hideLoading()
        }
    }

    /**
     * After a refresh event, looks up every picked product again in the product table and regroups
     * by the current categories. The HashSet keeps each barcode to one query.
     */
    private fun rebuildCategories() {
        val products = ArrayList<SdkProduct>()
        val barcodes = HashSet<String>()
        for (value in categoryProductMap.values) {
            for (sdkProduct in value) {
                if (barcodes.add(sdkProduct.barcode)) {
                    products.addAll(queryProductsByBarcode(sdkProduct.barcode))
                }
            }
        }
        categoryProductMap.clear()
        categories.clear()
        for (product in products) {
            val category = product.sdkCategory ?: nullCategory
            val list = categoryProductMap[category] ?: ArrayList()
            list.add(product)
            categoryProductMap[category] = list
        }
        categories.addAll(categoryProductMap.keys.toMutableList())
        categoryAdapter = CategoryAdapter(categories, categoryProductMap, 1)
        requireView().findViewById<ListView>(R.id.ctg_lv).adapter = categoryAdapter
        // Runs the last search again so the result rows show refreshed data; nothing runs if no
        // search has been made.
        if (!TextUtils.isEmpty(keyword)) {
            searchProducts(keyword!!)
        }
        requireView().findViewById<FrameLayout>(R.id.right_fl).visibility =
            if (categories.isEmpty()) View.GONE else View.VISIBLE
        if (categories.isNotEmpty()){
            requireView().findViewById<ListView>(R.id.ctg_lv).performItemClick(null,0,0)
        }
    }

    /**
     * Bus subscriber, registered in onCreateView. Only the listed event types trigger a rebuild,
     * and the work is posted to the list view so it runs on the UI thread.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent?) {
        val type = event!!.type
        Logger2.info("onRefreshEvent type = $type")
        when (type) {
            16, 17, 22, 10, 11, 12 -> {
                requireView().findViewById<ListView>(R.id.list_view).post {
                    rebuildCategories()
                }
            }
        }
    }

    /**
     * The bus is registered as the view is created, so refresh events can arrive from this point
     * on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_quick_cash_search_new, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Each edit trims spaces and control characters and strips quotes and line breaks. An
        // empty result skips the search, so clearing the box keeps the previous results on screen.
        requireView().findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val s1 = requireView().findViewById<EditText>(R.id.keyword_et).text.toString()
                    .trim { it <= ' ' }
                    .replace("\'", "").replace("\"", "").replace("\n", "")
                    .replace("\r", "")
                if (!TextUtils.isEmpty(s1)) {
                    searchProducts(s1)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        requireView().findViewById<EditText>(R.id.keyword_et).requestFocus()
        requireView().findViewById<ImageButton>(R.id.clear_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.hint_close_iv).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this)
        // The loading indicator stays until refreshViews hides it.
        showLoading()
        TaskExecutor.getInstance().execute {
            loadAndRefresh()
        }
    }

    /**
     * Replaces products with the DAO result for the normalized keyword, called with 0, 20 and the
     * session mode. It then switches between the result list and the empty view.
     */
    fun searchProducts(keyword: String) {
        this.keyword = keyword
        Logger2.info("searchKeywords keyword = $keyword")
        products = ProductDao.getInstance().searchProducts(StringUtil2.normalize(keyword), 0, 20, UserSession.session.mode)
        listAdapter?.notifyDataSetChanged()
        // A null result and an empty result both show the empty view.
        if (products == null || products!!.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.empty_ll).visibility = View.VISIBLE
            requireView().findViewById<ListView>(R.id.list_view).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_ll).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.list_view).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Setting empty text goes through afterTextChanged, which skips the search for empty
            // input.
            R.id.clear_ib -> requireView().findViewById<EditText>(R.id.keyword_et).setText("")
            R.id.hint_close_iv -> requireView().findViewById<RelativeLayout>(R.id.hint_rl).visibility = View.GONE
            R.id.back_tv -> activity?.onBackPressed()
        }
    }

    /**
     * Replaces the stored set with the current grouping: clearAll, then each category list in map
     * order, so the drag order within a category is kept. RESULT_OK is dispatched whether or not
     * saving ran.
     */
    override fun handleBackPressed(): Boolean {
        if (!firstLoad) {
            NoBarcodeProductDao.getInstance().clearAll()
            for (products in categoryProductMap.values) {
                NoBarcodeProductDao.getInstance().insertAll(products)
            }
        }
        dispatchActivityResult(Activity.RESULT_OK, null)
        return super.handleBackPressed()
    }

    companion object {

        fun newInstance(): ZenveFenSearchFragmentNew {
            return ZenveFenSearchFragmentNew()
        }
    }
}
