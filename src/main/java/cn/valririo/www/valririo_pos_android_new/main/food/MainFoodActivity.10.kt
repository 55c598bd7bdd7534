package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenExtStockData
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMoExt
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExt
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import app.db.KitchenOrderDao
import app.db.KitchenOrderExtDao
import app.db.KitchenProductDao
import app.db.KitchenProductItemExtTable
import app.db.KitchenProductSplitExtDao
import app.kds.lan.KdsLanServer
import app.lan.LanLog
import app.lan.LanManager
import org.json.JSONObject
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig

class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding
    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterDishName(source, start, end, dest, dstart, dend)
    }
    private val cardCache = HashMap<Long, FoodSearchMeta>()
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var clientAutoConnect = false
    private var hostConnected = false
    private var reconnecting = false
    private var retryAttempt = 0

    private var clientSyncFlag = false
    private var pendingCount = 0
    private var isRunning = false
    private var hostConnection: LanManager? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val orderSnapshotType: String
    private val snapshotSyncReason: String

    private fun initAdapters() {
        hostConnection = LanManager(this, object : LanManager.LanCallback {
            override fun onHostFound(host: String) {
                clientAutoConnect = false
                reconnecting = false
                isRunning = false
                clientSyncFlag = true
                pendingCount = 0
                runOnUiThread {
                    updateSyncButton()
                    machineSettingDialog?.updateState(clientAutoConnect, clientSyncFlag, hostConnected, pendingCount)
                }
            }

            override fun onHostStarted() {
                LanLog.infoRemote("[APP] 本机成为主机")
                hostConnected = true
                clientAutoConnect = false
                reconnecting = false
                runOnUiThread {
                    dismissLoading()
                    updateSyncButton()
                }
                processingNotifyUpdate?.let { hostCheckHandler.removeCallbacks(it) }
                hostCheckAttempts = 0
                processingNotifyUpdate = HostStartupPoller(this@MainFoodActivity)
                hostCheckHandler.postDelayed(processingNotifyUpdate!!, 200L)
            }

            override fun onClientJoined(clientId: String) {
                if (AppSettings.getFoodOrderSourceMode() == 1 && checkPendingState() &&
                    checkLanSyncRole(LanSyncRole.HOST)
                ) {
                    sendOrderSnapshotToClient(clientId)
                }
                sendFullDataToClient(clientId)
                LanLog.infoRemote("[APP] 主机向分机 $clientId 发送全量数据(ext)")
                mainHandler.postDelayed({
                    refreshWithReason("client_join")
                }, 300L)
            }

            override fun onConnected2(host: String) {
                LanLog.infoRemote("[APP] 已连接主机: $host")
                clientAutoConnect = true
                reconnecting = false
                isRunning = false
                clientSyncFlag = false
                pendingCount = 0
                pendingConnectRefresh = true
                mainHandler.postDelayed({
                    sendFullDataToHost()
                }, 1000L)
                runOnUiThread {
                    dismissLoading()
                    showToast("已成功连接到主机")
                    updateSyncButton()
                    machineSettingDialog?.updateState(clientAutoConnect, clientSyncFlag, hostConnected, pendingCount)
                }
            }

            override fun onDisconnected() {
                LanLog.warnRemote("[APP] 分机连接断开，正在重连...")
                clientAutoConnect = false
                reconnecting = true
                isRunning = false
                clientSyncFlag = false
                pendingCount = 0
                runOnUiThread {
                    updateSyncButton()
                    machineSettingDialog?.updateState(clientAutoConnect, clientSyncFlag, hostConnected, pendingCount)
                }
            }

            override fun onMessageReceived(json: String) {
                try {
                    LanLog.info("[APP] 收到消息(len=${json.length})")
                    try {
                        val jsonObject = JSONObject(json)
                        if (syncMessageType == jsonObject.optString("type")) {
                            handleSyncJson(jsonObject)
                            return
                        }
                        if (jsonObject.optString("type") == orderSnapshotType) {
                            val payload = jsonObject.optString("kitchenOrderJson").takeIf { it.isNotEmpty() }
                                ?: jsonObject.optString("payload")
                            if (payload.isNotEmpty()) {
                                if (jsonObject.optString("syncReason") == snapshotSyncReason) {
                                    try {
                                        val order = JsonUtil.getGson().fromJson(payload, KitchenOrderMo::class.java)
                                        if (order != null && KitchenOrderDao.getInstance()
                                                .existsByMarkOrUid(order.markNo, order.uid)
                                        ) {
                                            LanLog.debug(
                                                "[APP] 快照补发：本地已存在，忽略 uid=${order.uid}, markNo=${order.markNo}"
                                            )
                                            return
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }
                                KdsLanServer.getInstance(getBaseActivity()).processOrder(payload, 11)
                            }
                            return
                        }
                    } catch (ignored: Exception) {
                    }
                    // Anything else is treated as a full ext data push
                    val ext = JsonUtil.getGson().fromJson(json, KitchenExtStockData::class.java)
                    if (ext == null) {
                        LanLog.warn("[APP] JSON解析结果为空: $json")
                        return
                    }
                    val inboundOrders = ext.kitchenOrderMoExtList
                    val inboundOrderCount = inboundOrders?.size ?: 0
                    val inboundProducts = ext.kitchenProductItemExtList
                    val inboundProductCount = inboundProducts?.size ?: 0
                    val inboundSplits = ext.kitchenProductSplitExtList
                    val inboundSplitCount = inboundSplits?.size ?: 0
                    LanLog.info("[APP] 消息摘要：orders=$inboundOrderCount, products=$inboundProductCount, splits=$inboundSplitCount")
                    var needsDataRefresh = false
                    if (!inboundOrders.isNullOrEmpty()) {
                        val localOrderMap = KitchenOrderExtDao.queryExts(null, null).associateBy { it.uid }
                        val orderUpdates = ArrayList<KitchenOrderMoExt>()
                        for (remote in inboundOrders) {
                            val local = localOrderMap[remote.uid]
                            val remoteTime = remote.dateTime
                            val localTime = local?.dateTime
                            // Remote wins when the local copy is missing, undated, or older
                            val shouldUpdate = when {
                                local == null -> true
                                localTime.isNullOrBlank() -> true
                                remoteTime.isNullOrBlank() -> false
                                else -> {
                                    val newer = remoteTime > localTime
                                    if (!newer && remote.v2_state != local.v2_state) {
                                        syncStatus("order", remote.uid, remote.v2_state, local.v2_state, remoteTime, localTime)
                                    }
                                    newer
                                }
                            }
                            if (shouldUpdate) orderUpdates.add(remote)
                        }
                        if (orderUpdates.isNotEmpty()) {
                            LanLog.debug("[APP] 更新 ${orderUpdates.size} 条订单数据（冲突解决后）")
                            KitchenOrderExtDao.saveAll(orderUpdates)
                            KitchenOrderDao.getInstance().updateV2States(orderUpdates)
                            needsDataRefresh = true
                        } else {
                            LanLog.debug("[APP] 订单数据无需更新（本地数据已是最新）")
                        }
                    }
                    if (!inboundProducts.isNullOrEmpty()) {
                        val localProductMap = KitchenProductItemExtTable.queryExts(null, null).associateBy { it.uid }
                        val productUpdates = ArrayList<KitchenProductItemExt>()
                        for (remote in inboundProducts) {
                            val local = localProductMap[remote.uid]
                            val remoteTime = remote.dateTime
                            val localTime = local?.dateTime
                            val shouldUpdate = when {
                                local == null -> true
                                localTime.isNullOrBlank() -> true
                                remoteTime.isNullOrBlank() -> false
                                else -> {
                                    val newer = remoteTime > localTime
                                    if (!newer && remote.v2_state != local.v2_state) {
                                        syncStatus("product", remote.uid, remote.v2_state, local.v2_state, remoteTime, localTime)
                                    }
                                    newer
                                }
                            }
                            if (shouldUpdate) productUpdates.add(remote)
                        }
                        if (productUpdates.isNotEmpty()) {
                            LanLog.debug("[APP] 更新 ${productUpdates.size} 条产品数据（冲突解决后）")
                            KitchenProductItemExtTable.saveAll(productUpdates)
                            KitchenProductDao.getInstance().updateV2States(productUpdates)
                            needsDataRefresh = true
                        } else {
                            LanLog.debug("[APP] 产品数据无需更新（本地数据已是最新）")
                        }
                    }
                    if (!inboundSplits.isNullOrEmpty()) {
                        val localSplits = KitchenProductSplitExtDao.queryList(null, null)
                        val localSplitMap = localSplits.associateBy { it.splitUid }
                        var groupUpdateCount = 0
                        // Splits are replaced per source item: when any split is newer or the split count differs
                        for ((sourceUid, remoteSplitGroup) in inboundSplits.groupBy { it.sourceUid }) {
                            val shouldUpdate = remoteSplitGroup.any { remote ->
                                val local = localSplitMap[remote.splitUid]
                                local == null || local.dateTime.isNullOrBlank() || (!remote.dateTime.isNullOrBlank() && remote.dateTime!! > local.dateTime!!)
                            }
                            val localSplitCount = localSplits.count { it.sourceUid == sourceUid }
                            if (shouldUpdate || localSplitCount != remoteSplitGroup.size) {
                                KitchenProductSplitExtDao.replaceForSourceUid(sourceUid, remoteSplitGroup)
                                groupUpdateCount++
                                needsDataRefresh = true
                            }
                        }
                        if (groupUpdateCount > 0) {
                            pendingRefresh = true
                            LanLog.debug("[APP] 更新 $groupUpdateCount 组拆分数据（冲突解决后）")
                        } else {
                            LanLog.debug("[APP] 拆分数据无需更新（本地数据已是最新）")
                        }
                    }
                    if (needsDataRefresh) {
                        dismissTask?.let { mainHandler.removeCallbacks(it) }
                        dismissTask = Runnable {
                            reloadOrders()
                            if (pendingConnectRefresh || pendingRefresh) {
                                pendingConnectRefresh = false
                                pendingRefresh = false
                                pendingTask?.let { mainHandler.removeCallbacks(it) }
                                pendingTask = Runnable {
                                    try {
                                        if (isForeground()) {
                                            mainHelper.refresh()
                                        }
                                    } catch (ignored: Throwable) {
                                    }
                                    pendingTask = null
                                }
                                mainHandler.postDelayed(pendingTask!!, 350L)
                            }
                        }
                        mainHandler.postDelayed(dismissTask!!, 300L)
                    }
                } catch (e: Exception) {
                    val maxLen = 512
                    val prefix = if (json.length > maxLen) {
                        json.substring(0, maxLen) + "...(truncated)"
                    } else {
                        json
                    }
                    LanLog.errorWithCause("[APP] 处理消息异常, len=${json.length}, prefix=$prefix", e)
                }
            }

            private fun sendFullDataToClient(clientId: String) {
                if (!checkPendingState()) {
                    LanLog.debug("[APP] 未设置主分机，跳过发送全量数据给分机")
                    return
                }
                Thread {
                    try {
                        val since = computeSinceDate()
                        val orders =
                            KitchenOrderExtDao.queryExts("dateTime >= ?", arrayOf(since))
                        val products =
                            KitchenProductItemExtTable.queryExts("dateTime >= ?", arrayOf(since))
                        val splits = KitchenProductSplitExtDao.queryList(
                            "dateTime >= ?",
                            arrayOf(since)
                        )
                        if (orders.isEmpty() && products.isEmpty() && splits.isEmpty()) {
                            LanLog.debug("[APP] 主机无需发送数据（最近7天无数据）")
                            return@Thread
                        }
                        val stockData = KitchenExtStockData().apply {
                            kitchenOrderMoExtList = orders
                            kitchenProductItemExtList = products
                            kitchenProductSplitExtList = splits
                        }

                        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(stockData)))
                        LanLog.infoRemote(
                            "[APP] ✅ 主机发送全量数据给分机 $clientId（最近7天）：" +
                                "订单${orders.size}条，产品${products.size}条，拆分${splits.size}条"
                        )

                    } catch (e: Exception) {
                        LanLog.errorWithCause("[APP] 主机发送全量数据失败", e)
                    }
                }.start()
            }

            private fun sendFullDataToHost() {
                if (!checkPendingState()) {
                    LanLog.debug("[APP] 未设置主分机，跳过发送全量数据给主机")
                    return
                }
                Thread {
                    try {
                        val since = computeSinceDate()
                        val orders =
                            KitchenOrderExtDao.queryExts("dateTime >= ?", arrayOf(since))
                        val products =
                            KitchenProductItemExtTable.queryExts("dateTime >= ?", arrayOf(since))
                        val splits = KitchenProductSplitExtDao.queryList(
                            "dateTime >= ?",
                            arrayOf(since)
                        )
                        if (orders.isEmpty() && products.isEmpty() && splits.isEmpty()) {
                            LanLog.debug("[APP] 分机无需发送数据（最近7天无数据）")
                            return@Thread
                        }
                        val stockData = KitchenExtStockData().apply {
                            kitchenOrderMoExtList = orders
                            kitchenProductItemExtList = products
                            kitchenProductSplitExtList = splits
                        }

                        hostConnection?.sendMessage(JSONObject(JsonUtil.toJson(stockData)))
                        LanLog.infoRemote(
                            "[APP] ✅ 分机发送全量数据给主机（最近7天）：" +
                                "订单${orders.size}条，产品${products.size}条，拆分${splits.size}条"
                        )
                    } catch (e: Exception) {
                        LanLog.errorWithCause("[APP] 分机发送全量数据失败", e)
                    }
                }.start()
            }

            private fun sendOrderSnapshotToClient(clientId: String) {
                if (!checkPendingState()) {
                    LanLog.debug("[APP] 未设置主分机，跳过补发订单快照给分机")
                    return
                }
                if (AppSettings.getFoodOrderSourceMode() != 1) {
                    return
                }
                if (!checkLanSyncRole(LanSyncRole.HOST)) {
                    return
                }
                Thread {
                    try {
                        val since = computeSinceDate()
                        val orders = KitchenOrderDao.getInstance().queryOrders("datetime >= ?", arrayOf(since))
                        if (orders.isEmpty()) {
                            LanLog.debug("[APP] 主机无可补发订单快照（since=$since）")
                            return@Thread
                        }
                        LanLog.infoRemote("[APP] ✅ 主机补发订单快照给分机 $clientId：${orders.size}条（since=$since）")
                        val total = orders.size
                        var seq = 0
                        for (o in orders) {
                            seq++
                            val payloadJson = try {
                                val jo = JSONObject(JsonUtil.toJson(o))
                                jo.put("__lan_sync_reason", snapshotSyncReason)
                                jo.put("uniqueAppId", "")
                                jo.put("kdsLocalName", "")
                                jo.put("orderState", 0)
                                jo.toString()
                            } catch (e: Exception) {
                                JsonUtil.toJson(o)
                            }
                            val msg = JSONObject().apply {
                                put("type", orderSnapshotType)
                                put("kitchenOrderJson", payloadJson)
                                put("syncReason", snapshotSyncReason)
                                put("targetClientId", clientId)
                                put("seq", seq)
                                put("total", total)
                            }
                            hostConnection?.sendMessage(msg)
                            SystemClock.sleep(15L)
                        }
                    } catch (e: Exception) {
                        LanLog.errorWithCause("[APP] 主机补发订单快照失败", e)
                    }
                }.start()
            }

            private fun computeSinceDate(): String {
                return DateUtils.getDayOffsetDate(-KdsRuntimeConfig.orderSaveDay.coerceAtLeast(1)) + " 00:00:00"
            }

            override fun onRetry(attempt: Int, nextRetrySec: Int) {
                clientAutoConnect = false
                clientSyncFlag = false
                reconnecting = false
                isRunning = true
                retryAttempt = attempt
                pendingCount = nextRetrySec
                runOnUiThread {
                    updateSyncButton()
                    machineSettingDialog?.updateState(clientAutoConnect, clientSyncFlag, hostConnected, pendingCount)
                }
            }

            override fun showMessage(reason: String?) {
                LanLog.warnRemote("[APP] 连接异常: $reason")
                clientAutoConnect = false
                reconnecting = false
                isRunning = false
                clientSyncFlag = false
                pendingCount = 0
                if (AppSettings.getLanSyncRole() == LanSyncRole.HOST.name) {
                    hostConnected = false
                    processingNotifyUpdate?.let { hostCheckHandler.removeCallbacks(it) }
                    processingNotifyUpdate = null
                }
                runOnUiThread {
                    val tip = DialogOperateTip.newInstance(getBaseActivity())
                    tip.show()
                    val message = when {
                        reason?.contains("未发现主机") == true || reason?.contains("未检测到主机") == true ->
                            "未发现主机\n\n请检查：\n• 主机是否已启动\n• 是否在同一局域网\n• 主机是否已登录\n\n确认后请重试连接"
                        reason?.contains("检测到已有主机") == true ||
                            reason?.contains("检测到局域网中已有主机") == true ||
                            reason?.contains("当前已是") == true ||
                            reason?.contains("当前设备已是") == true ||
                            reason?.contains("正在连接中") == true -> reason
                        else -> reason ?: "连接异常，请重试"
                    }
                    tip.setMessage(message)
                    dismissLoading()
                    updateSyncButton()
                    machineSettingDialog?.updateState(clientAutoConnect, clientSyncFlag, hostConnected, pendingCount)
                }
            }

        })

        KdsRuntimeConfig.orderExtCallback = { orders ->
            sendOrderData(orders)
        }
        KdsRuntimeConfig.productItemExtCallback = { items ->
            sendProductData(items)
        }
        KdsRuntimeConfig.productSplitExtCallback = { splits ->
            sendSplitData(splits)
        }

        refreshConnectionStatus()
        binding.v.setOnClickListener { showLanSyncDialog(it) }
        val openSetting = AppSettings.isOpenHostClientSetting()
        if (openSetting) {
            restoreLastRole()
        } else {
            isRunning = false
            clientAutoConnect = false
            hostConnected = false
            clientSyncFlag = false
            reconnecting = false
            pendingCount = 0
            retryAttempt = 0
            try {
                hostConnection?.stopAll()
            } catch (ignored: Throwable) {
            }
        }
    }
}
