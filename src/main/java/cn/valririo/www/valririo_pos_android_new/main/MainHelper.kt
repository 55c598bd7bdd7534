/*
 * Gathers helpers for the kitchen display main screen: mode labels, item-by-item list scrolling,
 * scan-to-complete of dishes, order and dish icons, and page-arrow visibility. Most methods hold
 * no state and instead read global settings from KdsRuntimeConfig and AppSettings each time they
 * are called. A scan flows from onScanComplete to KitchenProductDao for matching items, then
 * optionally through a confirmation dialog, and then to completeProducts. completeProducts marks
 * each item through MainActivity, so scan completion needs the helper to be built with that
 * activity subclass.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.KitchenProductDao
import app.kds.sync.KitchenOrderSync
import app.kds.widget.BaseDialog
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.mo.kdsV2Valririo.ProductCompleteScanCode
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil

/**
 * Keeps the activity for dialogs, toasts and item completion. The text methods take their own
 * Context argument instead of using the stored one.
 */
class MainHelper(baseMainActivity: BaseMainActivity, context: Context) {
    private var activity: BaseMainActivity = baseMainActivity
    private var context: Context = context
    /**
     * Maps processType to a finish label: 1 is pick, 2 is make, and 3 and 4 share the transfer
     * label. Any other value yields an empty string. For example, processType 4 gives the transfer
     * finish text here, but the control label in getDishModeText.
     */
    fun getFinishDishText(context: Context): String {
        val finishText: String = if (KdsRuntimeConfig.processType == 1) {
            context.getString(R.string.pick_dish_finish)
        } else if (KdsRuntimeConfig.processType == 2) {
            context.getString(R.string.make_dish_finish)
        } else if (KdsRuntimeConfig.processType == 3 ||
            KdsRuntimeConfig.processType == 4
        ) {
            context.getString(R.string.transfer_dish_finish)
        } else {
            ""
        }
        return finishText
    }

    /**
     * Each processType from 1 to 4 has its own mode label, and any other value gives an empty
     * string.
     */
    fun getDishModeText(context: Context): String {
        val modelText: String = if (KdsRuntimeConfig.processType == 1) {
            context.getString(R.string.pick_dish)
        } else if (KdsRuntimeConfig.processType == 2) {
            context.getString(R.string.make_dish)
        } else if (KdsRuntimeConfig.processType == 3) {
            context.getString(R.string.transfer_dish)
        } else if (KdsRuntimeConfig.processType == 4) {
            context.getString(R.string.control_dish)
        } else {
            ""
        }
        return modelText
    }


    /**
     * rv must be non-null and use a LinearLayoutManager, or the cast fails. The method steps one
     * item back from the first visible one, so with item 5 first it scrolls to 4. At position 0,
     * or -1 when nothing is visible, it does not move.
     */
    fun scrollUp(rv: RecyclerView?) {
        val layout: LinearLayoutManager = rv?.getLayoutManager() as LinearLayoutManager
        var firstVisibleItem = layout.findFirstVisibleItemPosition()
        if (firstVisibleItem > 0) {
            firstVisibleItem--
            rv.smoothScrollToPosition(firstVisibleItem)

        }
    }

    /**
     * Steps one item past the last visible one, up to the adapter's last index. With 10 items and
     * item 7 last visible, it scrolls to 8; with item 9 last visible it stops. Without an adapter
     * the limit is 0.
     */
    fun scrollDown(rv: RecyclerView?) {
        val layout: LinearLayoutManager = rv?.getLayoutManager() as LinearLayoutManager
        var lastVisibleItem = layout.findLastVisibleItemPosition()
        if (lastVisibleItem < (if (rv.getAdapter() != null) rv.getAdapter()!!.itemCount - 1 else 0)) {
            lastVisibleItem++
            rv.smoothScrollToPosition(lastVisibleItem)
        }
    }


    /**
     * 处理扫码完成事件
     */
    fun onScanComplete(scannerCode: String) {
        // Scanning to complete works only in the dish operating mode, which is matched by its
        // literal mode string. Other modes just log and return.
        if (!KdsRuntimeConfig.operateModel.equals("菜品模式")) {
            SdkLogger.getInstance().info("扫码完成只支持菜品模式，当前模式：" + KdsRuntimeConfig.operateModel)
            return
        }
        // A second gate: the settings switch for scan completion must also be on.
        if (!AppSettings.isNeedScanCompleteProduct()) {
            SdkLogger.getInstance().info("扫码完成菜品开关未开启")
            return
        }
        // Malformed JSON from Gson, or any exception during lookup or the dialog, lands in the
        // catch. The catch shows a data-error toast and logs the message.
        try {
            val productInfo: ProductCompleteScanCode? =
                JsonUtil.getGson()
                    .fromJson<ProductCompleteScanCode?>(
                        scannerCode,
                        ProductCompleteScanCode::class.java
                    )
            val completeProductList: MutableList<KitchenProductItem> =
                KitchenProductDao.getInstance().findItemsForScanCode(productInfo)
            // An empty result means no item matched or all were already completed. Only a toast
            // and a log entry follow.
            if (!completeProductList.isEmpty()) {
                // The confirmation setting decides whether the user must approve in a dialog or
                // the items are completed at once.
                if (AppSettings.isNeedConfirmWhenScanCompleteProduct()) {
                    val dialogOperateTip = DialogOperateTip.create(activity)
                    dialogOperateTip.show()
                    var okTip = "扫码完成以下菜品\n"
                    // Appends each item's productExtInfo after the heading line, with no separator
                    // between items.
                    for (mo in completeProductList) {
                        okTip += mo.productExtInfo
                    }
                    dialogOperateTip.setInfo(okTip)
                    dialogOperateTip.setActionCallback(object :
                        BaseDialog.ActionCallback {
                        // Items are completed only on confirm. Cancel does nothing, so the items
                        // stay open.
                        override fun onConfirm(data: Intent?) {
                            completeProducts(completeProductList)
                        }

                        override fun onCancel() {}
                    })
                } else {
                    completeProducts(completeProductList)
                }
            } else {
                activity.showToast("未找到菜品或菜品已完成")
                SdkLogger.getInstance().info("未找到菜品或菜品已完成")
            }
        } catch (e: java.lang.Exception) {
            activity.showToast("二维码数据异常")
            SdkLogger.getInstance().info("二维码数据异常，" + e.message)
        }
    }

    /**
     * Each item goes through MainActivity.completeItemChecked with false as the second argument.
     * The cast throws if the activity is another BaseMainActivity. The log text holds "numberName,
     * newline, extInfo、" per item. One toast is shown whatever the count, even for an empty list.
     */
    fun completeProducts(completeProductList: List<KitchenProductItem>) {
        var okTip = ""
        for (productItem in completeProductList) {
            (activity as MainActivity).completeItemChecked(productItem, false)
            okTip += (productItem.numberName + "\n" + productItem.productExtInfo + "、"
                    )
        }
        SdkLogger.getInstance().info("扫码完成：$okTip")
        activity.showToast("扫码完成")
    }

    /**
     * Source mode 1 skips the refresh. Every other mode asks KitchenOrderSync to schedule a sync.
     */
    fun refreshOrderDisplay() {
        if (AppSettings.getFoodOrderSourceMode() == 1) {
            // 此模式下不做刷新
        } else {
            KitchenOrderSync.scheduleSync()
        }
    }

    /**
     * Take-out orders first get the default delivery icon. It is swapped for a platform icon only
     * when the source is one of the three codes below; an empty or unknown source keeps the
     * default. pickTypeIv is always hidden, and the reservation icon follows
     * isReservationDeliveryOrder.
     */
    fun bindOrderTypeIcons(
        orderTypeIv: ImageView,
        pickTypeIv: ImageView,
        reservationDeliveryOrderIv: ImageView, kitchenOrderMo: KitchenOrderMo
    ) {
        if (kitchenOrderMo.isTakeOutOrderTypeV2) {
            orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_valririo)
            if (!TextUtils.isEmpty(kitchenOrderMo.orderSource)) {
                when (kitchenOrderMo.orderSource) {
                    "JDDJ_MIAOSONG" -> orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_jddj)
                    "MEITUAN_WAIMAI" -> orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_meituan)
                    "ELEME_WAIMAI" -> orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_elm)
                }
            }
        } else {
            orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_store_tangshi)
        }
        pickTypeIv.visibility = View.GONE
        reservationDeliveryOrderIv.visibility =
            if (kitchenOrderMo.isReservationDeliveryOrder) View.VISIBLE else View.GONE
    }

    /**
     * Uses the same take-out logic as bindOrderTypeIcons, but reads the item's own fields. Dine-in
     * items with takeAwayNum above 0 get the pick-up icon instead, so takeAwayNum 2 gives the pick
     * icon. The reservation view is optional and skipped when null.
     */
    fun bindProductTypeIcons(
        orderTypeIv: ImageView, reservationDeliveryOrderIv: ImageView?,
        item: KitchenProductItem
    ) {
        if (item.isTakeOutOrderType) {
            orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_valririo)
            if (!TextUtils.isEmpty(item.orderSource)) {
                when (item.orderSource) {
                    "JDDJ_MIAOSONG" -> orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_jddj)
                    "MEITUAN_WAIMAI" -> orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_meituan)
                    "ELEME_WAIMAI" -> orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_take_out_elm)
                }
            }
        } else {
            orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_store_tangshi)
            if (item.takeAwayNum > 0) {
                orderTypeIv.setImageResource(R.drawable.v2_ic_delivery_store_pick)
            }
        }
        if (reservationDeliveryOrderIv != null) {
            reservationDeliveryOrderIv.setVisibility(
                if (item.isReservationDeliveryOrder) View.VISIBLE else View.GONE
            )
        }
    }

    /**
     * The background is set only in dish mode with dishShowType 2. Otherwise the view's existing
     * background is left as it is.
     */
    fun setConvertBackground(convertView: View, drawableBg: Int) {
        if (KdsRuntimeConfig.operateModel == "菜品模式" && KdsRuntimeConfig.dishShowType == 2) {
            convertView.setBackgroundResource(drawableBg)
        }
    }

    /**
     * 设置菜品名称（带图标）
     */
    fun setDishNameWithIcons(
        nameTv: TextView, item: KitchenProductItem, timeoutMin: Long = 0,
        showWeightIcon: Boolean = false
    ) {
        // Icons are added in a fixed order: pick-up, weight, added dish, timeout, rush, pending
        // (state 5) and called (state 6). The dish name comes last.
        val builder: SpannableStringBuilder = SpannableStringBuilder()
        // Each icon is a square whose side equals the text size in pixels, so icons scale with the
        // font.
        val iconSize: Int = (nameTv.getTextSize() * 1).toInt()

        // 自提
        if (item.takeAwayNum > 0) {
            val drawable: Drawable =
                ContextCompat.getDrawable(nameTv.context, R.drawable.v2_ic_dish_pick)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            // Each icon is a non-breaking space replaced by an ImageSpan and then followed by
            // another non-breaking space as a gap. This stops a line break from separating an icon
            // from what follows.
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }
        // 重量
        if (showWeightIcon) {
            val drawable: Drawable =
                ContextCompat.getDrawable(nameTv.context, R.drawable.v2_ic_dish_status_weight)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }
        // 加菜
        if (item.getIsChaseProduct()) {
            val drawable: Drawable =
                ContextCompat.getDrawable(nameTv.context, R.drawable.v2_ic_dish_status_jia)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }
        // 超时
        val timeOutWarnLevel: Int = if (KdsRuntimeConfig.isHostMode)
            (if (item.isTimeOutWarnV2InFood(timeoutMin)) 1 else 0
                    ) else item.getTimeOutWarnLevel()

        // In host mode the level is only 0 or 1, from isTimeOutWarnV2InFood(timeoutMin). Otherwise
        // the item's own level is used. A level of 2 or more picks the level-2 icon, so level 3
        // shows chao_l2.
        if (timeOutWarnLevel > 0) {
            val pId: Int =
                if (timeOutWarnLevel >= 2) R.drawable.v2_ic_dish_status_chao_l2 else R.drawable.v2_ic_dish_status_chao
            val drawable: Drawable = ContextCompat.getDrawable(nameTv.context, pId)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }
        // 催菜
        if (item.getIsQuickProduct()) {
            val drawable: Drawable =
                ContextCompat.getDrawable(nameTv.context, R.drawable.v2_ic_dish_status_cui)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }
        // 待处理
        if (item.state == 5) {
            // State 5 shows the pending icon and state 6 the call icon. An item shows at most one
            // of the two because state holds a single value.
            val drawable: Drawable =
                ContextCompat.getDrawable(nameTv.context, R.drawable.v2_ic_dish_status_deng)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }
        // 叫号
        if (item.state == 6) {
            val drawable: Drawable =
                ContextCompat.getDrawable(nameTv.context, R.drawable.v2_ic_dish_status_jiao)!!
            drawable.setBounds(0, 0, iconSize, iconSize)
            builder.append("\u00A0", ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("\u00A0")
        }

        // 菜品名称
        builder.append(item.name)
        // Assigning the builder replaces any earlier text, so rebinding a recycled view starts
        // clean.
        nameTv.text = builder
    }

    /**
     * 绑定滚动监听器
     */
    fun setRvScrolledListener(
        productStoreRv: RecyclerView,
        storePageLeftLl: LinearLayout,
        storePageRightLl: LinearLayout,
        productTakeOutRv: RecyclerView,
        takeOutPageLeftLl: LinearLayout,
        takeOutPageRightLl: LinearLayout
    ) {
        // Each list gets its own listener bound to its own pair of page controls.
        productStoreRv.addOnScrollListener(RvScrolledListener1(storePageLeftLl, storePageRightLl))
        productTakeOutRv.addOnScrollListener(RvScrolledListener1(takeOutPageLeftLl, takeOutPageRightLl))
    }
}

/** A list's page controls: each is shown only while the list can still scroll that way. */
private class RvScrolledListener1(private val pageLeft: View, private val pageRight: View) : RecyclerView.OnScrollListener() {
    /**
     * Both axes are checked, so the same listener serves horizontal and vertical lists.
     * RecyclerView also calls onScrolled with dx and dy of 0 after a layout pass, so the arrows
     * refresh when data changes. INVISIBLE keeps the arrows' space, so the layout does not shift.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        pageLeft.visibility = if (recyclerView.canScrollHorizontally(-1) || recyclerView.canScrollVertically(-1)) View.VISIBLE else View.INVISIBLE
        pageRight.visibility = if (recyclerView.canScrollHorizontally(1) || recyclerView.canScrollVertically(1)) View.VISIBLE else View.INVISIBLE
    }
}
