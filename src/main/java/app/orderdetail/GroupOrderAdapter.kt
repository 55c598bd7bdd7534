/*
 * Builds an expandable list that shows each order item with its guider. Groups are order batches
 * keyed in orderMap, and children are single dishes or combos. Both kinds of view are inflated or
 * reused with the holder stored in the tag, and holders map positions to keys using the map's
 * iteration order. Each child parses its item's guiders JSON through SaleGuiderUtil. Tapping the
 * guider area reports the group position, the child position and that guider's uid, or 0 when
 * there is none. Combo children list their sub-items through a nested adapter that shares the
 * attribute and remark helpers.
 */
package app.orderdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import config.AppSettings as AppContext
import app.sale.SaleGuiderUtil
import app.ui.ResourceUtil

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.AmountUtils as NumUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider

import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.CashierDao
import app.config.DeviceUtil

/**
 * Every list in orderMap must be non-empty, because bindGroup reads element 0 of each group.
 */
open class GroupOrderAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>,
    val childClickListener: ((groupPosition: Int, childPosition: Int, guiderUid: Long) -> Unit)?
) : BaseExpandableListAdapter() {

    private var selectedItems: List<EvvoVelGroupOrderItem>? = null

    /**
     * Returns null for empty input or an empty parsed list. Otherwise only the first entry of the
     * JSON array is passed to SaleGuiderUtil.findGuiderByUid.
     */
    private fun parseGuider(guiders: String?): SdkGuider? {
        if (StringUtil.isEmpty(guiders)) return null
        val mType = object : TypeToken<List<SdkSaleGuider>>() {}.type
        val list = JsonUtil.getInstance().fromJson<List<SdkSaleGuider>>(guiders, mType)
        return if (ListUtils.isNotEmpty(list)) SaleGuiderUtil.findGuiderByUid(list[0]) else null
    }

    /**
     * Shows the label string followed by the remark, or hides the view so a recycled row drops the
     * previous remark.
     */
    private fun bindRemark(remark: String?, remarkTv: TextView) {
        if (!remark.isNullOrEmpty()) {
            remarkTv.visibility = View.VISIBLE
            remarkTv.text = ResourceUtil.getStringRes(R.string.customer_recharge_remark) + remark
        } else {
            remarkTv.visibility = View.GONE
        }
    }

    private fun bindAttributes(pendingOrderItem: PendingOrderItem, predicateLayout: PredicateLayout) {
        if (ListUtils.isNotEmpty(pendingOrderItem.productAttributes)) {
            val attributeNames = ArrayList<String>()

            pendingOrderItem.productAttributes.forEach { attribute ->
                val discountPrice = attribute.discountPrice ?: BigDecimal.ZERO
                val attrTitleSb = StringBuilder(32)
                attrTitleSb.append(attribute.attributeName)
                if (discountPrice.compareTo(BigDecimal.ZERO) != 0) {
                    attrTitleSb.append(" ").append(DeviceUtil.currencySymbol)
                        .append(NumUtil.toPlainStringOrZero(discountPrice))
                }
                attributeNames.add(attrTitleSb.toString())
            }

            predicateLayout.visibility = View.VISIBLE
            // Cleared first because a recycled row may already hold tags from another item.
            predicateLayout.removeAllViews()
            attributeNames.forEach { attributeName ->
                val tag = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_remark_tag, null)
                tag.findViewById<TextView>(ViewIds.tag_tv).text = attributeName
                predicateLayout.addView(tag)
            }
        } else {
            predicateLayout.visibility = View.GONE
        }
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?
    ): View {
        val view: View
        val holder: ChildHolder
        // A new row is inflated and tagged with its holder; a recycled row reuses the holder in
        // its tag, and either way it is rebound.
        if (convertView == null) {
            view =
                LayoutInflater.from(context).inflate(
                    R.layout.adapter_evvovel_modify_guider_product,
                    parent,
                    false
                )
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildHolder
        }
        holder.bindChild(groupPosition, childPosition)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // elementAt walks the keys in iteration order on each call to find this group's key.
        val groupOrderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
        return groupOrderItems.size
    }

    /**
     * No data object is exposed; callers work with positions and the guider uid passed to
     * childClickListener.
     */
    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: GroupHolder
        if (convertView == null) {
            view =
                LayoutInflater.from(context).inflate(R.layout.adapter_evvovel_order_detail_title, parent, false)
            holder = GroupHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GroupHolder
        }
        holder.bindGroup(groupPosition)
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    inner class ChildHolder(private val itemView: View) {

        fun bindChild(groupPosition: Int, childPosition: Int) {
            val item = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            // Guider text and uid are reset before branching, so a recycled row never keeps a
            // previous item's guider. The uid stays 0 when no guider parses.
            var guiderUid: Long = 0
            itemView.findViewById<AppCompatTextView>(ViewIds.guider_tv).text = "无"
            itemView.findViewById<LinearLayout>(ViewIds.ll_content).visibility = View.GONE
            item.pendingOrderItem?.let { singlePendingOrderItem ->
                itemView.findViewById<LinearLayout>(ViewIds.ll_content).visibility =
                    if (singlePendingOrderItem.productUid == 999912388869479999L) View.GONE else View.VISIBLE
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility =
                    View.GONE
                Logger.debug("ChildHolder 单品 = " + singlePendingOrderItem.productName)
                // This fixed product uid makes the check icon INVISIBLE, which keeps its space in
                // the layout.
                if (singlePendingOrderItem.productUid == 88881238886947888L) {
                    itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility =
                        View.VISIBLE
                }
                itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).isActivated =
                    selectedItems?.contains(item) ?: false
                itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text =
                    singlePendingOrderItem.productName
                itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text =
                    AmountUtils.formatDefault(singlePendingOrderItem.quantity)
                // A single dish reads the guider from its own guiders field.
                val guider = parseGuider(singlePendingOrderItem.guiders)
                if (guider != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.guider_tv).text = guider.name
                    guiderUid = guider.uid
                }

                //添加标签
                val layout = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                bindAttributes(singlePendingOrderItem, layout)
                //添加备注
                val remark = singlePendingOrderItem.remark
                bindRemark(remark, itemView.findViewById(ViewIds.plu_remark_tv))

            } ?: run {
                // This branch runs when pendingOrderItem is null, so combPendingOrderItems must
                // then be non-null and non-empty.
                itemView.findViewById<LinearLayout>(ViewIds.ll_content).visibility = View.VISIBLE
                item.combPendingOrderItems!!.let { combPendingOrderItems ->
                    val firstPendingOrderItem = combPendingOrderItems[0]
                    Logger.debug("ChildHolder 套餐 = " + firstPendingOrderItem.promotionComboGroupName)
                    itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).isActivated =
                        selectedItems?.contains(item) ?: false
                    itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text =
                        firstPendingOrderItem.promotionComboGroupName
                    itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text =
                        AmountUtils.formatDefault(firstPendingOrderItem.promotionComboGroupQuantity)
                    // A combo takes its guider from the first sub-item's guiders field.
                    val guider = parseGuider(firstPendingOrderItem.guiders)
                    if (guider != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.guider_tv).text = guider.name
                        guiderUid = guider.uid
                    }

                    // Combo rows hide tags and remark at this level, because each sub-item row in
                    // the nested list shows its own.
                    itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl).visibility = View.GONE
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE

                    itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility =
                        View.VISIBLE
                    itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter =
                        ComboSubItemAdapter(context, combPendingOrderItems)
                    itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).setOnClickListener(null)
                }
            }

            // This runs after both branches, so the check icon ends up GONE on every row whatever
            // the branch set.
            itemView.findViewById<AppCompatImageView>(ViewIds.check_iv).visibility = View.GONE

            // The listener is recreated on each bind so it captures this row's positions and the
            // guiderUid resolved above.
            itemView.findViewById<ConstraintLayout>(ViewIds.con_guider).setOnClickListener {
                childClickListener?.let { it(groupPosition, childPosition, guiderUid) }
            }
        }

        /**
         * 套餐内商品
         */
        inner class ComboSubItemAdapter(context: Context?, data: List<PendingOrderItem>?) :
            CommonAdapter<PendingOrderItem>(
                context,
                data,
                R.layout.adapter_evvovel_guider_combo
            ) {
            /**
             * Shows each sub-item's name and quantity, and reuses the outer adapter's attribute
             * and remark helpers.
             */
            override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
                Logger.debug("ChildHolder 套餐子商品 = " + item.productName)
                helper?.setText(R.id.name_tv, item.productName)
                helper?.setText(R.id.qty_tv, AmountUtils.formatDefault(item.quantity))

                //添加标签
                val pl = helper!!.getView(R.id.plu_tag_pl) as PredicateLayout
                bindAttributes(item, pl)

                //添加备注
                val remark = item.remark
                bindRemark(remark, helper.getView(R.id.plu_remark_tv) as TextView)

                // The status block is made visible here, but no status styling is applied to it.
                helper.getUIView(R.id.dishes_status_ll).visibility = View.VISIBLE
            }
        }
    }

    inner class GroupHolder(private val itemView: View) {

        fun bindGroup(groupPosition: Int) {
            val groupOrderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val orderBatch = groupOrderItems[0].orderBatch
            Logger.debug("chl", "====== group position =", groupPosition, "====groupOrderItems size==", groupOrderItems.size)
            // guiders set and not the literal text "null" means a JSON array, and the first
            // guider's name and job number are shown. Otherwise the local cashier record for
            // cashierUid is used. "无" is the result when neither gives a name.
            val guiderName: String = if (orderBatch.guiders != null && orderBatch.guiders != "null") {
                val mType = object : TypeToken<List<SdkSaleGuider>>() {}.type
                val list = JsonUtil.getInstance().fromJson<ArrayList<SdkSaleGuider>>(orderBatch.guiders, mType)
                if (list.isNotEmpty()) list[0].guiderName + " " + list[0].guiderJobNumber else "无"
            } else {
                val guiders: List<SdkCashier> =
                    CashierDao.getInstance().query("uid=?", arrayOf(orderBatch.cashierUid.toString()))
                if (guiders.isNotEmpty()) guiders[0].name else "无"
            }

            // The minute-truncated creation time and the name fill either the first-order title or
            // the added-order title, depending on isInitialOrder.
            val dataTime: String = DateUtil.truncateToMinute(orderBatch.createdDateTime)
            val text = if (orderBatch.isInitialOrder) {
                ResourceUtil.getFormattedString(R.string.chinese_food_order_title, dataTime, guiderName)
            } else {
                ResourceUtil.getFormattedString(R.string.chinese_food_add_order_title, dataTime, guiderName)
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.info_tv).text = text
        }
    }
}
