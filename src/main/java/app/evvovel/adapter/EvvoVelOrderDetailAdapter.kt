/*
 * Shows a two-level order detail list: each group is one key of orderMap with a header line, and
 * each child is a single product or a combo from that key's list. getGroupView and getChildView
 * reuse the row views by keeping a GroupHolder or ChildHolder in the view's tag, then bind them by
 * position against the map's key iteration order. The child binder applies a set of shared helpers
 * for status, badges, remark and attribute tags, and nests a CommonAdapter for the parts of a
 * combo. Selection comes from setSelectedItems, and clicks are passed out through the constructor
 * callbacks and parentCouponItemClickListener.
 */
package app.evvovel.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.db.CashierDao
import app.db.ProductUnitDao
import app.order2.PendingCouponFormatter
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.AuxiliaryQuantityUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.adapter_evvovel_order_detail_product.view.*
import kotlinx.android.synthetic.main.adapter_evvovel_order_detail_title.view.info_tv
import app.ui.ResourceUtil
import app.ui.ResourceUtil.getFormattedString as formatResString
import app.ui.ResourceUtil.getColorCompat as getResColor
import app.ui.ResourceUtil.getStringRes as getResString
import app.config.DeviceUtil as CurrencyConstants
import devicereport.PendingOrderCache as PromotionGroupState
import java.math.BigDecimal

/**
 * Tints a view's drawable with one fill colour; used for the status dot and the badge labels.
 */
private fun View.setSolidBackground(color: Int) = ResourceUtil.setDrawableColor(this, color)

/**
 * Sets both the fill and the stroke colour; used for the dish status pill, whose border matches
 * its text colour.
 */
private fun View.setSolidStrokeBackground(solid: Int, stroke: Int) = ResourceUtil.setBackgroundColorAndStroke(this, solid, stroke)

/**
 * Group and child positions are resolved by taking the n-th key of orderMap, so the display order
 * is the map's key iteration order, and each lookup walks the keys.
 */
class EvvoVelOrderDetailAdapter(val context: Context,
                                    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>,
                                    val childClickListener: ((groupPosition: Int, childPosition: Int) -> Unit)?,
                                    val subChildClickListener: ((item: EvvoVelGroupOrderItem) -> Unit)?,
                                    val qtyClickListener: ((pendingOrderItem: PendingOrderItem) -> Unit)?
) : BaseExpandableListAdapter() {
    // Created on first use only; group headers use it to build coupon names and consume dates.
    private val recordInstance by lazy { PendingCouponFormatter() }
    // Compared against bound rows to set the check icon state; null counts as nothing selected.
    private var selectedItems: List<EvvoVelGroupOrderItem>? = null
    private var parentCouponItemClickListener: ((EvvoVelGroupOrderItem) -> Unit)? = null

    // Only stores the list; rows show the new selection the next time they are bound, so the
    // caller has to refresh the list itself.
    fun setSelectedItems(groupOrderItemListSelected: List<EvvoVelGroupOrderItem>?) {
        selectedItems = groupOrderItemListSelected
    }

    // Fired instead of childClickListener when a combo row is tapped.
    fun setParentCouponItemClickListener(parentCouponItemClickListener: ((EvvoVelGroupOrderItem) -> Unit)?) {
        this.parentCouponItemClickListener = parentCouponItemClickListener
    }

    // Returns no data object; both holders read orderMap directly by position.
    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    // Ids are plain positions, so they change whenever the map's content shifts.
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: ChildHolder
        // A new row is inflated only when there is nothing to reuse, and its holder is kept in the
        // tag so later reuse skips the view lookups.
        val convertView: View = if (convertView == null) {
            LayoutInflater.from(context).inflate(R.layout.adapter_evvovel_order_detail_product, parent, false).apply {
                holder = ChildHolder(this)
                tag = holder
            }
        } else {
            holder = convertView.tag as ChildHolder
            convertView
        }

        // A reused view still carries the previous row's state, so bindChild has to reset every
        // view it touches in both of its branches.
        holder.bindChild(groupPosition, childPosition)
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Each call scans the key set up to groupPosition; an out-of-range position throws instead
        // of returning 0.
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: GroupHolder
        val convertView: View = if (convertView == null) {
            LayoutInflater.from(context).inflate(R.layout.adapter_evvovel_order_detail_title, parent, false)
                    .apply {
                        holder = GroupHolder(this)
                        tag = holder
                    }
        } else {
            holder = convertView.tag as GroupHolder
            convertView
        }

        holder.bindGroup(groupPosition)
        return convertView
    }

    inner class GroupHolder(private val itemView: View) {
        fun bindGroup(groupPosition: Int) {
            // The header is built from the first item of the group, so every list in orderMap must
            // hold at least one item, or this index throws.
            val order = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[0]
            val batch = order.orderBatch
            // The placeholder string stays when there is neither a stored guider nor a matching
            // cashier.
            var guiderName = FormatUtil.getString(R.string.null_str)
            // A non-empty guiders JSON array wins over the cashier; only its first entry is shown,
            // as name, a space, then job number.
            if (StringUtil2.isNotEmpty(batch.guiders)) {
                val guiderlistType = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
                val guiders = JsonUtil.getInstance().fromJson<ArrayList<SdkSaleGuider>>(batch.guiders, guiderlistType)
                if (guiders.isNotEmpty()) {
                    guiderName = guiders[0].guiderName + " " + guiders[0].guiderJobNumber
                }
            } else {
                // Without guiders, the cashier whose uid equals the batch's cashierUid is looked
                // up in the local table, and the first match's name is used.
                val cashierList = CashierDao.getInstance()
                        .query("uid=?", arrayOf(batch.cashierUid.toString()))
                if (cashierList.isNotEmpty()) {
                    guiderName = cashierList[0].name
                }
            }

            val orderDateTime = DateUtil2.truncateToMinute(batch.createdDateTime)
            // A type 1 group header describes a coupon instead of an order batch, using the cached
            // coupon cost and third-party coupon entries that share this item's pendingOrderUid.
            val title = if (order.type == 1) {
                val couponInfo = PromotionGroupState.getCouponCosts()?.find { it.pendingOrderUid == order.pendingOrderUid }
                val thirdCouponInfo = PromotionGroupState.getThirdCouponInfos()?.find { it.pendingOrderUid == order.pendingOrderUid }
                val couponDescription = recordInstance.resolveCouponName(couponInfo, thirdCouponInfo)
                // The text is the coupon description, two spaces, the validity label, then the
                // consume date; only the description range, from 0 to its length, is coloured
                // grey.
                SpannableString(StringBuilder(couponDescription).apply { append("  ").append(FormatUtil.getString(R.string.validate_coupon_date)).append(DateUtil2.formatDateOnly(recordInstance.resolveConsumeDate(couponInfo, thirdCouponInfo))) }).apply { setSpan(ForegroundColorSpan(getResColor(R.color.gray01)), 0, couponDescription.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            } else {
                // Initial and add-on batches use different title templates, both filled with the
                // minute-truncated creation time and the name found above.
                if (batch.isInitialOrder) {
                    formatResString(R.string.chinese_food_order_title, orderDateTime, guiderName)
                } else {
                    formatResString(R.string.chinese_food_add_order_title, orderDateTime, guiderName)
                }
            }
            itemView.info_tv.text = title
        }
    }

    // Maps a dish status onto one colour family: tinted fill and stroke for the pill, the dot
    // colour, the text colour and the label. Each listed status gets its own family, and any other
    // status gets the normal colours.
    private fun updateDishesStatus(dishesStatusLl: LinearLayout, dishesDotV: View, dishesStatusTv: TextView, dishesStatus: DishesStatus) {
        when (dishesStatus) {
            DishesStatus.DelayedProduction -> dishesStatusLl.setSolidStrokeBackground(getResColor(R.color.evvoVelDishesDelayedProductionSolid), getResColor(R.color.evvoVelDishesDelayedProduction))
                    .also { dishesDotV.setSolidBackground(getResColor(R.color.evvoVelDishesDelayedProduction)) }.also { dishesStatusTv.setTextColor(getResColor(R.color.evvoVelDishesDelayedProduction)) }.also { dishesStatusTv.text = FormatUtil.getString(R.string.wait_call) }
            DishesStatus.UrgentProduction -> dishesStatusLl.setSolidStrokeBackground(getResColor(R.color.evvoVelDishesUrgentProductionSolid), getResColor(R.color.evvoVelDishesUrgentProduction))
                    .also { dishesDotV.setSolidBackground(getResColor(R.color.evvoVelDishesUrgentProduction)) }.also { dishesStatusTv.setTextColor(getResColor(R.color.evvoVelDishesUrgentProduction)) }.also { dishesStatusTv.text = FormatUtil.getString(R.string.urge_serve) }
            DishesStatus.ServeOfFood -> dishesStatusLl.setSolidStrokeBackground(getResColor(R.color.evvoVelDishesServeOfFoodSolid), getResColor(R.color.evvoVelDishesServeOfFood))
                    .also { dishesDotV.setSolidBackground(getResColor(R.color.evvoVelDishesServeOfFood)) }.also { dishesStatusTv.setTextColor(getResColor(R.color.evvoVelDishesServeOfFood)) }.also { dishesStatusTv.text = FormatUtil.getString(R.string.completed) }
            else -> {
                dishesStatusLl.setSolidStrokeBackground(getResColor(R.color.evvoVelDishesNormalSolid), getResColor(R.color.evvoVelDishesNormal))
                        .also { dishesDotV.setSolidBackground(getResColor(R.color.evvoVelDishesNormal)) }.also { dishesStatusTv.setTextColor(getResColor(R.color.evvoVelDishesNormal)) }.also { dishesStatusTv.text = FormatUtil.getString(R.string.activate) }
            }
        }
    }

    // A row with combo parts always gets the combo badge in the first slot and hides the second.
    // Otherwise both start hidden, and weighing and discount flags switch them back on.
    private fun bindSignText(signTv1: TextView, signTv2: TextView, groupOrderItem: EvvoVelGroupOrderItem) {
        if (!groupOrderItem.combPendingOrderItems.isNullOrEmpty()) {
            signTv1.setVisibility(View.VISIBLE)
            signTv2.setVisibility(View.GONE)
            signTv1.text = FormatUtil.getString(R.string.combo_str)
            signTv1.setSolidBackground(getResColor(R.color.evvoVelDishesNormal))
        } else {
            signTv1.setVisibility(View.GONE)
            signTv2.setVisibility(View.GONE)
            // A row without combo parts has to carry a pendingOrderItem; a null here throws.
            val item = groupOrderItem.pendingOrderItem!!
            if (item.isWeighing) {
                signTv1.setVisibility(View.VISIBLE)
                signTv1.text = FormatUtil.getString(R.string.weighing_str)
                signTv1.setSolidBackground(getResColor(R.color.evvoVelDishesDelayedProduction))
            }
            val discountStr = item.discountDetails
            if (StringUtil2.isNotEmpty(discountStr)) {
                val type = object : TypeToken<List<SdkDiscountDetail>>() {}.type
                // discountDetails is a JSON array; a null or empty parse result leaves the second
                // badge hidden.
                val discountDetails: List<SdkDiscountDetail>? = JsonUtil.getInstance().fromJson(discountStr, type)
                if (!discountDetails.isNullOrEmpty()) {
                    signTv2.setVisibility(View.VISIBLE)
                    // A manual gift entry anywhere in the list takes priority, so a row with both
                    // a gift and another discount shows the gift badge.
                    if (discountDetails.firstOrNull { DiscountType.ITEM_MANUAL_GIFT.name == it.discountType } != null) {
                        signTv2.text = FormatUtil.getString(R.string.main_as_gift)
                        signTv2.setSolidBackground(getResColor(R.color.evvoVelDishesManualGift))
                    } else {
                        signTv2.text = FormatUtil.getString(R.string.discount)
                        signTv2.setSolidBackground(getResColor(R.color.evvoVelDishesUrgentProduction))
                    }
                }
            }
        }
    }

    // Empty and null remarks both hide the view, so a reused row never shows an old remark.
    private fun bindRemark(remark: String?, remarkTv: TextView) {
        if (!remark.isNullOrEmpty()) {
            remarkTv.setVisibility(View.VISIBLE)
            remarkTv.text = getResString(R.string.customer_recharge_remark) + remark
        } else {
            remarkTv.setVisibility(View.GONE)
        }
    }

    // Builds one tag per attribute as name, optional price in brackets, and optional count. For
    // example, attribute Spicy with discountPrice 2 and selectedQty 3 gives Spicy, then the
    // currency symbol and formatted 2 in brackets, then X3. A zero or null price drops the
    // bracket, and a count of 1 drops the X part.
    private fun bindAttributeTags(pendingOrderItem: PendingOrderItem, predicateLayout: PredicateLayout) {
        if (ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
            val tags = ArrayList<String>()
            pendingOrderItem.productAttributes.forEach { attr ->
                val discountPrice = attr.discountPrice ?: BigDecimal.ZERO
                val stringBuilder = StringBuilder(32)
                stringBuilder.append(attr.attributeName)
                if (discountPrice.compareTo(BigDecimal.ZERO) != 0) {
                    stringBuilder.append("(").append(CurrencyConstants.currencySymbol).append(FormatUtil.formatPrice(attr.discountPrice)).append(")")
                }
                if (attr.selectedQty > 1) {
                    stringBuilder.append("X").append(attr.selectedQty)
                }
                tags.add(stringBuilder.toString())
            }
            predicateLayout.setVisibility(View.VISIBLE)
            // The layout may be reused from another row, so old tag views are removed before the
            // new ones are added.
            predicateLayout.removeAllViews()
            tags.forEach { tagStr ->
                val tagView = LayoutInflater.from(context).inflate(R.layout.adapter_remark_tag, null)
                tagView.findViewById<TextView>(R.id.tag_tv).text = tagStr
                predicateLayout.addView(tagView)
            }
        } else {
            predicateLayout.setVisibility(View.GONE)
        }
    }

    inner class ChildHolder(private val itemView: View) {
        fun bindChild(groupPosition: Int, childPosition: Int) {
            // childPosition indexes the same list as the group, whose order also decides which
            // item the group header reads.
            val groupOrderItem = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            val item = groupOrderItem.pendingOrderItem

            // 单品
            if (item != null) {
                // This one product uid keeps its check icon's space but hides it, so columns stay
                // aligned.
                if (item.productUid == 88881238886947888L) {
                    itemView.check_iv.setVisibility(View.INVISIBLE)
                } else {
                    itemView.check_iv.setVisibility(View.VISIBLE)
                }
                // Matching uses equality of the group item objects, unlike the combo branch, which
                // matches parts by uid.
                itemView.check_iv.isActivated = selectedItems?.contains(groupOrderItem) ?: false
                itemView.name_tv.text = item.productName
                itemView.qty_tv.text = FormatUtil.formatQuantity(item.quantity)
                // With an auxiliary quantity, the text becomes the main quantity followed by the
                // auxiliary quantity and unit name in brackets. The unit name is left out when no
                // unit row matches auxiliaryProductUnitUid.
                if (item.auxiliaryQuantity != null) {
                    val productUnits = ProductUnitDao.getInstance().query("uid=?", arrayOf("${item.auxiliaryProductUnitUid}"))
                    val productUnit = if (productUnits.isNullOrEmpty()) null else productUnits[0]
                    itemView.qty_tv.text = "${FormatUtil.formatQuantity(item.quantity)}(${FormatUtil.formatQuantity(item.auxiliaryQuantity)}${productUnit?.name ?: ""})"
                }

                itemView.sell_price_tv.text = DecimalUtil.formatDefault(item.sellPrice)
                itemView.subtotal_tv.text = DecimalUtil.formatDefault(item.subTotal)
                bindAttributeTags(item, itemView.plu_tag_pl)
                bindRemark(item.remark, itemView.plu_remark_tv)
                // Clears combo leftovers from a reused view, including the nested adapter, so a
                // single item never shows stale part rows.
                itemView.group_product_dv.setVisibility(View.GONE)
                itemView.group_product_ls.setVisibility(View.GONE)
                itemView.group_product_ls.adapter = null
                itemView.dishes_status_ll.setVisibility(View.VISIBLE)
                bindSignText(itemView.sign_tv_1, itemView.sign_tv_2, groupOrderItem)
                itemView.take_pack_tv.setVisibility(if (item.isPacked) View.VISIBLE else View.GONE)
                // these special product uids show no dishes status
                if (item.productUid == 999912388869479999L || item.productUid == 88881238886947888L) {
                    itemView.dishes_status_ll.setVisibility(View.GONE)
                } else {
                    itemView.dishes_status_ll.setVisibility(View.VISIBLE)
                    updateDishesStatus(itemView.dishes_status_ll, itemView.dishes_dot_v, itemView.dishes_status_tv, item.dishesStatus)
                }
                itemView.pass_product_mark_tv.setVisibility(View.GONE)
                // Only type 0 rows pass quantity and price taps to qtyClickListener; other types
                // ignore the tap. Both views call the same callback with the item.
                itemView.qty_tv.setOnClickListener {
                    if (groupOrderItem.type != 0) {
                        return@setOnClickListener
                    }
                    this@EvvoVelOrderDetailAdapter.qtyClickListener?.invoke(item)
                }
                itemView.sell_price_tv.setOnClickListener {
                    if (groupOrderItem.type != 0) {
                        return@setOnClickListener
                    }
                    this@EvvoVelOrderDetailAdapter.qtyClickListener?.invoke(item)
                }
            } else {
                // A combo row shows the first part's package data, so the parts list must not be
                // empty here.
                val comboItem = groupOrderItem.combPendingOrderItems!![0]
                val combinePackage = comboItem.standardPackage
                // A stored standardPackage JSON gives the name, quantity, price and sell price.
                // Without it, the promotion combo group fields on the same first part are used.
                if (!combinePackage.isNullOrEmpty()) {
                    val packageItem = JsonUtil.getInstance().fromJson(comboItem.standardPackage, TicketItemStandardPackage::class.java)
                    itemView.name_tv.text = packageItem.name
                    itemView.qty_tv.text = DecimalUtil.formatDefault(packageItem.qty)
                    itemView.subtotal_tv.text = DecimalUtil.formatDefault(packageItem.price)
                    itemView.sell_price_tv.text = DecimalUtil.formatDefault(packageItem.sellPrice)
                } else {
                    itemView.name_tv.text = comboItem.promotionComboGroupName
                    itemView.qty_tv.text = DecimalUtil.formatDefault(comboItem.promotionComboGroupQuantity)
                    itemView.subtotal_tv.text = DecimalUtil.formatDefault(comboItem.promotionComboGroupSystemPrice)
                    itemView.sell_price_tv.text = DecimalUtil.formatDefault(comboItem.promotionComboGroupSellPrice)
                }
                itemView.check_iv.setVisibility(View.VISIBLE)
                // The combo shows as checked only when every part's uid matches the
                // pendingOrderItem of some selected entry; one unselected part leaves it
                // unchecked.
                val activate = groupOrderItem.combPendingOrderItems.all { comboPart -> selectedItems?.any { it.pendingOrderItem?.uid == comboPart.uid } ?: false }
                itemView.check_iv.isActivated = activate
                bindSignText(itemView.sign_tv_1, itemView.sign_tv_2, groupOrderItem)
                itemView.take_pack_tv.setVisibility(View.GONE)
                itemView.plu_tag_pl.setVisibility(View.GONE)
                itemView.plu_remark_tv.setVisibility(View.GONE)
                itemView.dishes_status_ll.setVisibility(View.GONE)
                itemView.group_product_ls.setVisibility(View.VISIBLE)
                itemView.group_product_dv.setVisibility(View.VISIBLE)
                // A new nested adapter is built on every bind, so the part rows always reflect
                // this combo's list and the current selection.
                itemView.group_product_ls.adapter = object : CommonAdapter<PendingOrderItem>(context, groupOrderItem.combPendingOrderItems, R.layout.adapter_evvovel_order_detail_combo_product) {
                    override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
                        helper?.setText(R.id.name_tv, item.productName)
                        // The unit name comes from the local unit table only when the part has an
                        // auxiliary quantity; otherwise it is null.
                        val unitName = if (item.auxiliaryQuantity != null) ProductUnitDao.getInstance().query("uid=?", arrayOf("${item.auxiliaryProductUnitUid}")).run { if (isNullOrEmpty()) null else this[0].name } else null
                        helper?.setText(R.id.qty_tv, AuxiliaryQuantityUtil.formatQuantity(item.quantity, item.auxiliaryQuantity, unitName, false))
                        // Parts show dashes for price and subtotal, since the combo row above
                        // carries the amounts.
                        helper?.setText(R.id.sell_price_tv, "--")
                        helper?.setText(R.id.subtotal_tv, "--")
                        bindAttributeTags(item, helper!!.getView(R.id.plu_tag_pl) as PredicateLayout)
                        bindRemark(item.remark, helper.getView(R.id.plu_remark_tv) as TextView)
                        helper.setVisible(R.id.take_pack_tv, if (item.isPacked) View.VISIBLE else View.GONE)
                        helper.getUIView(R.id.dishes_status_ll).setVisibility(View.VISIBLE)
                        updateDishesStatus(helper.getView(R.id.dishes_status_ll) as LinearLayout, helper.getView(R.id.dishes_dot_v) as View, helper.getView(R.id.dishes_status_tv) as TextView, item.dishesStatus)
                        if (groupOrderItem.combPendingOrderItems.isNotEmpty()) {
                            helper.setVisible(R.id.group_item_check_iv, View.VISIBLE)
                            // Each part is checked on its own when any selected entry's
                            // pendingOrderItem has the part's uid.
                            helper.getView<AppCompatImageView>(R.id.group_item_check_iv).setActivated(selectedItems?.any { it.pendingOrderItem?.uid == item.uid } ?: false)
                        } else {
                            helper.setVisible(R.id.group_item_check_iv, View.INVISIBLE)
                        }
                    }
                }
                if (groupOrderItem.combPendingOrderItems.isNotEmpty()) {
                    itemView.group_product_ls.setOnItemClickListener { parent, view, position, id ->
                        val pendingOrderItem = groupOrderItem.combPendingOrderItems[position]
                        // A tapped part is wrapped in a new group item without combo parts. The
                        // type is derived from the parent: 2 when the parent is type 1, otherwise
                        // 3.
                        val subItem = EvvoVelGroupOrderItem(pendingOrderItem, null, groupOrderItem.orderBatch, if (groupOrderItem.type == 1) 2 else 3)
                        this@EvvoVelOrderDetailAdapter.subChildClickListener?.invoke(subItem)
                    }
                } else {
                    itemView.group_product_ls.setOnItemClickListener(null)
                }
                // 通行证商品
                itemView.pass_product_mark_tv.setVisibility(if (comboItem.customerPassProductUid != null && comboItem.customerPassProductUid != 0L) View.VISIBLE else View.GONE)
                // Removes the quantity and price listeners that a reused single-item row may still
                // hold, so taps on a combo do nothing there.
                itemView.qty_tv.setOnClickListener(null)
                itemView.sell_price_tv.setOnClickListener(null)
            }
            // A row click goes to parentCouponItemClickListener for combos and to
            // childClickListener with both positions for single items. It is set on every bind, so
            // a reused view gets this row's positions.
            itemView.setOnClickListener {
                if (!groupOrderItem.combPendingOrderItems.isNullOrEmpty()) {
                    this@EvvoVelOrderDetailAdapter.parentCouponItemClickListener?.invoke(groupOrderItem)
                } else {
                    this@EvvoVelOrderDetailAdapter.childClickListener?.invoke(groupPosition, childPosition)
                }
            }
        }
    }
}
