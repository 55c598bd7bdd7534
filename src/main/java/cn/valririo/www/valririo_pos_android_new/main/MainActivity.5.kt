package cn.valririo.www.valririo_pos_android_new.main

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import config.KdsSettings
import display.DisplayHelper
import kitchen.display.ItemWidthHelper
import log.Logger
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig

class MainActivity : BaseMainActivity() {
    private lateinit var mainHelper: MainHelper
    private var displayHelper: DisplayHelper? = null
    private var orderAdapter1: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var cookingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var finishedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var dishAdapter1: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var categoryAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var dishAdapter3: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var categoryAdapter2: CommonRecyclerViewAdapter<DishCategoryIndex>? = null
    private lateinit var binding: ActivityMainV2Binding
    private var dishListOne = ArrayList<KitchenProductItem>()
    private var categoryItems = ArrayList<KitchenProductItem>()
    private var dishListThree = ArrayList<KitchenProductItem>()
    private var orderListOne = ArrayList<KitchenOrderMo>()
    private var takeOutOrders = ArrayList<KitchenOrderMo>()
    private var wholeOrders = ArrayList<KitchenOrderMo>()
    private var uniqueUids = ArrayList<Long>()
    private var categoryIndexes = ArrayList<DishCategoryIndex>()

    /**
     * Being an object, this holds one listener for the whole process, shared by every MainActivity
     * instance.
     */
    object ListenerHolder {
        var listener: KitchenOrderBinder? = null
    }

    private fun setMainView() {
        // Old scroll listeners are cleared first because bindScrollListeners adds new ones.
        // Without this, repeated calls would stack listeners on the same lists.
        binding.storeRv.apply {
            clearOnScrollListeners()
        }
        binding.takeOutRv.apply {
            clearOnScrollListeners()
        }
        // Every adapter is reset so that only the ones for the current mode and show type are
        // non-null afterwards.
        dishAdapter1 = null
        categoryAdapter = null
        dishAdapter3 = null
        categoryAdapter2 = null

        orderAdapter1 = null
        cookingOrderAdapter = null
        finishedOrderAdapter = null

        uniqueUids.clear()



        // These mode strings must match exactly. A mode or show type matched by no branch leaves
        // every adapter null and both layouts' visibility unchanged.
        when (KdsRuntimeConfig.operateModel) {
            "菜品模式" -> {
                when (KdsRuntimeConfig.dishShowType) {
                    1 -> {
                        binding.fullScreenLl.visibility = View.GONE
                        binding.splitScreenLl.visibility = View.VISIBLE
                        dishAdapter1 = object :
                            CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, dishListOne, R.layout.adapter_product_v2) {
                            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                bindProductItem(this, holder, item, position)
                            }
                        }.apply {
                            setOnItemClickListener { view, holder, position ->
                                onItemClick(this@MainActivity, view, holder, position)
                            }
                        }

                        binding.storeRv.adapter = dishAdapter1
                        binding.storeRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                        categoryAdapter = object :
                            CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, categoryItems, R.layout.adapter_product_v2) {
                            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                bindProductItem(this, holder, item, position)
                            }
                        }.apply {
                            setOnItemClickListener { view, holder, position ->
                                onCategoryItemClick(this@MainActivity, view, holder, position)
                            }
                        }

                        binding.takeOutRv.adapter = categoryAdapter
                        binding.takeOutRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        // Split-screen layouts wire paging arrows for both lists. Full-screen
                        // layouts never call this, so only they skip it.
                        mainHelper.bindScrollListeners(
                            this.binding.storeRv,
                            this.binding.storePageLeftLl,
                            this.binding.storePageRightLl,
                            this.binding.takeOutRv,
                            this.binding.takeOutPageLeftLl,
                            this.binding.takeOutPageRightLl
                        )

                    }

                    2 -> {
                        binding.fullScreenLl.visibility = View.VISIBLE
                        binding.splitScreenLl.visibility = View.GONE

                        categoryAdapter2 = object :
                            CommonRecyclerViewAdapter<DishCategoryIndex>(baseActivity, categoryIndexes, R.layout.adapter_dish_category) {
                            override fun convert(holder: ViewHolder, categoryIndex: DishCategoryIndex, position: Int) {

                                // 获取对应分类的菜品

                                val categoryUidList = mutableListOf<Long>()

                                var dishList = ArrayList<KitchenProductItem>()

                                // -9999 marks a catch-all category. Its row collects the uid of
                                // every other category, so its dishes are the ones that belong to
                                // none of them.
                                if (categoryIndex.categoryUid == -9999L) {
                                    getCategoryList().forEach {
                                        if (it.categoryUid != -9999L) {
                                            categoryUidList.add(it.categoryUid)
                                        }

                                    }
                                }

                                // A categoryProductShowType other than 0 or 1 leaves dishList
                                // empty, and the row shows a count of 0.
                                when (KdsSettings.categoryProductShowType) {
                                    0 -> {
                                        // 一个分类只展示自己的菜品
                                        dishList = if (categoryIndex.categoryUid == -9999L) {
                                            Logger.i("categoryUidList:$categoryUidList")

                                            // Keeps items whose categoryUid matches no other
                                            // listed category. With categories 10 and 20 listed
                                            // beside -9999, an item in category 30 lands here.
                                            getProductItems2().filterTo(ArrayList()) { !categoryUidList.contains(it.categoryUid) }
                                        } else {
                                            getProductItems2().filterTo(ArrayList()) { it.categoryUid == categoryIndex.categoryUid }
                                        }
                                    }

                                    1 -> {
                                        // dishList is still empty at this point. The count shown
                                        // below is whatever size it has after applyCategoryFilter
                                        // returns.
                                        if (categoryIndex.categoryUid == -9999L) {
                                            applyCategoryFilter(categoryUidList, dishList, false)
                                        } else {
                                            applyCategoryFilter(listOf(categoryIndex.categoryUid), dishList, true)

                                        }
                                    }
                                }
                                holder.setText(R.id.category_name_tv, categoryIndex.categoryName + " (${dishList.size})")

                                var adapter = object :
                                    CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, dishList, R.layout.adapter_product_v2) {
                                    override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                        bindProductItem(this, holder, item, position)
                                    }
                                }
                                // getOrNull hands null to handleItemTap for a position past the
                                // end instead of throwing. The whole inner list is then redrawn.
                                adapter.setOnItemClickListener { view, holder, position ->
                                    handleItemTap(dishList.getOrNull(position))
                                    adapter.notifyDataSetChanged()
                                }
                                val recyclerView = holder.getView(R.id.product_rv) as RecyclerView
                                recyclerView.adapter = adapter
                                // The inner list passes its touches to the activity's
                                // onTouchEvent. Whether it consumes them depends on what that
                                // returns.
                                recyclerView.setOnTouchListener { v, event ->
                                    this@MainActivity.onTouchEvent(event)
                                }
                                // The column count is clamped to 1 to 5, and the clamp is written
                                // back into categoryIndex, so a stored 8 stays 5 afterwards. A
                                // value of 1 or less gives a plain vertical list.
                                if (categoryIndex.showProductColumns > 1) {
                                    if (categoryIndex.showProductColumns > 5) {
                                        categoryIndex.showProductColumns = 5

                                    }
                                    recyclerView.layoutManager = StaggeredGridLayoutManager(categoryIndex.showProductColumns, LinearLayoutManager.VERTICAL)

                                } else {
                                    recyclerView.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)

                                }

                            }

                        }


                        binding.fullScreenRv.adapter = categoryAdapter2
                        binding.fullScreenRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    }

                    3 -> {
                        binding.fullScreenLl.visibility = View.VISIBLE
                        binding.splitScreenLl.visibility = View.GONE

                        dishAdapter3 = object :
                            CommonRecyclerViewAdapter<KitchenProductItem>(baseActivity, dishListThree, R.layout.adapter_product_v2_for_full_sceen) {
                            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                                bindProductItem(this, holder, item, position)
                            }
                        }.apply {
                            setOnItemClickListener { view, holder, position ->
                                onFollowUpItemClick(this@MainActivity, view, holder, position)
                            }
                        }

                        binding.fullScreenRv.adapter = dishAdapter3


                        // The grid's column count is computed once, here, when the layout is
                        // built.
                        val spanCount = ItemWidthHelper.calcItemCount(baseActivity, 224, 12)

                        binding.fullScreenRv.layoutManager = GridLayoutManager(this, spanCount)

                    }

                }

            }

            "整单模式" -> {
                when (KdsRuntimeConfig.orderShowType) {
                    1 -> {
                        binding.fullScreenLl.visibility = View.VISIBLE
                        binding.splitScreenLl.visibility = View.GONE

                        finishedOrderAdapter = object :
                            CommonRecyclerViewAdapter<KitchenOrderMo>(baseActivity, wholeOrders, R.layout.adapter_order_v2) {
                            override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                                bindOrderClickable(holder, kitchenOrder)
                            }
                        }
                        binding.fullScreenRv.adapter = finishedOrderAdapter
                        binding.fullScreenRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                    }

                    2 -> {
                        binding.fullScreenLl.visibility = View.GONE
                        binding.splitScreenLl.visibility = View.VISIBLE

                        orderAdapter1 = object :
                            CommonRecyclerViewAdapter<KitchenOrderMo>(baseActivity, orderListOne, R.layout.adapter_order_v2_for_order_type) {
                            override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                                bindOrderClickable(holder, kitchenOrder)
                            }
                        }
                        binding.storeRv.adapter = orderAdapter1

                        binding.storeRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                        cookingOrderAdapter = object :
                            CommonRecyclerViewAdapter<KitchenOrderMo>(baseActivity, takeOutOrders, R.layout.adapter_order_v2_for_order_type) {
                            override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                                bindOrderClickable(holder, kitchenOrder)
                            }
                        }
                        binding.takeOutRv.adapter = cookingOrderAdapter

                        binding.takeOutRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        mainHelper.bindScrollListeners(
                            this.binding.storeRv,
                            this.binding.storePageLeftLl,
                            this.binding.storePageRightLl,
                            this.binding.takeOutRv,
                            this.binding.takeOutPageLeftLl,
                            this.binding.takeOutPageRightLl
                        )
                    }
                }
            }
        }
        // Touch listeners are attached to all three lists whatever the mode, including lists
        // hidden by the visibility settings above.
        binding.storeRv.setOnTouchListener { v, event ->
            onListTouch(this@MainActivity, v, event)
        }
        binding.takeOutRv.setOnTouchListener { v, event ->
            onCategoryListTouch(this@MainActivity, v, event)
        }
        binding.fullScreenRv.setOnTouchListener { v, event ->
            onFollowUpListTouch(this@MainActivity, v, event)
        }
        // Each rebuild starts with the finish state reset to false.
        this.updateFinishState(false)
        // The complete button is hidden when products must be scanned to complete or when
        // processType is 4.
        binding.completeBtn.visibility = if (AppSettings.isNeedScanCompleteProduct() || KdsRuntimeConfig.processType == 4) View.GONE else View.VISIBLE

        // The refresh is posted with a 500 ms delay on the full-screen layout, so it runs on the
        // UI thread after this method has returned.
        binding.fullScreenLl.postDelayed({
            refreshIfVisible(this@MainActivity)
        }, 500)
    }
}
