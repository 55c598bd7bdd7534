package cn.valririo.www.valririo_pos_android_new.main.food

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.DialogDishMargeList
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import id.h_2
import app.kds.lan.KdsLanServer
import app.lan.LanManager
import app.log.SdkLogger
import app.network.InternetConnectivityMonitor
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import service.ServiceManager
import app.kds.sync.CancelledOrderNotifier
import app.kds.widget.BaseDialog
import app.kds.widget.GestureLogRepository
import app.kds.widget.KdsMainHandler
import kotlin.math.min

class MainFoodActivity : BaseMainActivity() {
    private var currentProcessUid = 0L
    private var currentFinishState = 1
    private var defaultTimeoutMin = 0L
    private var mergeDialog: DialogDishMargeList? = null
    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var finishedAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var fullScreenProductAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private lateinit var mainHelper: MainHelper
    private var productItems = ArrayList<KitchenProductItem>()
    private val finishedCounts: MutableMap<Long, Int> = LinkedHashMap()
    private val remainingQtys: MutableMap<Long, Int> = LinkedHashMap()
    private val finishQtyByProduct: MutableMap<Long, Int> = LinkedHashMap()
    private var expandedKeys = ArrayList<Long>()
    private var processes = ArrayList<SyncRestaurantKdsProcess>()

    private val pendingContextMap: MutableMap<Long, ItemTimeoutState> = LinkedHashMap()
    private val pendingTasks: MutableMap<Long, Runnable> = LinkedHashMap()
    private val batchCountdownMap: MutableMap<Long, Long> = LinkedHashMap()

    private var isRunning = false
    private var autoCloseTask: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mainHandler2 = Handler(Looper.getMainLooper())

    private var networkMonitor: InternetConnectivityMonitor? = null
    private var hostConnection: LanManager? = null
    private var dataLoader: KdsLanServer? = null

    private var isPaused = false

    private var delayedRefreshTask: Runnable? = null
    private var dismissRunnable: Runnable? = null
    private var clearTipTask: Runnable? = null
    private var postedTask: Runnable? = null

    private val eventListener = CancelledOrderNotifier.Listener()

    private val logTag: String

    private lateinit var binding: ActivityMainFoodV2Binding

    fun bindDishViewHolder(
        adapter: CommonRecyclerViewAdapter<KitchenProductItem>?,
        holder: ViewHolder,
        item: KitchenProductItem,
        position: Int
    ) {
        // Remember the position at which each adapter bound the item
        if (adapter != null) {
            // These are identity checks. The merge dialog's adapter matches none of the three, so
            // items bound there record no position.
            if (adapter === productAdapter) {
                finishedCounts.put(item.uniqueUid, position)
            } else if (adapter === finishedAdapter) {
                remainingQtys.put(item.uniqueUid, position)
            } else if (adapter === fullScreenProductAdapter) {
                finishQtyByProduct.put(item.uniqueUid, position)
            }
        }
        // A merged main row shows the combined numbers of all merged orders.
        holder.setText(R.id.number_tv, if (item.isMergedMain) item.mergedNumberNames else item.numberName)
        // Capped at 999 to keep the field to three digits. A wait of 1500 minutes shows "999".
        holder.setText(R.id.wait_time_tv, min(item.waitMinute, 999L).toString())
        val textView = holder.getTextView(R.id.name_tv)
        mainHelper.setDishNameWithIcons(
            textView,
            item,
            defaultTimeoutMin, shouldMarkName(item)
        )
        bindDishTitle(holder, item)
        holder.setText(R.id.taste_tv, item.tasteStr)
        holder.setVisible(
            R.id.taste_tv,
            if (!TextUtils.isEmpty(item.tasteStr)) View.VISIBLE else View.GONE
        )
        holder.setText(R.id.remark_tv, item.remarks)
        holder.setVisible(
            R.id.remark_tv,
            if (!TextUtils.isEmpty(item.remarks)) View.VISIBLE else View.GONE
        )
        holder.setVisible(R.id.order_delivery_time_tv, item.isReservationDeliveryOrder)
        holder.setText(R.id.order_delivery_time_tv, item.deliveryTimeShow)
        mainHelper.bindProductTypeIcons(
            (holder.getView<View>(R.id.order_type_iv) as ImageView),
            (holder.getView<View>(R.id.reservation_delivery_order_iv) as ImageView),
            item
        )

        bindActions(holder, item)

        // In other finish modes the follow-up row's visibility is not set here.
        if (AppSettings.getDishFinishType() == 1 || isDishFinish()) {
            holder.setVisible(
                R.id.action_follow_up_ll,
                if (expandedKeys.contains(item.uniqueUid)) View.VISIBLE else View.GONE
            )
        }
        holder.setActivated(R.id.action_follow_up_ll, isDishFinish())
        holder.itemView.setSelected(isDishFinish())

        // A linear scan for the current process. If none matches, the action label is left empty.
        var process: SyncRestaurantKdsProcess? = null
        for (eachProcess in processes) {
            if (eachProcess.uid == currentProcessUid) {
                process = eachProcess
                break
            }
        }
        holder.setText(R.id.action_desc_tv, if (process != null) process.name + "完成" else "")
        holder.setVisible(R.id.action_desc_tv, if (!isDishFinish()) View.VISIBLE else View.GONE)

        holder.setOnClickListener(R.id.re_back_tv) { v -> this@MainFoodActivity.onDiscardItem(this, item, adapter, v) }
        holder.setText(
            R.id.re_back_tv,
            this.getString(if (isDishFinish()) R.string.re_back_str else R.string.cancle_str)
        )

        val confirmCountdown =
            if (isDishFinish()) this.getString(R.string.close_tv) else this.getConfirmCountdownText(item.uniqueUid)
        holder.setText(
            R.id.close_time_tv,
            confirmCountdown ?: this.getString(R.string.close_three_tv)
        )
        holder.setOnClickListener(R.id.close_time_tv) { v -> this@MainFoodActivity.onCloseTimeClick(this, item, adapter, v) }

        holder.setOnClickListener(R.id.qty_ll) { v -> this@MainFoodActivity.onProductClick(this, item, holder, v) }

        bindStyle(holder, hasOpenProcess(item))
    }

    fun handleDishClick(currentItem: KitchenProductItem?) {
        if (currentItem == null) {
            return
        }

        // An item with an open process finishes at once and skips the merge dialog and the
        // countdown.
        if (hasOpenProcess(currentItem)) {
            finishDish(currentItem)
            return
        }

        if (!canCompleteAll(listOf(currentItem))) {
            return
        }

        if (KdsRuntimeConfig.sameProductMerge && currentItem.isMergedMain) {
            val dialog = DialogDishMargeList.newInstance(this_)
            dialog?.setSelectedItem(currentItem)
            dialog?.setConvertCallback { holder, item, position ->
                bindDishViewHolder(
                    mergeDialog?.adapter,
                    holder,
                    item,
                    position
                )
            }
            dialog?.setFilterCallback { list -> checkProductsReady(list) }
            dialog?.setItemClickCallback { listItem ->
                handleDishClick(listItem)
                // A click inside the dialog re-enters this method for that single item, then
                // redraws the dialog list so its countdown and expanded state show.
                val adapter = mergeDialog?.adapter
                adapter?.notifyDataSetChanged()
            }
            // Assigned before show() because the convert callback reads mergeDialog?.adapter when
            // it binds rows.
            mergeDialog = dialog
            dialog?.setOnDismissListener { di -> onMergeDialogDismiss(this@MainFoodActivity, di) }
            dialog?.show()
            dialog?.setActionCallback(object : BaseDialog.ActionCallback {
                override fun onResult(data: Intent?) {
                    val resultItems = data?.getSerializableExtra("items")
                    var items: List<KitchenProductItem>? = null
                    // Completion runs only when the "items" extra is an ArrayList. Any other value
                    // or a null intent completes nothing.
                    if (resultItems is ArrayList<*>) {
                        items = resultItems as ArrayList<KitchenProductItem>
                    }
                    items?.forEach { completeDish(it, false) }
                }

                override fun onCancel() {
                }
            })
            return
        }

        // expandedKeys is a list, so repeated clicks add duplicate keys. The contains() check in
        // binding is unaffected.
        expandedKeys.add(currentItem.uniqueUid)

        if (isAutoFinishEnabled && AppSettings.getDishFinishType() == 1) {
            // Complete the item after a three-second delay
            val uniqueUid = currentItem.uniqueUid
            // Snapshot the process, finish state and timeout at click time, so the delayed finish
            // uses these values even if the user switches process within the three seconds.
            val context = ItemTimeoutState(currentProcessUid, currentFinishState, defaultTimeoutMin)
            // Clear any earlier countdown for this item first, so a second click within the window
            // restarts the full three seconds instead of leaving two tasks posted.
            cancelDelayedTask(uniqueUid)
            // The deadline uses elapsedRealtime, so wall-clock changes do not shift it. A click at
            // 10000 ms gives a deadline of 13000 ms.
            batchCountdownMap[uniqueUid] = SystemClock.elapsedRealtime() + 3000L
            pendingContextMap[uniqueUid] = context
            scheduleAutoFinish()
            val task = Runnable { this.onPendingTimeout(this@MainFoodActivity, uniqueUid, context, currentItem) }
            pendingTasks[uniqueUid] = task
            mainHandler2.postDelayed(task, 3000L)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val currentKeyCode = event.keyCode
        val currentKeyAction = event.action
        return super.dispatchKeyEvent(event)
    }

    fun initHelpers() {
        mainHelper = MainHelper(this, this_)
        GestureLogRepository.handler = KdsMainHandler(this)
        postUpdateLayout()
        initAdapters()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainFoodV2Binding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        initViews()
        // Without a configured custom process, nothing below runs and mainHelper stays
        // uninitialised, so rows must not be bound after this return.
        if (!checkCustomProcessConfigured()) {
            return
        }
        initHelpers()
        bindClickListeners()
        initRecyclerViews()
        initListeners()
        // Posted so it runs after onCreate has returned and the root view has been attached.
        binding.root.post{  initDelayedLoad(this) }

        networkMonitor = InternetConnectivityMonitor(this_) { online: Boolean ->
            if (networkState == online) {
                return@InternetConnectivityMonitor
            }
            networkState = online
            // The refresh is run on the main thread because it touches views.
            runOnUiThread { refreshAll() }
            if (online) {
                onNetworkOnline()
            } else {
                SdkLogger.getInstance()
                    .info("kdsV2 外网不可用：厨打单据同步可能不可用，已提示用户检查网络/认证/外网")
                val dialog: Dialog? = currentDialog
                // While a dialog is showing, the delayed refresh is skipped.
                if (dialog != null && dialog.isShowing) return@InternetConnectivityMonitor
                delayRefresh(1500L)
            }
        }
    }

    override fun onDestroy() {
        // Stats are reported before any pending tasks are removed. onPause also reports, so a
        // normal exit reports twice.
        reportPendingStats()
        if (autoCloseTask != null) {
            mainHandler.removeCallbacks(autoCloseTask!!)
        }
        autoCloseTask = null
        if (networkMonitor != null) {
            networkMonitor!!.unregister()
        }
        dismissPendingTip()
        if (delayedRefreshTask != null) {
            mainHandler2.removeCallbacks(delayedRefreshTask!!)
        }
        if (dismissRunnable != null) {
            mainHandler2.removeCallbacks(dismissRunnable!!)
        }
        if (clearTipTask != null) {
            mainHandler2.removeCallbacks(clearTipTask!!)
        }
        cancelPendingTasks()
        val handler = GestureLogRepository.handler
        if (handler != null) {
            // A null token removes every callback and message on the shared gesture handler, not
            // only this activity's.
            handler.removeCallbacksAndMessages(null)
        }
        releaseSocket()
        if (hostConnection != null) {
            hostConnection!!.stopAll()
        }
        ServiceManager.stopTakeOutService()
        if (dataLoader != null) {
            // The listener is cleared before stop(), so events emitted while stopping do not reach
            // this destroyed activity.
            dataLoader!!.setListener(null)
        }
        if (dataLoader != null) {
            dataLoader!!.stop()
        }
        CancelledOrderNotifier.dismissDialog(eventListener)
        super.onDestroy()
    }

    @h_2
    fun onInitEvent(event: InitEvent) {
        // Logout happens only while exiting and only for this event type.
        if (isExiting() && event.type == 6) {
            logout()
        }
    }

    @h_2
    fun onLoadingEvent(event: LoadingEvent) {
        val code = event.callBackCode
        // Either callback code closes the app.
        if (code == 1 || code == 4) {
            exitApp()
        }
    }

    override fun onPause() {
        reportPendingStats()
        super.onPause()
    }

    private val inputFilter: InputFilter =
        InputFilter { source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
            filterDishName(
                source,
                start,
                end,
                dest,
                dstart,
                dend
            )
        }
}
