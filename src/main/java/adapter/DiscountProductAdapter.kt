/*
 * Shows the line items of a discount ticket as numbered rows with name, quantity, unit price and
 * subtotal. Items without discount details show the sell price and total amount in the gray02
 * theme color and hide the original-price columns. Discounted items switch to mainColor and show
 * the discounted unit price. They also reveal the original unit price and an original subtotal
 * recomputed as sell price times quantity.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkTicketAddItem
import java.math.RoundingMode

/**
 *
 * 客户优惠券商品明细列表适配器
 *
 */
class DiscountProductAdapter(activity: BaseActivity, ticketItems: List<SdkTicketAddItem>) : BaseAdapter() {
    private val activity: BaseActivity = activity
    private val ticketItems: List<SdkTicketAddItem> = ticketItems
    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int = this.ticketItems.size

    override fun getItem(position: Int): Any = this.ticketItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val contentView = convertView?: this.inflater.inflate(R.layout.adapter_customer_discount_history_product, parent, false)
        val ticketItem = this.ticketItems[position]
        // Row numbers are 1-based: position 0 shows "1".
        contentView.findViewById<TextView>(R.id.num_tv).text = "${position+1}"
        contentView.findViewById<TextView>(R.id.name_tv).text = ticketItem.name
        contentView.findViewById<TextView>(R.id.qty_tv).text = AmountUtils.formatDefault(ticketItem.quantity)

        val price_tv = contentView.findViewById<TextView>(R.id.price_tv)
        val subtotal_tv = contentView.findViewById<TextView>(R.id.subtotal_tv)
        val original_price_tv = contentView.findViewById<TextView>(R.id.original_price_tv)
        val original_subtotal_tv = contentView.findViewById<TextView>(R.id.original_subtotal_tv)
        // A null list and an empty list both count as an undiscounted item.
        if(ticketItem.discountDetails.isNullOrEmpty()) {
            price_tv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray02))
            subtotal_tv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray02))
            price_tv.text = AmountUtils.formatDefault(ticketItem.sellPrice)
            subtotal_tv.text = AmountUtils.formatDefault(ticketItem.totalAmount)
            // Visibility is set in both branches because a recycled row may still show the
            // original-price columns from a discounted item.
            original_price_tv.visibility = View.GONE
            original_subtotal_tv.visibility = View.GONE
        } else {
            price_tv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))
            subtotal_tv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))

            // The unit price is sellPrice times discount, divided by AmountUtils.BigDecimal_100.
            // divide(divisor, mode) keeps the product's scale, so 20.00 times 85 gives 1700.00 at
            // scale 2, and the quotient is rounded half-even to two decimals.
            price_tv.text = AmountUtils.formatDefault(ticketItem.sellPrice.multiply(ticketItem.discount).divide(AmountUtils.BigDecimal_100, RoundingMode.HALF_EVEN))
            // The subtotal is not recomputed from the discounted price; it uses the item's own
            // totalAmount.
            subtotal_tv.text = AmountUtils.formatDefault(ticketItem.totalAmount)

            original_price_tv.text = AmountUtils.formatDefault(ticketItem.sellPrice)
            // For example, sellPrice 20.00 and quantity 3 give an original subtotal of 60.00.
            original_subtotal_tv.text = AmountUtils.formatDefault(ticketItem.sellPrice.multiply(ticketItem.quantity))

            original_price_tv.visibility = View.VISIBLE
            original_subtotal_tv.visibility = View.VISIBLE

        }
        return contentView
    }
}
