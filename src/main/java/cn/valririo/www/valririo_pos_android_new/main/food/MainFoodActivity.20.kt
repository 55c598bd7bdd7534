package cn.valririo.www.valririo_pos_android_new.main.food

import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.hostclient.communication.common.ClientActionType
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.vo.SdkProduct
import helper.MainFoodSupport
import widget.MainFoodComponent

class MainFoodActivity : BaseMainActivity() {
    private lateinit var binding: ActivityMainFoodV2Binding

    private var isSyncing = false
    private var isPendingSync = false
    private var clearTipTask: Runnable? = null
    private var mainHelper: MainHelper? = null
    private var operateTipDialog: DialogOperateTip? = null
    private var lastSyncFlag: Boolean? = null
    private var mainFoodComponent: MainFoodComponent? = null
    private var finishPanelShown = false
    private var lastRefreshTime = 0L
    private var isInitialized = false
    var selectedUid: Long? = null
    private var isPaused = false
    private var isLoaded = false
    private var isNotified = false
    private var isFirstLoad = false
    private var pendingTask: Runnable? = null
    private var retryCount = 0
    private var currentProcessUid = 0L
    private var mainFoodSupport: MainFoodSupport? = null

    private val dishNameFilter = InputFilter { sequence, start, end, spanned, dstart, dend ->
        filterDishName(sequence, start, end, spanned, dstart, dend)
    }

    private val finishedProducts = ArrayList<KitchenProductItem>()
    private val allProductItems = ArrayList<KitchenProductItem>()
    private val filteredProductItems = ArrayList<KitchenProductItem>()
    private val kitchenOrders = ArrayList<KitchenOrderMo>()
    private var fullScreenProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var finishedAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var categoryAdapter: CommonRecyclerViewAdapter<DishCategoryIndex>? = null

    /**
     * Starts at 1, which is odd, so follow-up mode is on and auto-finish is off until this
     * changes. Kotlin's % keeps the sign, so a negative odd value gives -1 and does not count as
     * follow-up.
     */
    private var currentFinishState = 1

    // 分类索引
    private val categoryIndexes = ArrayList<DishCategoryIndex>()

    // 制作流程
    private val processes = ArrayList<SyncRestaurantKdsProcess>()

    private val mainHandler2 = Handler(Looper.getMainLooper())
    private val linkedUids: MutableMap<Long, Long> = mutableMapOf()
    private val finishedCounts: MutableMap<Long, Int> = mutableMapOf()
    private val finishQtyByProduct: MutableMap<Long, Int> = mutableMapOf()

    private var filterText = ""

    /**
     * Unlike the mutableMapOf maps above, a HashMap does not keep insertion order when iterated.
     */
    private val countsByUid: MutableMap<Long, Int> = HashMap()

    private var autoCloseTask: Runnable? = null

    private var isRunning = false


    private val finishedLabel: String

    private val mainHandler: Handler = Handler(Looper.getMainLooper())


    private val logTag: String

    private val extraLabel: String

    override fun refreshView() {
        super.refreshView()
    }

    /**
     * Outside dish mode this is always empty, whatever filterText holds.
     */
    private fun getSelectedProcessName() = if (isDishModeActive()) filterText else ""

    /**
     * Posting to the root view runs the update on the UI thread, so this may be called from a
     * background thread.
     */
    private fun postContent(content: String) {
        binding.root.post {
            binding.tvReceiptLogTitle.text = content
        }
    }

    /**
     * Returns an empty string when no process has currentProcessUid, including the initial uid 0.
     */
    private fun findProcessNameByUid() = processes.find { it.uid == currentProcessUid }?.name ?: ""


    // 辅助判断
    private fun isFollowUpMode() = currentFinishState % 2 == 1 || finishPanelShown

    /**
     * Always the exact opposite of isFollowUpMode(), so opening the finish panel also turns
     * auto-finish off.
     */
    private fun isAutoFinishEnabled() = !isFollowUpMode()

    /**
     * initKds runs later from the view's queue, not inline in the caller.
     */
    private fun postUpdateLayout() {
        binding.contentLayout.post {
            initKds(this)
        }
    }


    // 其他
    private fun buildProductKey(tableUid: Long, productUid: Long) = tableUid.toString() + "#" + productUid

    private fun findProcessNameForCurrentUid() = processes.find { it.uid == currentProcessUid }?.name ?: ""


    /**
     * Both the action code 2002 and the Add client action type must match; either one alone gives
     * false.
     */
    private fun isAddAction(actionCode: Int, actionItem: NewNotifyResponse.ClientActionItem) =
        actionCode == 2002 && actionItem.clientActionType == ClientActionType.Add

    /**
     * These getters hand out the activity's own lists, so changes made by a caller show up here.
     */
    fun getFinishedProducts(): ArrayList<KitchenProductItem> = finishedProducts

    fun getWaitingProducts(): ArrayList<KitchenProductItem> = allProductItems

    fun getMakingProducts(): ArrayList<KitchenProductItem> = filteredProductItems

    fun getCategoryAdapter(): CommonRecyclerViewAdapter<DishCategoryIndex>? = categoryAdapter

    /**
     * This returns the full-screen adapter; the waiting list uses productAdapter.
     */
    fun getProductAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? {
        return fullScreenProductAdapter
    }

    fun getWaitingAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? {
        return productAdapter
    }

    fun getFinishedAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? {
        return finishedAdapter
    }

    fun getCategoryIndexes(): ArrayList<DishCategoryIndex> = categoryIndexes

    private data class PendingBatchCompleteContext(
        val processUid: Long,
        val productMakeState: Int,
        val processTimeoutMin: Long
    )

    /**
     * A missing SdkProduct counts as not weighted and has an empty unit name.
     */
    private data class WeightProductMeta(
        val sdkProduct: SdkProduct? = null
    ) {
        // 是否称重
        fun isWeightProduct() = sdkProduct?.isWeighting == true

        // 单位
        fun getUnitName() = sdkProduct?.baseUnitName?.trim() ?: ""
    }

    /** 搜索索引 */
    private data class FoodSearchMeta(
        val names: Set<String> = emptySet(),
        val pinyin: String = ""
    )
}
