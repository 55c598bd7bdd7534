/*
 * Shows one debt subject's orders and repayments as a paged list, filtered by date range, creating
 * store and repayment status. onCreate runs initData (subject from the intent, a default 30-day
 * range, filter option lists), then initViews, initRecyclerView and reload. reload resets paging,
 * clears the shared ticketList and calls loadDetail; each successful page refreshes the header and
 * appends rows expanded by buildRefundRows, which the inner DebtDetailAdapter binds.
 * loadGeneration tags every request so responses that arrive after a later reload are dropped.
 * Date pickers, filter popups and RefreshEvent type 68 all end in reload.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiConfig
import app.callback.ApiRequest
import app.config.DeviceUtil as CurrencyConstants
import app.jalsazo.ConfigApi as BrotherUserStore
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityDebtRepaymentDetailBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterDebtRepaymentDetailBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopDebtSelectorBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as CartPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil as DateTimeUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.DebtRepaymentStatus
import cn.valririo.www.vo.PersonDebtSubject
import cn.valririo.www.vo.PersonDebtSubjectDetail
import cn.valririo.www.vo.PersonDebtSubjectDetailTicket
import app.ui.ResourceUtil
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import com.othershe.calendarview.bean.DateBean as SolarDate

/**
 * 欠款订单明细
 */
class DebtRepaymentDetailActivity : BaseActivity() {
    /**
     * Inflated in onCreate before any init method runs; every view access goes through it.
     */
    private lateinit var binding: ActivityDebtRepaymentDetailBinding
    /**
     * Read from the intent extra "data"; when null, loadDetail sends nothing and the header keeps
     * its layout defaults. updateAssignmentAccounts also writes its assignmentAccountList.
     */
    private var subject: PersonDebtSubject? = null
    /**
     * Built in initRecyclerView, which must run before the first reload because reload calls
     * notifyDataSetChanged on it.
     */
    private lateinit var listAdapter: DebtDetailAdapter
    /**
     * The same list instance is handed to the adapter, so appending here and notifying is how rows
     * reach the screen; it holds expanded rows, not one entry per order.
     */
    private val ticketList = mutableListOf<PersonDebtSubjectDetailTicket>()
    /**
     * One-based page sent to the server; it advances only after a full page comes back.
     */
    private var curPage = 1
    /**
     * Captured when a request is built and bumped by reload, so callbacks for an older generation
     * return without touching the UI.
     */
    private var loadGeneration = 0
    private val pageSize = 20
    /**
     * True from reload until the first response is handled; only then do empty data or errors
     * switch to the empty view, so a failed later page keeps loaded rows visible.
     */
    private var firstLoad = true
    /**
     * Both dates are kept as yyyy-MM-dd strings and converted to yyyy/MM/dd only for display.
     */
    private var startDate = ""
    private var endDate = ""

    // 筛选条件
    private var orderCreateUserId: Long? = null // 制单门店ID
    /**
     * Holds a DebtRepaymentStatus value; null sends no status filter, and 4 or 5 also send
     * endExpiredTime.
     */
    private var refundState: Int? = null // 还款状态
    /**
     * Index 0 is the all-stores entry, and index n maps to brother user n-1.
     */
    private var storeNames: List<String>? = null // 门店名称列表
    /**
     * The popup position is used directly as an index into this list.
     */
    private var statusList: List<DebtRepaymentStatus>? = null // 还款状态列表
    /**
     * Only the most recent popup is kept, which lets showPopupSelector refuse to open a second one
     * while it shows.
     */
    private var popupWindow: PopupWindow? = null // 下拉筛选弹窗

    /**
     * 将每条还款记录拆分为单独的行
     */
    private fun buildRefundRows(details: List<PersonDebtSubjectDetailTicket>): List<PersonDebtSubjectDetailTicket> {
        // Orders without refund tickets pass through unchanged; each order with tickets becomes
        // one row per ticket in creation order, each row holding only that ticket, plus a leading
        // bare row when status is 0. An order with two tickets gives two rows, or three when its
        // status is 0.
        val rows = mutableListOf<PersonDebtSubjectDetailTicket>()

        details.forEach { detail ->
            if (ListUtil.isNotEmpty(detail.debtOrderRefundTicketList)) {
                // A status 0 order with tickets also gets a bare row, which binds as a plain order
                // with its status text and the full arrear unpaid.
                if (detail.status == 0) {
                    val firstRow = detail.copy()
                    firstRow.debtOrderRefundTicketList.clear()
                    rows.add(firstRow)
                }

                // The running total restarts for each order, so every balance is relative to that
                // order's own arrear.
                var afterRefundAmount = BigDecimal.ZERO
                // Sorting by sysCreateTime makes the running total follow the order in which the
                // repayments happened.
                detail.debtOrderRefundTicketList.sortedBy { it.sysCreateTime }.forEach { refundTicket ->
                    val refundRow = detail.copy()
                    refundRow.debtOrderRefundTicketList.clear()

                    // A missing refund amount counts as zero and leaves the running total
                    // unchanged.
                    val refundAmount = refundTicket.refundAmount ?: BigDecimal.ZERO
                    // Sources 3 and 19 are voided repayments, so they take their amount back out of the
                    // running total, and every other source adds. For example, with an arrear of
                    // 100 and refunds of 30, 50 and then a void of 30, the total runs 30, 80, 50
                    // and the rows show balances of 70, 20, 50.
                    afterRefundAmount = if (refundTicket.source == 3 || refundTicket.source == 19) {
                        afterRefundAmount.subtract(refundAmount)
                    } else {
                        afterRefundAmount.add(refundAmount)
                    }
                    // The balance is the order's arrear minus the running total, clamped at zero
                    // and written onto the ticket, where bindItem shows it as the unpaid amount.
                    var invoiceBalance = detail.amountInArrear ?: BigDecimal.ZERO
                    invoiceBalance = invoiceBalance.subtract(afterRefundAmount)
                    refundTicket.afterRefundAmount = clampNonNegative(invoiceBalance)
                    refundRow.debtOrderRefundTicketList.add(refundTicket)
                    rows.add(refundRow)
                }
            } else {
                // Orders with no refund tickets become a single row with no repayment details.
                rows.add(detail)
            }
        }

        return rows
    }

    /**
     * 加载数据
     */
    private fun loadDetail() {
        // Without a subject no request is sent.
        val currentSubject = subject ?: return
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/getPersonDebtSubjectDetail")

        // The common parameters are copied into a new map so the per-request keys below stay out
        // of the shared map.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        // endTime 取所选结束日期的下一天 00:00:00.000
        val endTimeValue = DateTimeUtil.addTimeSpan(
            DateTimeUtil.string2Millis(endDate, "yyyy-MM-dd"),
            1L,
            86400000
        )
        params["subjectUid"] = currentSubject.uid
        // Together with endTime the query runs from startDate 00:00:00.000 up to the start of the
        // day after endDate, so the whole end day is included.
        params["startTime"] = "$startDate 00:00:00.000"
        params["endTime"] = "${DateTimeUtil.millis2String(endTimeValue, "yyyy-MM-dd")} 00:00:00.000"
        // Paging uses curPage and the fixed page size; the filters below are sent as strings.
        params["curPage"] = curPage
        params["pageSize"] = pageSize

        // 筛选条件
        orderCreateUserId?.let {
            params["orderCreateUserId"] = it.toString()
        }

        refundState?.let { state ->
            params["refundState"] = state.toString()
            // 已到期：查询到当前时间为止
            // 未到期欠款：查询到当前时间为止
            when (state) {
                // Only states 4 and 5 add endExpiredTime, set to the current time to the
                // millisecond; states 0 to 2 send refundState alone.
                4, 5 -> {
                    val endTime = DateTimeUtil.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")
                    params["endExpiredTime"] = endTime
                }
            }
        }

        val request = ApiRequest<ApiRespondData<*>>(
            url,
            params,
            null,
            "pos/v1/giftPackage/querySellInfoPage"
        )

        // The generation is read before the request is queued, so a reload during the call makes
        // its callbacks stale.
        val generation = loadGeneration
        ManagerApp.getRequestQueue().add(request)
        request
            .setSuccessListener { apiRespondData ->
                if (generation != loadGeneration) return@setSuccessListener
                // Only a current-generation response clears the loading indicator shown by reload.
                dismissLoading()
                if (apiRespondData.isSuccess) {
                    // The "result" field of the raw JSON becomes a PersonDebtSubjectDetail; if
                    // that yields null, the summary falls back to zeros and the page counts as
                    // empty.
                    val detail = JsonUtil.fromJson(
                        JsonFieldUtil.getString(
                            apiRespondData.raw,
                            "result"
                        ), PersonDebtSubjectDetail::class.java
                    )
                    // Runs for every page, but updateAssignmentView returns at once after the row
                    // has been shown.
                    updateAssignmentView(detail?.assignmentAccountList)

                    updateSummary(detail)

                    val details = detail?.result
                    if (ListUtil.isNotEmpty(details)) {
                        binding.emptyView.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE

                        // Paging is judged on the raw order count, not on rows: 20 orders that
                        // expand to 35 rows still count as a full page and move curPage on.
                        ticketList.addAll(buildRefundRows(details!!))
                        if (details.size < pageSize) {
                            listAdapter.loadMoreEnd()
                        } else {
                            // Incrementing only after a full page means the next load-more asks
                            // for the following page; a short page marks the end instead.
                            curPage++
                            listAdapter.loadMoreSuccess()
                        }
                    } else {
                        // An empty page after the first one only ends paging and keeps existing
                        // rows.
                        if (firstLoad) {
                            binding.emptyView.visibility = View.VISIBLE
                            binding.recyclerView.visibility = View.GONE
                        }
                        listAdapter.loadMoreEnd()
                    }

                    // The whole list is redrawn after each append, since expanded rows do not
                    // match server positions.
                    listAdapter.notifyDataSetChanged()
                } else {
                    // A response flagged unsuccessful goes through the same path as a network
                    // error.
                    showLoadError(apiRespondData.allErrorMessage)
                }
                // Cleared after every current-generation success callback, even when the server
                // reports failure; the network error path leaves it set.
                firstLoad = false
            }
            .setErrorListener { volleyError ->
                if (generation != loadGeneration) return@setErrorListener
                dismissLoading()
                // The Volley error becomes a message; showLoadError falls back to a string
                // resource when it is null.
                val error = ApiRespondData.getVolleyErrorString(volleyError)
                showLoadError(error)
            }
    }

    /**
     * 获取还款来源文本
     */
    private fun getRefundSourceText(refundSource: Int, status: Int): String {
        // Each known source maps to a fixed label; source 0 and unknown codes fall back to the
        // order status, so source 11 gives "云端H5还款" and source 7 with status 1 gives "部分还款".
        return when (refundSource) {
            0 -> getRepaymentStatusText(status)
            1 -> "云端还款"
            2 -> "新支付退款"
            3 -> "还款作废"
            11 -> "云端H5还款"
            19 -> "云端还款作废"
            else -> getRepaymentStatusText(status)
        }
    }

    /**
     * 获取还款状态文本
     */
    private fun getRepaymentStatusText(status: Int): String {
        // Any status outside 0 to 2, including the filter-only states 4 and 5, shows as unpaid.
        return when (status) {
            0 -> "未还款"
            1 -> "部分还款"
            2 -> "已还清"
            else -> "未还款"
        }
    }

    /**
     * 确保金额不为负
     */
    private fun clampNonNegative(amount: BigDecimal): BigDecimal {
        // Uses compareTo, so scale is ignored: -5.00 becomes zero and 3.20 is returned unchanged.
        return if (amount < BigDecimal.ZERO) BigDecimal.ZERO else amount
    }

    /**
     * 显示加载错误
     */
    private fun showLoadError(errorMsg: String?) {
        // The empty view appears only when nothing has been shown since the last reload; later
        // failures just mark the load-more footer as failed.
        if (firstLoad) {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
        listAdapter.loadMoreFail()
        val msg = errorMsg ?: getString(R.string.net_error_warning)
        showToast(msg)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The safe cast leaves subject null when the extra is missing or has another type.
        subject = intent.getSerializableExtra("data") as? PersonDebtSubject
        val now = System.currentTimeMillis()
        // The start is 30 days before now and the end is today, so the default range covers 31
        // calendar days including both ends.
        startDate = DateTimeUtil.millis2String(
            DateTimeUtil.addTimeSpan(System.currentTimeMillis(), -30L, 86400000),
            "yyyy-MM-dd"
        )
        endDate = DateTimeUtil.millis2String(now, "yyyy-MM-dd")

        // 初始化门店列表
        val storeList = mutableListOf<String>()
        // The list order must match getBrotherUsers, because onStoreFilterClick maps position
        // minus one back into that list.
        storeList.add("全部门店")
        val users = BrotherUserStore.getBrotherUsers()
        if (users != null && users.isNotEmpty()) {
            BrotherUserStore.getBrotherUsers()?.forEach { user ->
                storeList.add(user.company)
            }
        }
        storeNames = storeList

        // 初始化还款状态列表
        val statusList = mutableListOf<DebtRepaymentStatus>()
        // A null value means no status filter; 4 and 5 are filter-only states that loadDetail
        // bounds by the current time.
        statusList.add(DebtRepaymentStatus("全部还款状态", null))
        statusList.add(DebtRepaymentStatus("未还款", 0))
        statusList.add(DebtRepaymentStatus("部分还款", 1))
        statusList.add(DebtRepaymentStatus("已还清", 2))
        statusList.add(DebtRepaymentStatus("已到期", 4))
        statusList.add(DebtRepaymentStatus("未到期欠款", 5))
        // The local list shadows the field, so the field is assigned through this.
        this.statusList = statusList
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        // The adapter receives ticketList itself, so appending to it and calling notify is how
        // rows reach the screen.
        listAdapter =
            DebtDetailAdapter(ticketList, binding.recyclerView)
        listAdapter.setShowFooter(true)
        listAdapter.setFooterType(1)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val decoration = RecyclerViewItemDecoration(
            ResourceUtil.resolveThemeAttr(this, R.attr.gray06),
            1,
            0
        )
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.adapter = listAdapter
        // Scrolling to the footer triggers onLoadMore, which requests the page held in curPage.
        listAdapter.setOnLoadMoreListener { onLoadMore() }
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        // The footer enters its loading state before the request, and the success or error
        // listener ends it.
        listAdapter.loadMoreStart()
        loadDetail()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        binding.backIv.setOnClickListener { onBackClick(it) }
        // These values come from the intent; updateSummary later overwrites credit limit, arrear
        // and remaining limit with server values, but not expired money.
        subject?.let { subject ->
            binding.nameTv.text = "${subject.name} ${subject.tel ?: ""}"
            binding.creditLimitTv.text = "${CurrencyConstants.currencySymbol}${
                DecimalUtil.formatMoney(
                    subject.creditLimit
                )
            }"
            binding.expiredMoneyTv.text = "${CurrencyConstants.currencySymbol}${
                DecimalUtil.formatMoney(
                    subject.expiredOrderMoney
                )
            }"
            // Missing values count as zero, and the remaining limit is not clamped: a limit of 500
            // with 620 owed shows -120.
            val creditLimit = subject.creditLimit ?: BigDecimal.ZERO
            val amountInArrear = subject.amountInArrear ?: BigDecimal.ZERO
            binding.amountInArrearTv.text = "${CurrencyConstants.currencySymbol}${
                DecimalUtil.formatMoney(
                    amountInArrear
                )
            }"
            binding.remainingLimitTv.text =
                "${CurrencyConstants.currencySymbol}${DecimalUtil.formatMoney(creditLimit.subtract(amountInArrear))}"
        }

        binding.startDateTv.text = DateTimeUtil.convertFormat(startDate, "yyyy-MM-dd", "yyyy/MM/dd")
        binding.endDateTv.text = DateTimeUtil.convertFormat(endDate, "yyyy-MM-dd", "yyyy/MM/dd")

        // Column titles carry the currency symbol, so the cells show bare formatted amounts.
        binding.orderAmountTitleTv.text = "订单金额${CurrencyConstants.currencySymbol}"
        binding.remainingLimitTitleTv.text = "剩余额度${CurrencyConstants.currencySymbol}"
        binding.repaidAmountTitleTv.text = "已还金额${CurrencyConstants.currencySymbol}"
        binding.unpaidAmountTitleTv.text = "待还金额${CurrencyConstants.currencySymbol}"

        // 空数据视图
        binding.emptyView.setEmptyImageResource(R.drawable.ic_empty_status)
        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyTextSize(20f)

        // 注册监听
        binding.startDateTv.setOnClickListener { onStartDateClick(it) }
        binding.endDateTv.setOnClickListener { onEndDateClick(it) }
        binding.repayBtn.setOnClickListener { onRepayClick(it) }
        binding.assignmentListLl.setOnClickListener { onAssignmentClick(it) }
        binding.storeFilterTv.setOnClickListener { onStoreFilterClick(it) }
        binding.repaymentStatusTv.setOnClickListener { onStatusFilterClick(it) }
        binding.balanceLogTv.setOnClickListener { onBalanceLogClick(it) }
    }

    /**
     * 显示适用门店
     */
    private fun onAssignmentClick(view: View) {
        // Acts only while the assignment row is visible, which happens after
        // updateAssignmentAccounts has filled the subject's list; accounts with no matching user
        // show an empty company name.
        if (binding.assignmentLl.visibility == View.VISIBLE) {
            val assignmentAccountList = subject?.assignmentAccountList!!

            val companyList = ArrayList<String>()
            assignmentAccountList.forEach {
                companyList.add(it.company)
            }

            val popValueSelector = PopValueSelector.ValueSelectorFactory.create(
                -1,
                companyList.toTypedArray(),
                -1
            )
            popValueSelector.setTitle(subject?.name + " 挂账适用门店")
            popValueSelector.showInActivity(this)
        }
    }

    /**
     * 制单门店筛选
     */
    private fun onStoreFilterClick(view: View) {
        // Nothing opens when storeNames has not been set.
        storeNames?.let { names ->
            showPopupSelector(
                binding.storeFilterTv,
                names,
                object : PopValueSelector.OnValueSelectListener {
                    override fun onValueSelected(
                        position: Int,
                        value: String
                    ) {
                        binding.storeFilterTv.text = value
                        // Position 0 clears the store filter; position n filters by the userId of
                        // brother user n-1.
                        if (position - 1 >= 0) {
                            orderCreateUserId = BrotherUserStore.getBrotherUsers()?.get(position - 1)?.userId
                        } else {
                            orderCreateUserId = null
                        }
                        // Every selection restarts loading from page one, even if the same value
                        // is picked again.
                        reload()
                    }

                    override fun onCancel() {}
                }
            )
        }
    }

    /**
     * 还款状态筛选
     */
    private fun onStatusFilterClick(view: View) {
        // A null status list opens an empty popup.
        val names = statusList?.map { it.name } ?: mutableListOf()
        showPopupSelector(
            binding.repaymentStatusTv,
            names,
            object : PopValueSelector.OnValueSelectListener {
                override fun onValueSelected(
                    position: Int,
                    value: String
                ) {
                    binding.repaymentStatusTv.text = value
                    // The first entry carries a null value, so choosing it removes the status
                    // filter.
                    refundState = statusList?.get(position)?.value
                    reload()
                }

                override fun onCancel() {}
            }
        )
    }

    /**
     * 余额变动记录
     */
    private fun onBalanceLogClick(view: View) {
        // The log screen receives the same subject object under the same "data" key this screen
        // reads.
        subject?.let { subject ->
            val intent = Intent(this, DebtBalanceLogActivity::class.java)
            intent.putExtra("data", subject)
            startActivity(intent)
        }
    }

    /**
     * 返回
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 开始日期
     */
    private fun onStartDateClick(view: View) {
        // Rapid repeat taps are ignored so only one picker opens.
        if (ClickGuard.isFastClick()) {
            return
        }

        // The picker opens on the current start date; choosing a date replaces it, updates the
        // label and reloads.
        val picker = ValririoDatePicker.create(startDate)
        picker.setTitle(R.string.start_date)
        picker.setCallback(object : ValririoDatePicker.Callback2 {
            override fun onDateChosen(date: SolarDate) {
                startDate = DateUtil2.formatDate(date.solar)
                binding.startDateTv.text =
                    DateTimeUtil.convertFormat(startDate, "yyyy-MM-dd", "yyyy/MM/dd")
                reload()
            }

            override fun onCancel() {}
        })
        picker.showInActivity(this)
    }

    /**
     * 结束日期
     */
    private fun onEndDateClick(view: View) {
        if (ClickGuard.isFastClick()) {
            return
        }

        // The same flow as the start date, applied to endDate, which loadDetail extends to the
        // next midnight.
        val picker = ValririoDatePicker.create(endDate)
        picker.setTitle(R.string.end_date)
        picker.setCallback(object : ValririoDatePicker.Callback2 {
            override fun onDateChosen(date: SolarDate) {
                endDate = DateUtil2.formatDate(date.solar)
                binding.endDateTv.text = DateTimeUtil.convertFormat(endDate, "yyyy-MM-dd", "yyyy/MM/dd")
                reload()
            }

            override fun onCancel() {}
        })
        picker.showInActivity(this)
    }

    /**
     * 还款
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onRepayClick(view: View) {
        // The repayment fragment gets only the subject uid; onRefresh reloads this list when a
        // type 68 RefreshEvent arrives.
        subject?.let { subject ->
            val popPersonDebtRepayment =
                PopPersonDebtRepayment.newInstance(subject.uid)
            addFragment(popPersonDebtRepayment)
        }
    }

    /**
     * 刷新列表
     */
    private fun reload() {
        // The generation is bumped before anything else so in-flight responses are ignored; the
        // list is then cleared and redrawn before page one is requested.
        showLoadingDefault()
        loadGeneration++
        curPage = 1
        firstLoad = true
        ticketList.clear()
        listAdapter.notifyDataSetChanged()
        loadDetail()
    }

    /**
     * 更新适用门店账号
     */
    private fun updateAssignmentAccounts(assignmentAccountList: List<String>?) {
        // Each account string becomes the matching brother user when one exists, otherwise a
        // placeholder carrying the account and an empty company; an empty or null list clears it.
        subject?.let {
            if (ListUtil.isNotEmpty(assignmentAccountList)) {
                it.assignmentAccountList = assignmentAccountList!!.mapNotNull { account ->
                    if (BrotherUserStore.getBrotherUsers().isNullOrEmpty()) {
                        BrotherUser().apply {
                            this.account = account
                            this.company = ""
                        }
                    } else {
                        val users = BrotherUserStore.getBrotherUsers()!!
                        users.find { user -> user.account == account } ?: BrotherUser().apply {
                            this.account = account
                            this.company = ""
                        }
                    }
                }
            } else {
                it.assignmentAccountList = null
            }
        }
    }

    /**
     * 显示下拉选择框
     */
    private fun showPopupSelector(
        anchorView: View,
        dataList: List<String>,
        listener: PopValueSelector.OnValueSelectListener?
    ) {
        // A tap while a popup is showing is ignored; otherwise a fresh window and adapter are
        // built each time.
        if (popupWindow?.isShowing == true) {
            return
        }

        popupWindow = CartPopupWindow(this)
        val selectorBinding = PopDebtSelectorBinding.inflate(layoutInflater, null, false)

        // 设置RecyclerView
        selectorBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        val decoration = RecyclerViewItemDecoration(
            ResourceUtil.resolveThemeAttr(this, R.attr.gray06),
            1,
            0
        )
        selectorBinding.recyclerView.addItemDecoration(decoration)

        // 创建适配器
        val adapter = object : CommonRecyclerViewAdapter<String>(
            this,
            dataList,
            R.layout.adapter_debt_selector
        ) {
            // Each row reports its position and text to the listener and then closes the popup.
            override fun convert(
                holder: cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder,
                item: String,
                position: Int
            ) {
                holder.setText(R.id.value_tv, item)
                holder.setOnClickListener(R.id.value_tv) {
                    listener?.onValueSelected(position, item)
                    popupWindow?.dismiss()
                }
            }
        }

        selectorBinding.recyclerView.adapter = adapter

        popupWindow?.contentView = selectorBinding.root
        // A transparent background together with focusable and outside-touchable lets a tap
        // outside close the popup.
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.showAsDropDown(anchorView)
    }

    // ================= 业务逻辑方法 =================

    /**
     * 更新适用门店视图
     */
    private fun updateAssignmentView(assignmentAccountList: List<String>?) {
        // Once the row is visible, later pages never change it; while it is hidden, each response
        // can try again.
        if (binding.assignmentLl.visibility == View.VISIBLE) {
            return
        }
        updateAssignmentAccounts(assignmentAccountList)
        if (ListUtil.isEmpty(assignmentAccountList)) {
            binding.assignmentLl.visibility = View.GONE
        } else {
            binding.assignmentLl.visibility = View.VISIBLE
            // A single account is shown as text, while several show a count and a tappable list
            // opened by onAssignmentClick.
            if (assignmentAccountList!!.size == 1) {
                binding.assignmentTv.visibility = View.VISIBLE
                binding.assignmentListLl.visibility = View.GONE
                // This prefers the matched user's non-empty company, then the raw account string,
                // then "--" when neither is available.
                val company = subject?.assignmentAccountList?.getOrNull(0)?.company?.takeIf { it.isNotEmpty() }
                    ?: assignmentAccountList.getOrNull(0)
                    ?: "--"
                binding.assignmentTv.text = "适用于 $company"
            } else {
                binding.assignmentTv.visibility = View.GONE
                binding.assignmentListLl.visibility = View.VISIBLE
                binding.assignmentCountTv.text = assignmentAccountList.size.toString()
            }
        }
    }

    /**
     * 更新统计数据
     */
    private fun updateSummary(detail: PersonDebtSubjectDetail?) {
        // A null detail shows zeros, and the remaining limit can go negative just as in initViews.
        val creditLimit = detail?.creditLimit ?: BigDecimal.ZERO
        val amountInArrear = detail?.amountInArrear ?: BigDecimal.ZERO
        binding.creditLimitTv.text = "${CurrencyConstants.currencySymbol}${
            DecimalUtil.formatMoney(creditLimit)
        }"
        binding.amountInArrearTv.text =
            "${CurrencyConstants.currencySymbol}${DecimalUtil.formatMoney(amountInArrear)}"
        binding.remainingLimitTv.text =
            "${CurrencyConstants.currencySymbol}${DecimalUtil.formatMoney(creditLimit.subtract(amountInArrear))}"
        // The account balance comes from the first order row of the current page; when it is
        // missing, the label keeps its earlier value.
        detail?.result?.firstOrNull()?.accountBalance?.let { accountBalance ->
            binding.accountBalanceTv.text = "${CurrencyConstants.currencySymbol}${DecimalUtil.formatMoney(accountBalance)}"
        }
    }

    /**
     * initData must run before initViews, which reads subject and the dates, and initRecyclerView
     * before reload, which notifies the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebtRepaymentDetailBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        initWindow()
        initData()
        initViews()
        initRecyclerView()
        reload()
    }

    /**
     * 接收刷新事件
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        // Events of any other type are ignored.
        if (event.type == 68) {
            reload()
        }
    }

    /**
     * 欠款详情适配器
     */
    inner class DebtDetailAdapter(
        dataList: MutableList<PersonDebtSubjectDetailTicket>,
        recyclerView: RecyclerView
    ) :
        BaseRecyclerViewAdapter<PersonDebtSubjectDetailTicket>(dataList, recyclerView) {
        /**
         * Every row uses one layout, matching the single view type below.
         */
        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@DebtRepaymentDetailActivity)
                .inflate(R.layout.adapter_debt_repayment_detail, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bindItem(position)
            }
        }

        override fun getViewType(position: Int): Int {
            return 1
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val binding: AdapterDebtRepaymentDetailBinding =
                AdapterDebtRepaymentDetailBinding.bind(itemView)

            fun bindItem(position: Int) {
                // Rows are read by position from the list handed to the adapter, which is
                // ticketList.
                val ticket = mDataList[position]
                // The order's arrear, or zero when missing, is the base for the debt and unpaid
                // columns.
                val affectedDebt = ticket.amountInArrear ?: BigDecimal.ZERO
                binding.createStoreTv.text = ticket.createOrderUserCompany ?: ""
                binding.snTv.text = ticket.sn
                binding.createTimeTv.text = DateTimeUtil.formatDateTime(
                    ticket.sysCreateTime,
                    "yyyy/MM/dd HH:mm:ss"
                )
                binding.debtAmountTv.text = DecimalUtil.formatMoney(affectedDebt)
                binding.afterCreditLimitTv.text = DecimalUtil.formatMoney(ticket.afterCreditLimit)

                // A row that carries a refund ticket is labelled by its source; bare rows are
                // labelled by the order status.
                val refundSource =
                    if (ListUtil.isNotEmpty(ticket.debtOrderRefundTicketList)) {
                        val firstRefundTicket = ticket.debtOrderRefundTicketList.getOrNull(0)
                        if (firstRefundTicket != null) {
                            getRefundSourceText(firstRefundTicket.source, ticket.status)
                        } else {
                            getRepaymentStatusText(ticket.status)
                        }
                    } else {
                        getRepaymentStatusText(ticket.status)
                    }
                binding.statusTv.text = refundSource

                // 退款详情
                ticket.debtOrderRefundTicketList?.firstOrNull()?.let { refundTicket ->
                    binding.payMethodTv.text = refundTicket.refundPayMethod ?: "--"
                    binding.repayTimeTv.text = refundTicket.sysCreateTime ?: "--"
                    binding.repayStoreTv.text = refundTicket.refundUserCompany ?: "--"

                    // Sources 2 and 3 show no repaid amount; unpaid comes from the balance set in
                    // buildRefundRows, else the whole arrear.
                    if (refundTicket.source == 2 || refundTicket.source == 3) {
                        binding.repayAmountTv.text = "--"
                        binding.unpaidTv.text = DecimalUtil.formatMoney(
                            clampNonNegative(refundTicket.afterRefundAmount ?: affectedDebt)
                        )
                    } else {
                        val refundAmount = refundTicket.refundAmount ?: BigDecimal.ZERO
                        binding.repayAmountTv.text = DecimalUtil.formatMoney(refundAmount)

                        // Prefers the running balance from buildRefundRows; without it this refund
                        // alone is subtracted, so an arrear of 100 with a refund of 30 shows 70.
                        val afterDebt = refundTicket.afterRefundAmount ?: affectedDebt.subtract(refundAmount)
                        binding.unpaidTv.text = DecimalUtil.formatMoney(clampNonNegative(afterDebt))
                    }
                } ?: run {
                    // Bare rows and orders never repaid show dashes and the whole arrear as
                    // unpaid.
                    binding.payMethodTv.text = "--"
                    binding.repayTimeTv.text = "--"
                    binding.repayStoreTv.text = "--"
                    binding.repayAmountTv.text = "--"
                    binding.unpaidTv.text = DecimalUtil.formatMoney(clampNonNegative(affectedDebt))
                }
            }

        }
    }
}
