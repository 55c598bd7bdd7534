/*
 * Binds a mixed list to rows of adapter_select_coupon by item type. CustomerPromotionCoupon rows
 * show name, code and validity, and a click toggles their selection through the fragment.
 * UsePrepareCouponV2 and UsePrepareCoupon rows go through bindPrepared. The selection lives in the
 * fragment, not here: each bind reads it back with getSelectedCouponCount, so a toggle is followed
 * by a full rebind and the fragment's count update.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.jalsazo.CustomerApi
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * The coupons of the select page: customer coupons, which a click selects or unselects, and
 * prepared third-party coupons, which are always shown as selected with their quantity.
 */
class CommCouponAdapter(
    private val fragment: CouponSelectFragmentNew,
    private var datas: MutableList<Any>
) : RecyclerView.Adapter<CommCouponAdapter.Holder>() {

    /**
     * Replaces the held reference with the list passed in, without copying it, and rebinds every
     * row.
     */
    fun setDatas(datas: MutableList<Any>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_select_coupon, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val coupon = datas[position]) {
            is CustomerPromotionCoupon -> {
                // A missing promotionCoupon leaves the name empty, so code 123 shows as "(123)".
                holder.nameTv.text = "${coupon.promotionCoupon?.name ?: ""}(${coupon.code})"
                holder.dateTv.text = if (coupon.promotionCoupon != null) CustomerApi.getCouponValidPeriod(coupon) else ""
                // The activated state is recomputed from the fragment on every bind, so a recycled
                // view never keeps another coupon's selection.
                holder.itemView.isActivated = fragment.getSelectedCouponCount(coupon) > 0
                holder.itemView.setOnClickListener {
                    fragment.toggleCouponSelect(coupon)
                    // Every row is rebound because each row's activated state is read from the
                    // fragment only during bind.
                    notifyDataSetChanged()
                    fragment.updateSelectedCount()
                }
            }
            is UsePrepareCouponV2 -> bindPrepared(holder, coupon.prepareCoupon.couponName, coupon.prepareCoupon.couponCode, coupon.qty)
            is UsePrepareCoupon -> bindPrepared(holder, coupon.prepareCoupon.couponName, coupon.prepareCoupon.couponCode, coupon.qty)
        }
    }

    private fun bindPrepared(holder: Holder, name: String, code: String, qty: Int) {
        holder.nameTv.text = "$name($code)"
        holder.dateTv.text = "x$qty"
        holder.itemView.isActivated = true
        // Clears a toggle listener a customer-coupon row may have left on this recycled holder, so
        // prepared rows do nothing on click.
        holder.itemView.setOnClickListener(null)
    }

    override fun getItemCount(): Int = datas.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.coupon_name_tv)
        val dateTv: TextView = itemView.findViewById(R.id.coupon_date_tv)
    }
}
