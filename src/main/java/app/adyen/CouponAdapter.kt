/*
 * Lists the coupons being applied as rows showing code, used quantity and deal value with the
 * currency symbol. The adapter reads and mutates the caller's own list in place. A tap on a row's
 * cancel icon removes that coupon from the list, redraws the list and then runs the update
 * callback so the caller can react to the shorter list.
 */
package app.adyen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.ui.ResourceUtil
import app.config.DeviceUtil
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class CouponAdapter(
    private val context: Context,
    private val useCoupons: MutableList<UsePrepareCoupon>,
    private val update: () -> Unit
) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = useCoupons.size

    override fun getItem(position: Int): Any = useCoupons[position]

    /**
     * The id is just the position, so ids shift for every row after a removed coupon.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is; every text and the click listener are set again below,
        // so no value from its previous coupon survives.
        val view = convertView ?: inflater.inflate(R.layout.adapter_tuangou_coupon, parent, false)

        val coupon = useCoupons[position]
        val couponInfo = coupon.prepareCoupon

        view.findViewById<TextView>(ViewIds.coupon_num_tv).text = couponInfo.couponCode
        view.findViewById<TextView>(ViewIds.coupon_qty_tv).text =
            ResourceUtil.getFormattedString(R.string.coupon_use_num, coupon.qty)
        // The amount is the currency symbol prefixed to the default amount formatting of
        // dealValue.
        view.findViewById<TextView>(ViewIds.coupon_money_tv).text =
            DeviceUtil.currencySymbol + NumberUtil.formatDefault(couponInfo.dealValue)

        view.findViewById<ImageView>(ViewIds.coupon_cancel_iv).setOnClickListener {
            // The coupon is captured when the row is bound and looked up again on tap, so a
            // stale position cannot remove the wrong row.
            val index = useCoupons.indexOfFirst { it === coupon }
            // A second tap on a row whose coupon is already gone finds no match and does nothing.
            if (index < 0) return@setOnClickListener
            useCoupons.removeAt(index)
            // The list is redrawn before update runs, and update sees the list already without the
            // coupon.
            notifyDataSetChanged()
            update()
        }

        return view
    }
}
