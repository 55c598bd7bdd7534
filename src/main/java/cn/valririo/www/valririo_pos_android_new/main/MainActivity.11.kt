package cn.valririo.www.valririo_pos_android_new.main

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.prefs.KdsRuntimeConfig
import app.db.KitchenProductDao
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import kotlin.math.min
import app.kds.widget.GestureLogStore
import kitchen.display.OrderInfoBinder

class MainActivity : BaseMainActivity() {

    private val kitchenOrders = arrayListOf<KitchenOrderMo>()

    private lateinit var mainHelper: MainHelper
    // v2 主界面订单相关的定制逻辑
    private lateinit var mainCustomUiHelper: OrderInfoBinder
    private val textBuffer = StringBuffer()

    /**
     * Always binds with item clicks enabled.
     */
    fun bindOrderClickable(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        handleAdapterConvertOrder(holder, kitchenOrder, true)
    }

    fun handleAdapterConvertOrder(holder: ViewHolder, kitchenOrder: KitchenOrderMo, isItemClickable: Boolean) {
        // 订单类型图标
        mainHelper.bindOrderTypeIcons(
            holder.getView<ImageView>(R.id.order_type_iv),
            holder.getView<ImageView>(R.id.pick_type_iv),
            holder.getView<ImageView>(R.id.reservation_delivery_order_iv),
            kitchenOrder
        )
        holder.setText(R.id.number_name_tv, kitchenOrder.numberName)

        // 订单异常提示语
        holder.setVisible(R.id.order_warn_msg_tv, !TextUtils.isEmpty(kitchenOrder.warnMessage))
        holder.setText(R.id.order_warn_msg_tv, kitchenOrder.warnMessage)
        // 预约送餐时间
        holder.setVisible(R.id.order_delivery_time_tv, kitchenOrder.isReservationDeliveryOrder)
        holder.setText(R.id.order_delivery_time_tv, kitchenOrder.deliveryTimeShow)
        mainCustomUiHelper.bindOrderTime(holder, kitchenOrder)

        kitchenOrder.productItems?.let {
            if (it.size > 1) {
                // Sorts the same list the product adapter shows, in place, so lower v2_state
                // values come first; sortWith is stable, so items with equal state keep their
                // order.
                it.sortWith(compareBy { product -> product.v2_state })
            }
        }
        val activity = this@MainActivity

        // Held in a Ref so the click listener can pass the adapter on after it has been built.
        val adapterOrderProduct = Ref.ObjectRef<MultiItemTypeAdapter<KitchenProductItem>>()
        adapterOrderProduct.element = object : CommonRecyclerViewAdapter<KitchenProductItem>(
            baseActivity,
            kitchenOrder.productItems,
            R.layout.adapter_order_product_v2
        ) {
            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                holder.getTextView(R.id.name_tv).apply {
                    // 商品名
                    mainHelper.setDishNameWithIcons(this, item)
                }
                /* 商品数量 */
                holder.setText(R.id.qty_tv, DecimalUtil.formatDecimal(item.qty))
                // 单位
                bindProductUnit(holder, item)
                /* 口味信息 */
                holder.setText(R.id.taste_tv, item.tasteStr)
                holder.setVisible(R.id.taste_tv, if (TextUtils.isEmpty(item.tasteStr)) View.GONE else View.VISIBLE)
                /* 备注信息 */
                holder.setText(R.id.remark_tv, item.remarks)
                holder.setVisible(R.id.remark_tv, if (TextUtils.isEmpty(item.remarks)) View.GONE else View.VISIBLE)
                mainCustomUiHelper.bindSubtotal(holder, item)
                bindKitchenItem(holder, item)

                /* 已完成勾选状态 */
                if (isActiveTabFor(activity)) {
                    // Each process type has its own v2_state value that counts as done: 1 for type
                    // 1, 3 for type 2, 5 for type 3, 11 for type 4.
                    when (KdsRuntimeConfig.processType) {
                        1 -> {
                            holder.getConvertView().isActivated = item.v2_state == 1
                        }
                        2 -> {
                            holder.getConvertView().isActivated = item.v2_state == 3
                        }
                        3 -> {
                            holder.getConvertView().isActivated = item.v2_state == 5
                        }
                        4 -> {
                            var activated = item.v2_state == 11
                            // 父商品: 有已完成的子商品时显示 "已完成数/数量"
                            if (item.isParent == 1) {
                                // For a parent item, any completed child marks the row done and
                                // the quantity shows completed/total, e.g. 2 finished children of
                                // qty 3 gives "2/3". This queries the DAO on every bind.
                                val completedChildren = KitchenProductDao.getInstance()
                                    .getChildProductItem(item.uniqueUid)
                                    .filter { it.v2_state == 11 }
                                if (completedChildren.isNotEmpty()) {
                                    holder.setText(
                                        R.id.qty_tv,
                                        "${completedChildren.size}/${DecimalUtil.formatDecimal(item.qty)}"
                                    )
                                    activated = true
                                }
                            }
                            holder.getConvertView().isActivated = activated
                        }
                    }
                    // The check icon follows the activated state set just above, so it must come
                    // after the when.
                    holder.setVisible(R.id.complete_dish_status_iv, holder.getConvertView().isActivated)

                    // 只显示点击菜品的 后续操作
                    val currentClickUid = getCurrentCategoryUid()
                    val clickUid = item.uniqueUid
                    // Only the item whose uniqueUid matches the current selection shows its
                    // follow-up actions. A null selection hides them on every row.
                    holder.setVisible(
                        R.id.action_follow_up_ll,
                        if (currentClickUid != null && currentClickUid == clickUid) View.VISIBLE else View.GONE
                    )
                    holder.setOnClickListener(R.id.re_back_tv) {
                        // Kept before finishItem so the view model gets both the old state and the
                        // new one.
                        val oldState = item.v2_state
                        val completeState = KdsRuntimeConfig.getProcessCapacity()
                        item.completeV2State = completeState
                        KitchenProductDao.getInstance().finishItem(item)
                        getViewModel(activity).onItemStateChanged(item, oldState, completeState)
                        GestureLogStore.recordOrders(listOf(kitchenOrder), 1)
                        GestureLogStore.recordItems(listOf(item), 22)
                        // Clearing the selection hides the follow-up panel. The re-sort then moves
                        // the changed item, so the whole list is rebound.
                        setCurrentCategoryUid(null)
                        kitchenOrder.productItems?.let {
                            if (it.size > 1) {
                                it.sortWith(compareBy { product -> product.v2_state })
                            }
                        }
                        notifyDataSetChanged()
                    }
                    holder.setOnClickListener(R.id.close_tv) {
                        setCurrentCategoryUid(null)
                        notifyDataSetChanged()
                    }
                }
            }
        }

        adapterOrderProduct.element.setOnItemClickListener { view, itemHolder, position ->
            onOrderItemClick(isItemClickable, activity, kitchenOrder, adapterOrderProduct, view, itemHolder, position)
        }
        holder.getView<RecyclerView>(R.id.product_rv).apply {
            adapter = adapterOrderProduct.element
            layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
            setOnTouchListener { view, event ->
                onContainerTouch(activity, view, event)
            }
        }

        //已等待时长
        val waitMin = min(DateUtils.getDistanceTime(kitchenOrder.datetime, DateUtils.getCurrentDateStr()), 999L)
        holder.setText(R.id.wait_time_tv, waitMin.toString())

        val bottomPanelLl = holder.getView<LinearLayout>(R.id.bottom_panel_ll)
        val statusTv = holder.getView<TextView>(R.id.state_desc_tv)
        val pickActionTv = holder.getView<TextView>(R.id.order_pick_tv)
        // Holders are recycled, so text, background and activated state are reset here. Without
        // this, an on-time order could keep a previous row's timeout styling.
        statusTv?.text = ""
        statusTv?.background = resources.getDrawable(R.drawable.v2_bg_white_left_radius2)
        bottomPanelLl?.background = resources.getDrawable(R.drawable.v2_bg_gray_bottom_radius4)
        bottomPanelLl?.isActivated = false

        // 订单总数量 (所有菜品 qty 之和)
        val totalQtyTv = holder.getView<TextView>(R.id.order_total_qty_tv)
        // A null qty counts as zero, e.g. 1, 2.5 and null give 3.5.
        var totalQty: BigDecimal = BigDecimal.ZERO
        kitchenOrder.productItems?.forEach { item ->
            totalQty = totalQty.add(item.qty ?: BigDecimal.ZERO)
        }
        totalQtyTv?.text = getString(R.string.order_total_qty, DecimalUtil.formatDecimal(totalQty))

        // On the finished tab the status is always shown as finished, whatever the timeout level.
        if(isFinishedTab()){
            // 已完成的改按钮文字
            statusTv?.text = getString(R.string.state_finish)
            statusTv?.visibility = View.VISIBLE
            pickActionTv?.text = getString(R.string.order_re_back)
        }else {
            when(KdsRuntimeConfig.processType) {
                1 -> {
                    pickActionTv?.text = getString(R.string.order_pick)
                }
                2 -> {
                    pickActionTv?.text = getString(R.string.order_make)
                }
                3, 4 -> {
                    pickActionTv?.text = getString(R.string.order_transfer)
                }
            }
            statusTv?.visibility = View.GONE
            val level = kitchenOrder.timeOutWarnLevel
            // Any positive level means overtime. Level 2 is red, and every other positive level is
            // orange.
            if (level > 0) {
                // 超时
                bottomPanelLl?.isActivated = true
                statusTv?.visibility = View.VISIBLE
                statusTv?.text = getString(R.string.state_chao)
                if (level == 2) {
                    // 红: 红底 + 红字
                    bottomPanelLl?.background = resources.getDrawable(R.drawable.v2_bg_red_dark_bottom_radius4)
                    statusTv?.setTextColor(resources.getColor(R.color.v2_state_red_dark))
                } else {
                    // 橙: 橙底 + 橙字
                    bottomPanelLl?.background = resources.getDrawable(R.drawable.v2_bg_orange_bottom_radius4)
                    statusTv?.setTextColor(resources.getColor(R.color.v2_state_orange))
                }
            }
        }
        holder.setOnClickListener(R.id.order_pick_tv) {
            onPrintOrderClick(activity, kitchenOrder, it)
        }
        // The listener above is still set, but type 4 hides the button on both tabs.
        if (KdsRuntimeConfig.processType == 4) {
            holder.setVisible(R.id.order_pick_tv, View.GONE)
        }
    }

    override fun onServiceReady() {
        // Settings are reloaded first so the refresh and the view setup read the new
        // configuration.
        KdsRuntimeConfig.reloadSettings()
        refreshAllViews()
        applySettings()
        setMainView()
    }
}
