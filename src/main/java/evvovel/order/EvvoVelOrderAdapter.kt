/*
 * Binds an expandable list where each group is one key of orderMap and each child is one ordered
 * line, either a plain product or a combo made of several PendingOrderItems. Both are located by
 * position: the key at groupPosition comes from keys.elementAt, then the child is taken by index,
 * so the on-screen order follows the map's iteration order. GroupHolder shows the batch time,
 * total quantity and total amount. ChildHolder shows one line and, for combos, nests a
 * ComboProductAdapter that calls back into bindProductTags. Views are recycled through the holder
 * kept in each view's tag.
 */
package evvovel.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingOrderedDishesBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import app.ui.ResourceUtil.getFormattedString
import app.ui.ResourceUtil.getStringRes
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import app.config.DeviceUtil
import java.math.BigDecimal

class EvvoVelOrderAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>
) : BaseExpandableListAdapter() {
    inner class GroupHolder(private val binding: AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding) {

        fun bindGroup(groupPosition: Int) {
            // Each group needs at least one item, because index 0 supplies the batch creation
            // time, which is parsed and reformatted with the "onlyTime" style.
            val orderTime = DateUtil.formatDateByStyle(
                DateUtil.parseDateTime(orderMap.getValue(orderMap.keys.elementAt(groupPosition))[0].orderBatch.createdDateTime),
                "onlyTime"
            )
            // A plain item adds its own quantity and subTotal. A combo adds the group quantity and
            // sell price read from its first component, so a combo counts once however many
            // components it has. For example, a plain line of 2 at 10.00 plus a combo of 1 at
            // 25.00 gives qty 3 and total 35.00.
            var qty = BigDecimal.ZERO
            var total = BigDecimal.ZERO
            orderMap.getValue(orderMap.keys.elementAt(groupPosition)).forEach {
                if (it.pendingOrderItem != null) {
                    qty += it.pendingOrderItem.quantity
                    total += it.pendingOrderItem.subTotal
                } else {
                    // When pendingOrderItem is null, combPendingOrderItems must be non-null and
                    // non-empty, or this throws.
                    qty += it.combPendingOrderItems!![0].promotionComboGroupQuantity
                    total += it.combPendingOrderItems[0].promotionComboGroupSellPrice
                }
            }
            // The info text is the time string followed by the formatted quantity string. The
            // total is the all-label, the currency symbol and the plain amount joined together.
            binding.infoTv.text = orderTime + getFormattedString(R.string.ordered_subtotal_info, toPlainStringOrZero(qty))
            binding.totalTv.text = getStringRes(R.string.all_str) + DeviceUtil.currencySymbol + toPlainStringOrZero(total)
        }
    }

    inner class ChildHolder(private val binding: AdapterEvvovelCustomerOrderingOrderedDishesBinding) {

        fun bindChild(groupPosition: Int, childPosition: Int) {
            val childData =
                orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            // A plain line shows its own tags and hides the nested list. Its adapter is cleared so
            // that a recycled view which last showed a combo keeps no old component list.
            if (childData.pendingOrderItem != null) {
                binding.nameTv.text = childData.pendingOrderItem.productName
                binding.qtyTv.text = "×" + AmountUtils.formatDefault(childData.pendingOrderItem.quantity)
                binding.subtotalTv.text = AmountUtils.formatDefault(childData.pendingOrderItem.subTotal)
                bindProductTags(childData.pendingOrderItem, binding.tagTv)
                binding.comboProductLv.visibility = View.GONE
                binding.comboProductLv.visibility = View.GONE
                binding.comboProductLv.adapter = null
            } else {
                // A combo line takes its name, quantity and price from the first component and
                // hides the tag view. It gets a fresh ComboProductAdapter over all of its
                // components on every bind.
                val pendingOrderItems = childData.combPendingOrderItems!!
                binding.nameTv.text = pendingOrderItems[0].promotionComboGroupName
                binding.qtyTv.text =
                    "×" + AmountUtils.formatDefault(pendingOrderItems[0].promotionComboGroupQuantity)
                binding.subtotalTv.text =
                    AmountUtils.formatDefault(pendingOrderItems[0].promotionComboGroupSellPrice)
                binding.tagTv.visibility = View.GONE
                binding.comboProductLv.visibility = View.VISIBLE
                binding.comboProductLv.adapter = ComboProductAdapter(this@EvvoVelOrderAdapter, context, pendingOrderItems)
            }
        }
    }

    /** 商品标签：规格 + 备注，以 / 连接 */
    internal fun bindProductTags(pendingOrderItem: PendingOrderItem, textView: AppCompatTextView) {
        val productNames = mutableListOf<CharSequence>()

        // 商品规格（属性值不为 0 时附上金额）
        val tags = pendingOrderItem.productAttributes
        if (ListUtil.isNotEmpty(tags)) {
            // compareTo is used instead of equals so that a value such as "0.00" counts as zero
            // despite its scale. A nonzero value appends a space, the currency symbol and the raw
            // attributeValue string, so name Large with value 2 shows Large, a space, the symbol
            // and 2.
            productNames.addAll(tags.map {
                val value = AmountUtils.parseDecimalOrZero(it.attributeValue)
                val sb = StringBuilder(32)
                sb.append(it.attributeName)
                if (value.compareTo(BigDecimal.ZERO) != 0) {
                    sb.append(" ").append(DeviceUtil.currencySymbol).append(it.attributeValue)
                }
                sb.toString()
            })
        }

        // 自定义备注
        val remark = pendingOrderItem.remark
        if (!remark.isNullOrEmpty()) {
            productNames.add(remark)
        }

        // Attributes come first and the remark last. A slash follows every tag and the final
        // character is then cut, so ["Large", "no ice"] becomes "Large/no ice"; with neither
        // attributes nor a remark the view is hidden.
        if (productNames.size > 0) {
            val sb = StringBuilder()
            for (tag in productNames) {
                sb.append(tag).append("/")
            }
            val display = sb.substring(0, sb.length - 1)
            textView.text = display
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Each call resolves the key by position again, so the count matches the list that
        // bindChild indexes into.
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Ids are plain positions, so child ids repeat across groups; hasStableIds below reports
     * false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View
        val holder: GroupHolder
        // A new title binding is inflated only when there is no view to recycle. Otherwise the
        // GroupHolder stored in the tag is reused and rebound to the new position.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            val binding =
                AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            holder = GroupHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            holder = convertView.tag as GroupHolder
            view = convertView
        }
        holder.bindGroup(groupPosition)
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View
        val holder: ChildHolder
        // The same recycle pattern applies to child rows, each of which keeps its ChildHolder in
        // the tag.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            val binding =
                AdapterEvvovelCustomerOrderingOrderedDishesBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            holder = ChildHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            holder = convertView.tag as ChildHolder
            view = convertView
        }
        holder.bindChild(groupPosition, childPosition)
        return view
    }

    /**
     * Every child row reports selectable, so child clicks on the list are delivered.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
