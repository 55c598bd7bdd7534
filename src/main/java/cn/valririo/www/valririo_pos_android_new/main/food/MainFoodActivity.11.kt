package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.view.View
import app.db.KitchenProductSplitExtDao
import app.kds.lan.KdsLanServer
import app.kds.sync.MachineSettingDialog
import app.lan.LanLog
import app.lan.LanManager
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenExtStockData
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExt
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductSplitExt
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.service.TakeOutPollingService
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import org.json.JSONException
import org.json.JSONObject

class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding

    private var categoryAdapter: CommonRecyclerViewAdapter<DishCategoryIndex>? = null
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var finishedAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var fullScreenProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var orderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var completedOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null
    private var cancelledOrderAdapter: CommonRecyclerViewAdapter<KitchenOrderMo>? = null

    private var allProductItems = ArrayList<KitchenProductItem>()
    private var filteredProductItems = ArrayList<KitchenProductItem>()
    private var finishedProducts = ArrayList<KitchenProductItem>()
    private var processingProducts = ArrayList<KitchenProductItem>()


    private var firstOrders = ArrayList<KitchenOrderMo>()
    private var orderListThree = ArrayList<KitchenOrderMo>()

    private var kitchenOrders = ArrayList<KitchenOrderMo>()

    private var delayedRunnable: Runnable? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var isRunning = false

    private var hostConnection: LanManager? = null
    private var hostConnected = false
    private var clientSyncFlag = false
    private var clientPendingFlag = false
    private var clientAutoConnect = false
    private var clientRetryCount = 0
    private var pendingCount = 0
    private var activeDialog: MachineSettingDialog? = null
    private var dataLoader: KdsLanServer? = null


    /**
     * 刷新全部列表，并按显示模式切换列表与空视图
     */
    private fun updateViews() {
        productAdapter?.notifyDataSetChanged()
        finishedAdapter?.notifyDataSetChanged()
        fullScreenProductAdapter?.notifyDataSetChanged()
        categoryAdapter?.notifyDataSetChanged()
        orderAdapter?.notifyDataSetChanged()
        completedOrderAdapter?.notifyDataSetChanged()
        cancelledOrderAdapter?.notifyDataSetChanged()

        // All list and empty views are hidden first, so views used by the other mode or layout
        // never stay visible after a switch.
        binding.singleListView.visibility = View.GONE
        binding.singleEmptyView.visibility = View.GONE
        binding.leftListView.visibility = View.GONE
        binding.leftEmptyView.visibility = View.GONE
        binding.rightListView.visibility = View.GONE
        binding.rightEmptyView.visibility = View.GONE

        when (KdsRuntimeConfig.showMode) {
            "整单模式" -> when (KdsRuntimeConfig.orderShowType) {
                1 -> {
                    binding.singleListView.visibility =
                        if (kitchenOrders.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility =
                        if (kitchenOrders.size == 0) View.VISIBLE else View.GONE
                }

                2 -> {
                    binding.leftListView.visibility =
                        if (firstOrders.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility =
                        if (firstOrders.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility =
                        if (orderListThree.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility =
                        if (orderListThree.size == 0) View.VISIBLE else View.GONE
                }
            }

            "菜品模式" -> when (KdsRuntimeConfig.dishShowType) {
                1 -> {
                    binding.leftListView.visibility =
                        if (allProductItems.size == 0) View.GONE else View.VISIBLE
                    binding.leftEmptyView.visibility =
                        if (allProductItems.size == 0) View.VISIBLE else View.GONE
                    binding.rightListView.visibility =
                        if (filteredProductItems.size == 0) View.GONE else View.VISIBLE
                    binding.rightEmptyView.visibility =
                        if (filteredProductItems.size == 0) View.VISIBLE else View.GONE
                }

                // Layouts 2 and 3 share the single list, and both base the empty check on
                // finishedProducts.
                2, 3 -> {
                    binding.singleListView.visibility =
                        if (finishedProducts.size == 0) View.GONE else View.VISIBLE
                    binding.singleEmptyView.visibility =
                        if (finishedProducts.size == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }


    private fun getProductNote(productUid: Long): String {
        val holder = getProductCache(productUid)
        // Only weighed products carry a note, which is their unit name; all others get an empty
        // string.
        if (!holder.isWeightProduct()) {
            return ""
        }
        return holder.getUnitName()
    }

    /**
     * 在拆分表中把 [fromState] 的数量移动 [delta] 到 [toState]
     */
    private fun moveProductState(
        sourceUid: Long,
        fromState: Int,
        delta: Int,
        toState: Int
    ): Boolean {
        // 读取当前拆分状态
        val exts = KitchenProductSplitExtDao.findBySourceUid(sourceUid)
        // No split rows for this source means nothing to move; returns false and leaves the table
        // untouched.
        if (exts.isEmpty()) return false

        // 转换为 map: state -> sum(qty)
        val stateMap = mutableMapOf<Int, Int>()
        for (e in exts) {
            // Quantities are truncated to whole numbers, and rows with a quantity of zero or less
            // are left out of the totals. Several rows in the same state are summed.
            val qty = DecimalUtil.parseDecimal(e.qty).toInt()
            if (qty > 0) {
                stateMap[e.v2_state] = (stateMap[e.v2_state] ?: 0) + qty
            }
        }

        val fromCount = stateMap[fromState] ?: 0
        // Nothing in the source state: returns false without writing, so the stored rows stay as
        // they were.
        if (fromCount <= 0) return false

        // The move is capped at what the source state holds. For example, with 3 in fromState and
        // delta 5, only 3 move, and fromState drops to 0.
        val moveCount = minOf(delta, fromCount)

        stateMap[fromState] = (fromCount - moveCount).coerceAtLeast(0)
        stateMap[toState] = (stateMap[toState] ?: 0) + moveCount

        // The whole map is written back, not just the two changed states. States left at 0 are
        // dropped when saved.
        saveSplitStates(sourceUid, stateMap)
        return true
    }

    /**
     * 写入 KitchenProductSplitExt
     */
    private fun saveSplitStates(sourceUid: Long, stateMap: Map<Int, Int>) {
        val now = DateUtils.getCurrentDateStr()
        val items: MutableList<KitchenProductSplitExt> = ArrayList()

        // One row per state, in ascending state order. Every row gets a new splitUid and the same
        // timestamp.
        for (state in stateMap.keys.sorted()) {
            val qty = stateMap[state]?.coerceAtLeast(0) ?: 0
            if (qty <= 0) continue

            val ext = KitchenProductSplitExt()
            ext.sourceUid = sourceUid
            ext.splitUid = DecimalUtil.generateUid()
            ext.qty = qty.toBigDecimal().toPlainString()
            ext.v2_state = state
            ext.dateTime = now
            items.add(ext)
        }

        // Replaces every stored row for this source with the new list, so any state missing from
        // the map is removed.
        KitchenProductSplitExtDao.replaceForSourceUid(sourceUid, items)
    }

    /**
     * 每秒刷新计时中的列表，没有计时项时停止
     */
    private fun startRefreshTimer() {
        // Only one refresh loop may run at a time; a second call while one is pending does
        // nothing.
        if (delayedRunnable != null) {
            return
        }
        val runnable = object : Runnable {
            override fun run() {
                // The loop ends itself when no item is being timed. Clearing the reference lets
                // the next call to startRefreshTimer start it again.
                if (timerItems.isEmpty()) {
                    delayedRunnable = null
                    return
                }
                // While paused or suspended, the lists are not refreshed, but the loop keeps
                // rescheduling and still updates the open dialog.
                if (KdsRuntimeConfig.showMode == "菜品模式" && !isPaused && !isRefreshSuspended) {
                    when (KdsRuntimeConfig.dishShowType) {
                        1 -> {
                            refreshAdapter(getWaitingAdapter(), getWaitingProducts(), waitingTimerPositions)
                            refreshAdapter(getFinishedAdapter(), getMakingProducts(), makingTimerPositions)
                        }

                        2 -> getCategoryAdapter()?.notifyDataSetChanged()

                        3 -> refreshAdapter(getProductAdapter(), getFinishedProducts(), finishedTimerPositions)
                    }
                }
                val dialog = dishMargeListDialog
                if (dialog != null && dialog.isShowing) {
                    dialog.getAdapter()?.notifyDataSetChanged()
                }
                // Reposts itself every second on the main thread until stopped or until no timed
                // items remain.
                mainHandler.postDelayed(this, 1000L)
            }
        }
        delayedRunnable = runnable
        mainHandler.post(runnable)
    }

    private fun stopRefreshTimer() {
        val runnable = delayedRunnable
        if (runnable != null) {
            // Drops the pending tick, so the loop stops without running again.
            mainHandler.removeCallbacks(runnable)
        }
        delayedRunnable = null
    }


    /**
     * 按上次保存的主分机角色自动恢复
     */
    private fun restoreLanSyncRole(role: LanSyncRole) {
        when (role) {
            LanSyncRole.HOST -> {
                LanLog.info("[APP] 检测到上次是主机，自动启动主机模式")
                isRunning = true
                refreshConnectionStatus()
                showToastText("正在启动主机模式...")
                hostConnection?.startHostMode()
            }

            LanSyncRole.CLIENT -> {
                LanLog.info("[APP] 检测到上次是分机，自动连接主机")
                // The client flags are reset before connecting; showMachineSettingDialog passes
                // these flags to the dialog as its state.
                hostConnected = false
                clientAutoConnect = false
                clientSyncFlag = true
                clientPendingFlag = false
                clientRetryCount = 1
                pendingCount = 0
                refreshConnectionStatus()
                showToastText("正在连接主机，请稍候...")
                hostConnection?.startClientMode()
            }

            LanSyncRole.NONE -> {
                LanLog.info("[APP] 首次启动，等待用户手动设置主分机")
                isRunning = false
            }

            else -> {
            }
        }
    }

    private fun sendOrderData(data: List<KitchenOrderMo>) {
        // With no host or client role set, nothing is sent. If hostConnection is null, the message
        // is also dropped without notice.
        if (!isLanSyncEnabled()) {
            LanLog.debug("[APP] 未设置主分机，跳过发送订单数据")
            return
        }
        val sendData = KitchenExtStockData()
        sendData.kitchenOrderMoExtList = data
        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(sendData)))
    }

    private fun sendProductData(productExtList: List<KitchenProductItemExt>) {
        if (!isLanSyncEnabled()) {
            LanLog.debug("[APP] 未设置主分机，跳过发送产品数据")
            return
        }
        val sendData = KitchenExtStockData()
        sendData.kitchenProductItemExtList = productExtList
        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(sendData)))
    }

    /**
     * 发送批度拆分信息
     */
    private fun sendSplitData(productExtList: List<KitchenProductSplitExt?>?) {
        // Same rule as the other senders: only the split list is filled in before sending.
        if (!isLanSyncEnabled()) {
            LanLog.debug("[APP] 未设置主分机，跳过发送拆分数据")
            return
        }
        val sendData = KitchenExtStockData()
        sendData.kitchenProductSplitExtList = productExtList
        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(sendData)))
    }

    private fun runDelayedRestart() {
        restartActivity()
    }

    private fun restartKds() {
        // Unfinished tasks are cancelled before the restart is scheduled. The restart itself runs
        // 800 ms later on the layout's message queue.
        cancelUnfinishedTasks("reStart")
        showToast(
            R.string.restart_ing
        )
        binding.mainLayout.postDelayed({ runDelayedRestart() }, 800)
    }


    /**
     * 订单来源为 1 时启动局域网接收，主机把收到的订单转发给分机；否则启动外卖轮询
     */
    private fun initListeners() {
        val sourceMode: Int = AppSettings.getFoodOrderSourceMode()
        if (sourceMode == 1) {
            dataLoader = KdsLanServer.getInstance(context)
            dataLoader?.start()
            dataLoader?.setOrderListener(object : KdsLanServer.OrderListener {
                @Throws(JSONException::class)
                override fun onOrderReceived(json: String?) {
                    // Null or empty payloads are ignored.
                    if (json == null || json.isEmpty()) return
                    // Only the host forwards, and only when checkPendingState allows it. The
                    // received text is sent on unchanged under kitchenOrderJson.
                    if (checkPendingState() && checkLanSyncRole(LanSyncRole.HOST)) {
                        val forward: JSONObject = JSONObject()
                        forward.put("type", "pos_kitchen_forward")
                        forward.put("kitchenOrderJson", json)
                        hostConnection?.sendMessage(forward)
                    }
                }
            })
        } else {
            // Any source mode other than 1 uses takeout polling, and no LAN receiver is started.
            TakeOutPollingService.startPolling(this)
        }
    }

    /**
     * 打开主分机设置弹窗并带入当前连接状态
     */
    private fun showMachineSettingDialog(view: View) {
        val dialog = MachineSettingDialog.newInstance(context)
        activeDialog = dialog
        dialog?.setOnDismissListener { onMachineSettingDismissed(it) }
        dialog?.setListener(MachineSettingListener(this))
        dialog?.show()
        // The connection state is passed to the dialog after show() has been called.
        dialog?.updateState(hostConnected, clientAutoConnect, clientSyncFlag, clientPendingFlag)
    }

}
