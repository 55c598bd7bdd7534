package cn.valririo.www.valririo_pos_android_new.main.food

import android.text.InputFilter
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import config.DisplayConfig
import kitchen.display.ItemWidthHelper
import app.kds.lan.KdsLanServer
import log.Logger
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig

class MainFoodActivity : BaseMainActivity() {

    private val logTag = "MainFoodActivity"

    // region 菜品数据相关参数
    private var allProductItems: ArrayList<KitchenProductItem> = arrayListOf()
    private var products: ArrayList<KitchenProductItem> = arrayListOf()
    private var finishedProducts: ArrayList<KitchenProductItem> = arrayListOf()
    private var totalProducts: ArrayList<KitchenProductItem> = arrayListOf()

    private lateinit var mainHelper: MainHelper
    private var dataLoader: KdsLanServer? = null

    private lateinit var binding: ActivityMainFoodV2Binding

    /**整单模式：第一个面板的adapter*/
    private var orderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var orders: ArrayList<KitchenOrderMo> = arrayListOf()

    /**整单模式：第二个面板的adapter*/
    private var completedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var kitchenOrders: ArrayList<KitchenOrderMo> = arrayListOf()

    /**整单模式：第三个面板的adapter*/
    private var cancelledOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var orderListThree: ArrayList<KitchenOrderMo> = arrayListOf()

    //菜品模式：第一个面板的adapter
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    //菜品模式：第二个面板的adapter
    private var finishedAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var fullScreenProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var categoryAdapter: CommonRecyclerViewAdapter<DishCategoryIndex>? = null
    // endregion

    // region 可显示的分类集合
    // 可显示的分类集合
    private var showCategories: ArrayList<DishCategoryIndex> = arrayListOf()
    // endregion

    private val inputFilter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    private var isExpandLast: Boolean = false
    private var expandItemUidKeyList: ArrayList<Long> = arrayListOf()

    private var reConnect = false

    private val pendingTasks: MutableMap<Long, Runnable> = mutableMapOf()

    private var currPage: Int = 0

    private var actionStartTime: Long = 0L

    /**
     * Rebuilds the panels for the current operate model and show type. It can run again when the
     * mode changes, so it first drops the listeners and adapters left by the previous layout.
     */
    private fun setMainView() {

        initTvTime()

        // 清理所有列表观察者
        binding.storeRv.clearOnScrollListeners()
        binding.takeOutRv.clearOnScrollListeners()

        // 清理适配器引用
        productAdapter = null
        finishedAdapter = null
        fullScreenProductAdapter = null
        categoryAdapter = null
        orderAdapter = null
        completedOrderAdapter = null
        cancelledOrderAdapter = null

        // Expanded uids with no entry in pendingTasks are dropped. When pendingTasks is empty, the
        // list is cleared.
        expandItemUidKeyList.retainAll(pendingTasks.keys) // 只保留还存在的key

        // These are exact string matches. For any other value no adapter is built and the panel
        // visibility stays as it was.
        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            when (KdsRuntimeConfig.dishShowType) {
                1 -> {
                    binding.fullPanelLayout.visibility = View.GONE
                    binding.splitPanelLayout.visibility = View.VISIBLE
                    // Inside the adapter objects below, `this` refers to the adapter, so the
                    // activity is captured here for the click handlers.
                    val context = this
                    productAdapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(
                        baseActivity, allProductItems, R.layout.adapter_product_v2
                    ) {
                        override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                            bindDishViewHolder(this, holder, item, position)
                        }
                    }.also {
                        it.setOnItemClickListener { view: View, holder: ViewHolder, pos: Int ->
                            onFirstListItemClick(context, view, holder, pos)
                        }
                    }
                    binding.storeRv.adapter = productAdapter
                    binding.storeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    finishedAdapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(
                        baseActivity, products, R.layout.adapter_product_v2
                    ) {
                        override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                            bindDishViewHolder(this, holder, item, position)
                        }
                    }.also {
                        it.setOnItemClickListener { view: View, holder: ViewHolder, pos: Int ->
                            onSecondListItemClick(context, view, holder, pos)
                        }
                    }
                    binding.takeOutRv.adapter = finishedAdapter
                    binding.takeOutRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    // This runs after both lists have their adapters and layout managers, so the
                    // paging controls are attached to lists that already have content.
                    context.mainHelper.bindScrollListeners(
                        binding.storeRv,
                        binding.storePageLeftLl,
                        binding.storePageRightLl,
                        binding.takeOutRv,
                        binding.takeOutPageLeftLl,
                        binding.takeOutPageRightLl
                    )
                }

                2 -> {
                    binding.fullPanelLayout.visibility = View.VISIBLE
                    binding.splitPanelLayout.visibility = View.GONE
                    val context = this

                    categoryAdapter = object : CommonRecyclerViewAdapter<DishCategoryIndex>(
                        baseActivity, showCategories, R.layout.adapter_dish_category
                    ) {
                        override fun convert(holder: ViewHolder, categoryIndex: DishCategoryIndex, position: Int) {
                            // The category with uid -9999 collects the finished products whose
                            // categoryUid matches none of the other categories from
                            // getCategoryIndexes(). Every other category shows only its own
                            // products.
                            val shouldUseOutCategory = categoryIndex.categoryUid == -9999L
                            val allCategoryUid = arrayListOf<Long>()
                            if (categoryIndex.categoryUid == -9999L) {
                                for (mCi in getCategoryIndexes()) {
                                    if (mCi.categoryUid == -9999L) {
                                        continue
                                    }
                                    allCategoryUid.add(mCi.categoryUid)
                                }
                            }

                            var dataList = arrayListOf<KitchenProductItem>()
                            // Filter mode 0 fills dataList from getFinishedProducts().
                            when (DisplayConfig.categoryFilterMode) {
                                0 -> {
                                    dataList = if (shouldUseOutCategory) {
                                        Logger.i("categoryUidList:$allCategoryUid")
                                        // The cast depends on Kotlin's filter returning an
                                        // ArrayList.
                                        getFinishedProducts().filter { mProduct: KitchenProductItem ->
                                            !allCategoryUid.contains(mProduct.categoryUid)
                                        } as ArrayList<KitchenProductItem>
                                    } else {
                                        getFinishedProducts().filter { mProduct: KitchenProductItem ->
                                            mProduct.categoryUid == categoryIndex.categoryUid
                                        } as ArrayList<KitchenProductItem>
                                    }
                                }
                                1 -> {
                                    categoryIndex.categoryUid
                                }
                            }

                            // For example, a category named Soup with 3 matching products shows
                            // "Soup (3)".
                            holder.setText(R.id.category_name_tv, "${categoryIndex.categoryName} (${dataList.size})")
                            val adapter = CategoryProductAdapter(dataList, context, baseActivity)
                            // The handler uses the dataList built for this bind. getOrNull gives
                            // null instead of throwing when pos is past the end of that list.
                            adapter.setOnItemClickListener { mView: View, mHolder: ViewHolder, pos: Int ->
                                handleDishClick(dataList.getOrNull(pos))
                                // After handling the click, the inner list is redrawn.
                                adapter.notifyDataSetChanged()
                            }
                            val rv = holder.getView<RecyclerView>(R.id.product_rv)
                            rv.adapter = adapter
                            // A column count of 1 or less gives a single vertical list.
                            if (categoryIndex.showProductColumns > 1) {
                                // The cap is written back into the category index, so a stored 8
                                // becomes 5 for this bind and for every later one.
                                if (categoryIndex.showProductColumns > 5) {
                                    categoryIndex.showProductColumns = 5
                                }
                                rv.layoutManager = StaggeredGridLayoutManager(categoryIndex.showProductColumns, RecyclerView.VERTICAL)
                            } else {
                                rv.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
                            }
                        }
                    }
                    binding.fullPanelRv.adapter = categoryAdapter
                    binding.fullPanelRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }

                3 -> {
                    binding.fullPanelLayout.visibility = View.VISIBLE
                    binding.splitPanelLayout.visibility = View.GONE
                    val context = this
                    fullScreenProductAdapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(
                        baseActivity, finishedProducts, R.layout.adapter_product_v2_for_full_sceen
                    ) {
                        override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                            bindDishViewHolder(this, holder, item, position)
                        }
                    }.also {
                        it.setOnItemClickListener { view: View, holder: ViewHolder, pos: Int ->
                            onThirdListItemClick(context, view, holder, pos)
                        }
                    }
                    binding.fullPanelRv.adapter = fullScreenProductAdapter
                    // The grid's column count comes from ItemWidthHelper for this activity, not
                    // from a fixed value.
                    binding.fullPanelRv.layoutManager =
                        GridLayoutManager(
                            context, ItemWidthHelper.calculator.calcItemCount(baseActivity, 224, 12)
                        )
                }
            }
        } else if (KdsRuntimeConfig.operateModel == "整单模式") {
            when (KdsRuntimeConfig.orderShowType) {
                // Show type 1 uses only the full panel, listing orderListThree in a single
                // horizontal row.
                1 -> {
                    binding.fullPanelLayout.visibility = View.VISIBLE
                    binding.splitPanelLayout.visibility = View.GONE
                    cancelledOrderAdapter = object : CommonRecyclerViewAdapter<KitchenOrderMo>(
                        baseActivity, orderListThree, R.layout.adapter_order_v2
                    ) {
                        override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                            bindOrderViewHolder(holder, kitchenOrder)
                        }
                    }
                    binding.fullPanelRv.adapter = cancelledOrderAdapter
                    binding.fullPanelRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }

                // Show type 2 splits the screen. orders fill the first list, kitchenOrders fill
                // the second, and both share the paging controls set up below.
                2 -> {
                    binding.fullPanelLayout.visibility = View.GONE
                    binding.splitPanelLayout.visibility = View.VISIBLE
                    val context = this
                    orderAdapter = object : CommonRecyclerViewAdapter<KitchenOrderMo>(
                        baseActivity, orders, R.layout.adapter_order_v2_for_order_type
                    ) {
                        override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                            bindOrderViewHolder(holder, kitchenOrder)
                        }
                    }
                    binding.storeRv.adapter = orderAdapter
                    binding.storeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    completedOrderAdapter = object : CommonRecyclerViewAdapter<KitchenOrderMo>(
                        baseActivity, kitchenOrders, R.layout.adapter_order_v2_for_order_type
                    ) {
                        override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                            bindOrderViewHolder(holder, kitchenOrder)
                        }
                    }
                    binding.takeOutRv.adapter = completedOrderAdapter
                    binding.takeOutRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    context.mainHelper.bindScrollListeners(
                        binding.storeRv,
                        binding.storePageLeftLl,
                        binding.storePageRightLl,
                        binding.takeOutRv,
                        binding.takeOutPageLeftLl,
                        binding.takeOutPageRightLl
                    )
                }
            }
        }

        showFinishPanel()
        showFinishLayout()

        binding.hostClientLayout.visibility = if (AppSettings.isOpenHostClientSetting()) View.VISIBLE else View.GONE

        val context = this
        // The refresh is posted 500 ms later on the panel's queue, so it runs only after this
        // method has returned and the new adapters are in place.
        binding.fullPanelLayout.postDelayed({ context.refreshIfActive(context) }, 500)
    }

}
