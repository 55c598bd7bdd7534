/*
 * Lists the product separation logs recorded between one month ago and now, fetched from the
 * server and shown in a ListView with one row per log. loadLogs queues a tagged request and
 * registers that tag, and the result comes back through the event bus to onHttpRespond, which
 * replaces logs and refreshes LogAdapter. Each row is filled by LogViewHolder, which looks up the
 * cashier and the enabled product in the local database by uid. A row's search button pushes a
 * SeparateDetailFragment for that log onto the hosting activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.split

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.squareup.otto.Subscribe
import cn.garravan.valririo.checkout.util.DatetimeUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.ProductSeparateResult
import kotlinx.android.synthetic.main.fragment_product_separate_record.*
import app.net.ApiConfig
import app.callback.ApiRequest
import app.db.CashierDao
import app.db.ProductDao

class ProductSeparateRecordFragment : BaseFragment(), View.OnClickListener {

    companion object FACTORY {
        fun create(): ProductSeparateRecordFragment {
            return ProductSeparateRecordFragment()
        }
    }

    /**
     * The query window is fixed when the fragment is constructed and nothing here changes it, so
     * every load covers last month up to creation time.
     */
    private var startTime = DateUtil.getLastMonthDateTime()
    private var endTime = DateUtil.getNowDateTime()
    /**
     * Stays 1, and with pageSize 1000 in loadLogs one request returns at most 1000 logs.
     */
    private var currentPage = 1

    /**
     * Null until the first successful response; the adapter treats null as zero rows.
     */
    private var logs: List<ProductSeparateResult.ProductSeparateLog>? = null
    private lateinit var adapter: LogAdapter

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_product_separate_record, container, false)
        // Registering here, before onViewCreated sends the request, lets onHttpRespond receive its
        // response.
        registerBus()
        return rootView
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Every response posted on the bus reaches this method; only those whose tag was
        // registered through addHandlerTag are handled.
        if (!handlerTags.contains(tag)) {
            return
        }
        hideLoading()
        // The expected tag is this fragment's tag plus the request name, the same string built in
        // loadLogs and passed to addHandlerTag.
        if (tag == this.tag + "queryProductSeparateLogs") {
            hideLoading()
            if (data.isSuccess) {
                val separateResult = data.result as ProductSeparateResult
                // Replaces the whole list rather than appending to it, matching the single-page
                // request.
                logs = separateResult.result
                adapter.notifyDataSetChanged()
            } else {
                showToast(data.allErrorMessage)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        close_ib.setOnClickListener(this)

        // The footer is added before the adapter is set, as older ListView versions require.
        val footer = layoutInflater.inflate(R.layout.list_footer_new, listView, false)
        listView.addFooterView(footer)

        adapter = LogAdapter()
        listView.adapter = adapter

        // Runs after the adapter is assigned, so the lateinit adapter exists by the time the
        // response arrives.
        loadLogs()
    }

    private fun loadLogs() {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productSeparate/queryProductSeparateLogs")
        // Copies the shared common parameters, so the per-request fields are not written into
        // ApiConfig.commonParams.
        val parameters = HashMap<Any, Any>(ApiConfig.commonParams).apply {
            put("startTime", startTime)
            put("endTime", endTime)
            put("currentPage", currentPage)
            put("pageSize", 1000)
        }
        val request = ApiRequest(url, parameters, ProductSeparateResult::class.java, tag + "queryProductSeparateLogs")
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tag + "queryProductSeparateLogs")
    }

    inner class LogAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return logs?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            // Only asked for positions below getCount, which is zero while logs is null, so the
            // non-null assertion holds.
            return logs!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_separate_record, parent, false)
            val holder = view.tag as? LogViewHolder ?: LogViewHolder(view)
            holder.bind(logs!![position])
            return view
        }
    }

    inner class LogViewHolder(private val itemView: View) {

        fun bind(productSeparateLog: ProductSeparateResult.ProductSeparateLog) {
            itemView.findViewById<TextView>(R.id.operation_time_tv).text = DatetimeUtil.parseDateToDatetimeString(productSeparateLog.seperateDatatime)
            val cashierDao = CashierDao.getInstance()
            // cashierUid is matched as text against the local cashier table; a cashier missing
            // locally leaves the operator blank.
            val cashierList = cashierDao.query("uid=?", arrayOf(productSeparateLog.cashierUid.toString()))
            if (cashierList.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.operator_tv).text = cashierList[0].name + " " + cashierList[0].jobNumber
            } else {
                itemView.findViewById<TextView>(R.id.operator_tv).text = ""
            }

            itemView.findViewById<TextView>(R.id.separate_qty_tv).text = DecimalFormatUtil.formatDefault(productSeparateLog.useQuantity)
            val productDao = ProductDao.getInstance()
            // Only an enabled local product supplies the name and unit; otherwise the name is
            // blank and the unit is set from a null value.
            val product = productDao.findEnabledByUid(productSeparateLog.productUid)
            itemView.findViewById<TextView>(R.id.name_tv).text = product?.name ?: ""
            itemView.findViewById<TextView>(R.id.product_unit_tv).text = product?.baseUnitName
            // The click handler captures this row's log, so the detail fragment receives the log
            // that was shown in the row when it was bound.
            itemView.findViewById<Button>(R.id.search_btn).setOnClickListener {
                (activity as BaseActivity).addFragment(SeparateDetailFragment.create(productSeparateLog))
            }
        }
    }

}
