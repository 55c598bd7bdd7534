/*
 * Lets the user pick one promotion coupon from those on sale today and hands the choice to a
 * callback. onCreateDialog builds the whole layout itself: it wires the close, cancel and OK
 * buttons, loads the coupons from PromotionCouponTable, and fills a vertical list. Tapping a row
 * stores that coupon in selectedCoupon and redraws the list so only that row is highlighted. OK
 * passes the stored coupon to the SelectCallback and closes the dialog; close and cancel just
 * dismiss it. Nothing is reported unless a row was tapped first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.ui.ResourceUtil
import app.db.PromotionCouponTable
import java.util.LinkedHashMap

class PopCouponSelector : BaseDialogFragment() {
    interface SelectCallback {
        fun onCouponSelected(selectPromotionCoupon: SdkPromotionCoupon)
    }
    private var selectCallback : SelectCallback? = null
    private var selectedCoupon : SdkPromotionCoupon? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Keeps the first ten characters of each date and joins them with " - ", so each date needs at
     * least ten characters. If either date is null or empty, the result is an empty string.
     */
    private fun formatDateRange(startDate: String?, endDate: String?): String {
        if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            val sd = startDate.substring(0,10)
            val ed = endDate.substring(0,10)
            return "$sd - $ed"
        }
        return ""
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Repeated quick taps are ignored. With no row chosen yet, OK leaves the dialog open and calls
     * nothing.
     */
    private fun onOkClicked(view: View) {
        if (ClickGuard.isFastClick()) return
        selectedCoupon?.run {
            selectCallback?.onCouponSelected(this)
            dismissAllowingStateLoss()
        }
    }

    fun setSelectCallback(callBack: SelectCallback) {
        selectCallback = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Inflated with no parent because the view becomes the dialog's content through
        // setContentView below.
        val view = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.pop_coupon_selector, null, false)
        view.findViewById<ImageView>(R.id.close_ib).setOnClickListener(::onCloseClicked)
        view.findViewById<AppCompatButton>(R.id.cancel_btn).setOnClickListener(::onCancelClicked)
        view.findViewById<AppCompatButton>(R.id.ok_btn).setOnClickListener(::onOkClicked)
        // Both range checks in the query below compare against this single time string.
        val today = DateUtil.getNowDateTime()

        // Both placeholders take the same time string, making both bounds inclusive. Dates are
        // compared as text, so they must share the format of DateUtil.getNowDateTime.
        val coupons = PromotionCouponTable.getInstance().findCoupons(
            "enable=1 and clientSalable=1 and ?>=startDate and ?<=endDate", arrayOf(today, today)
        )

        view.findViewById<RecyclerView>(R.id.coupon_rv).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.coupon_rv).addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(activity, R.attr.gray06), 1, 0))
        // convert runs for each visible row on every bind, so the highlight always reflects the
        // current selectedCoupon.
        val adapter = object : CommonRecyclerViewAdapter<SdkPromotionCoupon>(activity, coupons, R.layout.adapter_coupon_selector) {
            private fun onItemClicked(item: SdkPromotionCoupon, view : View?) {
                if (ClickGuard.isFastClick()) return
                selectedCoupon = item
                // This writes to the list's own coupon object, so the same instance later reaches
                // the callback with curPrice equal to its selling price.
                selectedCoupon!!.curPrice = item.sellingPrice
                // Every row is rebound, which clears the highlight on the row chosen before.
                notifyDataSetChanged()
            }

            override fun convert(holder: ViewHolder?, item: SdkPromotionCoupon, position: Int) {
                holder?.setText(R.id.name_tv, item.name)
                holder?.setText(R.id.expiry_date_tv, formatDateRange(item.startDate, item.endDate))
                holder?.setText(R.id.price_tv, DecimalFormatUtil.formatDefault(item.sellingPrice))

                // The comparison uses the coupon's equals, so any item equal to the stored coupon
                // is shown as activated.
                if (selectedCoupon != null && selectedCoupon == item) {
                    holder?.setActivated(R.id.item_ll, true)
                } else {
                    holder?.setActivated(R.id.item_ll, false)
                }
                // The listener is set again on each bind so it captures the item now shown in this
                // recycled row.
                holder?.setOnClickListener(R.id.item_ll){it:View?->
                    onItemClicked(item, it)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.coupon_rv).adapter = adapter
        dialog.setContentView(view)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears viewCache when the view goes away.
        clearViews()
    }

    fun clearViews() {
        viewCache.clear()
    }
}
