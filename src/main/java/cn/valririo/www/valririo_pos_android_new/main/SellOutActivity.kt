/*
 * Lists store product categories and shows the products of the chosen category in a grid, with
 * each product's stock and sold-out mark. On first focus both adapters are built and the category
 * request is posted to the category list's queue. A category tap reloads products for that
 * category's uid. Categories arrive as a tree and are flattened depth-first into one list. Stock
 * and sold-out state are read from the local sync cate table each time a row binds. A type 20
 * refresh event re-binds the product rows, and a product tap opens a detail dialog whose result
 * reloads the current category.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.garravan.valririo.sync.entity.SyncCate
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.kds.KdsCategory
import cn.valririo.www.mo.kds.KdsProduct
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivitySellOutV2Binding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import app.ui.ResourceUtil as DimenUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import config.AppSettings
import app.db.CateDao
import app.kds.widget.BaseDialog
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.math.RoundingMode
import log.Logger2 as Logger

/**
 * 商品售罄的界面
 */
class SellOutActivity : BaseActivity() {
    private lateinit var binding: ActivitySellOutV2Binding
    lateinit var categoryAdapter: CommonRecyclerViewAdapter<KdsCategory>
    lateinit var productAdapter: CommonRecyclerViewAdapter<KdsProduct>

    /**
     * Backing list shared with categoryAdapter; loadCategories appends flattened categories here,
     * and rows change only after notifyDataSetChanged.
     */
    private val categoryList: ArrayList<KdsCategory> = arrayListOf()
    /**
     * Backing list of productAdapter; loadProducts empties and refills it, and the item click
     * indexes it by adapter position.
     */
    private val productList: ArrayList<KdsProduct> = arrayListOf()

    /**
     * 当前选中的分类
     */
    var selectedCategory: KdsCategory? = null
        /**
         * Only the category click handler assigns it; the dialog listener reads it to reload
         * products, and category binding compares against it to mark the activated row.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySellOutV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()
    }

    /**
     * On a dialog result, products are reloaded for whatever category the activity has selected at
     * that moment, with a null uid if none is selected; cancel does nothing.
     */
    class CategorySelectionListener(private val activity: SellOutActivity) :
        BaseDialog.ActionCallback {
        override fun onResult(data: Intent?) {
            val category = activity.selectedCategory
            activity.loadProducts(category?.uid)
        }

        override fun onCancel() {

        }
    }

    /**
     * The adapters are created here rather than in onCreate, so nothing may touch the lateinit
     * adapters before first focus.
     */
    override fun initOnFirstFocus(): Boolean {
        binding.backTv.setOnClickListener { onBackPressed() }

        categoryAdapter = object : CommonRecyclerViewAdapter<KdsCategory>(activity, categoryList, R.layout.adapter_category_v2) {
            override fun convert(holder: ViewHolder, category: KdsCategory, position: Int) {
                holder.setText(R.id.name_tv, category.name)


                // The arrow shows only on top-level categories that have children; INVISIBLE keeps
                // its space on the other rows.
                holder.setVisible( R.id.spread_iv,if(!category.isChild && ListUtil.isNotEmpty(category.children)) View.VISIBLE else  View.INVISIBLE)
                // spread_iv2 is never made visible: top-level rows drop it with GONE, while child
                // rows keep its width with INVISIBLE.
                holder.setVisible( R.id.spread_iv2,if(!category.isChild ) View.GONE else  View.INVISIBLE)


                // == uses KdsCategory's equals, so this marks the row matching the current
                // selection.
                holder.itemView.isActivated = selectedCategory == category
            }
        }
        categoryAdapter.setOnItemClickListener { view: View?, holder: ViewHolder?, i: Int ->
            selectedCategory = categoryList.getOrNull(i)
            loadProducts(selectedCategory?.uid)
            // The whole list is redrawn so the previously activated row is cleared as well.
            categoryAdapter.notifyDataSetChanged()
        }
        binding.categoryRv.layoutManager =
            LinearLayoutManager(this)
        binding.categoryRv.adapter = categoryAdapter

        binding.categoryRv.post {
            loadCategories()
        }

        productAdapter = object : CommonRecyclerViewAdapter<KdsProduct>(activity, productList, R.layout.adapter_sell_out_product) {
            override fun convert(holder: ViewHolder, product: KdsProduct, position: Int) {
                holder.setText(R.id.name_tv, product.productName)

                //显示库存
                val syncCates = findSyncCates(product)
                val stock = getProductStock(product, syncCates)
                holder.setText(R.id.stock_tv, getString(R.string.product_stock, DecimalUtil.formatDefault(stock)))

                //是否售罄
                val soldOut = isSoldOut(syncCates)
                //可视化设置
                holder.setVisible(R.id.stock_out_tv, if(soldOut)View.VISIBLE else View.GONE)
            }
        }
        productAdapter.setOnItemClickListener { view: View?, holder: ViewHolder?, i: Int ->
            val dialog = DialogSellOutDetail.create(activity)
            dialog?.product = productList[i]
            dialog?.show()
            dialog?.setActionCallback(CategorySelectionListener(this))
        }
        binding.productRv.layoutManager =
            GridLayoutManager(this, calculateSpanCount())
        binding.productRv.adapter = productAdapter


        return super.initOnFirstFocus()
    }

    private fun calculateSpanCount(): Int {
        // Screen width in dp minus 280 dp. Below 475 dp this leaves less than one 195 dp step, so
        // maxOf gives 1 column; a 600 dp width gives 320, which also yields 1.
        val itemWidthDp = DimenUtil.pxToDp(activity, activity.resources.displayMetrics.widthPixels) - 70 * 4
        // Column count is the usable width in whole 195 dp steps, rounded down, and at least one.
        // For example, 1000 / 195 gives 5 columns.
        val decimal = BigDecimal.valueOf(itemWidthDp.toLong()).divide(BigDecimal.valueOf(195L), 0, RoundingMode.DOWN)
        val count = maxOf(1, decimal.toInt())
        // Logs the width per column, for example 1000 / 5 = 200.
        Logger.debug("dev", "itemWidthDp:" + itemWidthDp / count + "  count.toInt():" + decimal + ".toInt()")
        return count
    }

    /**
     * On success each root category is flattened into categoryList. A response that is not
     * successful only hides the loading message, while a network error also shows a toast.
     */
    private fun loadCategories() {
        showLoadingMessage("查询商品分类...")
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/getStoreProductCategory")
        val commonParams = HashMap<String, Any?>(ApiConfig.commonParams)
        val apiRequest = ApiRequest(
            url,
            commonParams,
            Array<KdsCategory>::class.java,
            "kds/getStoreProductCategory"
        )
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setSuccessListener { respondData: ApiRespondData<*> ->
            hideLoading()
            if (respondData.isSuccess) {
                // Assumes the result has the array type passed to ApiRequest.
                val list = (respondData.result as Array<KdsCategory>).asList()
                if (ListUtil.isNotEmpty(list)) {
                    list.forEach { flattenCategory(it, false) }
                }
                categoryAdapter.notifyDataSetChanged()
            }
        }.setErrorListener {
            hideLoading()
            showToastRes(R.string.net_error_str)
        }
    }

    internal fun loadProducts(categoryUid: Long?) {
        // The list is emptied before the request. The adapter is notified of the empty list and
        // again on a successful response.
        productList.clear()
        productAdapter.notifyDataSetChanged()
        showLoadingMessage("查询商品..")
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/getStoreProduct")
        val commonParams = HashMap<String, Any?>(ApiConfig.commonParams)
        // The key is put even when categoryUid is null, so it is always present in the parameters.
        commonParams["categoryUid"] = categoryUid
        val apiRequest = ApiRequest(
            url,
            commonParams,
            Array<KdsProduct>::class.java,
            "kds/getStoreProduct"
        )
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setSuccessListener { respondData: ApiRespondData<*> ->
            hideLoading()
            if (respondData.isSuccess) {
                val list = (respondData.result as Array<KdsProduct>).asList()
                if (ListUtil.isNotEmpty(list)) {
                    productList.addAll(list)
                }
                productAdapter.notifyDataSetChanged()
            }
        }.setErrorListener {
            hideLoading()
            showToastRes(R.string.net_error_str)
        }
    }

    private fun findSyncCates(product:KdsProduct): List<SyncCate>{
        return CateDao.getInstance()
            .queryCates("productUid=?", arrayOf(product.uid.toString()))
    }

    /**
     * With estimated stock enabled, only the first sync cate counts. Its estimateStock is used
     * when sellState is 1 and the value is non-null, otherwise the result is zero. For example, a
     * sellState of 0 gives 0 whatever the estimate is. With the setting off, the product's own
     * stock is used, or zero when it is null.
     */
    private fun getProductStock(
        product:KdsProduct,
        syncCates: List<SyncCate>
    ): BigDecimal{
        var productStock: BigDecimal
        if (AppSettings.estimateStockEnabled) {
            val cate = syncCates.firstOrNull()
            val estimateStock = cate?.estimateStock
            val isVisibleSale = cate?.sellState  == 1
            productStock = if (isVisibleSale && estimateStock != null) {
                estimateStock
            } else {
                BigDecimal.ZERO
            }
        } else {
            productStock = if (product.stock != null) product.stock else BigDecimal.ZERO
        }


        return productStock
    }

    /**
     * 判断是否售罄
     * @param syncCates 对应的sync_cate数据表
     */
    private fun isSoldOut(syncCates: List<SyncCate>): Boolean {
        // Holds whether the list is empty; only the first row's sellState is checked, and a value
        // of 1 means sold out.
        val cate = syncCates.isEmpty()
        if (!cate) {
            val sync = syncCates[0]
            val sellState = sync.sellState
            if (sellState  == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Pre-order, depth first: root A with children B and C is added as A, B, C. A gets isChild
     * false, and B, C and any deeper descendants get true.
     */
    private fun flattenCategory(category: KdsCategory, isChild: Boolean) {
        category.isChild = isChild
        categoryList.add(category)
        if (ListUtil.isNotEmpty(category.children)) {
            category.children.forEach {
                flattenCategory(it, true)
            }
        }
    }

    /**
     * Otto handler; type 20 marks a sync cate update, and other types are ignored.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        when (event.type) {
            20 -> {
                // syncCate 更新
                    runOnUiThread {
                        refreshProductAdapter()
                    }
            }
        }
    }

    /**
     * Re-binding makes each visible row query CateDao again, so stock and sold-out marks reflect
     * the updated table; nothing is redrawn when canShowUi is false.
     */
    private fun refreshProductAdapter() {
        Logger.info("$tag onRefreshEvent syncCate")
        if (canShowUi()) {
            productAdapter.notifyDataSetChanged()
        }
    }
}
