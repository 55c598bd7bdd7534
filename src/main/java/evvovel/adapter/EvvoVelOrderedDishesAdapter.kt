/*
 * Shows a restaurant order's dishes as an expandable list, with one group for each key of
 * `orderMap` and one child row for each entry in that key's list. Group order follows the map's
 * key iteration order, because every lookup resolves a position through `keys.elementAt`. Each
 * group header shows the batch time of the list's first entry, plus the quantity and price totals
 * for the whole list. Each child row shows either a single dish or a combo, and a combo row
 * carries a nested list of its sub-items. Row views are reused: the holder is stored in the view's
 * tag and rebound on each call.
 */
package evvovel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelOrderedDishesItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelOrderedDishesTitleBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterRemarkTagBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.TicketItemStandardPackage
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * `context` is used for every layout inflation, including tag chips and nested combo rows, and
 * `orderMap` is the only data source for groups and children.
 */
class EvvoVelOrderedDishesAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>
) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = null

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * A child id is only unique within its group, since it is the child's position there.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean = true

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: GroupHolder
        val item: View
        // A new row is inflated only when the list has no view to recycle, and its holder is kept
        // in the tag. A recycled view is assumed to come from this same method, so the cast to
        // `GroupHolder` holds.
        if (convertView == null) {
            val binding = AdapterEvvovelOrderedDishesTitleBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            holder = GroupHolder(binding)
            item = binding.root
            item.tag = holder
        } else {
            item = convertView
            holder = item.tag as GroupHolder
        }
        holder.bind(groupPosition)
        return item
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: ChildHolder
        val item: View
        // Same recycling pattern as the group view, but child views must carry a `ChildHolder` in
        // their tag.
        if (convertView == null) {
            val binding = AdapterEvvovelOrderedDishesItemBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            holder = ChildHolder(binding)
            item = binding.root
            item.tag = holder
        } else {
            item = convertView
            holder = item.tag as ChildHolder
        }
        holder.bind(groupPosition, childPosition)
        return item
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    /**
     * Each list entry is one row, so a combo with several sub-items still counts as a single
     * child.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    inner class GroupHolder(private val binding: AdapterEvvovelOrderedDishesTitleBinding) {
        fun bind(groupPosition: Int) {
            // The list must not be empty, because the header time is taken from the first entry's
            // batch `createdDateTime`.
            val list = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val timeStr = DateUtil2.formatDateByStyle(DateUtil2.parseDateTime(list[0].orderBatch.createdDateTime), "onlyTime")

            var totalQty = BigDecimal.ZERO
            var price = BigDecimal.ZERO
            // A single item adds both its quantity and its `subTotal`. A combo adds every
            // sub-item's quantity but only one price, taken from its first sub-item. For example,
            // a single dish with quantity 2 and subtotal 30, plus a combo of three sub-items with
            // quantity 1 each and system price 50, gives a quantity of 5 and a price of 80. An
            // entry with neither field set adds nothing.
            list.forEach { order ->
                if (order.pendingOrderItem != null) {
                    order.pendingOrderItem.run {
                        totalQty = totalQty.add(quantity)
                        price = price.add(subTotal)
                    }
                } else if (!order.combPendingOrderItems.isNullOrEmpty()) {
                    order.combPendingOrderItems.forEach { sub ->
                        totalQty = totalQty.add(sub.quantity)
                    }
                    val first = order.combPendingOrderItems[0]   // combo
                    // When a combo has a `standardPackage` JSON, its price comes from that parsed
                    // package. Otherwise it uses the promotion combo group system price.
                    if (!first.standardPackage.isNullOrEmpty()) {
                        price = price.add(
                            JsonUtil.getGson()
                                .fromJson(first.standardPackage, TicketItemStandardPackage::class.java).price
                        )
                    } else {
                        price = price.add(first.promotionComboGroupSystemPrice)
                    }
                }
            }
            binding.titleTv.text = FormatUtil.getFormattedString(
                R.string.chinese_food_ordered_dishes_title, timeStr,
                FormatUtil.formatNumber(totalQty)
            )
            // The amount text is the "all" label, then the currency symbol, then the formatted
            // total, with no separators between them.
            binding.amountTv.text = "${FormatUtil.getString(R.string.str_all)}${CurrencyConstants.currencySymbol}${FormatUtil.formatNumber(price)}"
        }
    }

    inner class ChildHolder(private val binding: AdapterEvvovelOrderedDishesItemBinding) {
        fun bind(groupPosition: Int, childPosition: Int) {
            val item =
                orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            // A row with a `pendingOrderItem` is treated as a single dish. Otherwise
            // `combPendingOrderItems` must be non-null and non-empty, or the `!!` and `[0]` will
            // throw.
            if (item.pendingOrderItem != null) {
                val data = item.pendingOrderItem
                binding.nameTv.text = data.productName
                binding.priceTv.text = "${CurrencyConstants.currencySymbol}${FormatUtil.formatNumber(data.sellPrice)}"
                binding.qtyTv.text = FormatUtil.formatNumber(data.quantity)
                FormatUtil.loadProductImage(binding.pictureIv, data.barcode, ResourceUtil.getProductBackground(false))

                renderTags(data, binding.pluTagPl)
                // Because views are recycled, each branch has to set the visibility of both the
                // combo list and the tag layout, or a dish row could show a stale combo list.
                binding.comboLv.visibility = View.GONE
            } else {
                val list = item.combPendingOrderItems!!
                val first = list[0]
                // Without a package JSON, the name, price and quantity come from the first
                // sub-item's promotion combo group fields. The image is looked up by uid in the
                // in-memory combo cache. If no cached combo matches, a null path is passed
                // together with the combo background.
                if (first.standardPackage == null || first.standardPackage.isEmpty()) {
                    binding.nameTv.text = first.promotionComboGroupName
                    binding.priceTv.text =
                        "${CurrencyConstants.currencySymbol}${FormatUtil.formatNumber(first.promotionComboGroupSellPrice)}"
                    binding.qtyTv.text = FormatUtil.formatNumber(first.promotionComboGroupQuantity)
                    // 从套餐缓存里选择图片
                    val promotionCombo: SdkPromotionComboGroup? =
                        RamStatic.sellingMrg.comboGroups.find { it.uid == first.promotionComboGroupUid }
                    if (promotionCombo != null) {
                        FormatUtil.loadImage(binding.pictureIv, promotionCombo.defaultImagePath, ResourceUtil.getComboBackground(false))
                    } else {
                        FormatUtil.loadImage(binding.pictureIv, null, ResourceUtil.getComboBackground(false))
                    }
                } else {
                    // With a package JSON, the name, sell price and quantity come from the parsed
                    // package. The image path is always null here, so only the combo background is
                    // supplied.
                    JsonUtil.getGson()
                        .fromJson(first.standardPackage, TicketItemStandardPackage::class.java)
                        .let { tisp ->
                            binding.nameTv.text = tisp.name
                            binding.priceTv.text = "${CurrencyConstants.currencySymbol}${FormatUtil.formatNumber(tisp.sellPrice)}"
                            binding.qtyTv.text = FormatUtil.formatNumber(tisp.qty)

                            FormatUtil.loadImage(binding.pictureIv, null, ResourceUtil.getComboBackground(false))
                        }
                }

                //  隐藏sku属性
                binding.pluTagPl.visibility = View.GONE

                binding.comboLv.visibility = View.VISIBLE
                // A new adapter over the combo's sub-items is created on every bind. Each nested
                // row shows the product name, a "×" followed by the quantity, and that sub-item's
                // attribute tags.
                binding.comboLv.adapter =
                    object : CommonAdapter<PendingOrderItem>(
                        context,
                        item.combPendingOrderItems,
                        R.layout.adapter_evvovel_ordered_dishes_combo_item
                    ) {
                        override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
                            helper?.setText(R.id.name_tv, item.productName)
                            helper?.setText(R.id.qty_tv, "×${FormatUtil.formatNumber(item.quantity)}")

                            renderTags(item, helper!!.getView(R.id.plu_tag_pl) as PredicateLayout)
                        }
                    }
            }
        }

        /**
         * Builds one tag per product attribute and shows them in the given layout. When the list
         * of attributes is empty, the layout is hidden instead.
         */
        private fun renderTags(item: PendingOrderItem, pluTagPl: PredicateLayout) {
            if (ListUtil.isNotEmpty(item.productAttributes)) {
                //  设置标签
                val tagList = ArrayList<String>()
                item.productAttributes.forEach {
                    // A null discount price counts as zero. A nonzero price gives the attribute
                    // name, a space, the currency symbol and the formatted price, so an attribute
                    // "Large" with a price of 3 becomes "Large", a space, the symbol, then "3". A
                    // zero price gives the name alone.
                    val priceValue = it.discountPrice ?: BigDecimal.ZERO
                    if (priceValue.compareTo(BigDecimal.ZERO) != 0) {
                        StringBuilder(32)
                            .append(it.attributeName)
                            .append(" ")
                            .append(CurrencyConstants.currencySymbol)
                            .append(FormatUtil.formatNumber(it.discountPrice))
                            .toString()
                            .let { t -> tagList.add(t) }
                    } else {
                        tagList.add(StringBuilder(32).append(it.attributeName).toString())
                    }
                }
                //  先设置成可见，然后加载数据
                pluTagPl.visibility = View.VISIBLE
                // Old chips are cleared first, because the layout may be recycled from another row
                // and would otherwise keep that row's tags.
                pluTagPl.removeAllViews()
                tagList.forEach { tagStr ->
                    AdapterRemarkTagBinding.inflate(LayoutInflater.from(context)).apply {
                        tagTv.text = tagStr
                        pluTagPl.addView(root)
                    }
                }
            } else {
                pluTagPl.visibility = View.GONE
            }
        }
    }
}
