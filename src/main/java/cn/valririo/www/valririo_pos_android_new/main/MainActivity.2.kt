package cn.valririo.www.valririo_pos_android_new.main

import android.view.View
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import app.db.KitchenProductDao
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.kds.widget.GestureLogStore

class MainActivity : BaseMainActivity() {

    private var orderAdapter1: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var cookingOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var finishedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var dishAdapter1: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var categoryAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var dishAdapter3: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var categoryAdapter2: CommonRecyclerViewAdapter<DishCategoryIndex>? = null

    private lateinit var binding: ActivityMainV2Binding
    private val dishListOne = ArrayList<KitchenProductItem>()
    private val categoryItems = ArrayList<KitchenProductItem>()
    private val dishListThree = ArrayList<KitchenProductItem>()
    private val dineInOrders = ArrayList<KitchenOrderMo>()
    private val takeOutOrders = ArrayList<KitchenOrderMo>()
    private val wholeOrders = ArrayList<KitchenOrderMo>()
    private var currentPage = 1
    private val textBuffer = StringBuffer()

    /**
     * Any mode other than "菜品模式" switches to "菜品模式". The old mode is read before the write so the
     * change report gets both values.
     */
    private fun toggleDisplayMode() {
        // Rapid repeated taps are ignored so the mode does not flip back and forth.
        if (ClickGuard.isFastClick()) return
        val oldMode = KdsRuntimeConfig.operateModel
        if (oldMode == "菜品模式") {
            AppSettings.setOperateModel("整单模式")
        } else {
            AppSettings.setOperateModel("菜品模式")
        }
        val newMode = AppSettings.getOperateModel()
        SdkLogger.getInstance().info("快速切换显示模式 ${KdsRuntimeConfig.operateModel} > $newMode")
        getViewModelInstance().reportOperateModelChange(oldMode, newMode)
        onServiceReady()
    }

    private fun rollbackDishState(currentItem: KitchenProductItem) {
        // Only the finished tab can roll a dish back; on any other tab this does nothing.
        if (!isFinishedTab()) return
        val originalState = currentItem.v2_state
        val updatedItems = KitchenProductDao.getInstance().splitItemsByQty(currentItem, currentPage)
        // Starts as the original state, so an unmatched processType reports no change. Otherwise
        // it ends as the last item's target, which is the same for every item because processType
        // does not change inside the loop. For example, processType 3 sets every item to 4 and
        // reports 4.
        var newState = originalState

        for (item in updatedItems) {
            // target state depends on the configured process type; other types leave the item as is
            val target = when {
                KdsRuntimeConfig.processType == 1 -> 0
                KdsRuntimeConfig.processType == 2 -> 2
                KdsRuntimeConfig.processType == 3 -> 4
                KdsRuntimeConfig.processType == 4 -> 10
                else -> null
            }
            if (target != null) {
                item.completeV2State = target
                newState = target
            }
            // Every split item is persisted, even when no target state applied.
            KitchenProductDao.getInstance().finishItem(item)
        }

        // Listeners are notified once, after all split items have been saved.
        GestureLogStore.notifyItemsChanged(updatedItems, 2)
        getViewModelInstance().reportItemStateChange(currentItem, originalState, newState)
        onSyncStopped()
        SdkLogger.getInstance().info(
            getString(R.string.log_dish_re_back, currentItem.name, DateUtils.getCurrentDateStr())
        )
    }

    private fun refreshAllViews() {
        dishAdapter1?.notifyDataSetChanged()
        categoryAdapter?.notifyDataSetChanged()
        dishAdapter3?.notifyDataSetChanged()
        categoryAdapter2?.notifyDataSetChanged()
        orderAdapter1?.notifyDataSetChanged()
        cookingOrderAdapter?.notifyDataSetChanged()
        finishedOrderAdapter?.notifyDataSetChanged()

        // Hide all six views first so only the pair for the current mode and show type becomes
        // visible. An unmatched mode or show type leaves everything hidden.
        binding.singleListView.visibility = View.GONE
        binding.singleEmptyView.visibility = View.GONE
        binding.leftListView.visibility = View.GONE
        binding.leftEmptyView.visibility = View.GONE
        binding.rightListView.visibility = View.GONE
        binding.rightEmptyView.visibility = View.GONE

        if (KdsRuntimeConfig.operateModel == "整单模式") {
            when (KdsRuntimeConfig.orderShowType) {
                1 -> {
                    // An empty list shows its empty view in place of the list.
                    binding.singleListView.visibility = if (wholeOrders.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility = if (wholeOrders.size == 0) View.VISIBLE else View.GONE
                }
                2 -> {
                    binding.leftListView.visibility = if (dineInOrders.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility = if (dineInOrders.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility = if (takeOutOrders.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility = if (takeOutOrders.size == 0) View.VISIBLE else View.GONE
                }
            }
            return
        }

        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            when (KdsRuntimeConfig.dishShowType) {
                1 -> {
                    binding.leftListView.visibility = if (dishListOne.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility = if (dishListOne.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility = if (categoryItems.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility = if (categoryItems.size == 0) View.VISIBLE else View.GONE
                }
                // Show types 2 and 3 share the same single list.
                2,
                3 -> {
                    binding.singleListView.visibility = if (dishListThree.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility = if (dishListThree.size == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun scheduleRefresh() {
        // Pending tasks are stopped before the refresh is posted to run 800 ms later.
        stopTasks()
        binding.mainLayout.postDelayed({
            runDelayedRefresh(this)
        }, 800L)
    }

    private fun autoPickOnlyMakeDishes(
        kitchenOrder: KitchenOrderMo,
        productItems: List<KitchenProductItem>
    ) {
        // Tracks whether any item changed, so listeners are only notified when something was
        // auto-picked.
        var picked = false
        var currentItem: KitchenProductItem
        var i = 0
        while (i < productItems.size) {
            currentItem = productItems[i]
            if (currentItem.isOnlyMakeProcess) {
                picked = true
                // Only items flagged isOnlyMakeProcess are moved to state 1 and persisted.
                currentItem.completeV2State = 1
                KitchenProductDao.getInstance().finishItem(currentItem)
                SdkLogger.getInstance().info(getString(R.string.log_auto_pick_dish, currentItem.name))
            }
            i += 1
        }

        if (!picked) return
        // Items are already saved above. In any mode other than these two, no listener is
        // notified.
        if (KdsRuntimeConfig.operateModel == "菜品模式") {
            GestureLogStore.notifyItemsChanged(productItems, 1)
        } else if (KdsRuntimeConfig.operateModel == "整单模式") {
            GestureLogStore.notifyOrdersChanged(listOf(kitchenOrder), 1)
        }
    }

    private fun runDelayedRefresh(activity: MainActivity) {
        activity.refreshData()
    }
}
