/*
 * Lists one debt subject's debt tickets for a date range and an optional ticket-number keyword,
 * lets the user tick tickets, and returns the ticked ones as JSON to the caller. onCreateView
 * reads the arguments and wires the views and list, and every onResume calls reload, which resets
 * the state and fetches page one through loadData. Success responses append to dataList, which is
 * the same list instance the adapter renders. selectedList is shared by the item clicks, the
 * select-all button, the row check marks and updateSummary, which totals the unpaid amount of the
 * ticked tickets.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiConfig
import app.callback.ApiRequest
import com.othershe.calendarview.bean.DateBean
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterDebtRepaymentSubjectDetailSelectorBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopDebtRepaymentSubjectDetailSelectorBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.PersonDebtSubjectDetail
import cn.valririo.www.vo.PersonDebtSubjectDetailTicket
import com.android.volley.Response
import app.config.DeviceUtil as CurrencyConstants
import app.ui.ResourceUtil
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 挂账还款-挂账单选择弹窗
 */
class PopDebtRepaymentSubjectDetailSelector : BaseFragment() {

    /**
     * Read from the "data" argument and sent as subjectUid in every request.
     */
    private var subjectUid = 0L
    private lateinit var listAdapter: SubjectDetailTicketAdapter
    /**
     * The adapter holds this same instance, so rows appear by appending here and then calling
     * notifyDataSetChanged.
     */
    private val dataList = ArrayList<PersonDebtSubjectDetailTicket>()
    /**
     * Holds references to entries of dataList; contains and remove use the ticket's equals, and
     * reload empties it.
     */
    private val selectedList = ArrayList<PersonDebtSubjectDetailTicket>()
    /**
     * Next page to request; it only advances after a full page comes back.
     */
    private var curPage = 1
    private val pageSize = 20
    /**
     * Stays true until a success response of the current reload is handled; while true, an empty
     * or failed load shows the empty view instead of the list.
     */
    private var firstPage = true
    /**
     * Includes the instance's identity hash, so cancelAll drops only this fragment's requests.
     */
    private val requestTag = "${PopDebtRepaymentSubjectDetailSelector::class.java.simpleName}_${System.identityHashCode(this)}_search"
    /**
     * Both dates are kept as yyyy-MM-dd and only converted to yyyy/MM/dd for display.
     */
    private var startDate = ""
    private var endDate = ""

    private fun initArguments() {
        subjectUid = requireArguments().getLong("data")
        val currentTimeMillis = System.currentTimeMillis()
        // Default range runs from 30 days before now (86400000 ms per day) to today.
        startDate = DateUtil.millis2String(DateUtil.addTimeSpan(System.currentTimeMillis(), -30, 86400000), "yyyy-MM-dd")
        endDate = DateUtil.millis2String(currentTimeMillis, "yyyy-MM-dd")
    }

    private fun initRecyclerView() {
        listAdapter = SubjectDetailTicketAdapter(dataList, binding.recyclerView)
        listAdapter.setShowFooter(true)
        listAdapter.setFooterType(1)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.gray06),
                1, 0
            )
        )
        binding.recyclerView.adapter = listAdapter
        // Marks the footer as loading, then requests the page in curPage.
        listAdapter.setOnLoadMoreListener {
            listAdapter.loadMoreStart()
            loadData()
        }
        // Toggles the ticket in or out of the selection, refreshes the totals and redraws only
        // that row.
        listAdapter.setOnItemClickListener { position ->
            val personDebtSubjectDetailTicket = dataList[position]
            if (selectedList.contains(personDebtSubjectDetailTicket)) {
                selectedList.remove(personDebtSubjectDetailTicket)
            } else {
                selectedList.add(personDebtSubjectDetailTicket)
            }
            updateSummary()
            listAdapter.notifyItemChanged(position)
        }
    }

    private fun initViews() {
        binding.startDateTv.text = DateUtil.convertFormat(startDate, "yyyy-MM-dd", "yyyy/MM/dd")
        binding.endDateTv.text = DateUtil.convertFormat(endDate, "yyyy-MM-dd", "yyyy/MM/dd")
        binding.debtAmountTitleTv.text = "挂账金额${CurrencyConstants.currencySymbol}"
        binding.refundedAmountTitleTv.text = "已还金额${CurrencyConstants.currencySymbol}"
        binding.unpaidAmountTitleTv.text = "待还金额${CurrencyConstants.currencySymbol}"
        binding.emptyView.setEmptyImageResource(R.drawable.ic_empty_status)
        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyTextSize(20.0f)
        // Searches once per press by reacting only to the key-up of Enter, numpad Enter or D-pad
        // center; other keys return false so the field still handles them.
        binding.keywordEt.setOnKeyListener(View.OnKeyListener { _, i, keyEvent ->
            if ((i != KeyEvent.KEYCODE_ENTER && i != KeyEvent.KEYCODE_NUMPAD_ENTER && i != KeyEvent.KEYCODE_DPAD_CENTER)
                || keyEvent.action != KeyEvent.ACTION_UP) {
                return@OnKeyListener false
            }
            search()
            true
        })
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The clear icon is visible only while the field has text.
                binding.clearIv.visibility = if (editable == null || editable.isEmpty()) View.GONE else View.VISIBLE
            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.titleBar.setOnClickListener { requireActivity().onBackPressed() }
        // The chosen date replaces startDate and triggers a full reload, which also drops the
        // current selection.
        binding.startDateTv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            val picker = ValririoDatePicker.newInstance(startDate)
            picker.setTitle(R.string.start_date)
            picker.setCallback(object : ValririoDatePicker.Callback2 {
                override fun onDateChosen(date: DateBean) {
                    startDate = DateUtil2.formatDate(date.solar)
                    binding.startDateTv.text = DateUtil.convertFormat(startDate, "yyyy-MM-dd", "yyyy/MM/dd")
                    reload()
                }
                override fun onCancel() {}
            })
            picker.showInFragment(this@PopDebtRepaymentSubjectDetailSelector)
        }
        binding.endDateTv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            val picker = ValririoDatePicker.newInstance(endDate)
            picker.setTitle(R.string.end_date)
            picker.setCallback(object : ValririoDatePicker.Callback2 {
                override fun onDateChosen(date: DateBean) {
                    endDate = DateUtil2.formatDate(date.solar)
                    binding.endDateTv.text = DateUtil.convertFormat(endDate, "yyyy-MM-dd", "yyyy/MM/dd")
                    reload()
                }
                override fun onCancel() {}
            })
            picker.showInFragment(this@PopDebtRepaymentSubjectDetailSelector)
        }
        // Empties the keyword, so the reload sends no sn filter.
        binding.clearIv.setOnClickListener {
            binding.keywordEt.setText("")
            cancelRequests()
            reload()
        }
        binding.searchBtn.setOnClickListener { search() }
        // Ignored when no rows are loaded. If every loaded row is already selected, this clears
        // the selection; otherwise it selects all loaded rows, which covers only the pages fetched
        // so far.
        binding.selectAllIv.setOnClickListener {
            if (ListUtil.isEmpty(dataList)) return@setOnClickListener
            selectedList.clear()
            if (!binding.selectAllIv.isActivated) {
                selectedList.addAll(dataList)
            }
            updateSummary()
            listAdapter.notifyDataSetChanged()
        }
        binding.cancelBtn.setOnClickListener { requireActivity().onBackPressed() }
        // Needs at least one ticked ticket. The selection goes back as JSON under "data" with
        // RESULT_OK.
        binding.okBtn.setOnClickListener {
            if (ListUtil.isNotEmpty(selectedList)) {
                requireActivity().onBackPressed()
                Intent().apply {
                    putExtra("data", JsonUtil.toJson(selectedList))
                    dispatchActivityResult(Activity.RESULT_OK, this)
                }
            } else {
                showToast("请选择还款单据！")
            }
        }
    }

    /**
     * Pending requests are cancelled first so a late page cannot append to the cleared list. The
     * selection is cleared because ticked tickets may not be in the new results. updateSummary
     * resets the count and total to zero before the fetch.
     */
    private fun reload() {
        cancelRequests()
        showLoading()
        curPage = 1
        firstPage = true
        dataList.clear()
        selectedList.clear()
        updateSummary()
        loadData()
    }

    private fun search() {
        // Searches within 300 ms of the last one under this key are dropped.
        if (ClickGuard.isFastClick("debt_repayment_subject_detail_search", 300)) return
        reload()
    }

    private fun loadData() {
        val str = ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/getPersonDebtSubjectDetail")
        val params = HashMap<String, Any?>(ApiConfig.commonParams).apply {
            put("subjectUid", subjectUid)
            put("startTime", "$startDate 00:00:00.000")
            // endTime is midnight of the day after endDate, so tickets from the whole end day are
            // included; an end date D is sent as D+1 00:00:00.000.
            put("endTime", "${DateUtil.millis2String(DateUtil.addTimeSpan(DateUtil.string2Millis(endDate, "yyyy-MM-dd"), 1L, 86400000), "yyyy-MM-dd")} 00:00:00.000")
            put("refundState", 3)
            put("curPage", curPage)
            put("pageSize", pageSize)
        }
        // The keyword is read when each request is built, so load-more pages use whatever the
        // field holds at that moment.
        val keyword = binding.keywordEt.text.toString()
        if (!TextUtils.isEmpty(keyword)) {
            params["sn"] = keyword
        }
        val apiRequest = ApiRequest<Any>(str, params, null, requestTag)
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest
            .setSuccessListener { respondData ->
                hideLoading()
                if (respondData.isSuccess) {
                    // Parses the "result" field of the raw response into PersonDebtSubjectDetail,
                    // whose own result is the ticket list.
                    val personDebtSubjectDetail = JsonUtil.fromJson(JsonFieldUtil.getString(respondData.raw, "result"), PersonDebtSubjectDetail::class.java)
                    val result = personDebtSubjectDetail?.result
                    if (ListUtil.isNotEmpty(result)) {
                        binding.emptyView.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        dataList.addAll(result!!)
                        // A short page means the last page. With pageSize 20, a page of 20
                        // advances curPage and keeps load-more open, while a page of 7 ends it. If
                        // the last page has exactly 20 rows, the next request returns empty and
                        // ends paging in the else branch.
                        if (result.size < pageSize) {
                            listAdapter.loadMoreEnd()
                        } else {
                            curPage++
                            listAdapter.loadMoreSuccess()
                        }
                    } else {
                        // An empty page after rows are already shown only closes load-more and
                        // keeps the list visible.
                        if (firstPage) {
                            binding.emptyView.visibility = View.VISIBLE
                            binding.recyclerView.visibility = View.GONE
                        }
                        listAdapter.loadMoreEnd()
                    }
                    listAdapter.notifyDataSetChanged()
                    // Refreshes the select-all state, since new rows may mean the selection no
                    // longer covers every row.
                    updateSummary()
                } else {
                    if (firstPage) {
                        binding.emptyView.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                    }
                    listAdapter.loadMoreFail()
                    showToast(respondData.allErrorMessage ?: getString(R.string.net_error_warning))
                }
                // Only success responses clear the flag, so after a network error on page one, the
                // next failure still shows the empty view.
                firstPage = false
            }
            .setErrorListener(Response.ErrorListener { volleyError ->
                hideLoading()
                if (firstPage) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                listAdapter.loadMoreFail()
                showToast(ApiRespondData.getVolleyErrorString(volleyError) ?: getString(R.string.net_error_warning))
            })
    }

    private fun updateSummary() {
        // Select-all is lit only when rows exist and the selection size equals the row count.
        binding.selectAllIv.isActivated = ListUtil.isNotEmpty(dataList) && selectedList.size == dataList.size
        binding.selectedCountTv.text = "${selectedList.size}"
        // Total unpaid is the sum of amountInArrear minus refundAmount, with a null refund counted
        // as zero. For example, 100 owed with 30 refunded plus 50 owed with no refund gives 70 +
        // 50 = 120.
        var decimal = BigDecimal.ZERO
        for (personDebtSubjectDetailTicket in selectedList) {
            decimal = decimal.add(personDebtSubjectDetailTicket.getAmountInArrear()
                .subtract(personDebtSubjectDetailTicket.getRefundAmount() ?: BigDecimal.ZERO))
        }
        binding.totalAmountTv.text = "${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(decimal)}"
    }

    /**
     * Cancels by the per-instance tag on the shared request queue.
     */
    private fun cancelRequests() {
        ManagerApp.getRequestQueue().cancelAll(requestTag)
    }

    /**
     * Reloads on every resume, so returning to this screen refetches the list and clears the
     * selection.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * Cancels pending requests before the view goes away, so no callback writes to the binding
     * afterwards.
     */
    override fun onDestroyView() {
        cancelRequests()
        super.onDestroyView()
    }

    private lateinit var binding: PopDebtRepaymentSubjectDetailSelectorBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PopDebtRepaymentSubjectDetailSelectorBinding.inflate(layoutInflater, container, false)
        rootView = binding.root
        // initArguments must run before initViews, because initViews shows startDate and endDate.
        initArguments()
        initViews()
        initRecyclerView()
        return rootView
    }

    /**
     * An inner class so rows can read the fragment's selectedList when drawing their check marks.
     */
    inner class SubjectDetailTicketAdapter(
        dataList: List<PersonDebtSubjectDetailTicket>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<PersonDebtSubjectDetailTicket>(dataList, recyclerView) {

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@PopDebtRepaymentSubjectDetailSelector.context)
                .inflate(R.layout.adapter_debt_repayment_subject_detail_selector, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as? ViewHolder)?.bind(position)
        }

        override fun getViewType(position: Int): Int = 1

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(position: Int) {
                // Binds the view binding to the existing itemView on each bind; nothing is cached
                // in the holder.
                val inflate = AdapterDebtRepaymentSubjectDetailSelectorBinding.bind(itemView)
                val personDebtSubjectDetailTicket = mDataList[position]
                inflate.snTv.text = personDebtSubjectDetailTicket.sn
                inflate.timeTv.text = DateUtil.formatDateTime(personDebtSubjectDetailTicket.getSysCreateTime(), "yyyy/MM/dd HH:mm:ss")
                inflate.debtAmountTv.text = DecimalUtil.formatDefault(personDebtSubjectDetailTicket.getAmountInArrear())
                // Shows "--" when the refund is null or not above zero.
                inflate.refundAmountTv.text = if (personDebtSubjectDetailTicket.getRefundAmount() != null &&
                    personDebtSubjectDetailTicket.getRefundAmount().compareTo(BigDecimal.ZERO) > 0) DecimalUtil.formatDefault(personDebtSubjectDetailTicket.getRefundAmount()) else "--"
                // Uses the same unpaid formula as updateSummary, so the row figures and the total
                // agree.
                inflate.unpaidAmountTv.text = DecimalUtil.formatDefault(
                    personDebtSubjectDetailTicket.getAmountInArrear().subtract(personDebtSubjectDetailTicket.getRefundAmount() ?: BigDecimal.ZERO)
                )
                // The check state comes only from selectedList membership, so any change to the
                // selection needs a notify to redraw.
                inflate.checkIv.setActivated(selectedList.contains(personDebtSubjectDetailTicket))
            }
        }
    }

    companion object {
        /**
         * Stores subjectUid under "data", the key initArguments reads.
         */
        fun newInstance(subjectUid: Long): PopDebtRepaymentSubjectDetailSelector {
            val bundle = Bundle()
            bundle.putLong("data", subjectUid)
            val pop = PopDebtRepaymentSubjectDetailSelector()
            pop.setArguments(bundle)
            return pop
        }
    }
}
