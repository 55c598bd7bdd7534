/*
 * Shows a paged, searchable list of people who carry debt, plus a banner with the count of expired
 * unpaid debt subjects, and lets the cashier repay, open details or top up a balance. Every route
 * to reload the list (resume, refresh event, search key or button) posts searchRunnable, which
 * resets the paging state and calls loadDebtSubjects. Each page is appended to debtSubjects, which
 * the adapter shares by reference, and load-more continues from curPage with the saved keyword.
 * Page requests carry requestTag, so cancelRequests drops them before a new search. The repay and
 * recharge paths write into RamStatic.sdkCashierStaticData first and then push a fragment from
 * FragmentFactory.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jalsazo.ConfigApi as BrotherUserStore
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopTextInput
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityDebtRepaymentBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterPersonDebtSubjectBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.PersonDebtSubject
import cn.valririo.www.vo.PersonDebtSubjectDetailTicket
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.net.ApiListener as ApiCallback
import app.net.ApiConfig
import app.callback.ApiRequest
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import app.ui.ResourceUtil
import app.sale.adapter.FragmentFactory

/**
 * Screen for listing debt subjects and starting repayment or recharge for one of them.
 */
class DebtRepaymentActivity : BaseActivity() {

    private lateinit var binding: ActivityDebtRepaymentBinding

    // Set while the search field is cleared in code, so afterTextChanged does not reset the list a second time
    private var clearingText = false
    /**
     * Passed to the adapter as its data list, so it is only cleared or appended in place and never
     * reassigned; the adapter sees changes after notifyDataSetChanged.
     */
    private val debtSubjects = ArrayList<PersonDebtSubject>()
    /**
     * One-based page number sent with the next list request; it advances only after a full page
     * arrives.
     */
    private var curPage = 1
    private val pageSize = 20
    /**
     * True until the first response of the current search is handled; it decides whether an empty
     * result shows the empty view or only ends load-more.
     */
    private var firstPage = true
    /**
     * Text of the search field at the moment a search started, so later load-more pages use the
     * same filter even if the field has been edited since.
     */
    private var keyword = ""
    /**
     * Built from the class name and this instance's identity hash, so cancelAll(requestTag)
     * cancels only this screen's list requests, not the statistics request, which uses its own
     * tag.
     */
    private val requestTag = "${javaClass.simpleName}_${System.identityHashCode(this)}_search"
    private lateinit var listAdapter: PersonDebtSubjectAdapter

    /**
     * Callers remove any pending copy before posting, so several triggers in a row end in a single
     * reload of page 1. The list is cleared and redrawn before the request, so stale rows never
     * sit next to new ones.
     */
    private val searchRunnable = Runnable {
        ClickGuard.hideKeyboard(binding.keywordEt)
        curPage = 1
        firstPage = true
        debtSubjects.clear()
        listAdapter.notifyDataSetChanged()
        keyword = binding.keywordEt.text.toString()
        loadDebtSubjects()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView then attaches the root.
        binding = ActivityDebtRepaymentBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        initWindow()
        initViews()
        initListeners()
        initRecyclerView()
    }

    /**
     * Only events of type 68 are handled; any other type is ignored. The reload matches onResume,
     * except that brother users are not queried.
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        if (event.type == 68) {
            cancelRequests()
            ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
            ThreadUtil.getMainHandler().post(searchRunnable)
            loadExpiredStatistics()
        }
    }

    /**
     * Runs each time the screen comes to the front, so the list, the expired banner and the stored
     * brother users are refreshed after returning from repayment or detail screens.
     */
    override fun onResume() {
        cancelRequests()
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        ThreadUtil.getMainHandler().post(searchRunnable)
        loadExpiredStatistics()
        // On success the result array is handed to setBrotherUsers; on error nothing is done, so
        // whatever was stored before remains.
        BrotherUserStore.instance.queryBrotherUsers(tag, object : ApiCallback<Array<BrotherUser>> {
            override fun success(response: ApiRespondData<Array<BrotherUser>>) {
                BrotherUserStore.setBrotherUsers(response.result)
            }

            override fun error(response: ApiRespondData<Array<BrotherUser>>) {
            }
        })
        super.onResume()
    }

    private fun initViews() {
        // Each header label ends with the device currency symbol, since the amounts below it are
        // shown without one.
        binding.creditLimitTv.text = "挂账额度${CurrencyConstants.currencySymbol}"
        binding.usedAmountTv.text = "已用额度${CurrencyConstants.currencySymbol}"
        binding.availableAmountTv.text = "可用额度${CurrencyConstants.currencySymbol}"
        binding.balanceTv.text = "账号余额${CurrencyConstants.currencySymbol}"
    }

    private fun initListeners() {
        binding.backIv.setOnClickListener {
            onBackPressed()
        }
        binding.expiredLl.setOnClickListener {
            startActivity(Intent(this, DebtRepaymentExpiredOrderActivity::class.java))
        }
        binding.clearIv.setOnClickListener {
            clearSearch()
        }
        binding.searchBtn.setOnClickListener {
            triggerSearch()
        }
        binding.searchIv.setOnClickListener {
            triggerSearch()
        }
        // The clear icon follows whether the field has text; emptying the field by hand resets the
        // list without sending a request.
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.clearIv.visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                // Set by clearSearch while it empties the field itself, so resetList is not run
                // twice.
                if (clearingText) {
                    return
                }
                if (s.isEmpty()) {
                    resetList()
                }
            }
        })
        // Only key-up is handled, so one press of Enter or D-pad centre starts one search; those
        // keys are consumed, and every other key returns false so the field still handles it.
        binding.keywordEt.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        triggerSearch()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
    }

    private fun initRecyclerView() {
        // Shares debtSubjects with the activity, so filling that list is all that is needed before
        // notifying.
        listAdapter = PersonDebtSubjectAdapter(debtSubjects, binding.recyclerView)
        listAdapter.setShowFooter(true)
        listAdapter.setFooterType(1)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(this, R.attr.gray06), 1, 0))
        binding.recyclerView.adapter = listAdapter
        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyTextSize(20.0f)
        // Load-more keeps curPage and keyword as they are and requests the next page;
        // loadMoreStart switches the footer first.
        listAdapter.setOnLoadMoreListener {
            listAdapter.loadMoreStart()
            loadDebtSubjects()
        }
    }

    /**
     * Fetches the expired-debt statistics and shows or hides the banner. endTime is today's date
     * formatted yyyy-MM-dd with 23:59:59 appended, i.e. the end of the current day.
     */
    private fun loadExpiredStatistics() {
        val request = ApiRequest<Any>(
            ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/getExpiredOrderStatisticsInfo"),
            HashMap(ApiConfig.commonParams).apply {
                put("endTime", "${DateUtil.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")} 23:59:59")
            },
            null,
            "debt/getExpiredOrderStatisticsInfo"
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { response ->
            if (response.isSuccess) {
                // The response is nested: the "result" field is itself JSON holding the count. A
                // count above zero shows the banner with the number; zero or less hides it; on
                // failure the banner is left as it was.
                val result = JsonFieldUtil.getString(response.raw, "result")
                val expiredCount = JsonFieldUtil.getInt(result, "expiredNoRefundDebtSubjectCount")
                if (expiredCount > 0) {
                    binding.expiredLl.visibility = View.VISIBLE
                    binding.expiredCountTv.text = expiredCount.toString()
                } else {
                    binding.expiredLl.visibility = View.GONE
                }
            }
        }.setErrorListener { }
    }

    private fun loadDebtSubjects() {
        // Requests one page of debt subjects for the saved keyword and appends it to the list,
        // driving the footer state from the page size.
        val request = ApiRequest<Any>(
            ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/getPersonDebtSubjectForClient"),
            HashMap(ApiConfig.commonParams).apply {
                put("keyword", keyword)
                put("queryNoAmountArrear", false)
                put("queryExpiredNoRefund", false)
                put("endExpiredTime", "0001-01-01 00:00:00.000")
                put("curPage", curPage)
                put("pageSize", pageSize)
            },
            null,
            requestTag
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { response ->
            dismissLoading()
            if (response.isSuccess) {
                val result = JsonFieldUtil.getString(response.raw, "result")
                // The rows sit two levels deep, in result.result of the raw response.
                val list = JsonUtil.parseList(JsonFieldUtil.getString(result, "result"), PersonDebtSubject::class.java)
                if (ListUtil.isNotEmpty(list)) {
                    binding.emptyView.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    // A full page means more rows may exist, so curPage advances and the footer
                    // allows another load; a short page ends paging. With pageSize 20, a reply of
                    // 20 rows moves curPage from 1 to 2, while a reply of 7 appends them, leaves
                    // curPage at 1 and calls loadMoreEnd.
                    if (list!!.size == pageSize) {
                        curPage++
                        debtSubjects.addAll(list)
                        listAdapter.notifyDataSetChanged()
                        listAdapter.loadMoreSuccess()
                    } else {
                        debtSubjects.addAll(list)
                        listAdapter.notifyDataSetChanged()
                        listAdapter.loadMoreEnd()
                    }
                } else if (firstPage) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                } else {
                    listAdapter.loadMoreEnd()
                }
                // Cleared only after a successful response, so a failed first page still counts as
                // the first page on retry.
                if (firstPage) {
                    firstPage = false
                }
            } else {
                // Server-side failure: the empty view is shown only if nothing was loaded yet, and
                // the footer goes to its failed state.
                if (firstPage) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                listAdapter.loadMoreFail()
                // Without a network error the server's own message is shown; otherwise the generic
                // network warning.
                if (response.volleyError == null) {
                    showToast(response.allErrorMessage)
                } else {
                    showToastRes(R.string.net_error_warning)
                }
            }
        }.setErrorListener { error ->
            dismissLoading()
            // Transport-level failure is handled like a server failure, with the error text taken
            // from the network error.
            if (firstPage) {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
            listAdapter.loadMoreFail()
            showToast(ApiRespondData.getVolleyErrorString(error))
        }
    }

    /**
     * Empties the search field and resets the list exactly once. If the field is already empty,
     * setText would change nothing, so the list is reset directly.
     */
    private fun clearSearch() {
        val text = binding.keywordEt.text
        if (text == null || text.isEmpty()) {
            resetList()
            return
        }
        // Set around setText so afterTextChanged returns early; resetList below then does the
        // reset.
        clearingText = true
        binding.keywordEt.setText("")
        clearingText = false
        resetList()
    }

    /**
     * Taps within 300 ms of the last one under the same key are dropped. In-flight page requests
     * are cancelled first, so a late reply cannot append rows to the freshly cleared list.
     */
    private fun triggerSearch() {
        if (ClickGuard.isFastClick("debt_repayment_activity_search", 300)) {
            return
        }
        cancelRequests()
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        ThreadUtil.getMainHandler().post(searchRunnable)
    }

    /**
     * Returns the screen to its cleared state without sending any request: paging and keyword are
     * reset, pending searches removed, and the empty view shown.
     */
    private fun resetList() {
        cancelRequests()
        dismissLoading()
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        curPage = 1
        firstPage = true
        keyword = ""
        debtSubjects.clear()
        // The text watcher is attached in initListeners before initRecyclerView creates the
        // adapter, so this can run before the adapter exists.
        if (::listAdapter.isInitialized) {
            listAdapter.notifyDataSetChanged()
        }
        binding.emptyView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    private fun cancelRequests() {
        ManagerApp.getRequestQueue().cancelAll(requestTag)
    }

    /**
     * Cancels page requests and any pending search so no reply or runnable touches the views after
     * the screen is gone.
     */
    override fun onDestroy() {
        cancelRequests()
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    /**
     * Adapter over the shared debtSubjects list, with one view type for every row.
     */
    inner class PersonDebtSubjectAdapter(dataList: List<PersonDebtSubject>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<PersonDebtSubject>(dataList, recyclerView) {
        override fun getViewType(position: Int): Int = 1

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(this@DebtRepaymentActivity).inflate(R.layout.adapter_person_debt_subject, parent, false))
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bindItem(position)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindItem(position: Int) {
                // The row binding is recreated from itemView on each bind and all click listeners
                // are set again for the row's current subject.
                val itemBinding = AdapterPersonDebtSubjectBinding.bind(itemView)
                val debtSubject = mDataList[position]
                itemBinding.nameTv.text = debtSubject.name
                // Shows "--" when the phone number is null or empty.
                itemBinding.telTv.text = if (TextUtils.isEmpty(debtSubject.tel)) "--" else debtSubject.tel
                itemBinding.creditLimitTv.text = MoneyUtils.formatAmount(debtSubject.creditLimit)
                itemBinding.amountInArrearTv.text = MoneyUtils.formatAmount(debtSubject.amountInArrear)
                // Available amount is the credit limit minus the arrears, with missing arrears
                // taken as zero; 1000 with 250 owed shows 750. The result is not clamped, so
                // arrears above the limit show a negative figure.
                itemBinding.availableAmountTv.text = MoneyUtils.formatAmount(debtSubject.creditLimit.subtract(debtSubject.amountInArrear ?: BigDecimal.ZERO))
                itemBinding.balanceTv.text = MoneyUtils.formatAmount(debtSubject.accountBalance)

                itemBinding.repayBtn.setOnClickListener {
                    // Repayment opens only when arrears exist and are above zero; otherwise a
                    // toast says there is nothing to repay.
                    if (debtSubject.amountInArrear != null && debtSubject.amountInArrear!! > BigDecimal.ZERO) {
                        val fragment = DebtRepaymentTypeSelector.create(debtSubject)
                        addFragment(fragment)
                        fragment.setTypeCallback(object : DebtRepaymentTypeSelector.Callback {
                            override fun onTypeSelected(type: Int) {
                                // Closes the type selector before the next step opens.
                                onBackPressed()
                                // Type 1 repays selected tickets, picked in a detail selector; any
                                // other type repays the whole arrears at once.
                                if (type == 1) {
                                    val detailSelector = PopDebtRepaymentSubjectDetailSelector.newInstance(debtSubject.uid)
                                    detailSelector.setResultListener { _, data ->
                                        val tickets = JsonUtil.parseList(data.getStringExtra("data"), PersonDebtSubjectDetailTicket::class.java)
                                        if (ListUtil.isEmpty(tickets)) {
                                            showToast("请选择还款单据！")
                                        } else {
                                            // The amount due is the sum over tickets of arrears
                                            // minus refund, with a missing refund taken as zero.
                                            // Tickets of 100 with 30 refunded and 50 with none
                                            // give 70 + 50 = 120.
                                            var repaymentAmount = BigDecimal.valueOf(0L)
                                            tickets?.forEach { ticket ->
                                                val amountInArrear = ticket.amountInArrear
                                                val refundAmount = ticket.refundAmount ?: BigDecimal.ZERO
                                                repaymentAmount = repaymentAmount.add(amountInArrear.subtract(refundAmount))
                                            }
                                            // A negative sum, from refunds above arrears, is
                                            // clamped to zero, which then makes every entered
                                            // amount fail the check below.
                                            if (repaymentAmount < BigDecimal.ZERO) {
                                                repaymentAmount = BigDecimal.ZERO
                                            }
                                            // The input starts with the computed total, so the
                                            // cashier can confirm a full repayment as it is.
                                            val input = PopTextInput.create(136, MoneyUtils.formatAmount(repaymentAmount))
                                            input.setTitle("输入还款金额")
                                            input.setFunDesc(buildRepaymentSpan(MoneyUtils.formatAmount(repaymentAmount), MoneyUtils.formatAmount(debtSubject.accountBalance ?: BigDecimal.ZERO)))
                                            input.setCallback(object : PopTextInput.Callback2 {
                                                override fun onValueSelected(value: String?) {
                                                    // Entered amounts must be above zero and no more
                                                    // than the total; with a total of 120, 150 and 0 are
                                                    // rejected and 80 is accepted.
                                                    val payAmount = MoneyUtils.parseDecimalOrZero(value)
                                                    when {
                                                        payAmount.compareTo(BigDecimal.ZERO) <= 0 -> showToast("请输入正确的还款金额")
                                                        payAmount.compareTo(repaymentAmount) > 0 -> showToast("还款金额不能大于待还款全额")
                                                        else -> {
                                                            // The cashier data is set in full before the payment
                                                            // fragment is pushed, and the ticket list is
                                                            // attached to the stored copy of the subject.
                                                            RamStatic.sdkCashierStaticData.isDebtRepayment = true
                                                            RamStatic.sdkCashierStaticData.sellingData.amount = payAmount
                                                            RamStatic.sdkCashierStaticData.sellingData.remark = null
                                                            RamStatic.sdkCashierStaticData.sellingData.discountAmount = MoneyUtils.zeroAmount
                                                            RamStatic.sdkCashierStaticData.sellingData.personDebtSubject = debtSubject.deepCopy()
                                                            RamStatic.sdkCashierStaticData.sellingData.personDebtSubject.setDebtRepaymentTickets(tickets)
                                                            val nextFragment = FragmentFactory.instance.create()
                                                            pushFragment(nextFragment)
                                                        }
                                                    }
                                                }
                                            })
                                            input.showInActivity(this@DebtRepaymentActivity)
                                        }
                                    }
                                    addFragment(detailSelector)
                                } else {
                                    // Full repayment: the amount is the subject's total arrears
                                    // and no ticket list is attached.
                                    RamStatic.sdkCashierStaticData.isDebtRepayment = true
                                    RamStatic.sdkCashierStaticData.sellingData.amount = debtSubject.amountInArrear
                                    RamStatic.sdkCashierStaticData.sellingData.remark = null
                                    RamStatic.sdkCashierStaticData.sellingData.discountAmount = MoneyUtils.zeroAmount
                                    RamStatic.sdkCashierStaticData.sellingData.personDebtSubject = debtSubject.deepCopy()
                                    val nextFragment = FragmentFactory.instance.create()
                                    pushFragment(nextFragment)
                                }
                            }
                        })
                    } else {
                        showToast(" 该挂账人无挂账欠款，无需还款！")
                    }
                }
                itemBinding.detailBtn.setOnClickListener {
                    // Passes the whole subject under "data" to the detail screen.
                    val detailIntent = Intent(this@DebtRepaymentActivity, DebtRepaymentDetailActivity::class.java)
                    detailIntent.putExtra("data", debtSubject)
                    startActivity(detailIntent)
                }
                itemBinding.rechargeBtn.setOnClickListener {
                    // Recharging is blocked while any arrears are due.
                    if (debtSubject.amountInArrear != null && debtSubject.amountInArrear!! > BigDecimal.ZERO) {
                        showToast("挂账人存在待还款金额，无法充值！")
                    } else {
                        val input = PopTextInput.create(136, "0")
                        input.setTitle("输入充值金额")
                        input.setFunDesc(buildBalanceSpan(MoneyUtils.formatAmount(debtSubject.accountBalance)))
                        input.setCallback(object : PopTextInput.Callback2 {
                            override fun onValueSelected(value: String?) {
                                // Marks the cashier data as a recharge and stores the parsed
                                // amount before the payment fragment is pushed.
                                RamStatic.sdkCashierStaticData.rechargeMode = true
                                RamStatic.sdkCashierStaticData.sellingData.amount = MoneyUtils.parseDecimalOrZero(value)
                                RamStatic.sdkCashierStaticData.sellingData.personDebtSubject = debtSubject.deepCopy()
                                val fragment = FragmentFactory.instance.create()
                                pushFragment(fragment)
                            }
                        })
                        input.showInActivity(this@DebtRepaymentActivity)
                    }
                }
            }

            /**
             * Builds the "余额：" line, with the label in partly transparent black and the balance in
             * bold black; the span bounds come from the label length and the total length.
             */
            private fun buildBalanceSpan(balance: String): SpannableString {
                val label = "余额："
                val displayText = label + balance
                val spannableString = SpannableString(displayText)
                spannableString.setSpan(ForegroundColorSpan(Color.argb(166, 0, 0, 0)), 0, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val balanceEnd = displayText.length
                spannableString.setSpan(ForegroundColorSpan(Color.BLACK), label.length, balanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), label.length, balanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spannableString
            }

            /**
             * Builds the label, total, two spaces, label, balance line. The offsets come from
             * string lengths: the first label is 6 characters, so a formatted total of 6
             * characters ends at 12, the second label starts at 14 after the two spaces and ends
             * at 17, and the balance runs to the end.
             */
            private fun buildRepaymentSpan(totalAmount: String, balance: String): SpannableString {
                val label1 = "待还款全额："
                val label2 = "余额："
                val displayText = label1 + totalAmount + "  " + label2 + balance
                val spannableString = SpannableString(displayText)
                spannableString.setSpan(ForegroundColorSpan(Color.argb(166, 0, 0, 0)), 0, label1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val amountEnd = label1.length + totalAmount.length
                spannableString.setSpan(ForegroundColorSpan(Color.BLACK), label1.length, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), label1.length, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val label2Start = amountEnd + 2
                val label2End = label2Start + label2.length
                spannableString.setSpan(ForegroundColorSpan(Color.argb(166, 0, 0, 0)), label2Start, label2End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Colour and bold for the balance run from the end of the second label to the end
                // of the text, so a balance of any length is covered.
                spannableString.setSpan(ForegroundColorSpan(Color.BLACK), label2End, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(StyleSpan(Typeface.BOLD), label2End, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spannableString
            }
        }
    }
}
