/*
 * Shows a list of customer discount ticket records, one row each, with the formatted date,
 * activity name, discount total prefixed by the currency symbol, and ticket serial. Every row's
 * detail button gets the ticket serial as its tag and uses the one click listener passed in by the
 * caller. The listener can therefore read the tag to tell which ticket was tapped.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import app.config.DeviceUtil
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTicketDto
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil

/**
 *
 * 客户优惠券明细记录适配器
 *
 */
class CustomerDiscountTicketAdapter(
    activity: BaseActivity,
    historyTickets: List<CustomerDiscountTicketDto>,
    clickListener: View.OnClickListener
) : BaseAdapter() {

    private val activity: BaseActivity = activity

    private val historyTickets: List<CustomerDiscountTicketDto> = historyTickets

    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private val clickListener: View.OnClickListener = clickListener

    override fun getCount(): Int = this.historyTickets.size

    override fun getItem(position: Int): Any = this.historyTickets[position]

    /**
     * The row position doubles as the item id, so ids follow list order rather than ticket
     * identity.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when supplied; otherwise a new one is inflated without
        // attaching it, since the list view attaches rows itself.
        val contentView = convertView?:this.inflater.inflate(R.layout.adapter_customer_discount_detail, parent, false)
        val dto = historyTickets[position]

        contentView.findViewById<TextView>(R.id.date_tv).text = DateUtil.formatDateByStyle(dto.datetime, "FLOW_TITLE")
        contentView.findViewById<TextView>(R.id.discount_type_tv).text = dto.activityName
        // The total comes from the dto's own getDiscountTotalAmount and is formatted by
        // AmountUtils before the currency symbol is put in front.
        contentView.findViewById<TextView>(R.id.discount_money_tv).text = "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(dto.getDiscountTotalAmount())}"
        contentView.findViewById<TextView>(R.id.sn_tv).text = dto.ticketSn
        // The tag is reset on every bind because a recycled row would otherwise still carry the
        // previous ticket's serial.
        contentView.findViewById<Button>(R.id.detail_btn).tag = dto.ticketSn
        contentView.findViewById<Button>(R.id.detail_btn).setOnClickListener(this.clickListener)
        return contentView
    }
}
