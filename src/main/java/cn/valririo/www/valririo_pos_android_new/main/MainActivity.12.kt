package cn.valririo.www.valririo_pos_android_new.main

import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.AppFlags
import app.config.RamStatic
import config.AppSettings
import app.prefs.KdsRuntimeConfig
import app.kds.dialog.KitchenReportTracker
import app.kds.widget.GestureLogRepository
import cn.valririo.www.mo.kds.DishCategoryIndex
import cn.valririo.www.mo.kds.DishCategoryIndexResponse
import cn.valririo.www.mo.kds.GestureMoveDistanceLog
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kitchen.display.OrderInfoBinder
import log.Logger
import java.util.ArrayList
import kotlin.Lazy
import kotlin.math.sqrt

// This file is an excerpt of the MainActivity class. It covers product-item binding,
// gesture handling and scroll tracking, category state and the listener holder.
// These members are declared in other parts and used here:
//   companion: private fun initKdsAsync(activity: MainActivity)
//   fun bindProductUnit(holder: ViewHolder, item: KitchenProductItem)
//   fun bindKitchenItem(holder: ViewHolder, item: KitchenProductItem)
//   fun toggleDisplayMode()
//   fun showOrder(kitchenOrder: KitchenOrderMo, isPrint: Boolean)
//   fun filterByCategories(categoryUidList: List<Long>, categoryProductList: ArrayList<KitchenProductItem>, isInclude: Boolean)
//   fun checkCallLimit(productItems: List<KitchenProductItem>): Boolean
//   fun parseTimeToMillis(timeStr: String): Long
//   fun applyFilter(view: View, searchKeyWord: String)
//   companion: private fun onRemoveItemClick(activity: MainActivity, item: KitchenProductItem, adapter: CommonRecyclerViewAdapter<KitchenProductItem>?, view: View)
//   companion: private fun onCompleteItemClick(activity: MainActivity, item: KitchenProductItem, adapter: CommonRecyclerViewAdapter<KitchenProductItem>?, view: View)
class MainActivity : BaseMainActivity() {
    private lateinit var mainHelper: MainHelper
    private lateinit var mainCustomUiHelper: OrderInfoBinder

    var currentCategoryUid: Long? = null
    lateinit var dishCategoryIndexResponse: DishCategoryIndexResponse
    private var dishListThree: ArrayList<KitchenProductItem> = ArrayList()
    private var kitchenOrders: ArrayList<KitchenOrderMo> = ArrayList()
    private var uniqueUids: ArrayList<Long> = ArrayList()

    /**
     * Tab number checked by isFinishedTab and returned by getTabType.
     */
    private var currentPage: Int = 1
    private var categoryIndexes: ArrayList<DishCategoryIndex> = ArrayList()

    fun getProductItems2(): ArrayList<KitchenProductItem> {
        return dishListThree
    }

    fun getCategoryList(): ArrayList<DishCategoryIndex> {
        return categoryIndexes
    }

    fun getTabType(): Int {
        return currentPage
    }

    fun bindProductItem(
        adapter: CommonRecyclerViewAdapter<KitchenProductItem>?,
        holder: ViewHolder,
        item: KitchenProductItem,
        position: Int
    ) {
        // Merged main rows show the combined number names and total quantity of the merged items
        // instead of their own.
        holder.setText(R.id.number_tv, if (item.isMergedMain()) item.getMergedNumberNames() else item.getNumberName())
        // Wait time is capped for display, so an item waiting 1200 minutes shows 999.
        holder.setText(R.id.wait_time_tv, Math.min(item.getWaitMinute(), 999L).toString())

        val nameTextView = holder.getTextView(R.id.name_tv)
        mainHelper.bindNameText(nameTextView, item)

        holder.setText(R.id.qty_tv, DecimalUtil.format(if (item.isMergedMain()) item.getMergedItemAllQty() else item.getQty()))
        bindProductUnit(holder, item)

        holder.setText(R.id.taste_tv, item.getTasteStr())
        holder.setVisible(R.id.taste_tv, if (TextUtils.isEmpty(item.getTasteStr())) View.GONE else View.VISIBLE)

        holder.setText(R.id.remark_tv, item.getRemarks())
        holder.setVisible(R.id.remark_tv, if (TextUtils.isEmpty(item.getRemarks())) View.GONE else View.VISIBLE)

        holder.setVisible(R.id.order_delivery_time_tv, item.isReservationDeliveryOrder())
        holder.setText(R.id.order_delivery_time_tv, item.getDeliveryTimeShow())

        mainCustomUiHelper.bindItemInfo(holder, item)
        mainHelper.bindProductTypeIcons(holder.getView<ImageView>(R.id.order_type_iv), holder.getView<ImageView>(R.id.reservation_delivery_order_iv), item)

        bindKitchenItem(holder, item)

        // Outside this condition the follow-up area keeps whatever visibility the recycled holder
        // already had. Inside it, only items whose uid is in uniqueUids show the area.
        if (AppSettings.getDishFinishType() == 1 || isFinishedTab()) {
            holder.setVisible(
                R.id.action_follow_up_ll,
                if (uniqueUids.contains(item.getUniqueUid())) View.VISIBLE else View.GONE
            )
        }

        holder.setActivated(R.id.action_follow_up_ll, isFinishedTab())
        holder.itemView.isSelected = isFinishedTab()

        // Any processType other than 1 to 4 gives an empty action description.
        val actionText = when (KdsRuntimeConfig.processType) {
            1 -> getString(R.string.pick_dish_success)
            2 -> getString(R.string.make_dish_success)
            3, 4 -> getString(R.string.transfer_dish_success)
            else -> ""
        }

        holder.setText(R.id.action_desc_tv, actionText)
        // The action description appears only on active tabs.
        holder.setVisible(R.id.action_desc_tv, if (isFinishedTab()) View.GONE else View.VISIBLE)

        holder.setOnClickListener(R.id.re_back_tv) { v -> onRemoveItemClick(this@MainActivity, item, adapter, v) }
        holder.setText(R.id.re_back_tv, getString(if (isFinishedTab()) R.string.re_back_str else R.string.cancle_str))

        holder.setText(R.id.close_time_tv, getString(if (isFinishedTab()) R.string.close_tv else R.string.close_three_tv))
        holder.setOnClickListener(R.id.close_time_tv) { v -> onCompleteItemClick(this@MainActivity, item, adapter, v) }
    }

    interface KitchenOrderBinder {
        fun bind(holder: ViewHolder, kitchenOrder: KitchenOrderMo)
    }

    private lateinit var binding: ActivityMainV2Binding
    private var gestureDetector: GestureDetector? = null
    private var gestureOffset: Double = 0.0
    private var gestureActive: Boolean = false

    private fun setupGestureDetector() {
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // Each scroll step adds the straight-line length of its delta, so the total is the
                // path length in any direction. For example, a step of 30 px in x and 40 px in y
                // adds 50 and reaches the threshold at once.
                gestureOffset += sqrt((distanceX * distanceX + distanceY * distanceY).toDouble())

                // Records a single log entry once the scrolled distance on an active tab reaches 50 px
                if (AppFlags.gestureLogEnabled && isActiveTab() && !gestureActive) {
                    if (gestureOffset >= 50.0) {
                        // Once set, no further log is recorded here until gestureActive is
                        // cleared, even as gestureOffset keeps growing.
                        gestureActive = true
                        val log = GestureMoveDistanceLog(
                            DateUtils.getCurrentDateStr(),
                            e1?.x.toString(),
                            e1?.y.toString(),
                            e2?.x.toString(),
                            e2?.y.toString(),
                            mainHelper.getDishModeText(this_).toString(),
                            ClickGuard.getLocalDeviceUid(),
                            RamStatic.cashierUid()
                        )
                        GestureLogRepository.logs.add(log)
                        Logger.debug("GestureLog", "滑动超过50像素，距离：$gestureOffset")
                    }
                }

                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
    }

    private fun postRefresh() {
        // Posting defers the async init until the content view's queued UI work runs, rather than
        // running it inside the current call.
        binding.contentView.post { initKdsAsync(this@MainActivity) }
    }

    /**
     * The tracker is built on the first read of viewModel and then reused for this activity.
     */
    private val lazyPopupHelper: Lazy<KitchenReportTracker> = lazy {
        KitchenReportTracker()
    }

    private val viewModel: KitchenReportTracker
        get() = lazyPopupHelper.value

    /**
     * Pages 1, 3, 5 and 11 count as finished tabs. Since currentPage starts at 1, the activity
     * starts on a finished tab.
     */
    private fun isFinishedTab(): Boolean {
        return currentPage == 1 || currentPage == 3 || currentPage == 5 || currentPage == 11
    }

    private fun isActiveTab(): Boolean {
        return !isFinishedTab()
    }

    /**
     * A single shared holder: the listener outlives any one activity instance until it is replaced
     * or set to null.
     */
    object ListenerHolder {
        var listener: KitchenOrderBinder? = null
    }

}
