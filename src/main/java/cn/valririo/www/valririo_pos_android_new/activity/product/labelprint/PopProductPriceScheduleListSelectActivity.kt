/*
 * Lets the user pick a date range, loads the product price schedules that fall within it page by
 * page, and lets them tick one or more schedules before moving on to product selection for label
 * printing. Choosing a date in either picker updates the displayed text and the matching range
 * boundary. Once both boundaries exist, the list and the current selection are cleared and page 1
 * is requested. Each response is handled in onHttpRespond, which appends the rows, re-sorts them
 * and advances the page counter. The OK button forwards the selection with request code 1992, and
 * when that screen returns, this one finishes with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.ProductPriceScheduleDetailResult
import cn.valririo.www.vo.ProductPriceScheduleDetailsData
import app.ui.ResourceUtil
import com.squareup.otto.Subscribe
import com.othershe.calendarview.bean.DateBean as CalendarDate
import app.net.ApiConfig
import app.callback.ApiRequest
import kotlin.comparisons.compareValues

/**
 * 标签打印时，选择商品价格计划列表。
 */
class PopProductPriceScheduleListSelectActivity : BaseActivity(), View.OnClickListener {
    /** 价格计划生效开始时间 */
    private var startDate: String? = null

    /** 价格计划生效结束时间 */
    private var endDate: String? = null

    private lateinit var adapter: ProductPriceScheduleAdapter
    private val schedulesTag = "productPriceSchedules"
    /**
     * Next page to request; reset to 1 whenever the date range changes and incremented only after
     * a full page arrives.
     */
    private var currentPage = 1
    /**
     * A response with exactly this many rows is taken to mean more pages may exist.
     */
    private val pageSize = 10
    /**
     * Ticked schedules. Membership uses equals(), so a row counts as selected if an equal object
     * is in this list.
     */
    private var selectedSchedules = ArrayList<ProductPriceScheduleDetailResult>()
    private val scheduleDetails = ArrayList<ProductPriceScheduleDetailResult>()
    /**
     * Stays true until the first successful response has been handled. It is not reset when the
     * dates change.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_price_schedule_list_select)
        initWindow()
        initViews()
    }

    private fun initViews() {
        // 日期选择
        (getCachedView(R.id.start_date_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.end_date_ll) as LinearLayout).setOnClickListener(this)

        (getCachedView(R.id.close_ib) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.cancel_btn) as Button).setOnClickListener(this)
        (getCachedView(R.id.ok_btn) as Button).setOnClickListener(this)

        // recyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (getCachedView(R.id.schedule_rv) as RecyclerView).run {
            this.layoutManager = layoutManager
            addItemDecoration(
                RecyclerViewItemDecoration(
                    ResourceUtil.resolveThemeAttr(this@PopProductPriceScheduleListSelectActivity, R.attr.gray08), 1, getDimenPx(R.dimen.dp_16)
                )
            )
        }
        // The adapter is built on scheduleDetails, so later changes to that list only show after a
        // notify call.
        adapter = ProductPriceScheduleAdapter(scheduleDetails, getCachedView(R.id.schedule_rv) as RecyclerView).apply {
            setShowFooter(true)
        }
        // Toggles the tapped row in or out of the selection. A full notify rebinds every row, so
        // each row's activated state is recomputed from selectedSchedules in bind.
        adapter.setOnItemClickListener { i ->
            val scheduleDetailResult = scheduleDetails[i]
            if (selectedSchedules.contains(scheduleDetailResult)) {
                selectedSchedules.remove(scheduleDetailResult)
            } else {
                selectedSchedules.add(scheduleDetailResult)
            }
            adapter.notifyDataSetChanged()
        }
        // The load-more request reuses the current date range and currentPage, so no new page is
        // requested until a full page has raised currentPage.
        adapter.setOnLoadMoreListener {
            adapter.loadMoreStart()
            loadSchedules()
        }
        (getCachedView(R.id.schedule_rv) as RecyclerView).adapter = adapter
        (getCachedView(R.id.emptyView) as EmptyView).run {
            setEmptyText(getString(R.string.no_product_price_schedule))
            setEmptyTextSize(24f)
        }

        (getCachedView(R.id.ok_btn) as Button).isEnabled = false
    }

    /**
     * 加载能够供用户选择的商品价格计划
     */
    private fun loadSchedules() {
        // The same combined tag is compared in onHttpRespond to route the response back here.
        val tag = requestTagPrefix + schedulesTag
        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProductPriceScheduleDetails")
        val body = HashMap<String, Any>(ApiConfig.commonParams)
        // Both dates must already be chosen, because these non-null assertions throw if either is
        // null.
        body["startExecutionTime"] = startDate!!
        body["endExecutionTime"] = endDate!!
        body["currentPage"] = currentPage
        body["pageSize"] = pageSize
        val request = ApiRequest(url, body, ProductPriceScheduleDetailsData::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tag)
    }

    /**
     * 显示日期选择框的弹窗
     */
    private fun showDatePicker(isSelectStartTime: Boolean) {
        // Stored dates carry an appended time of day, so only the first ten characters are handed
        // to the picker as its initial date.
        var timeStr = if (isSelectStartTime) startDate else endDate
        if (timeStr != null && timeStr.length > 10) {
            timeStr = timeStr.substring(0, 10)
        }
        val datePickerPop = ValririoDatePicker.newInstance(
            timeStr,
            1
        )
        datePickerPop.setTitle(
            if (isSelectStartTime) R.string.start_date else R.string.end_date
        )
        datePickerPop.setCallback(object : ValririoDatePicker.DatePickListener {
            override fun onDateChosen(date: CalendarDate) {
                // The start date is widened to 00:00:00 and the end date to 23:59:59, so the query
                // covers both boundary days completely.
                val s: String = DateUtil.formatDate(date.toDateArray())
                if (isSelectStartTime) {
                    (getCachedView(R.id.start_date_tv) as TextView).text = s
                    startDate = "$s 00:00:00"
                } else {
                    (getCachedView(R.id.end_date_tv) as TextView).text = s
                    endDate = "$s 23:59:59"
                }
                // A new range discards loaded rows and any selection before page 1 is fetched.
                // Until the other boundary is picked, nothing is requested.
                if (startDate != null && endDate != null) {
                    currentPage = 1
                    scheduleDetails.clear()
                    selectedSchedules.clear()
                    adapter.notifyDataSetChanged()
                    showLoadingDefault()
                    loadSchedules()
                }
            }

            override fun onCancel() {}
        })
        datePickerPop.showInActivity(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start_date_ll -> showDatePicker(true)
            R.id.end_date_ll -> showDatePicker(false)
            R.id.close_ib -> onBackPressed()
            R.id.cancel_btn -> onBackPressed()
            R.id.ok_btn -> {
                // The button can be enabled while nothing is ticked, so the selection is checked
                // again here.
                if (selectedSchedules.isNotEmpty()) {
                    val intent = Intent(this, LabelPrintProductSelectActivity::class.java)
                    intent.putExtra("intentType", 4)
                    intent.putExtra("productPriceSchedule", selectedSchedules)
                    startActivityForResult(intent, 1992)
                } else {
                    showToastRes(R.string.select_product_price_schedule_warn)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for request code 1992, including a cancel, closes this screen with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data)
        // 从商品选择页返回后直接结束
        if (requestCode == 1992) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // The loading indicator is dismissed for every response this subscriber receives, even
        // ones whose tag is then ignored.
        dismissLoading()
        // Responses whose tag is not in requestTags are dropped here.
        if (!requestTags.contains(data.tag)) return
        if (data.tag == requestTagPrefix + schedulesTag) {
            if (data.isSuccess) {
                val getSchedulesResult = data.result as ProductPriceScheduleDetailsData
                val schedulesList = getSchedulesResult.result
                if (ListUtils.isNotEmpty(schedulesList)) {
                    (getCachedView(R.id.emptyView) as EmptyView).visibility = View.GONE
                    (getCachedView(R.id.schedule_rv) as RecyclerView).visibility = View.VISIBLE
                    (getCachedView(R.id.ok_btn) as Button).isEnabled = true
                    // Records the page's own row count before the rows are merged, so the
                    // page-full test is not affected by rows from earlier pages.
                    val schedulesSize = schedulesList!!.size
                    scheduleDetails.addAll(schedulesList)
                    // The whole accumulated list is re-sorted by executionTime in descending
                    // order, with arguments swapped in compareValues. Rows from a later page can
                    // therefore land among earlier ones.
                    if (scheduleDetails.size > 1) {
                        scheduleDetails.sortWith { d1, d2 -> compareValues(d2.executionTime, d1.executionTime) }
                    }
                    adapter.notifyDataSetChanged()
                    // Example: a page of 10 rows raises currentPage from 1 to 2 and keeps
                    // load-more open. A page of 7 rows ends paging.
                    if (schedulesSize == pageSize) {
                        currentPage++
                        adapter.loadMoreSuccess()
                    } else {
                        adapter.loadMoreEnd()
                    }
                } else {
                    (getCachedView(R.id.ok_btn) as Button).isEnabled = scheduleDetails.isNotEmpty()
                    // An empty page leaves OK enabled only if earlier pages supplied rows. On the
                    // very first load, the footer is left as it is and not marked as ended.
                    if (!firstLoad) adapter.loadMoreEnd()
                }
                // Set only on the success path, so a failed first request still counts as the
                // first load next time.
                if (firstLoad) firstLoad = false
            } else {
                // Any failure marks the footer as failed, whatever the cause.
                adapter.loadMoreFail()
                // A null volleyError means the server answered with an error message. Otherwise
                // the network call itself failed, and a dialog is shown while the activity is
                // active, or a toast otherwise.
                if (data.volleyError == null) {
                    showToast(data.allErrorMessage)
                } else {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showInActivity(this)
                    } else {
                        showToastRes(R.string.net_error_warning)
                    }
                }
            }
        }
    }

    /**
     * Inner class, so rows can read selectedSchedules from the activity when they bind.
     */
    inner class ProductPriceScheduleAdapter(
        dataList: MutableList<ProductPriceScheduleDetailResult>, recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<ProductPriceScheduleDetailResult>(dataList, recyclerView) {
        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@PopProductPriceScheduleListSelectActivity).inflate(
                    R.layout.adapter_label_print_product_price_schedule,
                    parent,
                    false
                )
            )
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders that are not this adapter's ViewHolder are left untouched.
            if (holder is ViewHolder) holder.bind(position)
        }

        override fun getViewType(position: Int): Int {
            // Every data row uses the same view type.
            return 1
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                val scheduleDetail: ProductPriceScheduleDetailResult = mDataList[position]
                // The activated state drives the row's selected look and comes straight from
                // membership in selectedSchedules.
                itemView.isActivated = selectedSchedules.contains(scheduleDetail)
                (itemView.findViewById(R.id.content_tv) as AppCompatTextView).text =
                    getString(
                        R.string.product_price_schedule_summary,
                        scheduleDetail.executionTime,
                        scheduleDetail.productNum
                    )
            }

        }
    }

    // VIEW CACHE BEGIN //
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Returns a cached view when present. Otherwise it looks the view up, and only a non-null
     * lookup result is cached.
     */
    fun getCachedView(i: Int): View? {
        return viewCache[i]
            ?: findViewById<View>(i)?.apply { viewCache[i] = this }
    }
}
