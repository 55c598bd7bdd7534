/*
 * Builds an order-detail expandable list. Each orderMap entry is one group, an order batch whose
 * header shows its time and its cashier or guider, or shows a coupon line. The group's children
 * are single dishes or combos. getGroupView and getChildView inflate a row or reuse one, keep a
 * GroupHolder or ChildHolder in the view tag, and call its bind method with positions; the holders
 * turn a position into a key using the map's iteration order. Child rows share private helpers for
 * status colours, badges, attribute tags and remarks, and the nested ComboProductAdapter uses the
 * same helpers for combo sub-items. setSelectedItems redraws the check icons, and taps go out
 * through the two constructor callbacks.
 */
package app.orderdetail

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.order2.PendingCouponFormatter as CouponDetailFormatterImpl
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import com.google.gson.reflect.TypeToken
import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import config.AppSettings as AppContext
import app.db.CashierDao
import app.order2.PendingCouponFormatter
import app.ui.ResourceUtil
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.util.ClickGuard as AppUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.vo.TicketItemStandardPackage
import devicereport.PendingOrderCache
import java.math.BigDecimal
import app.config.DeviceUtil

/**
 * Every list in orderMap must be non-empty, because the group header reads element 0.
 * childClickListener receives group and child positions, and qtyClickListener receives a single
 * dish.
 */
class EvvoVelOrderDetailAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>,
    val childClickListener: ((Int, Int) -> Unit)?,
    val qtyClickListener: ((PendingOrderItem) -> Unit)?
) : BaseExpandableListAdapter() {

    private class SaleGuiderListToken : TypeToken<List<SdkSaleGuider>>()

    private object InstanceFactory : () -> CouponDetailFormatterImpl {
        override fun invoke(): CouponDetailFormatterImpl =
            CouponDetailFormatterImpl()
    }

    /**
     * 组合产品适配器
     */
    inner class ComboProductAdapter(context: Context?, data: List<PendingOrderItem>?) :
        CommonAdapter<PendingOrderItem>(
            context,
            data,
            R.layout.adapter_evvovel_order_detail_combo_product
        ) {
        /**
         * Fills one combo sub-item row. Unit price and subtotal always show "--". Tags, remark and
         * dish status go through the outer adapter's helpers, so they look the same as on
         * single-dish rows.
         */
        override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
            helper?.setText(R.id.name_tv, item.productName)
            helper?.setText(R.id.qty_tv, AmountUtils.formatDefault(item.quantity))
            helper?.setText(R.id.sell_price_tv, "--")
            helper?.setText(R.id.subtotal_tv, "--")

            //添加标签
            val pl = helper!!.getView(R.id.plu_tag_pl) as PredicateLayout
            this@EvvoVelOrderDetailAdapter.fillAttributeTags(item, pl)

            //添加备注
            val remark = item.remark
            this@EvvoVelOrderDetailAdapter.bindRemarkView(remark, helper.getView(R.id.plu_remark_tv) as TextView)

            // 菜品状态
            helper.getUIView(R.id.dishes_status_ll).setVisibility(View.VISIBLE)
            this@EvvoVelOrderDetailAdapter.styleDishesStatus(
                helper.getView(R.id.dishes_status_ll) as LinearLayout,
                helper.getView(R.id.dishes_dot_v),
                helper.getView(R.id.dishes_status_tv) as TextView,
                item.dishesStatus
            )
        }
    }

    private class DiscountDetailListToken : TypeToken<List<SdkDiscountDetail>>()


    /**
     * Created on first use, which only happens when a coupon group (type 1) is bound.
     */
    private val helper: PendingCouponFormatter by lazy { PendingCouponFormatter() }

    // 记录已选中的商品
    private var selectedItems: List<EvvoVelGroupOrderItem>? = null

    /**
     * The list is kept as given, and each child's check icon is activated by a contains check, so
     * selection depends on EvvoVelGroupOrderItem equality. notifyDataSetChanged makes the visible
     * rows rebind with the new state.
     */
    fun setSelectedItems(groupOrderItemListSelected: List<EvvoVelGroupOrderItem>?) {
        selectedItems = groupOrderItemListSelected
        notifyDataSetChanged()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    /**
     * A recycled convertView already carries its GroupHolder in tag, so it is only rebound. A new
     * row is inflated without attaching it to parent and is tagged once.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.adapter_evvovel_order_detail_title, parent, false).apply {
                tag = GroupHolder(this)
            }
        val holder = view.tag as GroupHolder
        holder.bindGroup(groupPosition)
        return view
    }

    /**
     * Uses the same reuse pattern as getGroupView. Because rows are recycled, bindChild has to
     * reset every view that a previous item may have changed.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.adapter_evvovel_order_detail_product, parent, false).apply {
                tag = ChildHolder(this)
            }
        val holder = view.tag as ChildHolder
        holder.bindChild(groupPosition, childPosition)
        return view
    }

    override fun hasStableIds() = false

    /**
     * No data object is exposed; groups and children are addressed only by position, through the
     * holders and the click callbacks.
     */
    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * One group per map key.
     */
    override fun getGroupCount(): Int {
        return orderMap.count()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * elementAt walks the keys in iteration order on every call to find the key for this position.
     * getValue would throw for a missing key, but an in-range position always yields a present
     * key.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    // Helper for styling dishes status based on enum value
    private fun styleDishesStatus(
        statusLl: LinearLayout,
        dotV: View,
        statusTv: TextView,
        dishesStatus: DishesStatus
    ) {
        // Each branch sets four things together: container fill and stroke, dot colour, text
        // colour and label. This keeps a recycled row from keeping a previous status's look. Any
        // status other than the three named ones goes to the last branch.
        when (dishesStatus) {
            DishesStatus.DelayedProduction -> {
                ResourceUtil.setBackgroundColorAndStroke(
                    statusLl,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesDelayedProductionSolid),
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesDelayedProduction)
                )
                ResourceUtil.setDrawableColor(
                    dotV,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesDelayedProduction)
                )
                statusTv.setTextColor(
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesDelayedProduction)
                )
                statusTv.text = ResourceUtil.getStringRes(R.string.wait_call)
            }
            DishesStatus.UrgentProduction -> {
                ResourceUtil.setBackgroundColorAndStroke(
                    statusLl,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProductionSolid),
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProduction)
                )
                ResourceUtil.setDrawableColor(
                    dotV,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProduction)
                )
                statusTv.setTextColor(
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProduction)
                )
                statusTv.text = ResourceUtil.getStringRes(R.string.urge_serve)
            }
            DishesStatus.ServeOfFood -> {
                ResourceUtil.setBackgroundColorAndStroke(
                    statusLl,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesServeOfFoodSolid),
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesServeOfFood)
                )
                ResourceUtil.setDrawableColor(
                    dotV,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesServeOfFood)
                )
                statusTv.setTextColor(
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesServeOfFood)
                )
                statusTv.text = ResourceUtil.getStringRes(R.string.completed)
            }
            else -> { // Normal
                ResourceUtil.setBackgroundColorAndStroke(
                    statusLl,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesNormalSolid),
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesNormal)
                )
                ResourceUtil.setDrawableColor(
                    dotV,
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesNormal)
                )
                statusTv.setTextColor(
                    ResourceUtil.getColorCompat(R.color.evvoVelDishesNormal)
                )
                statusTv.text = ResourceUtil.getStringRes(R.string.activate)
            }
        }
    }

    /**
     * Shows up to two badges: the first for weighing or combo, the second for gift or discount.
     * Both are hidden first because the views may come from a recycled row.
     */
    private fun bindSignViews(
        signTv1: TextView,
        signTv2: TextView,
        groupOrderItem: EvvoVelGroupOrderItem
    ) {
        // 重置标签为隐藏状态
        signTv1.visibility = View.GONE
        signTv2.visibility = View.GONE

        // A row without combo items is a single dish, and pendingOrderItem must then be non-null.
        if (groupOrderItem.combPendingOrderItems .isNullOrEmpty()) { // 单菜
            val dish = groupOrderItem.pendingOrderItem!!
            if (dish.isWeighing) {
                signTv1.visibility = View.VISIBLE
                signTv1.text = ResourceUtil.getStringRes(R.string.weighing_str)
                ResourceUtil.setDrawableColor(signTv1, ResourceUtil.getColorCompat(R.color.evvoVelDishesDelayedProduction))
            }
            // discountDetails holds a JSON list. If it parses to at least one entry, the second
            // badge appears, labelled gift when any entry's discountType equals ITEM_MANUAL_GIFT's
            // name and discount otherwise. For example, a list with one manual-gift entry and one
            // entry of another type gets the gift label.
            if (StringUtil2.isNotEmpty(dish.discountDetails)) {
                val details = JsonUtil.getGson().fromJson<List<SdkDiscountDetail>?>(
                    dish.discountDetails, object : TypeToken<List<SdkDiscountDetail?>?>() {}.type)
                if (!details.isNullOrEmpty()) {
                    signTv2.visibility = View.VISIBLE
                    if (details.firstOrNull { it.discountType == DiscountType.ITEM_MANUAL_GIFT.name } != null) {
                        signTv2.text = ResourceUtil.getStringRes(R.string.main_as_gift)
                        ResourceUtil.setDrawableColor(signTv2, ResourceUtil.getColorCompat(R.color.evvoVelDishesManualGift))
                    } else {
                        signTv2.text = ResourceUtil.getStringRes(R.string.discount)
                        ResourceUtil.setDrawableColor(signTv2, ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProduction))
                    }
                }
            }
        } else { // 组合
            // A combo shows only the combo badge; signTv2 stays hidden from the reset above.
            signTv1.visibility = View.VISIBLE
            signTv1.text = ResourceUtil.getStringRes(R.string.combo_str)
            ResourceUtil.setDrawableColor(signTv1, ResourceUtil.getColorCompat(R.color.evvoVelDishesNormal))
        }
    }

    // 处理备注的显示与绑定
    private fun bindRemarkView(remark: String?, remarkTv: TextView) {
        // A null or empty remark hides the view, so a recycled row never shows the previous item's
        // remark.
        if (remark.isNullOrEmpty()) {
            remarkTv.visibility = View.GONE
            return
        }
        remarkTv.visibility = View.VISIBLE
        // The remark is appended directly after the label string, with no separator added here.
        val sb = ResourceUtil.getStringRes(R.string.customer_recharge_remark) + remark
        remarkTv.text = sb
    }

    // 展示属性标签
    private fun fillAttributeTags(pendingOrderItem: PendingOrderItem, predicateLayout: PredicateLayout) {
        // With no attributes the layout is hidden and the method returns before building any tags.
        if (!ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
            predicateLayout.visibility = View.GONE
            return
        }
        val attributeStrings = mutableListOf<String>()
        pendingOrderItem.productAttributes.forEach { attribute ->
            val price = attribute.discountPrice ?: BigDecimal.ZERO
            val nameAndPrice = StringBuilder(32).apply {
                append(attribute.attributeName)
                if (price.compareTo(BigDecimal.ZERO) != 0) {
                    append(" ").append(DeviceUtil.currencySymbol).append(AmountUtils.toPlainStringOrZero(attribute.discountPrice))
                }
            }.toString()
            attributeStrings.add(nameAndPrice)
        }
        predicateLayout.visibility = View.VISIBLE
        // The layout may come from a recycled row that already holds tags, so it is cleared before
        // the new ones are added.
        predicateLayout.removeAllViews()
        attributeStrings.forEach { label ->
            val tagItemView = LayoutInflater.from(context).inflate(R.layout.adapter_remark_tag, null)
            val addedTv = tagItemView.findViewById<TextView>(R.id.tag_tv)
            addedTv.text = label
            predicateLayout.addView(tagItemView)
        }
    }

    // 分组
    inner class GroupHolder(private val itemView: View) {
        @SuppressLint("SetTextI18n")
        fun bindGroup(groupPosition: Int) {
            // The first item stands for the whole batch: its orderBatch supplies guiders, cashier
            // and time, and its type selects the coupon or goods header.
            val argoT = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[0]
            val curBatch = argoT.orderBatch
            // Stays as the placeholder string when neither the guider nor the cashier lookup
            // yields a name.
            var remark = ResourceUtil.getStringRes(R.string.null_str)
            // guiders may be null or the literal text "null", and both cases fall back to the
            // local cashier record matched by cashierUid.
            if (curBatch.guiders == null || curBatch.guiders == "null") {
                val localUsers = CashierDao.getInstance().query("uid=?", arrayOf("${curBatch.cashierUid}"))
                if (localUsers.isNotEmpty()) {
                    remark = localUsers[0].name
                }
            } else {
                // Otherwise guiders is a JSON array, and only the first guider is shown, as its
                // name, a space and its job number.
                val sdkGuiderTypeToken = object : TypeToken<ArrayList<SdkSaleGuider?>?>() {}.type
                val guiders = JsonUtil.getGson().fromJson<ArrayList<SdkSaleGuider>>(curBatch.guiders, sdkGuiderTypeToken)
                if (guiders.isNotEmpty()) {
                    remark = guiders[0].guiderName + " " + guiders[0].guiderJobNumber
                }
            }
            val strCooked = DateUtil.truncateToMinute(curBatch.createdDateTime)
            if (argoT.type == 1) { // 优惠券
                // Looks up cached coupon-cost and third-party coupon records by this item's
                // pendingOrderUid. Either lookup may yield null, and both are handed to the
                // formatter, which resolves the name and the consume date.
                val coupon = PendingOrderCache.getCouponCosts()?.find { it.pendingOrderUid == argoT.pendingOrderUid }
                val ticket = PendingOrderCache.getThirdCouponInfos()?.find { it.pendingOrderUid == argoT.pendingOrderUid }


                val couponTxt = helper.resolveCouponName(coupon, ticket)
                val sp = StringBuilder(couponTxt)
                    .append("  ")
                    .append(ResourceUtil.getStringRes(R.string.validate_coupon_date))
                    .append(
                        DateUtil.getHourMinute(helper.resolveConsumeDate(coupon, ticket))
                    )
                // Only the span from 0 to couponTxt.length is grey, so the date label and time
                // after the two spaces keep the default colour. For example, a 6-character name
                // colours indices 0 to 5.
                val spanner = SpannableString(sp)
                spanner.setSpan(
                    ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.gray01)),
                    0,
                    couponTxt.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<AppCompatTextView>(R.id.info_tv).text = spanner
            } else {// 商品
                // The minute-truncated time and the resolved name fill the format arguments of
                // either the first-order title or the added-order title.
                val infoTv = if (curBatch.isInitialOrder) {
                    ResourceUtil.getFormattedString(R.string.chinese_food_order_title, strCooked, remark)
                } else {
                    ResourceUtil.getFormattedString(R.string.chinese_food_add_order_title, strCooked, remark)
                }
                itemView.findViewById<AppCompatTextView>(R.id.info_tv).text = infoTv
            }

        }
    }

    // 分项
    @SuppressLint("SetTextI18n")
    inner class ChildHolder(private val itemView: View) {
        fun bindChild(groupPosition: Int, childPosition: Int) {
            // A child holds either a single dish, with pendingOrderItem set, or a combo, with
            // combPendingOrderItems set.
            val argoT = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            val dish = argoT.pendingOrderItem
            if (dish != null) { // 普通产品
                // For this fixed product uid the check icon is INVISIBLE rather than GONE, so it
                // keeps its space in the layout.
                if (dish.productUid == 88881238886947888L) {
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.VISIBLE
                }
                itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated = selectedItems?.contains(argoT) == true
                itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = dish.productName
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = AmountUtils.formatDefault(dish.quantity)
                itemView.findViewById<AppCompatTextView>(R.id.sell_price_tv).text = AmountUtils.formatDefault(dish.sellPrice)
                itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv).text = AmountUtils.formatDefault(dish.subTotal)

                val pl = itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl)
                fillAttributeTags(dish, pl)
                val remark = dish.remark
                val ptv = itemView.findViewById<TextView>(R.id.plu_remark_tv)
                bindRemarkView(remark, ptv)
                // Hides the combo list and drops its adapter, since this recycled row may
                // previously have shown a combo.
                itemView.findViewById<View>(R.id.group_product_dv).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = null

                itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                val sign_tv_1 = itemView.findViewById<AppCompatTextView>(R.id.sign_tv_1)
                val sign_tv_2 = itemView.findViewById<AppCompatTextView>(R.id.sign_tv_2)
                bindSignViews(sign_tv_1, sign_tv_2, argoT)


                // These two fixed product uids hide the dish status block; every other dish gets
                // it styled from dishesStatus.
                if (dish.productUid == 999912388869479999L || dish.productUid == 88881238886947888L) { // 特殊商品不显示菜品状态
                    itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.GONE
                } else { // 菜品状态
                    itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                    val status_ll = itemView.findViewById<LinearLayout>(R.id.dishes_status_ll)
                    val dot_v = itemView.findViewById<View>(R.id.dishes_dot_v)
                    val status_tv = itemView.findViewById<AppCompatTextView>(R.id.dishes_status_tv)
                    val dishesStatus = dish.dishesStatus
                    styleDishesStatus(status_ll, dot_v, status_tv, dishesStatus)
                }

                itemView.findViewById<AppCompatTextView>(R.id.pass_product_mark_tv).visibility = View.GONE
                // Listeners are set again on every bind so they capture this row's item, and the
                // handlers act only when the item's type is 0.
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setOnClickListener {
                    onQtyClick(argoT, this@EvvoVelOrderDetailAdapter, dish, it)
                }
                itemView.findViewById<AppCompatTextView>(R.id.sell_price_tv).setOnClickListener {
                    onSellPriceClick(argoT, this@EvvoVelOrderDetailAdapter, dish, it)
                }
            } else { // 组合商品,取第一个子商品的信息展示
                // A combo row shows the first sub-item's data, so the list must be non-empty
                // whenever pendingOrderItem is null.
                val aloneDish = argoT.combPendingOrderItems!![0]
                // An empty standardPackage marks a promotion combo, which shows the group name,
                // quantity and price. Otherwise standardPackage is JSON that is parsed into
                // TicketItemStandardPackage for its name, qty and price.
                if (aloneDish.standardPackage.isNullOrEmpty()) { // 促销组合
                    itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = aloneDish.promotionComboGroupName
                    itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = AmountUtils.formatDefault(aloneDish.promotionComboGroupQuantity)
                    itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv).text = AmountUtils.formatDefault(aloneDish.promotionComboGroupSellPrice)
                } else { // 标准套餐
                    val aloneDish = JsonUtil.getGson().fromJson(aloneDish.standardPackage, TicketItemStandardPackage::class.java)
                    itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = aloneDish.name
                    itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = AmountUtils.formatDefault(aloneDish.qty)
                    itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv).text = AmountUtils.formatDefault(aloneDish.price)
                }
                // Unit price is always "--" on combo rows.
                itemView.findViewById<AppCompatTextView>(R.id.sell_price_tv).text = "--"

                itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated = selectedItems?.contains(argoT) == true
                val sign_tv_1 = itemView.findViewById<AppCompatTextView>(R.id.sign_tv_1)
                val sign_tv_2 = itemView.findViewById<AppCompatTextView>(R.id.sign_tv_2)
                bindSignViews(sign_tv_1, sign_tv_2, argoT)
                itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.group_product_dv).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = ComboProductAdapter(context, argoT.combPendingOrderItems)
                // The parsed package exists only inside the else block, so aloneDish here is the
                // first sub-item again. The pass mark shows when its customerPassProductUid is
                // non-zero.
                itemView.findViewById<AppCompatTextView>(R.id.pass_product_mark_tv).visibility = if (aloneDish.customerPassProductUid != 0L) View.VISIBLE else View.GONE
                // Clearing both listeners keeps a recycled row from keeping a single dish's
                // quantity or price handler.
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setOnClickListener(null)
                itemView.findViewById<AppCompatTextView>(R.id.sell_price_tv).setOnClickListener(null)

            }
            // Row taps are forwarded for both dishes and combos, with no type check.
            itemView.setOnClickListener {
                onChildClick(this@EvvoVelOrderDetailAdapter, groupPosition, childPosition, it)
            }
        }


        /**
         * Only items of type 0 reach the callback; taps on other types are ignored.
         */
        private fun onQtyClick(argoT: EvvoVelGroupOrderItem, adapter: EvvoVelOrderDetailAdapter, dish: PendingOrderItem, view: View) {
            if (argoT.type == 0) {
                adapter.qtyClickListener?.invoke(dish)
            }
        }

        private fun onSellPriceClick(argoT: EvvoVelGroupOrderItem, adapter: EvvoVelOrderDetailAdapter, dish: PendingOrderItem, view: View) {
            if (argoT.type == 0) {
                adapter.qtyClickListener?.invoke(dish)
            }
        }

        /**
         * Does nothing when no childClickListener was given.
         */
        private fun onChildClick(adapter: EvvoVelOrderDetailAdapter, groupPosition: Int, childPosition: Int, view: View) {
            adapter.childClickListener?.invoke(groupPosition, childPosition)
        }
    }
}
