/*
 * Rebuilds the kitchenOrder and kitchenProductItem tables from table pending orders and takeout
 * orders, but only in host mode, by debouncing trigger bursts and then running one full rebuild on
 * a background executor. scheduleSync arms flushTask on the main looper. flushTask waits until 300
 * ms have passed with no new trigger, then hands rebuildKitchenOrders to TaskExecutor; if a
 * trigger arrives during a run, one more run follows when it ends. Each run reads every source
 * table, carries over partial-finish counts and manual states from the previous kitchen rows,
 * rebuilds protected cleared-table orders from the old rows, and replaces the tables in one
 * transaction. A content signature skips the write when nothing changed.
 */
package app.kds.sync

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.net.TaskExecutor
import app.db.DatabaseHelper
import app.db.KitchenOrderDao
import app.db.KitchenOrderExtDao
import app.db.KitchenProductDao
import app.db.KitchenProductItemExtTable
import app.db.KitchenProductSplitExtDao
import app.db.ProductDao
import app.db.RestaurantKdsProcessProductTable
import app.db.RestaurantKdsProcessTable
import app.db.RestaurantTableDao
import app.db.TakeoutOrderDao
import app.kds.widget.GestureLogRepository
import app.log.SdkLogger
import app.pendingorder.PendingOrderDao
import app.pendingorder.PendingOrderItemDao
import app.prefs.KdsRuntimeConfig
import app.order2.tableFullName
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcessProduct
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductAttribute
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductSplitExt
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import log.Logger2 as Logger
import java.math.BigDecimal

object KitchenOrderSync {
    /**
     * Minimum gap between two burst-summary log lines. Trigger counts in between are only
     * accumulated.
     */
    private const val LOG_SUMMARY_MIN_INTERVAL_MS = 2_000L

    /**
     * Debounce timing runs on the main looper through this handler. The rebuild itself always runs
     * on TaskExecutor.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards lastTriggerMs, running, pending, triggerCount and lastLogMs, so that the
     * check-then-set steps in scheduleSync and flushTask are atomic.
     */
    private val lock = Any()

    /**
     * elapsedRealtime of the latest scheduleSync call. flushTask measures the 300 ms quiet window
     * from here.
     */
    @Volatile
    private var lastTriggerMs = 0L

    /**
     * True while a rebuild is executing on the background executor. It keeps two rebuilds from
     * ever overlapping.
     */
    @Volatile
    private var running = false

    /**
     * Set when flushTask fires during a rebuild. It is consumed in the rebuild's finally block, so
     * many triggers collapse into at most one follow-up run.
     */
    @Volatile
    private var pending = false

    /**
     * Number of burst triggers since the last summary log. It is reset each time the summary is
     * written.
     */
    @Volatile
    private var triggerCount = 0

    @Volatile
    private var lastLogMs = 0L

    /**
     * Signature of the last content that was committed successfully. It is compared against each
     * new build to skip identical writes.
     */
    @Volatile
    private var lastSignature: String? = null

    /**
     * Key for summing partFinishQty from previous split rows. The key is the source dish uid plus
     * the state that the split sits in.
     */
    private data class SplitPartFinishKey(
        val sourceUid: Long,
        val v2State: Int,
    )

    /**
     * Lazily loaded product facts used by applyWeightInfo. A null sdkProduct behaves as
     * non-weighed with an empty unit name.
     */
    private data class WeightProductMeta(
        val sdkProduct: SdkProduct? = null,
    ) {
        val isWeighting: Boolean
            get() = sdkProduct?.isWeighting == true

        val baseUnitName: String
            get() = sdkProduct?.baseUnitName?.trim().orEmpty()
    }

    /**
     * Protected orders rebuilt from the old kitchen rows, together with the uids that were
     * actually rebuilt. rebuiltOrderUids drives which protected rows get deleted and rewritten.
     */
    private data class ClearTableProtectedRebuildResult(
        val rebuiltOrderUids: Set<Long>,
        val kitchenOrders: List<KitchenOrderMo>,
        val productItems: List<KitchenProductItem>,
    )

    /**
     * Debounced entry point. It re-posts itself until 300 ms have passed since the last trigger,
     * then starts a rebuild unless one is already running.
     */
    private val flushTask = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            // Example: if the last trigger was 120 ms ago, delay is 180 and the task re-posts
            // itself for that remainder instead of running now.
            val delay = synchronized(lock) {
                val elapsed = now - lastTriggerMs
                if (elapsed < 300) (300 - elapsed) else 0L
            }
            if (delay > 0L) {
                mainHandler.postDelayed(this, delay)
                return
            }

            // If a rebuild is in flight, this call only marks pending and returns. The running
            // flag is claimed under the lock, so only one caller can start a rebuild.
            val shouldRun = synchronized(lock) {
                if (running) {
                    pending = true
                    false
                } else {
                    running = true
                    true
                }
            }
            if (!shouldRun) return

            TaskExecutor.instance().execute {
                try {
                    rebuildKitchenOrders()
                } finally {
                    // The finally block releases running even when the rebuild throws. Otherwise
                    // every later trigger would be parked as pending forever.
                    val hasPending = synchronized(lock) {
                        running = false
                        pending.also { pending = false }
                    }
                    // Going through scheduleSync, rather than calling run directly, restarts the
                    // 300 ms debounce and re-checks host mode.
                    if (hasPending) {
                        scheduleSync()
                    }
                }
            }
        }
    }

    /**
     * Records a trigger and (re)posts flushTask 300 ms ahead, replacing any earlier post. Calls
     * are ignored outside host mode.
     */
    fun scheduleSync() {
        if (!KdsRuntimeConfig.isHostMode) return
        synchronized(lock) {
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - lastTriggerMs
            // A burst is a trigger within 300 ms of the previous one, or any trigger while a
            // rebuild runs. Only bursts are counted for the throttled summary log.
            val isBurst = elapsed in 0L..299L || running
            if (isBurst) {
                // The count keeps growing until at least LOG_SUMMARY_MIN_INTERVAL_MS has passed
                // since the last summary. Then it is logged once and reset to zero.
                triggerCount++
                if (now - lastLogMs >= LOG_SUMMARY_MIN_INTERVAL_MS) {
                    lastLogMs = now
                    SdkLogger.getInstance().info(
                        "pendingOrder2KitchenOrderMo 触发频繁：" +
                        "count=$triggerCount, running=$running, pending=$pending, debounceMs=300"
                    )
                    triggerCount = 0
                }
            }
            lastTriggerMs = now
            // Removing first keeps exactly one flushTask in the handler queue, however often this
            // is called.
            mainHandler.removeCallbacks(flushTask)
            mainHandler.postDelayed(flushTask, 300)
        }
    }

    /**
     * Single full rebuild pass, run only from the executor through flushTask. The order of steps
     * matters: old kitchen rows are read before the tables are cleared, so partial-finish counts,
     * manual states and protected orders can be carried over into the new rows.
     */
    private fun rebuildKitchenOrders() {
        val costTime = System.currentTimeMillis()
        val pendingOrders = PendingOrderDao.getInstance().queryOrders(null, null)
        val pendingItems = PendingOrderItemDao.getInstance().queryItems(null, null)
        val currentPendingOrderUids = pendingOrders.map { it.uid }.toSet()
        // Cleared-table uids from today's cache that are no longer pending but still have kitchen
        // rows. These orders must survive the table wipe.
        val cancelledTodayOrderUids = retainPendingOrderUids(currentPendingOrderUids)
        val takeoutOrderExts = KitchenOrderExtDao.queryExts(null, null)
        val productExts = KitchenProductItemExtTable.queryExts(null, null)
        val splitExts = KitchenProductSplitExtDao.queryList(null, null)
        val orderExtByUid = takeoutOrderExts.associateBy { it.uid }
        val productExtByUid = productExts.associateBy { it.uid }
        val splitExtsBySourceUid = splitExts.groupBy { it.sourceUid }
        // Order ext rows whose v2_state is not -1 select which takeout order ids are queried. The
        // query below returns at most 500 rows.
        val kitchenProductItems = takeoutOrderExts.filter { it.v2_state != -1 }
        val kitchenProductUidSet = kitchenProductItems.map { it.uid }.toSet()
        val takeoutOrders = TakeoutOrderDao.getInstance().queryOrdersLimit(
            "takeoutorder.id IN (" + kitchenProductUidSet.joinToString(",") { "?" } + ")",
            kitchenProductUidSet.map { it.toString() }.toTypedArray(), 500)
        val existingKitchenProductItems = KitchenProductDao.getInstance().queryItems(null, null, true)
        val splitPartFinishQtyMap = HashMap<Long, Int>(existingKitchenProductItems.size)
        val splitPartFinishQtyBySourceAndState = HashMap<SplitPartFinishKey, Int>(existingKitchenProductItems.size)
        val manualReadyRecoveryItemUids = HashSet<Long>(existingKitchenProductItems.size)
        // One pass over the previous kitchen rows collects partFinishQty by item uid, totals of
        // partFinishQty per source dish and state, and the uids whose state was 5 or 6.
        for (productItem in existingKitchenProductItems) {
            if (productItem.partFinishQty > 0) {
                splitPartFinishQtyMap[productItem.uid] = productItem.partFinishQty
                // Split children point to their source dish through sortSourceUid. Unsplit rows
                // have 0 there, so they fall back to their own uid.
                val sourceUid = if (productItem.sortSourceUid > 0) productItem.sortSourceUid else productItem.uid
                val key = SplitPartFinishKey(sourceUid, productItem.v2_state)
                val currentQty = splitPartFinishQtyBySourceAndState[key] ?: 0
                splitPartFinishQtyBySourceAndState[key] = currentQty + productItem.partFinishQty
            }
            // These uids are checked later against pending items. A Normal item whose row held
            // state 5 or 6 is written back with state 6.
            if (productItem.state == 5 || productItem.state == 6) {
                manualReadyRecoveryItemUids.add(productItem.uid)
            }
        }
        // State of the lowest-sortOrder process, computed as (sortOrder - 1) * 2, or 0 when no
        // process exists. Products without a process binding start here.
        val globalFallbackState = findFirstProcessState()
        val allPendingItemExtProcesses = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        val allPendingItemExtProcessProducts = RestaurantKdsProcessProductTable.query(null, null)
        // productUid mapped to the state of its earliest bound process. It is used by
        // resolveProductState for both pending and takeout items.
        val productFirstProcessInProgressStateMap =
            buildProcessStateMap(allPendingItemExtProcesses, allPendingItemExtProcessProducts, globalFallbackState)
        val tables = RestaurantTableDao.getInstance().query(null, null)
        Logger.info("xyz-- costTime 查询：${System.currentTimeMillis() - costTime}")
        val tableMap = tables.associateBy { it.uid }
        val pendingItemMap = pendingItems.groupBy { it.pendingOrderUid }

        val takeoutCount = takeoutOrders?.size ?: 0
        val kitchenOrders = ArrayList<KitchenOrderMo>(pendingOrders.size + takeoutCount)
        val estimatedProductCount = pendingItems.size + (takeoutOrders?.sumOf { it.orderItems?.size ?: 0 } ?: 0)
        val productItemsList = ArrayList<KitchenProductItem>(estimatedProductCount)
        val weightProductMetaCache = HashMap<Long, WeightProductMeta>()
        // Built from the old kitchen rows before anything is written. Whether it is kept depends
        // on conflicts found after all current items are assembled.
        val protectedRebuildResult = rebuildProtectedOrders(cancelledTodayOrderUids, existingKitchenProductItems, splitExtsBySourceUid)
        val queryEndTime = System.currentTimeMillis()
        for (order in pendingOrders) {
            val ext = orderExtByUid[order.uid]
            val v2State = ext?.v2_state
            val kitchenOrder = KitchenOrderMo()
            kitchenOrder.uniqueUid = order.uid
            kitchenOrder.uid = order.uid
            // Pending orders whose tableUid has no table row are dropped entirely, so this default
            // name never reaches the table.
            kitchenOrder.numberName = "无牌号"
            val table = tableMap[order.tableUid]
            // 只转换已找到桌台的挂单
            if (table == null) continue
            kitchenOrder.numberName = tableFullName(table)
            kitchenOrder.tableUid = order.tableUid
            Logger.info("tableUid:${kitchenOrder.tableUid}")
            kitchenOrder.orderType = "中餐"
            kitchenOrder.datetime = order.createdDateTime
            kitchenOrder.remarks = order.remark
            // An ext state overrides everything. Without one, this is a placeholder that is
            // replaced at the end of the loop by the minimum item state.
            kitchenOrder.v2_state = v2State ?: globalFallbackState
            kitchenOrder.isDine = 1

            var calculatedOrderV2State: Int? = null

            val items = pendingItemMap[kitchenOrder.uid]
            if (items != null) {
                for (item in items) {
                    // Items with these two product uids are never written as kitchen products.
                    if (item.productUid == 999912388869479999L || item.productUid == 88881238886947888L) {
                        continue
                    }
                    val productV2State = resolveProductState(item.productUid, productFirstProcessInProgressStateMap, globalFallbackState)
                    val orderBatch: OrderBatch? = item.orderBatch
                    val sortSourceUid = item.uid
                    // Yields one item per valid split row, or a single unsplit item. The default
                    // state prefers the item's own ext state over its product's first-process
                    // state.
                    val splitItems = buildSplitItems(
                        splitExtsBySourceUid[sortSourceUid],
                        sortSourceUid,
                        productExtByUid[item.uid]?.v2_state ?: productV2State,
                        item.quantity
                    ) { split, itemV2State, qty ->
                        KitchenProductItem().also {
                            it.uniqueUid = split?.splitUid ?: item.uid
                            it.orderUniqueUid = kitchenOrder.uid
                            it.uid = split?.splitUid ?: item.uid
                            it.sortSourceUid = split?.sourceUid ?: item.uid
                            it.productUid = item.productUid
                            it.orderUid = kitchenOrder.uid
                            it.tableUid = kitchenOrder.tableUid
                            it.name = item.productName
                            it.price = item.sellPrice
                            it.qty = qty
                            it.datetime = kitchenOrder.datetime
                            it.remarks = mergeRemarks(order.remark, item.remark)
                            it.isDine = 1
                            it.sdkProductAttributes = convertSdkAttributes(item.productAttributes)
                            it.numberName = kitchenOrder.numberName
                            it.v2_state = itemV2State
                            // Unsplit items reuse their own previous finish count. Split items
                            // take the total for their source and state. Both are clamped to
                            // 0..qty.
                            it.partFinishQty = if (split == null) {
                                clampFinishQty(splitPartFinishQtyMap[item.uid] ?: 0, qty)
                            } else {
                                findSplitPartFinishQty(splitPartFinishQtyBySourceAndState, split.sourceUid, itemV2State, qty)
                            }
                            // Items in a non-initial batch are flagged as chase items and take the
                            // batch time when it is present, so they sort by when they were added.
                            if (orderBatch != null && !orderBatch.isInitialOrder) {
                                it.setChaseProduct(true)
                                val createdAt = orderBatch.createdDateTime
                                if (!createdAt.isNullOrEmpty()) {
                                    it.datetime = createdAt
                                }
                            }
                            it.setQuickProduct(item.dishesStatus == DishesStatus.UrgentProduction)
                            // DelayedProduction forces state 5 on every rebuild, whatever the
                            // previous row held.
                            if (item.dishesStatus == DishesStatus.DelayedProduction) {
                                it.state = 5
                            }
                            // Keeps a manually set state 5 or 6 for Normal items across rebuilds.
                            // The lookup uses the split uid when the item is a split child.
                            if (item.dishesStatus == DishesStatus.Normal && manualReadyRecoveryItemUids.contains(split?.splitUid ?: item.uid)) {
                                it.state = 6
                            }
                            // Runs last because it may overwrite qty with 1 and move the real
                            // amount into scaleQty.
                            applyWeightInfo(it, qty, weightProductMetaCache) { item.baseUnitName }
                        }
                    }
                    productItemsList.addAll(splitItems)

                    // Only orders without an ext state derive their state. Example: items in
                    // states 2, 0 and 4 give an order state of 0.
                    if (v2State == null) {
                        splitItems.forEach { splitItem ->
                            calculatedOrderV2State = calculatedOrderV2State?.let { current ->
                                minOf(current, splitItem.v2_state)
                            } ?: splitItem.v2_state
                        }
                    }
                }
            }

            // A pending order with no convertible items falls back to globalFallbackState.
            if (v2State == null) {
                kitchenOrder.v2_state = calculatedOrderV2State ?: globalFallbackState
            }

            kitchenOrders.add(kitchenOrder)
        }

        Logger.info("xyz-- costTime 组装 pendingOrder：${System.currentTimeMillis() - costTime}")

        val pendingAssembleEndTime = System.currentTimeMillis()
        // Takeout orders without an ext row, or with state -1, are skipped. The ext state becomes
        // the order's starting state.
        takeoutOrders?.forEach { v2KitchenOrder ->
            val timestamp = v2KitchenOrder.datetime
            val orderDateTime = DateUtil2.formatDateTime(timestamp)
            val ext = orderExtByUid[v2KitchenOrder.id.toLong()]
            val v2State = ext?.v2_state ?: -1

            if (v2State == -1) return@forEach

            val kitchenOrder = KitchenOrderMo()
            kitchenOrder.uniqueUid = v2KitchenOrder.id.toLong()
            kitchenOrder.uid = v2KitchenOrder.id.toLong()
            kitchenOrder.numberName = v2KitchenOrder.daySeq
            kitchenOrder.tableUid = 0L
            kitchenOrder.orderType = "外卖"
            kitchenOrder.datetime = orderDateTime
            kitchenOrder.v2_state = v2State
            kitchenOrder.isDine = 0
            kitchenOrder.orderId = v2KitchenOrder.id.toInt()
            kitchenOrder.reservationTime = v2KitchenOrder.reservationTimeStr
            kitchenOrder.orderNo = v2KitchenOrder.orderNo
            kitchenOrder.webOrderNo = v2KitchenOrder.webOrderNo
            kitchenOrder.daySeq = v2KitchenOrder.daySeq
            kitchenOrder.orderSource = v2KitchenOrder.orderSource
            kitchenOrder.remarks = v2KitchenOrder.comment
            var calculatedOrderV2State: Int? = null

            for (item in v2KitchenOrder.orderItems) {
                val productV2State = resolveProductState(item.productUid.toLong(), productFirstProcessInProgressStateMap, globalFallbackState)
                // An item ext state wins. Otherwise the item never sits behind its order: an order
                // in 4 with a product first state of 2 gives 4.
                val resolvedProductV2State = productExtByUid[item.id.toLong()]?.v2_state ?: maxOf(v2State, productV2State)
                val sortSourceUid = item.id.toLong()
                val productItems = buildSplitItems(
                    splitExtsBySourceUid[sortSourceUid],
                    item.id.toLong(),
                    resolvedProductV2State,
                    item.productQuantity
                ) { split, itemV2State, qty ->
                    KitchenProductItem().also {
                        it.uniqueUid = split?.splitUid ?: item.id.toLong()
                        it.orderUniqueUid = v2KitchenOrder.id.toLong()
                        it.uid = split?.splitUid ?: item.id.toLong()
                        it.sortSourceUid = split?.sourceUid ?: item.id.toLong()
                        it.numberName = kitchenOrder.numberName
                        it.productUid = item.productUid.toLong()
                        it.orderUid = v2KitchenOrder.id.toLong()
                        it.tableUid = 0L
                        it.name = item.productName
                        it.price = item.productPrice
                        it.qty = qty
                        it.datetime = orderDateTime
                        it.isDine = 0
                        it.reservationTime = v2KitchenOrder.reservationTimeStr
                        it.webOrderNo = v2KitchenOrder.webOrderNo
                        it.orderSource = v2KitchenOrder.orderSource
                        it.v2_state = itemV2State
                        it.sdkProductAttributes = convertItemAttributes(item.attributes)
                        it.partFinishQty = if (split == null) {
                            clampFinishQty(splitPartFinishQtyMap[item.id.toLong()] ?: 0, qty)
                        } else {
                            findSplitPartFinishQty(splitPartFinishQtyBySourceAndState, split.sourceUid, itemV2State, qty)
                        }
                        it.remarks = mergeRemarks(v2KitchenOrder.comment, item.comment)
                        applyWeightInfo(it, qty, weightProductMetaCache) { item.unit }
                    }
                }
                productItemsList.addAll(productItems)

                // The takeout order state becomes the minimum over its items. An order with no
                // items keeps its ext state.
                productItems.forEach { productItem ->
                    calculatedOrderV2State = calculatedOrderV2State?.let { current ->
                        minOf(current, productItem.v2_state)
                    } ?: productItem.v2_state
                }
            }

            calculatedOrderV2State?.let { kitchenOrder.v2_state = it }
            kitchenOrders.add(kitchenOrder)
        }

        // A protected order is released when any of its old product uids is also produced by
        // current data. Keeping it would write the same product twice.
        val finalCancelledTodayOrderUids = findConflictingProtectedUids(
            cancelledTodayOrderUids,
            existingKitchenProductItems,
            productItemsList
        )
        // Released uids are dropped from the cache too, so later rebuilds stop protecting them.
        val cancelledTodayOrderUidsPreserved = if (finalCancelledTodayOrderUids.isEmpty()) {
            cancelledTodayOrderUids
        } else {
            (cancelledTodayOrderUids - finalCancelledTodayOrderUids).also { mergedUids ->
                CancelledOrderCache.overwriteUids(mergedUids)
            }
        }
        // Protected orders that were rebuilt and not released are appended after the live orders.
        val filteredProtectedRebuildResult = removeExcludedOrders(protectedRebuildResult, finalCancelledTodayOrderUids)
        kitchenOrders.addAll(filteredProtectedRebuildResult.kitchenOrders)
        productItemsList.addAll(filteredProtectedRebuildResult.productItems)

        val takeoutAssembleEndTime = System.currentTimeMillis()
        Logger.info("xyz-- costTime 组装 takeoutOrder：${System.currentTimeMillis() - costTime}")

        val signatureStartTime = System.currentTimeMillis()
        // The signature covers both lists and both protection sets. A change in protection alone
        // therefore still forces a write.
        val signature = buildSignature(kitchenOrders, productItemsList, cancelledTodayOrderUidsPreserved, filteredProtectedRebuildResult.rebuiltOrderUids)
        val skipWrite = signature == lastSignature
        val signatureEndTime = System.currentTimeMillis()

        val writeStartTime = System.currentTimeMillis()
        if (!skipWrite) {
            val inserted = try {
                DatabaseHelper.getDatabase().beginTransaction()
                // Protected orders that were not rebuilt keep their existing rows through NOT IN
                // deletes. Rebuilt ones are deleted and reinserted with the rest.
                val protectedUidsToClear = cancelledTodayOrderUidsPreserved - filteredProtectedRebuildResult.rebuiltOrderUids
                // With nothing to keep, both tables are wiped completely before the insert.
                if (protectedUidsToClear.isEmpty()) {
                    DatabaseHelper.getDatabase().delete("kitchenOrder", null, null)
                    DatabaseHelper.getDatabase().delete("kitchenProductItem", null, null)
                } else {
                    DatabaseHelper.getDatabase().delete(
                        "kitchenOrder",
                        buildNotInClause("uniqueUid", protectedUidsToClear),
                        null
                    )
                    DatabaseHelper.getDatabase().delete(
                        "kitchenProductItem",
                        buildNotInClause("orderUniqueUid", protectedUidsToClear),
                        null
                    )
                }
                // Deletes and inserts share one transaction. Any failure rolls back to the
                // previous contents, because setTransactionSuccessful is then never reached.
                KitchenOrderDao.getInstance().insertBatch(kitchenOrders)
                KitchenProductDao.getInstance().insertItems(productItemsList)
                DatabaseHelper.getDatabase().setTransactionSuccessful()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                SdkLogger.getInstance().warn("pendingOrder2KitchenOrderMo Exception：${e.message}")
                false
            } finally {
                DatabaseHelper.getDatabase().endTransaction()
            }
            // The signature is stored only after a commit. After a failed write, the next run with
            // identical data still writes.
            if (inserted) {
                lastSignature = signature
            }
        }
        val writeEndTime = System.currentTimeMillis()
        val totalCostMs = System.currentTimeMillis() - costTime
        Logger.info("xyz-- costTime 插入：$totalCostMs")
        Logger.info("xyz-- costTime skipWrite：$skipWrite")
        // The per-phase breakdown is logged to SdkLogger only when the whole pass exceeds 100 ms.
        if (totalCostMs > 100) {
            SdkLogger.getInstance().info(
                "xyz-正餐单据转换厨打（桌台单据+网单）耗时超过100ms：$totalCostMs" +
                    ", query=${queryEndTime - costTime}" +
                    ", pendingAssemble=${pendingAssembleEndTime - queryEndTime}" +
                    ", takeoutAssemble=${takeoutAssembleEndTime - pendingAssembleEndTime}" +
                    ", signature=${signatureEndTime - signatureStartTime}" +
                    ", write=${writeEndTime - writeStartTime}" +
                    ", skipWrite=$skipWrite, orderCount=${kitchenOrders.size}" +
                    ", productCount=${productItemsList.size}, takeoutCount=$takeoutCount"
            )
        }

        // Runs after every pass, including ones that skipped the write.
        GestureLogRepository.schedule(1002, 0)
        GestureLogRepository.schedule(80, 50)
    }

    /**
     * Serialises all written fields into a canonical string for change detection. Both lists are
     * sorted first, so input order does not affect the result.
     */
    private fun buildSignature(
        kitchenOrders: List<KitchenOrderMo>,
        productItems: List<KitchenProductItem>,
        cancelledTodayOrderUids: Set<Long>,
        rebuiltOrderUids: Set<Long>,
    ): String {
        val estimatedLength = kitchenOrders.size * 128 + productItems.size * 160
        val builder = StringBuilder(estimatedLength)

        // Length-prefixed encoding keeps field boundaries unambiguous. "ab" becomes "2:ab|" and
        // null becomes "0:|", so a '|' inside a value cannot shift fields.
        fun appendField(value: Any?) {
            val text = value?.toString().orEmpty()
            builder.append(text.length)
            builder.append(':')
            builder.append(text)
            builder.append('|')
        }

        appendField("orders")
        appendField(kitchenOrders.size)
        kitchenOrders
            .sortedWith(compareBy(KitchenOrderMo::getUniqueUid, KitchenOrderMo::getUid))
            .forEach { order ->
                appendField(order.uniqueUid)
                appendField(order.uid)
                appendField(order.numberName)
                appendField(order.orderType)
                appendField(order.datetime)
                appendField(order.v2_state)
                appendField(order.isDine)
                appendField(order.remarks)
                appendField(order.orderNo)
                appendField(order.webOrderNo)
                appendField(order.daySeq)
                appendField(order.orderSource)
                appendField(order.orderId)
                appendField(order.reservationTime)
                appendField(order.tableUid)
            }

        appendField("products")
        appendField(productItems.size)
        productItems
            .sortedWith(compareBy(KitchenProductItem::getOrderUniqueUid, KitchenProductItem::getUniqueUid, KitchenProductItem::getUid))
            .forEach { item ->
                appendField(item.uniqueUid)
                appendField(item.orderUniqueUid)
                appendField(item.uid)
                appendField(item.sortSourceUid)
                appendField(item.productUid)
                appendField(item.orderUid)
                appendField(item.tableUid)
                appendField(item.name)
                // Plain-string form keeps equal amounts with different notations from colliding,
                // and prints null as empty.
                appendField(toPlainString(item.price))
                appendField(toPlainString(item.qty))
                appendField(item.datetime)
                appendField(item.remarksAndAttributes)
                appendField(item.numberName)
                appendField(item.v2_state)
                appendField(item.isDine)
                appendField(item.state)
                appendField(item.isChaseProduct)
                appendField(item.isQuickProduct)
                appendField(item.partFinishQty)
                appendField(item.webOrderNo)
                appendField(item.orderSource)
                appendField(item.reservationTime)
                appendField(toPlainString(item.scaleQty))
                appendField(item.productUnitName)
            }

        appendField("protected")
        // Sorted so that set iteration order cannot change the signature.
        cancelledTodayOrderUids.sorted().forEach(::appendField)
        appendField("rebuilt")
        rebuiltOrderUids.sorted().forEach(::appendField)

        return builder.toString()
    }

    /**
     * Truncates qty to an int and clamps the finish count into 0..that value. Example: finish 5
     * with qty 2.7 gives 2, and a negative qty forces 0.
     */
    private fun clampFinishQty(finishQty: Int, qty: BigDecimal): Int {
        val maxQty = qty.toInt().coerceAtLeast(0)
        return finishQty.coerceIn(0, maxQty)
    }

    /**
     * Products without a process binding get the global first-process state.
     */
    private fun resolveProductState(
        productUid: Long,
        productFirstProcessInProgressStateMap: Map<Long, Int>,
        globalFallbackState: Int,
    ): Int {
        return productFirstProcessInProgressStateMap[productUid] ?: globalFallbackState
    }

    /**
     * Looks up the summed previous finish count for a split source in a given state and clamps it
     * to this split's qty.
     */
    private fun findSplitPartFinishQty(
        splitPartFinishQtyMap: Map<SplitPartFinishKey, Int>,
        sourceUid: Long,
        v2State: Int,
        qty: BigDecimal,
    ): Int {
        return clampFinishQty(splitPartFinishQtyMap[SplitPartFinishKey(sourceUid, v2State)] ?: 0, qty)
    }

    /**
     * One product lookup per productUid per rebuild through the shared cache. Uids of 0 or below
     * skip the lookup and return non-weighed meta.
     */
    private fun getWeightMeta(productUid: Long, cache: MutableMap<Long, WeightProductMeta>): WeightProductMeta {
        if (productUid <= 0L) return WeightProductMeta()
        return cache.getOrPut(productUid) {
            WeightProductMeta(ProductDao.getInstance().findByUid(productUid))
        }
    }

    /**
     * Marks weighed items by moving the weight into scaleQty, setting qty to 1, and attaching a
     * unit name. It does nothing unless chaseProductFrontShow is enabled.
     */
    private fun applyWeightInfo(
        productItem: KitchenProductItem,
        sourceQty: BigDecimal?,
        cache: MutableMap<Long, WeightProductMeta>,
        unitNameProvider: (() -> String?)?,
    ) {
        if (!KdsRuntimeConfig.chaseProductFrontShow) return
        val weightMeta = getWeightMeta(productItem.productUid, cache)
        val safeQty = sourceQty ?: BigDecimal.ZERO
        // An item counts as weighed if its product says so or if its quantity has a fraction.
        // Example: 1.5 is weighed, while 2.00 is not unless the product is weighing.
        if (!weightMeta.isWeighting && !isWeighted(safeQty)) return

        // For zero or missing quantities, qty is left unchanged and only the unit name is set.
        if (safeQty > BigDecimal.ZERO) {
            productItem.scaleQty = safeQty
            productItem.qty = BigDecimal.ONE
        }
        // The caller's unit, trimmed, wins when it is non-empty. Otherwise the product's base unit
        // name is used, which may be empty.
        productItem.productUnitName = unitNameProvider?.invoke()?.trim().takeUnless { it.isNullOrEmpty() }
            ?: weightMeta.baseUnitName
    }

    /**
     * True when the value has a non-zero fractional part. Example: 1.500 strips to 1.5 with scale
     * 1, while 100 strips to 1E+2 with negative scale, giving false.
     */
    private fun isWeighted(qty: BigDecimal?): Boolean {
        if (qty == null) return false
        val normalized = qty.stripTrailingZeros()
        return normalized.scale() > 0
    }

    private fun toPlainString(value: BigDecimal?): String = value?.toPlainString().orEmpty()

    /**
     * Uids are inlined directly into SQL. An empty set produces "IN ()".
     */
    private fun buildInClause(columnName: String, uids: Set<Long>): String {
        val joined = uids.joinToString(",")
        return "$columnName IN ($joined)"
    }

    private fun buildNotInClause(columnName: String, uids: Set<Long>): String {
        val joined = uids.joinToString(",")
        return "$columnName NOT IN ($joined)"
    }

    /**
     * Maps each product to a state derived from the lowest sortOrder among its bound processes.
     * Bindings to unknown or deleted processes are ignored.
     */
    private fun buildProcessStateMap(
        allProcesses: List<SyncRestaurantKdsProcess>,
        allBindings: List<SyncRestaurantKdsProcessProduct>,
        globalFallbackState: Int,
    ): Map<Long, Int> {
        if (allProcesses.isEmpty() || allBindings.isEmpty()) return emptyMap()

        val orderByProcessUid = HashMap<Long, Int>(allProcesses.size)
        allProcesses.forEach { process ->
            orderByProcessUid[process.uid] = process.sortOrder
        }

        val minOrderByProductUid = HashMap<Long, Int>()
        allBindings.forEach { binding ->
            val processOrder = orderByProcessUid[binding.processUid] ?: return@forEach
            val current = minOrderByProductUid[binding.productUid]
            if (current == null || processOrder < current) {
                minOrderByProductUid[binding.productUid] = processOrder
            }
        }

        if (minOrderByProductUid.isEmpty()) return emptyMap()

        val result = HashMap<Long, Int>(minOrderByProductUid.size)
        minOrderByProductUid.forEach { (productUid, processOrder) ->
            val v2State = if (processOrder >= 1) {
                (processOrder - 1) * 2
            } else {
                globalFallbackState
            }
            result[productUid] = v2State
        }
        return result
    }

    /**
     * Removes the excluded orders and their products from a protected rebuild result. An empty
     * exclusion returns the same instance.
     */
    private fun removeExcludedOrders(
        rebuildResult: ClearTableProtectedRebuildResult,
        excludedOrderUids: Set<Long>,
    ): ClearTableProtectedRebuildResult {
        if (excludedOrderUids.isEmpty()) return rebuildResult

        return ClearTableProtectedRebuildResult(
            rebuiltOrderUids = rebuildResult.rebuiltOrderUids - excludedOrderUids,
            kitchenOrders = rebuildResult.kitchenOrders.filterNot { excludedOrderUids.contains(it.uniqueUid) },
            productItems = rebuildResult.productItems.filterNot { excludedOrderUids.contains(it.orderUniqueUid) },
        )
    }

    /**
     * Returns the protected orders whose old product rows share a uniqueUid with any item built in
     * this pass.
     */
    private fun findConflictingProtectedUids(
        protectedOrderUids: Set<Long>,
        existingProducts: List<KitchenProductItem>,
        currentProductItems: List<KitchenProductItem>,
    ): Set<Long> {
        if (protectedOrderUids.isEmpty() || currentProductItems.isEmpty()) return emptySet()

        // Non-positive uids are not compared.
        val currentProductUids = HashSet<Long>(currentProductItems.size)
        currentProductItems.forEach { productItem ->
            val productUid = productItem.uniqueUid
            if (productUid > 0L) {
                currentProductUids.add(productUid)
            }
        }
        if (currentProductUids.isEmpty()) return emptySet()

        val conflictingProducts = existingProducts.filter { productItem ->
            protectedOrderUids.contains(productItem.orderUniqueUid) && currentProductUids.contains(productItem.uniqueUid)
        }
        if (conflictingProducts.isEmpty()) return emptySet()

        val conflictingOrderUids = conflictingProducts.mapTo(mutableSetOf()) { it.orderUniqueUid }
        val conflictingProductUids = conflictingProducts.mapTo(mutableSetOf()) { it.uniqueUid }
        SdkLogger.getInstance().info(
            "KDS清台保护单与当前有效单商品冲突，释放旧保护：" +
                "orderUids=${conflictingOrderUids.joinToString(",")}, " +
                "productUids=${conflictingProductUids.joinToString(",")}"
        )
        return conflictingOrderUids
    }

    /**
     * Converts takeout item attributes into kitchen attributes. An empty or null list becomes
     * null.
     */
    private fun convertItemAttributes(itemAttributes: List<ItemAttribute>?): List<KitchenProductAttribute>? {
        if (!ListUtil.isNotEmpty(itemAttributes)) return null
        return itemAttributes?.map { attribute ->
            KitchenProductAttribute().also {
                // A non-zero productAttributeUid is preferred. Otherwise the attribute's own uid
                // is used.
                it.uid = if (attribute.productAttributeUid != 0L) attribute.productAttributeUid else attribute.uid
                it.attributeGroup = attribute.attributeGroup
                it.attributeName = attribute.attributeName
                it.attributeValue = attribute.attributeValue
                it.packageUid = attribute.packageUid
                it.isDefault = attribute.isDefault
                it.sortValue = attribute.sortValue
                // A missing quantity falls back to selectedQty.
                it.quantity = attribute.quantity ?: BigDecimal.valueOf(attribute.selectedQty.toLong())
            }
        }
    }

    /**
     * Same conversion for pending-order attributes, which always use the attribute's own uid.
     */
    private fun convertSdkAttributes(sdkAttributes: List<SdkProductAttribute>?): List<KitchenProductAttribute>? {
        if (!ListUtil.isNotEmpty(sdkAttributes)) return null
        return sdkAttributes?.map { attribute ->
            KitchenProductAttribute().also {
                it.uid = attribute.uid
                it.attributeGroup = attribute.attributeGroup
                it.attributeName = attribute.attributeName
                it.attributeValue = attribute.attributeValue
                it.packageUid = attribute.packageUid
                it.isDefault = attribute.isDefault
                it.sortValue = attribute.sortValue
                it.quantity = attribute.quantity ?: BigDecimal.valueOf(attribute.selectedQty.toLong())
            }
        }
    }

    /**
     * Expands one source dish into its split children, or into a single unsplit item when the
     * split rows are missing or their quantities do not add up.
     */
    private fun buildSplitItems(
        splitRows: List<KitchenProductSplitExt>?,
        sourceUid: Long,
        defaultItemV2State: Int,
        fallbackQty: BigDecimal?,
        builder: (KitchenProductSplitExt?, Int, BigDecimal) -> KitchenProductItem,
    ): List<KitchenProductItem> {
        // Rows are ordered by dateTime, with null treated as empty so it sorts first, then by
        // splitUid. The rows are used only when their parsed quantities sum exactly to the source
        // quantity.
        val validRows = splitRows
            ?.sortedWith(compareBy<KitchenProductSplitExt>({ it.dateTime ?: "" }, { it.splitUid }))
            ?.takeIf { it.isNotEmpty() && splitQtyMatches(it, fallbackQty) }
        // The unsplit path passes null as the split, which the builders use to fall back to the
        // item's own uid and quantity.
        if (validRows == null) {
            return listOf(builder(null, defaultItemV2State, fallbackQty ?: BigDecimal.ZERO))
        }
        return validRows.map { split ->
            builder(split, split.v2_state, parseQty(split.qty))
        }
    }

    /**
     * Source dish uid of a row. Unsplit rows have sortSourceUid 0 and use their own uid.
     */
    private fun getSortSourceOrUid(item: KitchenProductItem): Long {
        return if (item.sortSourceUid > 0L) item.sortSourceUid else item.uid
    }

    /**
     * Filters today's cached cleared-table uids down to those worth protecting, and writes the
     * filtered set back to the cache when it shrank.
     */
    private fun retainPendingOrderUids(currentPendingOrderUids: Set<Long>): Set<Long> {
        val cachedTodayUids = CancelledOrderCache.getTodayUidSet()
        if (cachedTodayUids.isEmpty()) return emptySet()

        // 1. 排除仍在当前挂单中的单号。
        val candidateUids = cachedTodayUids.filterNotTo(linkedSetOf()) { currentPendingOrderUids.contains(it) }

        // 2. 只保留厨打库中订单和商品行都还存在的单号。
        val retainedUids = filterExistingOrderUids(candidateUids)
        // The cache is rewritten only when the set actually changed.
        if (retainedUids != cachedTodayUids) {
            // 3. 结果与缓存不同时覆盖缓存。
            CancelledOrderCache.overwriteUids(retainedUids)
        }
        if (retainedUids.isNotEmpty()) {
            SdkLogger.getInstance().info(
                "KDS保留收银清台单据：${retainedUids.joinToString(",")}"
            )
        }
        return retainedUids
    }

    /**
     * Recreates protected orders from the old kitchenOrder rows and old product rows, and
     * re-expands their split dishes from the current split ext rows.
     */
    private fun rebuildProtectedOrders(
        protectedOrderUids: Set<Long>,
        existingProducts: List<KitchenProductItem>,
        splitExtMap: Map<Long, List<KitchenProductSplitExt>>,
    ): ClearTableProtectedRebuildResult {
        // An empty protected set skips the order query entirely.
        if (protectedOrderUids.isEmpty()) {
            return ClearTableProtectedRebuildResult(emptySet(), emptyList(), emptyList())
        }

        // 1. 仅基于厨打库现有旧单据和旧厨打商品重建保护单据。
        val existingOrders = KitchenOrderDao.getInstance()
            .queryOrders(buildInClause("uniqueUid", protectedOrderUids), null)
            .associateBy { it.uniqueUid }
        val productsByOrderUid = existingProducts
            .filter { protectedOrderUids.contains(it.orderUniqueUid) }
            .groupBy { it.orderUniqueUid }

        val rebuiltOrderUids = linkedSetOf<Long>()
        val rebuiltKitchenOrders = mutableListOf<KitchenOrderMo>()
        val rebuiltProductItems = mutableListOf<KitchenProductItem>()

        // 2. 逐个检查保护单的旧订单和旧商品是否齐全，且至少有一个商品存在拆分记录，否则跳过重建。
        protectedOrderUids.forEach { protectedOrderUid ->
            val sourceOrder = existingOrders[protectedOrderUid]
            val sourceProducts = productsByOrderUid[protectedOrderUid]
            if (sourceOrder == null || sourceProducts.isNullOrEmpty()) {
                SdkLogger.getInstance().info(
                    "KDS清台保护单据缺少旧数据，跳过重建：orderUid=$protectedOrderUid"
                )
                return@forEach
            }

            // Orders without any split dish are not rebuilt. Their old rows are kept by the NOT IN
            // delete instead.
            val splitRequiredProducts = sourceProducts.filter { productItem ->
                val splitRows = splitExtMap[getSortSourceOrUid(productItem)].orEmpty()
                splitRows.isNotEmpty()
            }
            if (splitRequiredProducts.isEmpty()) {
                return@forEach
            }

            // An empty result means a quantity mismatch or a failed clone. The order is then left
            // to keep its old rows.
            val rebuiltProducts = rebuildSplitProducts(protectedOrderUid, sourceProducts, splitExtMap)
            if (rebuiltProducts.isEmpty()) {
                SdkLogger.getInstance().info(
                    "KDS清台保护单据无可重建菜品，跳过重建：orderUid=$protectedOrderUid"
                )
                return@forEach
            }

            // 3. 重建成功后以商品最小状态作为订单状态，并加入本轮写入集合。
            sourceOrder.v2_state = rebuiltProducts.minOf { product -> product.v2_state }
            // The rebuilt order's state is the minimum over its rebuilt products, set on the old
            // order object before it is added.
            rebuiltOrderUids.add(protectedOrderUid)
            rebuiltKitchenOrders.add(sourceOrder)
            rebuiltProductItems.addAll(rebuiltProducts)
        }

        if (rebuiltOrderUids.isNotEmpty()) {
            SdkLogger.getInstance().info(
                "KDS重建收银清台保护单据：${rebuiltOrderUids.joinToString(",")}"
            )
        }
        return ClearTableProtectedRebuildResult(rebuiltOrderUids, rebuiltKitchenOrders, rebuiltProductItems)
    }

    /**
     * Regroups an order's old products by source dish and replaces each group that has split rows
     * with clones of its first row.
     */
    private fun rebuildSplitProducts(
        orderUid: Long,
        oldProducts: List<KitchenProductItem>,
        splitExtMap: Map<Long, List<KitchenProductSplitExt>>,
    ): List<KitchenProductItem> {
        // 1. 按来源菜品 sourceUid 聚合旧订单里的商品记录。
        val rebuilt = ArrayList<KitchenProductItem>(oldProducts.size)
        // Split children of one dish land in one group, so their quantities are summed together.
        val groupedProducts = oldProducts.groupBy(::getSortSourceOrUid)
        groupedProducts.forEach { (sourceUid, groupProducts) ->
            // 2. 找出该来源菜品对应的拆分子项，没有拆分记录时原样保留旧商品。
            val splitRows = splitExtMap[sourceUid]
                ?.sortedWith(compareBy<KitchenProductSplitExt>({ it.dateTime ?: "" }, { it.splitUid }))
                ?.takeIf { it.isNotEmpty() }
            if (splitRows == null) {
                rebuilt.addAll(groupProducts)
                return@forEach
            }

            // 3. 确认拆分后的总数量与原始菜品数量一致，不一致时放弃该订单重建。
            val expectedQty = groupProducts.fold(BigDecimal.ZERO) { total, product ->
                total + (product.qty ?: BigDecimal.ZERO)
            }
            // Example: old rows of 1 and 2 against split rows of "1.0" and "2" match, because
            // compareTo ignores scale. A mismatch abandons the whole order, not just this dish.
            if (!splitQtyMatches(splitRows, expectedQty)) {
                SdkLogger.getInstance().info(
                    "KDS清台保护单据拆分数量不一致，保留旧单据：orderUid=$orderUid, sourceUid=$sourceUid"
                )
                return emptyList()
            }

            // 4. 以首个旧商品为模板克隆，替换 uid、sourceUid、数量和状态，并清空部分完成数量与合并信息。
            val templateProduct = groupProducts.firstOrNull() ?: return emptyList()
            // Each split row gets a clone of the template with the split's uid, quantity and
            // state. Partial-finish and merge data are reset.
            splitRows.forEach { split ->
                val newItem = templateProduct.clone()?.also {
                    it.uniqueUid = split.splitUid
                    it.uid = split.splitUid
                    it.sortSourceUid = split.sourceUid
                    it.qty = parseQty(split.qty)
                    it.v2_state = split.v2_state
                    it.partFinishQty = 0
                    it.setMergedMain(false)
                    it.setMergedList(null)
                } ?: return emptyList()
                rebuilt.add(newItem)
            }
        }
        // 5. 所有来源菜品处理完成后返回完整商品列表。
        return rebuilt
    }

    /**
     * A null expected quantity never matches. Unparseable split quantities count as zero in the
     * sum.
     */
    private fun splitQtyMatches(splitRows: List<KitchenProductSplitExt>, fallbackQty: BigDecimal?): Boolean {
        if (fallbackQty == null) return false
        val sum = splitRows.fold(BigDecimal.ZERO) { total, split -> total + parseQty(split.qty) }
        return sum.compareTo(fallbackQty) == 0
    }

    /**
     * Blank or malformed text yields ZERO instead of throwing.
     */
    private fun parseQty(raw: String?): BigDecimal {
        return try {
            if (raw.isNullOrBlank()) BigDecimal.ZERO else BigDecimal(raw)
        } catch (e: Throwable) {
            BigDecimal.ZERO
        }
    }

    /**
     * State of the first non-deleted process as (sortOrder - 1) * 2. Example: a lowest sortOrder
     * of 1 gives 0, and 3 gives 4. With no process, the result is 0.
     */
    private fun findFirstProcessState(): Int {
        val processes = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))
        return if (processes.isNotEmpty()) {
            val firstProcess = processes.minByOrNull { it.sortOrder }
            if (firstProcess != null) (firstProcess.sortOrder - 1) * 2 else 0
        } else {
            0
        }
    }

    /**
     * Joins trimmed order and item remarks. Duplicates collapse, so " spicy " with "spicy" gives
     * "spicy", "a" with "b" gives "a；b", and two blanks give null.
     */
    private fun mergeRemarks(orderRemark: String?, itemRemark: String?): String? {
        val normalizedOrderRemark = orderRemark?.trim().orEmpty()
        val normalizedItemRemark = itemRemark?.trim().orEmpty()
        return when {
            normalizedOrderRemark.isEmpty() && normalizedItemRemark.isEmpty() -> null
            normalizedOrderRemark.isEmpty() -> normalizedItemRemark
            normalizedItemRemark.isEmpty() || normalizedOrderRemark == normalizedItemRemark -> normalizedOrderRemark
            else -> "$normalizedOrderRemark；$normalizedItemRemark"
        }
    }

    /**
     * Returns the candidate uids that still have both a kitchenOrder row and at least one
     * kitchenProductItem row.
     */
    private fun filterExistingOrderUids(orderUids: Set<Long>): Set<Long> {
        if (orderUids.isEmpty()) return emptySet()

        // 1. 拼接大于 0 的候选单号。
        val inClause = orderUids.filter { it > 0L }.joinToString(",")
        // Only positive uids are queried. If none remain, the database is not touched.
        if (inClause.isEmpty()) return emptySet()

        // 2. 查询 kitchenOrder 中实际存在的订单。
        val existingOrderUids = hashSetOf<Long>()
        // Both uid lists are built from Long values alone, so the raw IN clause contains only
        // digits and commas.
        DatabaseHelper.getDatabase().rawQuery(
            "SELECT uniqueUid FROM kitchenOrder WHERE uniqueUid IN ($inClause)",
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                existingOrderUids.add(cursor.getLong(0))
            }
        }

        // 3. 查询 kitchenProductItem 中仍有商品行的订单。
        val orderUidsWithProducts = hashSetOf<Long>()
        DatabaseHelper.getDatabase().rawQuery(
            "SELECT DISTINCT orderUniqueUid FROM kitchenProductItem WHERE orderUniqueUid IN ($inClause)",
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                orderUidsWithProducts.add(cursor.getLong(0))
            }
        }

        // 4. 只保留订单和商品行都存在的单号。
        existingOrderUids.retainAll(orderUidsWithProducts)
        // Intersection of the two query results. An order with no product rows left is no longer
        // protected.
        return existingOrderUids
    }

}
