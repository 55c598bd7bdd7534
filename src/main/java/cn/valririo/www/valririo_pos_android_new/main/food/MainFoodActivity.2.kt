package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.db.KitchenProductSplitExtDao
import app.db.RestaurantKdsProcessTable
import app.kds.lan.KdsLanServer
import app.kds.sync.CancelledOrderCache
import app.kds.sync.OrderChannel
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.util.JsonUtil

class MainFoodActivity : BaseMainActivity() {

    /**
     * Throws at construction if SdkLogger returns no tag.
     */
    private val logTag: String = SdkLogger.getLogTag()!!

    /** 菜品数据列表 */
    private var allProductItems: ArrayList<KitchenProductItem> = arrayListOf()

    /** 按工序过滤开关：true=只保留当前工序允许的菜品 */
    private var filterByProcess: Boolean = false

    /** true=统计已完成指定工序的菜品/单据 */
    private var showFinished: Boolean = false

    /** 主线程Handler */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var dataLoader: KdsLanServer? = null

    /** 工序列表 */
    private var processes: ArrayList<SyncRestaurantKdsProcess> = arrayListOf()

    private var uidSet: Set<Long> = HashSet()

    private var clientRetryCount = 0

    /** 搜索输入框的输入过滤器 */
    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }

    /** ViewBinding实例 */
    private lateinit var binding: ActivityMainFoodV2Binding

    // ========== 初始化方法 ==========

    /**
     * 绑定点击监听器和其他事件处理
     * 处理所有UI控件的点击事件
     */
    private fun bindClickListeners() {
        // 设置EditText的输入过滤器
        binding.searchEt.filters = arrayOf(inputFilter)

        // 全部菜品标签点击事件
        binding.allDishTv.setOnClickListener(View.OnClickListener { view ->
            onAllDishClick(this, view)
        })

        binding.secondTab.setOnClickListener(View.OnClickListener { view ->
            onSecondTabClick(this, view)
        })

        binding.thirdTab.setOnClickListener(View.OnClickListener { view ->
            onThirdTabClick(this, view)
        })

        binding.fourthTab.setOnClickListener(View.OnClickListener { view ->
            onFourthTabClick(this, view)
        })

        binding.fifthTab.setOnClickListener(View.OnClickListener { view ->
            onFifthTabClick(this, view)
        })

        binding.sixthTab.setOnClickListener(View.OnClickListener { view ->
            onSixthTabClick(this, view)
        })

        // 输入内容变化时按关键字刷新列表
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Falls back to the all-dishes tab when no panel view is available, so searching
                // still refreshes a list.
                val panelView = getPanelView(this@MainFoodActivity)
                    ?: binding.allDishTv
                refreshFilteredLists(panelView, s.toString())
            }
        })

        binding.seventhTab.setOnClickListener(View.OnClickListener { view ->
            onSeventhTabClick(this, view)
        })

        binding.eighthTab.setOnClickListener(View.OnClickListener { view ->
            onEighthTabClick(this, view)
        })

        binding.leftPanel.setOnClickListener(View.OnClickListener { view ->
            onLeftPanelClick(this, view)
        })

        binding.leftPanelOption.setOnClickListener(View.OnClickListener { view ->
            onLeftPanelLongClick(this, view)
        })

        binding.rightPanel.setOnClickListener(View.OnClickListener { view ->
            onRightPanelClick(this, view)
        })

        binding.rightPanelOption.setOnClickListener(View.OnClickListener { view ->
            onRightPanelLongClick(this, view)
        })

        binding.retryBtn.setOnClickListener(View.OnClickListener { view ->
            onRetryClick(this, view)
        })

        binding.refreshBtn.setOnClickListener(View.OnClickListener { view ->
            onRefreshClick(this, view)
        })
    }

    /**
     * 处理actionType=6004的推送
     * 解析其中被删除的挂单UID并记入缓存
     */
    private fun handleDeletePendingOrders(actionItem: ActionItem?) {
        if (actionItem == null) return // 如果actionItem为空，直接返回

        // 检查actionType是否为6004
        if (actionItem.actionType != 6004) return

        // 检查fromActionType是否为1002或2007
        val fromActionType = actionItem.fromActionType
        // Only 6004 pushes coming from action types 1002 or 2007 are handled. Everything else is
        // ignored without logging.
        if (fromActionType != 1002 &&
            fromActionType != 2007
        ) return

        // 解析actionData
        val actionData = actionItem.actionData
        if (actionData.isNullOrEmpty()) return // 如果actionData为空，直接返回

        try {
            // 使用Gson解析JSON
            val gson = JsonUtil.getGson()
            val dto = gson.fromJson(
                actionData,
                ChangeTableStatusAndPendingOrderSimpleDto::class.java
            )

            // 获取deletePendingOrderUIds列表
            val uids = dto?.deletePendingOrderUIds?.filter { it > 0 } ?: emptyList()

            // 更新缓存
            if (uids.isNotEmpty()) {
                CancelledOrderCache.addUids(uids)
                SdkLogger.getInstance()
                    .info("KDS缓存收银清台单据：${uids.joinToString(",")}")
            }
        } catch (e: Exception) {
            SdkLogger.getInstance().warn("KDS解析收银清台单据失败：${e.message}")
        }
    }

    // ========== v2_state相关方法 ==========

    /**
     * 根据v2_state值获取该值对应的工序
     *
     * @param v2State 菜品或单据当前的v2_state值
     * @return 对应的SyncRestaurantKdsProcess工序，如果没有找到返回null
     */
    private fun findProcessByState(v2State: Int): SyncRestaurantKdsProcess? {
        // Negative states map to no process. Otherwise state 2n (not started) and 2n+1 map to the
        // process with sortOrder n+1, e.g. 4 and 5 both give sortOrder 3, and 0 and 1 give
        // sortOrder 1.
        if (v2State < 0) return null

        // v2_state=2n或2n+1都映射到sortOrder=n+1的工序
        val processSortOrder = if (v2State % 2 == 1) {
            (v2State - 1) / 2 + 1
        } else {
            v2State / 2 + 1
        }

        // 在当前工序列表中查找sortOrder匹配的工序，找不到时查询未删除的工序
        val process = processes.firstOrNull { it.sortOrder == processSortOrder }
        // Falls back to the non-deleted processes in RestaurantKdsProcessTable when the in-memory
        // list lacks this sortOrder, so a list that is empty or not yet loaded still resolves.
        // Null only if neither source has a match.
        if (process == null) {
            return RestaurantKdsProcessTable.query(
                "isDeleted=?", arrayOf("0")
            ).firstOrNull { it.sortOrder == processSortOrder }
        }
        return process
    }

    /**
     * 检查商品项是否已完成指定工序
     *
     * @return true表示该商品项允许进入该工序且已完成该工序
     */
    private fun isItemInProcess(
        item: KitchenProductItem,
        processUid: Long
    ): Boolean {
        // Non-positive UIDs never match a process.
        if (processUid <= 0) return false

        // 检查该工序是否适用于该商品
        if (!isProcessAllowedForProduct(item.productUid, processUid)) return false

        // v2_state>=targetFinishState 表示该工序已完成
        val targetFinishState = computeFinishState(processUid, isFinish = true)
        // Any state at or beyond the finish state counts, so items already in later processes
        // still count as having finished this one.
        return item.v2_state >= targetFinishState
    }

    /**
     * 点击全部标签时的处理
     */
    private fun onAllDishClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.allDishTv, null)
    }

    // ========== 核心过滤方法 ==========

    /**
     * 获取商品在指定工序下的v2_state
     * 存在下一工序时返回下一工序的未开始状态，否则返回当前工序的完成状态
     */
    private fun getProductStateInProcess(currentProcessUid: Long, productUid: Long): Int {
        val targetFinishState = computeFinishState(currentProcessUid, isFinish = true)

        // 寻找该商品的下一个工序
        val nextProcess = findNextProcessForProduct(currentProcessUid, productUid)

        // When the product has a next process, it moves to that process's not-started state
        // instead of resting at this process's finish state.
        return if (nextProcess != null) {
            // 有下一工序，返回下一工序未开始状态
            computeFinishState(nextProcess.uid, isFinish = false)
        } else {
            // 没有下一工序，返回当前工序完成状态
            targetFinishState
        }
    }

    /**
     * 统一计算指定工序的显示数量
     * 根据当前操作模式（菜品/整单）和状态过滤条件
     */
    private fun countItemsInProcess(processUid: Long): Int {
        // The target state depends on follow-up mode, so the same process can count items in
        // different states.
        val targetV2State = computeFinishState(processUid, isFollowUpMode())
        var count = 0

        // With any other operateModel value, count stays 0 unless the station branch below sets
        // it.
        when (KdsRuntimeConfig.operateModel) {
            "菜品模式" -> {
                // 菜品模式
                val allItems = if (showFinished) {
                    val all = KitchenProductDao.getInstance().queryItemList(null, null)
                    all.filter { isItemInProcess(it, processUid) }
                } else {
                    val items = KitchenProductDao.getInstance().getItemsByState(targetV2State, isAutoFinishEnabled())
                    if (filterByProcess) {
                        items.filter { isProcessAllowedForProduct(it.productUid, processUid) }
                    } else {
                        items
                    }
                }
                count = allItems.size
            }

            "整单模式" -> {
                // 整单模式
                val allOrders = if (showFinished) {
                    val all = KitchenOrderDao.getInstance().queryOrders(null, null)
                    all.filter { order -> getOrderProcessItems(order, processUid, onlyFinishProcess = true).isNotEmpty() }
                } else {
                    val orders = KitchenOrderDao.getInstance().queryByV2State(targetV2State)
                    if (filterByProcess) {
                        orders.filter { order ->
                            order.productItems.any { item -> isProcessAllowedForProduct(item.productUid, processUid) }
                        }
                    } else {
                        orders
                    }
                }
                count = allOrders.size
            }
        }

        // 按 Station 过滤
        val stationUid = AppSettings.selectedStationUid
        // Station filtering applies only when a station is selected and it has at least one
        // product, table or channel rule. It rebuilds the base list and overwrites the count
        // computed above, so both branches must apply the same mode and showFinished logic.
        if (stationUid > 0) {
            val stationProductUids = getStationProductUids(stationUid)
            val stationTableUids = getStationTableUids(stationUid)
            val stationChannelCodes = getStationChannelCodes(stationUid)

            if (stationProductUids.isNotEmpty() || stationTableUids.isNotEmpty() || stationChannelCodes.isNotEmpty()) {
                when (KdsRuntimeConfig.operateModel) {
                    "菜品模式" -> {
                        val baseItems = if (showFinished) {
                            KitchenProductDao.getInstance().queryItemList(null, null).filter { isItemInProcess(it, processUid) }
                        } else {
                            val items = KitchenProductDao.getInstance().getItemsByState(targetV2State, isAutoFinishEnabled())
                            if (filterByProcess) items.filter { isProcessAllowedForProduct(it.productUid, processUid) } else items
                        }
                        count = filterItemsByStation(baseItems, stationProductUids, stationTableUids, stationChannelCodes).size
                    }
                    "整单模式" -> {
                        val baseOrders = if (showFinished) {
                            KitchenOrderDao.getInstance().queryOrders(null, null).filter { order -> getOrderProcessItems(order, processUid, onlyFinishProcess = true).isNotEmpty() }
                        } else {
                            val orders = KitchenOrderDao.getInstance().queryByV2State(targetV2State)
                            if (filterByProcess) orders.filter { order -> order.productItems.any { item -> isProcessAllowedForProduct(item.productUid, processUid) } } else orders
                        }
                        val filteredOrders = baseOrders.filter { kitchenOrder ->
                            val productMatch = stationProductUids.isEmpty() || kitchenOrder.productItems.any { stationProductUids.contains(it.productUid) }
                            val tableMatch = stationTableUids.isEmpty() || (kitchenOrder.tableUid > 0 && stationTableUids.contains(kitchenOrder.tableUid))
                            val channelMatch = stationChannelCodes.isEmpty() || OrderChannel.matchesOrderSource(kitchenOrder.orderSource, stationChannelCodes)
                            productMatch && tableMatch && channelMatch
                        }
                        count = filteredOrders.size
                    }
                }
            }
        }

        return count
    }

    /**
     * 判断切分拆单源单是否已完成
     *
     * 查询该源单的拆份记录：
     * - 有拆份记录：遍历判断是否全部 v2_state >= targetFinishState
     * - 无拆份记录：降级取源单商品的最新 v2_state，查不到时使用传入 item 的 v2_state
     *
     * @return true 表示源单已完成
     */
    private fun isSourceFinished(
        sourceUid: Long,
        item: KitchenProductItem,
        operateProcessUid: Long
    ): Boolean {
        val targetFinishState = computeFinishState(operateProcessUid, isFinish = true)

        // 查询该源单的拆份扩展记录
        val activeRows = KitchenProductSplitExtDao.findBySourceUid(sourceUid)

        // This emptiness check is required because all() on an empty list returns true. Without
        // it, a source with no split rows would always count as finished.
        if (activeRows.isNotEmpty()) {
            // 有拆份行 → 遍历判断是否全部 v2_state >= targetFinishState
            return activeRows.all { it.v2_state >= targetFinishState }
        }

        // 无拆份行 → 降级查询源单商品的最新 v2_state
        val sourceProduct =
            KitchenProductDao.getInstance().queryItemList("uid=?", arrayOf(sourceUid.toString()))
                .firstOrNull()
        // Prefers the stored row's state, since the passed item may hold an older snapshot. Uses
        // the item's own state only when no row has this uid.
        val sourceV2State = sourceProduct?.v2_state ?: item.v2_state
        return sourceV2State >= targetFinishState
    }

    /**
     * 处理第二个标签点击事件
     */
    private fun onSecondTabClick(activity: MainFoodActivity, view: View) {
        activity.refreshFilteredLists(activity.binding.secondTab, null)
    }
}
