package cn.valririo.www.valririo_pos_android_new.main

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.ai.BakeryKitchenAIFragment
import kitchen.display.KdsApiRequests
import beldavo.AiManager
import app.config.AppSettings
import app.config.PrintConfig
import app.log.SdkLogger
import app.log.TerminalConnector
import app.prefs.KdsRuntimeConfig
import app.kds.widget.GestureLogStore
import app.db.CustomCategoryDao
import app.db.CustomProductDao
import app.db.KitchenOrderDao

class MainActivity : BaseMainActivity() {
    private var aiFragment: BakeryKitchenAIFragment? = null

    private lateinit var binding: ActivityMainV2Binding

    /**
     * 菜品列表
     */
    var dishListThree = arrayListOf<KitchenProductItem>()

    /**
     * 菜品主键列表
     */
    var uniqueUids = arrayListOf<Long>()
    /**
     * processType 1 uses pages 0/1, 2 uses 2/3, 3 uses 4/5 and 4 uses 10/11.
     */
    var currentPage = 1 // 0/2/4/10 待出，1/3/5/11 已完

    private var categoryIndexes: ArrayList<DishCategoryIndex> = arrayListOf()

    /**
     * 根据当前标签页推进或回退订单状态，并处理保存、打印、上报和日志。
     */
    private fun changeOrderState(kitchenOrder: KitchenOrderMo, isPrint: Boolean) {
        val previousState = kitchenOrder.v2_state
        val items = flattenOrderItems(kitchenOrder)
        // The map stores each item's v2_state as it was before setV2StateIncludeItem runs, so
        // reportItemFinish below gets each item's own prior state and not the new one.
        val prevItemStates = items.associate { it.uniqueUid to it.v2_state }
        // Each new state equals the currentPage value of the opposite tab. On the finished tab the
        // order goes back to its pending state (0/2/4/10) and finishTime is cleared. Otherwise it
        // moves to the finished state (1/3/5/11) and is stamped.
        val newState: Int? = when (KdsRuntimeConfig.processType) {
            1 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(0)
                kitchenOrder.finishTime = ""

                GestureLogStore.logOrderStates(listOf(kitchenOrder), 2)
                0
            } else {
                kitchenOrder.setV2StateIncludeItem(1)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()

                GestureLogStore.logOrderStates(listOf(kitchenOrder), 1)
                TerminalConnector.getInstance().notifyOrderFinished(kitchenOrder)
                1
            }
            2 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(2)
                kitchenOrder.finishTime = ""
                2
            } else {
                kitchenOrder.setV2StateIncludeItem(3)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()
                TerminalConnector.getInstance().notifyOrderFinished(kitchenOrder)
                3
            }
            3 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(4)
                kitchenOrder.finishTime = ""

                GestureLogStore.logOrderEvents(listOf(kitchenOrder), 24)
                4
            } else {
                kitchenOrder.setV2StateIncludeItem(5)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()
                KdsApiRequests.requests.uploadOrders(listOf(kitchenOrder), false)

                GestureLogStore.logOrderEvents(listOf(kitchenOrder), 23)
                5
            }

            4 -> if (isFinishedTab()) {
                kitchenOrder.setV2StateIncludeItem(10)
                kitchenOrder.finishTime = ""
                10
            } else {
                kitchenOrder.setV2StateIncludeItem(11)
                kitchenOrder.finishTime = DateUtils.getCurrentDateStr()
                11
            }

            else -> null
        }
        KitchenOrderDao.getInstance().updateOrder(kitchenOrder, true)
        if (newState != null) {
            updateOrderV2State(kitchenOrder, newState)
        }
        refreshOrderList()
        // Option details are uploaded and the ticket printed only while isActiveTab holds.
        if (isActiveTab()) {
            uploadOptDetails(kitchenOrder.productItems)
            if (isPrint) {
                PrintConfig.printManager.addPrintJob(KitchenItemPrinter(kitchenOrder.productItems))
            }
        }
        if (isFinishedTab()) {
            newState?.let {
                reportTracker().reportOrderStateChange(kitchenOrder, previousState, it, items.size)
            }

            SdkLogger.getInstance().info(getString(R.string.log_order_re_back, kitchenOrder.numberName, kitchenOrder.productItemsNames, DateUtils.getCurrentDateStr()))
        } else {
            newState?.let {
                reportTracker().reportOrderStateChangeWithItems(kitchenOrder, previousState, it, items, isPrint)
                items.forEach { item ->
                    val oldState = prevItemStates[item.uniqueUid]
                    // An item missing from the snapshot falls back to the order's previous state.
                    reportTracker().reportItemFinish(item, oldState ?: previousState, it, "ORDER_COMPLETE")
                }
            }
        }
    }

    /**
     * 构建当前模式对应的分类索引列表，并追加“其他分类”。
     */
    private fun buildCategoryIndexes() {
        categoryIndexes.clear()
        // Outside dish mode with dishShowType 2 the list stays empty and the views are not
        // refreshed.
        if (KdsRuntimeConfig.operateModel == "菜品模式" && KdsRuntimeConfig.dishShowType == 2) {
            when (AppSettings.categorySourceType) {
                1 -> {
                    // 自定义分类
                    val customList = CustomCategoryDao.INSTANCE.query("enable=?", arrayOf("1"))
                    when (KdsRuntimeConfig.processType) {
                        1 -> {
                            customList.forEach { customCategory ->
                                if (customCategory.processType == 1) {
                                    // orderIndex goes in the fifth argument here and in the fourth
                                    // for processType 2, with the other set to 0. Each branch
                                    // sorts on its own order field.
                                    val category = DishCategoryIndex(0, customCategory.uid.toLong(), customCategory.categoryName, 0, customCategory.orderIndex.toInt(), customCategory.showProductColumns.toInt())
                                    categoryIndexes.add(category)
                                }
                            }
                            if (categoryIndexes.size > 1) {
                                categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.plateDishOrder })
                            }
                        }

                        2 -> {
                            customList.forEach { customCategory ->
                                if (customCategory.processType == 2) {
                                    val category = DishCategoryIndex(0, customCategory.uid.toLong(), customCategory.categoryName, customCategory.orderIndex.toInt(), 0, customCategory.showProductColumns.toInt())
                                    categoryIndexes.add(category)
                                }
                            }
                            if (categoryIndexes.size > 1) {
                                categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.cookDishOrder })
                            }
                        }
                    }
                }

                0 -> {
                    val indexResponse = getDishCategoryIndexResponse()
                    if (indexResponse != null) {
                        when (KdsRuntimeConfig.processType) {
                            1 -> {
                                categoryIndexes.addAll(indexResponse.plateDishOrderList)
                                if (categoryIndexes.size > 1) {
                                    categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.plateDishOrder })
                                }
                            }
                            2 -> {
                                categoryIndexes.addAll(indexResponse.cookDishOrderList)
                                if (categoryIndexes.size > 1) {
                                    categoryIndexes.sortWith(compareBy<DishCategoryIndex> { it.cookDishOrder })
                                }
                            }
                        }
                    }
                }
            }

            // Appended after sorting, so the "other" entry with uid -9999 always comes last. It is
            // added even when no category was found, as with processType 3 or 4, a null index
            // response, or an unknown categorySourceType.
            val otherCategory = DishCategoryIndex(0, -9999, this.getString(R.string.other_category_str), 0, 0, 0)
            categoryIndexes.add(otherCategory)

            refreshAllViews()
        }
    }

    private fun expandMainLayout() {
        aiFragment?.setStopDetect(false)

        (binding.contentLayout.layoutParams as RelativeLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }.also {
            // Reassigning layoutParams makes the view request a new layout with the changed size
            // and rule.
            binding.contentLayout.layoutParams = it
        }
    }

    /**
     * 根据分类 UID 列表过滤并添加匹配的菜品到分类列表中，包含时还按下单渠道过滤
     *
     * @param categoryUidList 分类 UID 列表
     * @param categoryProductList 分类列表
     * @param isInclude 是否包含在该分类中，true 表示包含，false 表示排除
     */
    private fun filterProductsByCategory(
        categoryUidList: List<Long>, categoryProductList: ArrayList<KitchenProductItem>, isInclude: Boolean
    ) {
        val processType = KdsRuntimeConfig.processType
        val productCategories = CustomProductDao.INSTANCE.queryByCategoryUids(processType, categoryUidList)
        // Returns before adding anything in either mode. An exclude call whose categories match no
        // product therefore leaves categoryProductList unchanged.
        if (productCategories.isEmpty()) return

        // On duplicate productUid the last row wins, both here and in the channel map.
        val productMap = productCategories.associateBy { it.productUid }
        val productOrderChannelMap = mutableMapOf<Long, Set<String>?>()
        productCategories.forEach {
            val channels = it.orderChannel?.split(",")?.map { it.trim() }?.toSet()
            productOrderChannelMap[it.productUid] = channels
        }
        dishListThree.forEach { dish ->
            val matchedProduct = productMap[dish.productUid]
            if (isInclude) {
                // 筛选出特定分类的菜品
                if (matchedProduct != null) {
                    val allowedChannels = productOrderChannelMap[dish.productUid]
                    // A product with no channel list is shown for every channel.
                    if (allowedChannels.isNullOrEmpty()) {
                        categoryProductList.add(dish)
                    } else {
                        // isDine 1 maps to channel "1" and isDine 0 to "2"; any other value maps
                        // to neither. For example, orderChannel "1, 2" becomes {"1","2"} after
                        // trimming, so dishes with either isDine value pass.
                        val orderChannel = if (dish.isDine == 0) "2" else ""
                        val channel = if (dish.isDine == 1) "1" else orderChannel
                        if (allowedChannels.contains(channel)) {
                            categoryProductList.add(dish)
                        }
                    }
                }
            } else {
                // 筛选出未分配分类的菜品
                if (matchedProduct == null) {
                    categoryProductList.add(dish)
                }
            }
        }
    }

    /**
     * 根据完成状态更新标签页视图。
     *
     * @param isFinish 是否为已完成状态，true表示已完成，false表示待出餐状态
     *
     * 该方法会根据处理类型更新当前页面索引，并控制相关UI组件的可见性，
     * 然后清空 uniqueUids、刷新订单列表并触发 pendingTabView 的点击。
     */
    private fun updateTabView(isFinish: Boolean) {
        when {
            isFinish -> {
                when (KdsRuntimeConfig.processType) {
                    1 -> currentPage = 1
                    2 -> currentPage = 3
                    3 -> currentPage = 5
                    4 -> currentPage = 11
                }
            }

            else -> {
                when (KdsRuntimeConfig.processType) {
                    1 -> currentPage = 0
                    2 -> currentPage = 2
                    3 -> {
                        currentPage = 4
                        // The AI entry is shown only on the pending tab of processType 3, and is
                        // hidden again on the finished tab.
                        binding.aiEntryView.visibility = if (!AiManager.isDisabled()) View.VISIBLE else View.GONE
                    }

                    4 -> currentPage = 10
                }
            }
        }

        // isFinishedTab reads the currentPage just set. For a processType outside 1–4 currentPage
        // keeps its old value, and the views follow the previous tab.
        if (isFinishedTab()) {
            binding.pendingTitleView.visibility = View.GONE
            binding.pendingMenuView.visibility = View.GONE

            binding.finishedTitleView.visibility = View.VISIBLE
            binding.pendingToolbarView.visibility = View.GONE

            binding.finishedToolbarView.visibility = View.VISIBLE
            binding.pendingExtraView.visibility = View.GONE

            binding.finishedTabView.visibility = View.VISIBLE
            binding.pendingTabView.visibility = View.GONE

            binding.aiEntryView.visibility = View.GONE
        } else {
            binding.pendingTitleView.visibility = View.VISIBLE
            binding.pendingMenuView.visibility = View.VISIBLE

            binding.finishedTitleView.visibility = View.GONE
            binding.pendingToolbarView.visibility = View.VISIBLE

            binding.finishedToolbarView.visibility = View.GONE
            binding.pendingExtraView.visibility = View.VISIBLE
            if (KdsRuntimeConfig.processType == 4) {
                binding.pendingExtraView.visibility = View.GONE
            }
            binding.finishedTabView.visibility = View.GONE
            binding.pendingTabView.visibility = View.VISIBLE
        }

        // Cleared before the refresh so no uid from the previous tab carries over.
        uniqueUids.clear()
        refreshOrderList()
        // performClick runs the listener even while the view is GONE, as it is on the finished
        // tab.
        binding.pendingTabView.performClick()
    }

}
