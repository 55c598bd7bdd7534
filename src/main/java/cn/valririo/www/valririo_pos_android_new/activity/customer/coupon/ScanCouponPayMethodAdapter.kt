/*
 * Keeps one selected index, starting at -1 so that no row is activated before the first click. A
 * click stores the row's current adapter position, rebinds all rows so only that row is activated,
 * then reports the pay method at that position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomerPayMethod

/**
 * Pay methods of the scan-code order, one of them selected (activated); a click selects the row
 * and hands its pay method to onSelect.
 */
class ScanCouponPayMethodAdapter(
    private val payMethods: List<SdkCustomerPayMethod>,
    private val onSelect: (SdkCustomerPayMethod) -> Unit
) : RecyclerView.Adapter<ScanCouponPayMethodAdapter.Holder>() {

    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_pay_method, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.nameTv.text = payMethods[position].displayName
        holder.itemView.isActivated = position == selectedPosition
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind, so it stays right
            // after rows move. NO_POSITION means the holder is not currently bound to a place, and
            // the click is ignored.
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedPosition = clicked
            // A full rebind both clears the old activated row and marks the new one.
            notifyDataSetChanged()
            onSelect(payMethods[clicked])
        }
    }

    override fun getItemCount(): Int = payMethods.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.name_tv)
    }
}
