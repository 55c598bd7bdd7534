/*
 * Shows a customer's recharge history in a list and lets the user narrow it by a start and an end
 * date. When the view is created, the fragment reads the customer from its arguments and asks
 * CustomerApi for the recharge log details. The reply comes back on the Otto bus, where
 * onHttpRespond keeps only replies whose tag this fragment registered. The full reply is stored in
 * rechargeLogDetails, while customerRechargeLogs holds the rows the list shows, and each date pick
 * rebuilds it from the full reply. RechargeListAdapter draws each row through ViewHolder, which
 * formats amounts, gifts, pay method, cashier and status, and opens a detail fragment on tap.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import config.AppSettings as AppContext
import app.config.RamStatic
import app.db.CashierDao
import com.squareup.otto.Subscribe
import com.othershe.calendarview.bean.DateBean
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.RechargeLogDetailDto
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils.formatDefault
import cn.valririo.www.vo.SdkCustomer
import kotlinx.android.synthetic.main.fragment_customer_recharge_record.*
import log.Logger2 as Logger
import app.jalsazo.CustomerApi
import app.config.DeviceUtil

class CustomerRechargeRecordFragment : BaseFragment(), View.OnClickListener {

    private lateinit var sdkCustomer: SdkCustomer

    /**
     * The full server result, kept unfiltered so every date change can filter again from the
     * complete set. It stays null until a successful reply casts to the expected array type.
     */
    private var rechargeLogDetails: Array<RechargeLogDetailDto>? = null
    private lateinit var adapter: RechargeListAdapter
    /**
     * The rows the adapter actually reads, for count, item and binding. It always holds either the
     * whole reply or a filtered subset of rechargeLogDetails.
     */
    private val customerRechargeLogs = ArrayList<RechargeLogDetailDto>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_recharge_record, container, false)
        // The bus is registered here so that the reply to the request made in onViewCreated can
        // reach onHttpRespond.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must be created through newInstance, which stores the customer under this
        // key. Without it, the cast fails and the view cannot be set up.
        sdkCustomer = arguments?.getSerializable("customer") as SdkCustomer
        pay_type_selector_ll.setOnClickListener(this)
        start_date_ll.setOnClickListener(this)
        end_date_ll.setOnClickListener(this)

        adapter = RechargeListAdapter()
        recharge_lv.adapter = adapter

        showLoading()
        CustomerApi.queryRechargeLogDetails(sdkCustomer.uid, tag)
        // Replies are dropped unless their tag is in handlerTags, so this tag must be registered
        // before the response is handled.
        addHandlerTag("${tag}rechargeLog")
    }


    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // 只处理当前Fragment发出的请求
        val dataTag = data.tag
        // Replies meant for other screens on the same bus leave the loading state and the list
        // untouched.
        if (!handlerTags.contains(dataTag)) {
            return
        }
        hideLoading()
        if (data.isSuccess) {
            when {
                dataTag.contains("rechargeLog") -> {
                    // A result that is not an array of RechargeLogDetailDto gives null here. In
                    // that case the let block is skipped and only the loading indicator is hidden.
                    rechargeLogDetails = data.result as? Array<RechargeLogDetailDto>

                    rechargeLogDetails?.let {
                        // An empty array swaps the list and divider for empty_view. A non-empty
                        // one appends every record to the shown list.
                        if (it.isNotEmpty()) {
                            empty_view.visibility = View.GONE
                            recharge_lv.visibility = View.VISIBLE
                            divider.visibility = View.VISIBLE

                            customerRechargeLogs.addAll(it)
                            adapter.notifyDataSetChanged()
                        } else {
                            empty_view.visibility = View.VISIBLE
                            recharge_lv.visibility = View.GONE
                            divider.visibility = View.GONE
                        }
                    }

                }
            }
        } else {
            showToast(data.allErrorMessage)
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pay_type_selector_ll -> {
            }
            R.id.start_date_ll -> {
                // An unset field opens the picker on today's date. The chosen date is written back
                // to the text, which refreshRecords then reads as the lower bound.
                var dateStr = start_date_tv.text.toString()
                if (dateStr.isEmpty()) {
                    dateStr = DateUtil.getTodayDate()
                }

                val datePicker = ValririoDatePicker.create(dateStr)
                datePicker.setTitle(R.string.start_date)
                datePicker.setCallback(object : ValririoDatePicker.Callback2 {
                    override fun onDateChosen(date: DateBean) {
                        start_date_tv.text = DateUtil.formatDate(date.toDateArray())

                        // filter record
                        refreshRecords()
                    }

                    override fun onCancel() {}
                })
                datePicker.showInFragment(this)
            }
            R.id.end_date_ll -> {
                // This branch works like the start date branch, but the text it sets becomes the
                // upper bound used by refreshRecords.
                var dateStr = end_date_tv.text.toString()
                if (dateStr.isEmpty()) {
                    dateStr = DateUtil.getTodayDate()
                }

                val datePicker = ValririoDatePicker.create(dateStr)
                datePicker.setTitle(R.string.end_date)
                datePicker.setCallback(object : ValririoDatePicker.Callback2 {
                    override fun onDateChosen(date: DateBean) {
                        end_date_tv.text = DateUtil.formatDate(date.toDateArray())

                        // filter record
                        refreshRecords()
                    }

                    override fun onCancel() {}
                })
                datePicker.showInFragment(this)
            }
        }
    }

    /**
     * Filters by comparing datetime strings, so it relies on the record datetime and the picked
     * date text sharing the same date layout. The start bound gets " 00:00:00" appended and the
     * end bound " 23:59:59", which makes both days inclusive. For example, picking only a start
     * date keeps every record at or after that day's midnight. The method returns at once until a
     * reply has arrived.
     */
    private fun refreshRecords() {
        val rechargeLogDetails = rechargeLogDetails ?: return

        val startDate = start_date_tv.text.toString()
        val endDate = end_date_tv.text.toString()

        val arrayList = ArrayList<RechargeLogDetailDto>()
        for (rechargeLogDetail in rechargeLogDetails) {
            if (startDate.isNotEmpty()) {
                val result = rechargeLogDetail.datetime >= "$startDate 00:00:00"
                if (endDate.isEmpty()) {
                    if (result) {
                        arrayList.add(rechargeLogDetail)
                    }
                } else {
                    if (result && rechargeLogDetail.datetime <= "$endDate 23:59:59") {
                        arrayList.add(rechargeLogDetail)
                    }
                }
            } else {
                if (rechargeLogDetail.datetime <= "$endDate 23:59:59") {
                    arrayList.add(rechargeLogDetail)
                }
            }
        }

        // The shown list is replaced rather than appended to, so each pick filters against the
        // full reply, not against the previous filter.
        customerRechargeLogs.clear()
        customerRechargeLogs.addAll(arrayList)
        adapter.notifyDataSetChanged()
    }

    inner class ViewHolder(private val rootView: View) {
        var rechargeLogDetail: RechargeLogDetailDto? = null
            private set

        fun bind(rechargeLogDetailDto: RechargeLogDetailDto, position: Int) {
            this.rechargeLogDetail = rechargeLogDetailDto

            // The row number is one-based: position 0 shows "1".
            rootView.findViewById<TextView>(R.id.order_tv).text = (position + 1).toString()
            rootView.findViewById<TextView>(R.id.datetime_tv).text = rechargeLogDetailDto.datetime

            val rechargeTypeTv = rootView.findViewById<TextView>(R.id.recharge_type_tv)
            rechargeTypeTv.text = getString(R.string.recharge_gen)
            // A rule uid that is null or 0 means the plain recharge label is kept. Any other uid
            // shows the gift shopping card text with the rule name.
            if (rechargeLogDetailDto.chargeShoppingCardRuleUid != null && rechargeLogDetailDto.chargeShoppingCardRuleUid != 0L) {
                rechargeTypeTv.text = getString(R.string.gift_shopping_cart2, rechargeLogDetailDto.chargeShopingCardRuleName)
            }

            rootView.findViewById<TextView>(R.id.amount_tv).text = "${DeviceUtil.currencySymbol}${formatDefault(rechargeLogDetailDto.clientInputRechargeMoney)}"

            // gift content
            val stringBuilder = StringBuilder()
            val giftMoney = rechargeLogDetailDto.clientInputGiftMoney
            val giftItems = rechargeLogDetailDto.giftItems
            // The separate gift money text is skipped when a giftType 0 item formats to the same
            // amount. For example, giftMoney 10 with a type 0 item of 10.00 is listed once, under
            // the gift items. Zero or negative gift money is never shown.
            if (giftMoney != null && giftMoney.signum() > 0 && giftItems?.find { it.giftType == 0 && formatDefault(it.giftAmount) == formatDefault(giftMoney) } == null) {
                stringBuilder.append(getString(R.string.gift_money_common_str)).append(DeviceUtil.currencySymbol).append(formatDefault(giftMoney))
            }

            if (giftItems?.isNotEmpty() == true) {
                stringBuilder.append(getString(R.string.main_as_gift))
                // Items are joined with "、". The giftType decides which string resource and fields
                // are used: 0 remaining balance, 1 shopping card, 2 points, 3 coupon times, 5 pass
                // product times. A missing rewardTimes shows as 0.
                for ((index, giftItem) in giftItems.withIndex()) {
                    if (index != 0) {
                        stringBuilder.append("、")
                    }
                    when (giftItem.giftType) {
                        0 -> {
                            stringBuilder.append(getString(R.string.customer_gift_remain)).append(DeviceUtil.currencySymbol).append(formatDefault(giftItem.giftAmount))
                        }
                        1 -> {
                            stringBuilder.append(getString(R.string.gift_shopping_cart, giftItem.giftShoppingCardName, DeviceUtil.currencySymbol + giftItem.giftAmount))
                        }
                        2 -> {
                            stringBuilder.append(getString(R.string.customer_point_product)).append(formatDefault(giftItem.giftPoint)).append(getString(R.string.point2))
                        }
                        3 -> {
                            stringBuilder.append(getString(R.string.gift_coupon, giftItem.giftCouponName)).append("×").append(giftItem.rewardTimes?.toString() ?: "0")
                        }
                        5 -> {
                            stringBuilder.append(getString(R.string.gift_pass_product, giftItem.giftPassProductName)).append("×").append(giftItem.rewardTimes?.toString() ?: "0")
                        }

                    }
                }
            }
            // A row with no gift money and no gift items shows the null_str text instead of an
            // empty field.
            if (stringBuilder.isEmpty()) {
                stringBuilder.append(getString(R.string.null_str))
            }
            rootView.findViewById<TextView>(R.id.gift_tv).text = stringBuilder.toString()

            // payMethod
            if (!TextUtils.isEmpty(rechargeLogDetailDto.payMethod)) {
                // The known pay method list is matched by payMethodCode, while the emptiness check
                // above uses payMethod. A match with a display resource wins over the raw text.
                val payMethod = RamStatic.sdkPayMethods.find { it.code == rechargeLogDetailDto.payMethodCode }
                if (payMethod != null && payMethod.displayNameId != 0) {
                    rootView.findViewById<TextView>(R.id.pay_type_tv).text = getString(payMethod.displayNameId)
                }else{
                    if (rechargeLogDetailDto.payMethod.startsWith("pospalopenpay")) {
                        // Only a value that splits into exactly three dot-separated parts is
                        // shown, and only its middle part. For example, "prefix.X.Y" shows "X".
                        val methodCodes = rechargeLogDetailDto.payMethod.split("\\.".toRegex()).toTypedArray()
                        if (methodCodes.size == 3) {
                            rootView.findViewById<TextView>(R.id.pay_type_tv).text = methodCodes[1]
                        }
                    }else{
                        rootView.findViewById<TextView>(R.id.pay_type_tv).text = rechargeLogDetailDto.payMethod
                    }
                }
            } else {
                rootView.findViewById<TextView>(R.id.pay_type_tv).text = ""
            }

            // Each bind runs a local database query for the cashier by uid, and the first match's
            // name is used.
            val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(rechargeLogDetailDto.cashierUid.toString()))
            if (cashiers.isEmpty()) {
                rootView.findViewById<TextView>(R.id.cashier_tv).text = getString(R.string.null_str)
            } else {
                rootView.findViewById<TextView>(R.id.cashier_tv).text = cashiers[0].name
            }



            // Status 101 shows the reverse_charge text. Status 0 and every other value show
            // normal_charge.
            rootView.findViewById<TextView>(R.id.status_tv).text = when (rechargeLogDetailDto.status) {
                0 -> getString(R.string.normal_charge)
                101 -> getString(R.string.reverse_charge)
                else -> getString(R.string.normal_charge)
            }

            // A null company falls back to the null_str text.
            rootView.findViewById<TextView>(R.id.store_tv).text = rechargeLogDetailDto.rechargeUserCompany ?: getString(R.string.null_str)

            rootView.findViewById<TextView>(R.id.detail_tv).setOnClickListener { onDetailClick(rechargeLogDetailDto, this@CustomerRechargeRecordFragment, it) }
        }

        /**
         * The host activity must be a BaseActivity, because the detail fragment is pushed into its
         * root_ll container together with this fragment's customer.
         */
        private fun onDetailClick(rechargeLogDetailDto: RechargeLogDetailDto, fragment: CustomerRechargeRecordFragment, view: View) {
            (fragment.activity as BaseActivity).pushFragmentTo(CustomerRechargeDetailFragment.newInstance(rechargeLogDetailDto, fragment.sdkCustomer), R.id.root_ll)
        }
    }

    inner class RechargeListAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var rootView = convertView
            if (rootView == null) {
                rootView = layoutInflater.inflate(R.layout.item_recharge_record, parent, false)
            }

            var viewHolder: ViewHolder
            val tag = rootView!!.tag
            // A recycled row keeps its ViewHolder in the view tag, so the holder is reused instead
            // of created again.
            viewHolder = tag as? ViewHolder ?: ViewHolder(rootView)

            val recharge = customerRechargeLogs[position]
            Logger.info("ProductAdapter item = $recharge")

            // The view is rebound only when it holds a different record. The row number is set
            // on every call, since the same record can move to another position.
            if (viewHolder.rechargeLogDetail != recharge) {
                viewHolder.bind(recharge, position)
                rootView.tag = viewHolder
            }
            rootView.findViewById<TextView>(R.id.order_tv).text = (position + 1).toString()
            return rootView
        }

        override fun getCount(): Int {
            return customerRechargeLogs.size
        }

        override fun getItem(position: Int): Any {
            return customerRechargeLogs[position]
        }

        /**
         * The position doubles as the id, so ids are not stable across a filter that reorders or
         * removes rows.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    companion object {
        /**
         * This is the only shown way to supply the "customer" argument that onViewCreated
         * requires.
         */
        fun newInstance(sdkCustomer: SdkCustomer): CustomerRechargeRecordFragment {
            val fragment = CustomerRechargeRecordFragment()
            val args = Bundle()
            args.putSerializable("customer", sdkCustomer)
            fragment.arguments = args
            return fragment
        }
    }
}
