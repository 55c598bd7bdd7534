/*
 * Shows a customer's paid level-upgrade records in a list that can be narrowed by a start and end
 * date. The customer comes in as a serialized argument; onViewCreated reads it, wires the two date
 * rows and the adapter, then requests the logs through CustomerApi. The reply arrives on the event
 * bus in onHttpRespond, which stores the full array, records the uid of the newest refundable log
 * and calls applyDateFilter. applyDateFilter rebuilds displayLogs from that stored array on every
 * call, and RecordAdapter renders displayLogs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.othershe.calendarview.bean.DateBean as SolarDate
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.CashierDao
import app.db.GuiderDao
import com.squareup.otto.Subscribe
import app.weborder.CustomerApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PayUpgradeCategoryLog
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.vo.SdkCustomer
import java.math.BigDecimal

class CustomerPayUpgradeRecordFragment : BaseFragment(), View.OnClickListener {
    // 保存cn.valririo.www.vo.SdkCustomer对象
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Full, unfiltered server result. It stays null until a matching reply arrives, or if the
     * result is not an array of this type. Filtering always starts again from here, never from
     * displayLogs.
     */
    private var logs: Array<PayUpgradeCategoryLog>? = null

    // 最新一条可退款的uid
    private var latestUid: Long = 0
    /**
     * Filtered, newest-first subset that the adapter reads. It is cleared and refilled in place,
     * so the adapter keeps the same list instance.
     */
    private val displayLogs = arrayListOf<PayUpgradeCategoryLog>()

    /**
     * Views cached by id. They belong to the current view hierarchy, so onDestroyView empties the
     * cache to stop views from a destroyed layout being returned later.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Checks the cache first, then falls back to findViewById on the root view. Only non-null
     * results are cached, so a missing id is searched again on each call. The cast to T is
     * unchecked because T is erased, so a wrong type shows up where the result is used.
     */
    fun <T : View> findCachedView(viewId: Int): T? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view as? T
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Shows loading and sends the query for this customer. The extra tag ends in "payUpgradeLog",
     * the substring that onHttpRespond uses to route the reply.
     */
    private fun loadPayUpgradeLogs() {
        showLoading()
        CustomerApi.queryPayUpgradeCategoryLogs(sdkCustomer.uid, requestTag)
        addHandlerTag(requestTag + "payUpgradeLog")
    }

    companion object {
        /**
         * Stores the customer under "customer", the key that onViewCreated reads. A fragment
         * created any other way has no argument, and the cast there throws.
         */
        fun newInstance(sdkCustomer: SdkCustomer): CustomerPayUpgradeRecordFragment {
            val fragment = CustomerPayUpgradeRecordFragment()
            val bundle = Bundle()
            bundle.putSerializable("customer", sdkCustomer)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Bus registration is what lets onHttpRespond receive the query reply.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_pay_upgrade_record, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 获取信息
        sdkCustomer = arguments?.getSerializable("customer") as SdkCustomer

        // The `!!` calls assume the inflated layout contains every one of these ids.
        findCachedView<RelativeLayout>(R.id.start_date_ll)!!.setOnClickListener(this)
        findCachedView<RelativeLayout>(R.id.end_date_ll)!!.setOnClickListener(this)

        adapter = RecordAdapter()
        findCachedView<ListView>(R.id.pay_upgrade_lv)!!.adapter = adapter

        // The query is sent after the adapter is set, because applyDateFilter calls
        // notifyDataSetChanged on the lateinit adapter.
        loadPayUpgradeLogs()
    }

    /**
     * Both branches follow one pattern. The picker opens on the row's current text, or on today
     * when it is empty. A chosen date writes the formatted text and reapplies the filter, and
     * cancel changes nothing. No check stops the start date from falling after the end date; such
     * a range matches nothing and shows the empty view.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start_date_ll -> {
                var curDate = findCachedView<TextView>(R.id.start_date_tv)!!.text.toString()
                if (curDate.isEmpty()) curDate = DateUtil2.getTodayDate()
                val startDatePicker = ValririoDatePicker.newInstance(curDate)
                startDatePicker.setTitle(R.string.start_date)
                startDatePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(date: SolarDate) {
                        findCachedView<TextView>(R.id.start_date_tv)!!.text = DateUtil2.formatDate(date.getSolar())
                        applyDateFilter()
                    }

                    override fun onCancel() {
                    }
                })
                startDatePicker.show(this)
            }

            R.id.end_date_ll -> {
                var curDate = findCachedView<TextView>(R.id.end_date_tv)!!.text.toString()
                if (curDate.isEmpty()) curDate = DateUtil2.getTodayDate()
                val endDatePicker = ValririoDatePicker.newInstance(curDate)
                endDatePicker.setTitle(R.string.end_date)
                endDatePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(date: SolarDate) {
                        findCachedView<TextView>(R.id.end_date_tv)!!.text = DateUtil2.formatDate(date.getSolar())
                        applyDateFilter()
                    }

                    override fun onCancel() {
                    }
                })
                endDatePicker.show(this)
            }
        }
    }

    /**
     * Reads the bounds from the two date TextViews, so the text they show is the only filter
     * state.
     */
    private fun applyDateFilter() {
        displayLogs.clear()
        val allLogs = logs?.toList() ?: emptyList()
        val startDateStr = findCachedView<TextView>(R.id.start_date_tv)!!.text.toString()
        val endDateStr = findCachedView<TextView>(R.id.end_date_tv)!!.text.toString()

        // Bounds are compared as strings. This gives chronological order only if dateTime begins
        // with the same zero-padded date form that formatDate writes. A null dateTime becomes "",
        // which sorts below any lower bound. Such logs are dropped once a start date is set but
        // still pass an end-only filter.
        val filteredLogs = allLogs.filter { log ->
            val dateTime = log.dateTime ?: ""
            when {
                startDateStr.isNotEmpty() && endDateStr.isNotEmpty() -> {
                    dateTime >= "$startDateStr 00:00:00" && dateTime <= "$endDateStr 23:59:59"
                }
                startDateStr.isNotEmpty() -> {
                    dateTime >= "$startDateStr 00:00:00"
                }
                endDateStr.isNotEmpty() -> {
                    dateTime <= "$endDateStr 23:59:59"
                }
                else -> true
            }
        }
        // Sorted newest first by PayUpgradeDateComparator.
        displayLogs.addAll(filteredLogs.sortedWith(PayUpgradeDateComparator()))

        // When nothing matches, the empty view shows and the list and divider hide. This also
        // covers a null logs array.
        findCachedView<EmptyView>(R.id.empty_view)!!.visibility = if (displayLogs.isEmpty()) View.VISIBLE else View.GONE
        findCachedView<ListView>(R.id.pay_upgrade_lv)!!.visibility = if (displayLogs.isEmpty()) View.GONE else View.VISIBLE
        findCachedView<View>(R.id.divider)!!.visibility = if (displayLogs.isEmpty()) View.GONE else View.VISIBLE

        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Replies whose tag is not in respondTags are ignored without touching the loading state.
        if (!respondTags.contains(data.tag)) return
        hideLoading()
        if (data.isSuccess) {
            when {
                data.tag.contains("payUpgradeLog") -> {
                    // An unchecked cast. A result of another type leaves logs null, which sets
                    // latestUid to 0 and shows the empty view.
                    logs = data.result as? Array<PayUpgradeCategoryLog>
                    // 找出最新一条可退款的
                    val maxLog = logs?.filter { it.canRefund() }
                        ?.maxByOrNull { it.dateTime ?: "" }
                    // The newest refundable log is chosen by the largest dateTime string.
                    // latestUid is 0 when no log can be refunded.
                    latestUid = maxLog?.uid ?: 0
                    applyDateFilter()
                }
            }
        } else {
            // On failure, the previously loaded logs and the current list stay as they were.
            showError(data.allErrorMessage)
        }
    }

    private lateinit var adapter: RecordAdapter

    inner class RecordAdapter : BaseAdapter() {
        override fun getCount() = displayLogs.size
        override fun getItem(position: Int) = displayLogs[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView when the list offers one, and keeps the holder in the view's tag.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_customer_pay_upgrade_record, parent, false)
            (view.tag as? ViewHolder2 ?: ViewHolder2(view)).apply {
                val item = displayLogs[position]
                // Rebinding is skipped when the holder already holds an equal item. A new holder
                // starts with null, so it always binds and is stored in the tag.
                if (boundItem != item) {
                    bind(item)
                    view.tag = this
                }
            }
            return view
        }
    }

    /**
     * Looks up each child view with findViewById inside bind instead of keeping references.
     */
    inner class ViewHolder2(private val itemView: View) {
        var boundItem: PayUpgradeCategoryLog? = null  // 跟踪当前绑定数据
            private set

        /**
         * Any null text falls back to null_str. The detail link pushes
         * CustomerPayUpgradeDetailFragment into root_ll and passes whether this row's uid equals
         * latestUid.
         */
        fun bind(item: PayUpgradeCategoryLog) {
            this.boundItem = item

            // 门店
            itemView.findViewById<TextView>(R.id.store_tv).text = (item.storeName ?: getString(R.string.null_str))
            // 交易时间
            itemView.findViewById<TextView>(R.id.datetime_tv).text = (item.dateTime ?: getString(R.string.null_str))
            // 金额
            itemView.findViewById<TextView>(R.id.amount_tv).text = "${CurrencyConstants.currencySymbol}${MoneyUtils.formatAmount(item.upgradePayAmount ?: BigDecimal.ZERO)}"
            // 支付方式
            val payMethod = RamStatic.sdkPayMethods.firstOrNull { it.code == item.payMethodCode }
            // The pay method is matched by code in RamStatic.sdkPayMethods; an unknown code shows
            // null_str.
            itemView.findViewById<TextView>(R.id.pay_type_tv).text = (payMethod?.displayName ?: getString(R.string.null_str))
            // 升级前等级
            itemView.findViewById<TextView>(R.id.before_level_tv).text = (item.categoryNameBeforeUpGrade
                ?: getString(R.string.null_str))
            // 升级后等级
            itemView.findViewById<TextView>(R.id.after_level_tv).text = (item.categoryNameAfterUpGrade
                ?: getString(R.string.null_str))

            // 导购
            var guiderName = getString(R.string.null_str)
            // A guider uid of 0 means none. Otherwise the local guider table is queried on each
            // bind, and the first match's name is used.
            item.guiderUid.takeIf { it != 0L }?.let {
                val guiderList = GuiderDao.getInstance().query("uid=?", arrayOf(it.toString()))
                if (guiderList.isNotEmpty()) guiderName = guiderList[0].name
            }
            itemView.findViewById<TextView>(R.id.guider_tv).text = guiderName

            // 收银员
            var cashierName = getString(R.string.null_str)
            // Same rule as the guider: a cashier uid of 0 skips the query, and an empty result
            // keeps null_str.
            item.cahserUid.takeIf { it != 0L }?.let {
                CashierDao.getInstance().query("uid=?", arrayOf(it.toString())).let {
                    if (it.isNotEmpty()) {
                        cashierName = it[0].name
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.cashier_tv).text = cashierName

            // 详情
            itemView.findViewById<TextView>(R.id.detail_tv).setOnClickListener { view ->
                val detailFragment = CustomerPayUpgradeDetailFragment.newInstance(item, sdkCustomer, item.uid == latestUid)
                (activity as BaseActivity).pushFragmentTo(detailFragment, R.id.root_ll)
            }
        }
    }

    /**
     * Reverses string order so the latest dateTime comes first. A null dateTime counts as "" and
     * therefore sorts last.
     */
    class PayUpgradeDateComparator : Comparator<PayUpgradeCategoryLog> {
        override fun compare(o1: PayUpgradeCategoryLog, o2: PayUpgradeCategoryLog): Int {
            val dateTime1 = o1.dateTime ?: ""
            val dateTime2 = o2.dateTime ?: ""
            return compareValues(dateTime2, dateTime1)
        }
    }
}
