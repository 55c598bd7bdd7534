/*
 * Adapts a list of refund order groups to the expandable recycler list. Each group becomes a
 * parent row, and its children become title, product or refund-detail rows. View types come from
 * the type fields of the groups and entries. The create methods map each type to a layout and
 * holder, and the bind methods dispatch on the holder's class. The fragment is passed to product
 * and refund holders.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ExpandableRecyclerAdapter
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder
import app.model.OrderGroup
import app.model.OrderItemEntry

class TakeOutRefundAdapter(
    context: Context,
    private val fragment: TakeOutRefundFragment,
    private val orderList: List<OrderGroup>
) : ExpandableRecyclerAdapter<OrderGroup, OrderItemEntry, ParentViewHolder<OrderGroup, OrderItemEntry>, ChildViewHolder<*>>(orderList) {
    /**
     * Built once from the given context and reused for every row created.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): ParentViewHolder<OrderGroup, OrderItemEntry> {
        val view = inflater.inflate(R.layout.takeout_order_item_layout, parentViewGroup, false)
        return RefundOrderViewHolder(view)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): ChildViewHolder<*> {
        // Type 1 gives a title row and type 2 a product row. Any other child type, including the
        // -1 fallback below, gives a refund-detail row.
        when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.takeout_order_detail_title_item, childViewGroup, false)
                return OrderDetailTitleViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.takeout_order_detail_product_item, childViewGroup, false)
                return OrderDetailProductViewHolder(fragment, view)
            }
        }

        val view = inflater.inflate(R.layout.takeout_order_detail_refund_item, childViewGroup, false)
        return OrderDetailRefundViewHolder(view, fragment)
    }

    override fun onBindParentViewHolder(parentViewHolder: ParentViewHolder<OrderGroup, OrderItemEntry>, parentPosition: Int, order: OrderGroup) {
        // Only RefundOrderViewHolder instances are bound; any other parent holder is left unbound.
        if (parentViewHolder is RefundOrderViewHolder) {
            parentViewHolder.bindOrder(order)
        }
    }

    override fun onBindChildViewHolder(childViewHolder: ChildViewHolder<*>, parentPosition: Int, childPosition: Int, childEntry: OrderItemEntry) {
        // Dispatches on the holder class, not the view type, so each holder gets its own bind
        // method.
        if (childViewHolder is OrderDetailTitleViewHolder) {
            childViewHolder.bindTitle(childEntry)
        } else if (childViewHolder is OrderDetailProductViewHolder) {
            childViewHolder.bindItem(childEntry)
        } else if (childViewHolder is OrderDetailRefundViewHolder) {
            childViewHolder.bind(childEntry)
        }
    }

    override fun isParentViewType(viewType: Int): Boolean {
        // Only view type 0 is treated as a parent; every other value is treated as a child.
        return viewType == 0
    }

    override fun getParentViewType(parentPosition: Int): Int {
        // Returns the group's own type field. A position outside the list falls back to 0, the
        // parent type.
        try {
            return orderList[parentPosition].type
        } catch (e: IndexOutOfBoundsException) {
            return 0
        }
    }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
        // An out-of-range parent or child index returns -1, which onCreateChildViewHolder turns
        // into a refund-detail row.
        try {
            return orderList[parentPosition].children[childPosition].type
        } catch (e: IndexOutOfBoundsException) {
            return -1
        }
    }
}
