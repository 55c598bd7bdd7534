/*
 * Shows a paged list of debtors with expired orders, and lets the user search it, open a debtor's
 * details, repay or recharge. A search, a resume and a refresh event all post searchRunnable on
 * the main handler. That runnable cancels tagged requests, resets paging and calls
 * requestExpiredList, and the adapter's load-more callback calls the same method for the next
 * page. curPage, isFirstPage, keyword and dataList are the paging state these paths share; each
 * response appends to dataList and tells the adapter whether more pages exist. Repay and recharge
 * actions write the amount and a copy of the debtor into RamStatic.sdkClientContext.sellingData,
 * then push the fragment from FragmentFactory.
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

import app.net.ApiListener as ApiCallback
import app.net.ApiConfig
import app.callback.ApiRequest

import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.sale.adapter.FragmentFactory
import app.jalsazo.ConfigApi as BrotherUserStore

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopTextInput
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityDebtRepaymentExpiredOrderBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterPersonDebtSubjectExpiredOrderBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.PersonDebtSubject
import cn.valririo.www.vo.PersonDebtSubjectDetailTicket

import app.ui.ResourceUtil

import com.squareup.otto.Subscribe

import java.math.BigDecimal

/**
 * 挂账还款：过期单据列表
 */
class DebtRepaymentExpiredOrderActivity : BaseActivity() {

    /**
     * Inflated in onCreate. Every other method reads views through it, so none may run before
     * onCreate has set it.
     */
    private lateinit var binding: ActivityDebtRepaymentExpiredOrderBinding

    /**
     * Null until initRecyclerView runs. The response handlers use it with !!, which holds because
     * requests only start after onCreate has built the adapter.
     */
    private var listAdapter: PersonDebtSubjectAdapter? = null

    /**
     * Rows the adapter shows. It is handed to the adapter in initRecyclerView, cleared on each
     * reset and appended to page by page.
     */
    private val dataList = ArrayList<PersonDebtSubject>()
    /**
     * Next page to request, starting at 1. It advances only when a full page comes back.
     */
    private var curPage = 1
    private val pageSize = 20
    /**
     * True until the first response after a reset is handled. While it is true, an empty or failed
     * result shows the empty view instead of ending the load-more footer.
     */
    private var isFirstPage = true
    /**
     * Search text sent with every page request. It is copied from the search box only when
     * searchRunnable runs, so typing alone does not change the query.
     */
    private var keyword = ""

    /**
     * Built from the class name and this instance's identity hash, so cancelAll removes only this
     * activity's search requests, for example when a new search starts or the screen is destroyed.
     */
    private val requestTag = DebtRepaymentExpiredOrderActivity::class.java.simpleName +
            "_" + System.identityHashCode(this) + "_search"

    /**
     * Set around the programmatic clear in clearSearch so afterTextChanged ignores that change;
     * clearSearch then calls resetAndReload itself.
     */
    private var suppressTextChange = false

    /**
     * Starts a fresh search. In-flight requests are cancelled first so a late page from the
     * previous query cannot be appended to the cleared list; then paging returns to page 1 and the
     * current search text becomes the keyword.
     */
    private val searchRunnable = Runnable {
        cancelRequests()
        showLoadingDefault()
        curPage = 1
        isFirstPage = true
        dataList.clear()
        listAdapter?.notifyDataSetChanged()
        keyword = binding.searchEdit.text.toString()
        requestExpiredList()
    }

    /**
     * 清空搜索
     */
    private fun clearSearch() {
        // Both branches end in resetAndReload. The first branch also empties the box without
        // letting the text watcher react.
        if (binding.searchEdit.text != null && !binding.searchEdit.text.isEmpty()) {
            suppressTextChange = true
            binding.searchEdit.setText("")
            suppressTextChange = false
            resetAndReload()
        } else {
            resetAndReload()
        }
    }

    /**
     * 取消请求并重置列表
     */
    private fun resetAndReload() {
        // Unlike searchRunnable, this sends no request: it cancels any pending or running search,
        // forgets the keyword and shows the empty view until the next search.
        cancelRequests()
        hideLoading()
        // Without this, a search that was posted but has not run yet would reload right after the
        // reset.
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        curPage = 1
        isFirstPage = true
        keyword = ""
        dataList.clear()
        listAdapter?.notifyDataSetChanged()
        binding.emptyView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    /**
     * Requests page curPage of debtors with expired, unrefunded orders for the current keyword,
     * and merges the answer into dataList.
     */
    private fun requestExpiredList() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/getPersonDebtSubjectForClient")

        val params = HashMap<String, Any>(ApiConfig.defaultParams)
        // The cut-off is midnight at the start of the next day: one day (86400000 ms) is added to
        // now, formatted as yyyy-MM-dd, and 00:00:00 is appended. The same value is sent as both
        // endTime and endExpiredTime.
        val expiredTime = DateUtil.addTimeSpan(System.currentTimeMillis(), 1L, 86400000).let {
            DateUtil.millis2String(it, "yyyy-MM-dd") + " 00:00:00"
        }
        params["keyword"] = keyword
        params["queryNoAmountArrear"] = false
        params["queryExpiredNoRefund"] = true
        params["endTime"] = expiredTime
        params["endExpiredTime"] = expiredTime
        params["curPage"] = curPage
        params["pageSize"] = pageSize

        val request = ApiRequest<Void>(url, params, null, requestTag)
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener { respData: ApiRespondData<Void> ->
            hideLoading()
            if (respData.isSuccess) {
                // The rows sit two levels deep, under result.result of the raw response.
                val resultNode = JsonFieldUtil.getString(respData.raw, "result")
                val resultNode2 = JsonFieldUtil.getString(resultNode, "result")
                val resultList = JsonUtil.parseList(resultNode2, PersonDebtSubject::class.java)

                if (ListUtil.isNotEmpty(resultList)) {
                    binding.emptyView.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    // A full page means more may follow. Example with pageSize 20: 20 rows move
                    // curPage from 1 to 2 and keep load-more active, while 7 rows are appended and
                    // load-more is ended.
                    if (resultList.size == pageSize) {
                        curPage++
                        dataList.addAll(resultList)
                        listAdapter!!.notifyDataSetChanged()
                        listAdapter!!.loadMoreSuccess()
                    } else {
                        dataList.addAll(resultList)
                        listAdapter!!.notifyDataSetChanged()
                        listAdapter!!.loadMoreEnd()
                    }
                } else {
                    // An empty answer after earlier pages only ends the footer; on the first page
                    // it shows the empty view.
                    if (!isFirstPage) {
                        // 加载更多
                        listAdapter!!.loadMoreEnd()
                    } else {
                        // 第一页加载内容为空
                        binding.emptyView.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                    }
                }
                // Cleared only after a successful response, so after a failed first page the next
                // attempt is still treated as the first.
                if (isFirstPage) {
                    isFirstPage = false
                }
            } else {
                // Server-side failure. The server's message is shown when no Volley error is
                // attached; otherwise a generic network warning is shown.
                if (isFirstPage) {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                listAdapter!!.loadMoreFail()
                if (respData.volleyError == null) {
                    showToast(respData.getAllErrorMessage())
                } else {
                    showToastRes(R.string.net_error_warning)
                }
            }
        }.setErrorListener { error ->
            hideLoading()
            // A transport failure is handled like a failed server answer: the empty view appears
            // if nothing has loaded yet, and the footer switches to its failed state.
            if (isFirstPage) {
                binding.emptyView.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
            listAdapter!!.loadMoreFail()
            showToast(ApiRespondData.getVolleyErrorString(error))
        }
    }

    private fun initRecyclerView() {
        // The adapter is given the same dataList the response handler fills, and every change is
        // followed by notifyDataSetChanged.
        listAdapter = PersonDebtSubjectAdapter(dataList, binding.recyclerView)
        listAdapter!!.setShowFooter(true)
        listAdapter!!.setFooterType(1)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.recyclerView.layoutManager = layoutManager
        val itemColor = ResourceUtil.resolveThemeAttr(this, R.attr.gray06)
        binding.recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(itemColor, 1, 0)
        )
        binding.recyclerView.adapter = listAdapter

        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyTextSize(20f)

        // Load-more requests curPage as last advanced by a full page, so the next page follows
        // without resetting anything.
        listAdapter!!.setOnLoadMoreListener {
            listAdapter!!.loadMoreStart()
            requestExpiredList()
        }
    }

    private fun initListeners() {
        // The column headings append the configured currency symbol.
        binding.creditUsedText.text = "已用额度" + CurrencyConstants.currencySymbol
        binding.balanceText.text = "账号余额" + CurrencyConstants.currencySymbol
        binding.arrearText.text = "期末未还金额" + CurrencyConstants.currencySymbol

        binding.backButton.setOnClickListener { onBackPressed() }

        binding.clearButton.setOnClickListener { clearSearch() }

        binding.searchButton.setOnClickListener { triggerSearch() }

        binding.searchIcon.setOnClickListener { triggerSearch() }

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The clear button is hidden only while the box is empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.clearButton.visibility = if (s.length == 0) View.INVISIBLE else View.VISIBLE
            }
            override fun afterTextChanged(s: Editable) {
                if (suppressTextChange) return
                // Deleting all the text by hand resets the list the same way the clear button
                // does, rather than searching for an empty keyword.
                if (s.length == 0) {
                    resetAndReload()
                }
            }
        })

        // 回车键、确认键触发搜索
        binding.searchEdit.setOnKeyListener { _, keyCode, event ->
            // 确保事件是按键抬起
            if (event.action != KeyEvent.ACTION_UP) {
                // Only key releases are handled, so one key press starts at most one search.
                return@setOnKeyListener false
            }

            // Enter, D-pad center and numpad Enter start a search. Returning true consumes the key
            // so the edit box does not handle it.
            if (keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                triggerSearch()
                return@setOnKeyListener true
            }

            return@setOnKeyListener false
        }
    }

    private fun cancelRequests() {
        ManagerApp.getRequestQueue().cancelAll(requestTag)
    }

    /**
     * Returns early when ClickGuard reports a fast click under this key with 300. Otherwise it
     * replaces any pending search with a new one, so only the latest runs.
     */
    private fun triggerSearch() {
        if (ClickGuard.isFastClick("debt_repayment_expired_search", 300)) return
        cancelRequests()
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        // Every trigger shares this remove-then-post pattern, which keeps at most one search
        // queued.
        ThreadUtil.getMainHandler().post(searchRunnable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initListeners and initRecyclerView, which both use its
        // views.
        binding = ActivityDebtRepaymentExpiredOrderBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        initWindow()
        initListeners()
        initRecyclerView()
    }

    override fun onDestroy() {
        // Cancelling requests and removing the queued search before super keeps their callbacks
        // from touching the views of a destroyed screen.
        cancelRequests()
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        // Only refresh events of this one type reload the list; other types are ignored.
        if (event.type == 68) {
            ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
            ThreadUtil.getMainHandler().post(searchRunnable)
        }
    }

    /**
     * An inner class, so each row can reach the activity's fragment helpers, toasts and context
     * when the user repays, recharges or opens details.
     */
    inner class PersonDebtSubjectAdapter(
        dataList: List<PersonDebtSubject>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<PersonDebtSubject>(dataList, recyclerView) {

        /**
         * Reads the base adapter's mDataList, so rows are looked up in the list the base class
         * holds.
         */
        private val dataList: MutableList<PersonDebtSubject>
            get() = mDataList

        /**
         * Every row uses the same layout.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@DebtRepaymentExpiredOrderActivity)
                .inflate(R.layout.adapter_person_debt_subject_expired_order, parent, false)
            return ViewHolder(itemView)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bindItem(position)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindItem(position: Int) {
                // The row binding is recreated from itemView on every bind, and the click
                // listeners are replaced each time, so each handler captures the item at the
                // current position.
                val itemBinding = AdapterPersonDebtSubjectExpiredOrderBinding.bind(itemView)
                val item = dataList[position]

                itemBinding.nameText.text = item.name
                itemBinding.telText.text = if (TextUtils.isEmpty(item.tel)) "--" else item.tel
                itemBinding.arrearText.text = DecimalUtil.formatDefault(item.amountInArrear)
                itemBinding.balanceText.text = DecimalUtil.formatDefault(item.accountBalance)
                itemBinding.expiredMoneyText.text = DecimalUtil.formatDefault(item.expiredOrderMoney)
                itemBinding.expiredCountText.text = item.expiredOrderCount.toString()

                // Opens DebtRepaymentTypeSelector for this debtor. Its callback first calls
                // onBackPressed; then type 1 goes through ticket selection and a typed amount,
                // while any other type repays the full amountInArrear.
                itemBinding.repayLayout.setOnClickListener {
                    val repaymentTypeSelector = DebtRepaymentTypeSelector.create(item)
                    addFragment(repaymentTypeSelector)
                    repaymentTypeSelector.setTypeCallback(object : DebtRepaymentTypeSelector.Callback {
                        override fun onTypeSelected(type: Int) {
                            onBackPressed()

                            if (type == 1) {
                                // 选择单据还款
                                val ppSubjectDetailSelector = PopDebtRepaymentSubjectDetailSelector.newInstance(item.uid)
                                // The selector returns the chosen tickets as JSON in the "data"
                                // extra; requestCode is not used.
                                ppSubjectDetailSelector.setResultListener { requestCode: Int, data: Intent ->
                                    val resultStr = data.getStringExtra("data")
                                    val repaymentTickets = JsonUtil.parseList(resultStr, PersonDebtSubjectDetailTicket::class.java)
                                    // An empty selection stops the flow with a prompt instead of
                                    // opening the amount editor.
                                    if (ListUtil.isEmpty(repaymentTickets)) {
                                        showToast("请选择还款单据！")
                                        return@setResultListener
                                    }

                                    // 手动输入还款金额
                                    var amountSum = BigDecimal.valueOf(0)
                                    // The suggested amount is the sum of each ticket's arrear
                                    // minus its refund, with a null refund counted as zero.
                                    // Example: tickets of 100 with 30 refunded and 50 with no
                                    // refund give 70 + 50 = 120.
                                    for (ticket in repaymentTickets) {
                                        amountSum = amountSum.add(
                                            ticket.amountInArrear.subtract(
                                                if (ticket.refundAmount != null) ticket.refundAmount else BigDecimal.ZERO
                                            )
                                        )
                                    }
                                    // Floors the total at zero, so refunds larger than the arrears
                                    // never suggest a negative amount.
                                    amountSum = amountSum.max(BigDecimal.ZERO)
                                    val amountStr = DecimalUtil.formatDefault(amountSum)
                                    // The editor starts filled with the suggested amount and shows
                                    // it next to the debtor's balance, with a null balance shown
                                    // as zero.
                                    val repaymentEditor = PopTextInput.newInstance(136, amountStr)
                                    repaymentEditor.setTitle("输入还款金额")
                                    repaymentEditor.setFunDesc(formatArrearText(
                                        amountStr,
                                        DecimalUtil.formatDefault(if (item.accountBalance != null) item.accountBalance else BigDecimal.ZERO)
                                    ))
                                    repaymentEditor.setCallback(object : PopTextInput.Callback2 {
                                        override fun onValueSelected(amountStr: String?) {
                                            // The amount is accepted only if it parses to more
                                            // than zero and at most amountSum. Example: with 120
                                            // suggested, 150 and 0 are refused with a toast, while
                                            // 80 continues.
                                            val repaymentAmount = DecimalUtil.parseDecimalOrZero(amountStr)
                                            if (repaymentAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                                showToast("请输入正确的还款金额")
                                                return
                                            }
                                            if (repaymentAmount.compareTo(amountSum) > 0) {
                                                showToast("还款金额不能大于待还款全额")
                                                return
                                            }

                                            // Repayment state lives in the shared
                                            // sdkClientContext. The debt flag, the amount, a
                                            // cleared remark, a zero discount and a deep copy of
                                            // the debtor with its selected tickets are all written
                                            // before the selling fragment is created and pushed.
                                            val sdkClientContext = RamStatic.sdkClientContext
                                            sdkClientContext.isDebtRepayment = true
                                            val sellingState = sdkClientContext.sellingData
                                            // 写入还款金额
                                            sellingState.repaymentAmount = repaymentAmount
                                            // 清空还款备注
                                            sellingState.remark = null
                                            // 优惠金额0
                                            sellingState.discountAmount = DecimalUtil.ZERO

                                            // 写入挂账人信息
                                            sellingState.personDebtSubject = item.deepCopy()
                                            // 同时写入涉及还款的单据
                                            sellingState.personDebtSubject.setDebtRepaymentTickets(repaymentTickets)
                                            val sellingFragment = FragmentFactory.create()
                                            pushFragment(sellingFragment)
                                        }
                                    })

                                    repaymentEditor.showInActivity(this@DebtRepaymentExpiredOrderActivity)
                                }
                                addFragment(ppSubjectDetailSelector)
                            } else {
                                // 按待还款全额还款
                                val sdkClientContext = RamStatic.sdkClientContext
                                // Full repayment writes the same state as the ticket path, except
                                // that the amount is the debtor's whole amountInArrear and no
                                // tickets are attached.
                                sdkClientContext.isDebtRepayment = true
                                val sellingState = sdkClientContext.sellingData
                                // 写入还款金额
                                sellingState.repaymentAmount = item.amountInArrear
                                // 清空还款备注
                                sellingState.remark = null
                                // 优惠金额0
                                sellingState.discountAmount = DecimalUtil.ZERO
                                // 写入挂账人信息
                                sellingState.personDebtSubject = item.deepCopy()
                                val sellingFragment = FragmentFactory.create()
                                pushFragment(sellingFragment)
                            }

                        }
                    })
                }

                // Opens DebtRepaymentDetailActivity with this debtor in the "data" extra.
                itemBinding.detailLayout.setOnClickListener {
                    val debtDetailActivity = Intent(this@DebtRepaymentExpiredOrderActivity, DebtRepaymentDetailActivity::class.java)
                    debtDetailActivity.putExtra("data", item)
                    startActivity(debtDetailActivity)
                }

                itemBinding.rechargeButton.setOnClickListener {
                    // Recharge is refused while the debtor owes a positive amount; a null
                    // amountInArrear passes.
                    if (item.amountInArrear != null && item.amountInArrear.compareTo(BigDecimal.ZERO) > 0) {
                        showToast("挂账人存在待还款金额，无法充值！")
                        return@setOnClickListener
                    }
                    // The editor starts at "0" and shows the current balance.
                    val ppTextInput = PopTextInput.newInstance(136, "0")
                    ppTextInput.setTitle("输入充值金额")
                    ppTextInput.setFunDesc(formatBalanceText(DecimalUtil.formatDefault(item.accountBalance)))
                    ppTextInput.setCallback(object : PopTextInput.Callback2 {
                        override fun onValueSelected(rechargeAmountStr: String?) {
                            val sdkClientContext = RamStatic.sdkClientContext
                            // Recharge sets rechargeMode rather than isDebtRepayment, and puts the
                            // parsed amount into repaymentAmount along with a deep copy of the
                            // debtor.
                            sdkClientContext.rechargeMode = true
                            val sellingState = sdkClientContext.sellingData
                            sellingState.repaymentAmount = DecimalUtil.parseDecimalOrZero(rechargeAmountStr)
                            sellingState.personDebtSubject = item.deepCopy()
                            val sellingFragment = FragmentFactory.create()
                            pushFragment(sellingFragment)
                        }
                    })
                    ppTextInput.showInActivity(this@DebtRepaymentExpiredOrderActivity)
                }
            }

            /**
             * Colours the three-character label 余额： gray, and the balance after it black and bold.
             */
            private fun formatBalanceText(balance: String): SpannableString {
                val text = "余额：$balance"
                val ss = SpannableString(text)
                // Black at alpha ceil(255 × 0.65) = ceil(165.75) = 166.
                val grayColor = Color.argb(Math.ceil(255 * 0.65).toInt(), 0, 0, 0)
                val blackColor = Color.BLACK
                val labelEnd = 3
                ss.setSpan(ForegroundColorSpan(grayColor), 0, labelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(blackColor), labelEnd, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), labelEnd, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return ss
            }

            /**
             * The offsets follow the template: the first label is 6 characters, and the second
             * label starts after the arrear value plus two spaces. Example with arrear "120.00":
             * the value spans 6 to 12, the second label 14 to 17, and the balance runs from 17 to
             * the end.
             */
            private fun formatArrearText(arrear: String, balance: String): SpannableString {
                val text = "待还款全额：$arrear  余额：$balance"
                val ss = SpannableString(text)
                val grayColor = Color.argb(Math.ceil(255 * 0.65).toInt(), 0, 0, 0)
                val blackColor = Color.BLACK
                val labelEnd1 = 6
                val valueEnd1 = labelEnd1 + arrear.length
                val labelStart2 = valueEnd1 + 2
                val labelEnd2 = labelStart2 + 3
                ss.setSpan(ForegroundColorSpan(grayColor), 0, labelEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(blackColor), labelEnd1, valueEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), labelEnd1, valueEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(grayColor), labelStart2, labelEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(blackColor), labelEnd2, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(StyleSpan(Typeface.BOLD), labelEnd2, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return ss
            }
        }
    }

    override fun onResume() {
        // Each return to the screen reloads from page 1 through searchRunnable, replacing any
        // queued search.
        ThreadUtil.getMainHandler().removeCallbacks(searchRunnable)
        ThreadUtil.getMainHandler().post(searchRunnable)
        // Also refreshes the stored BrotherUser list. The error callback does nothing, so on
        // failure setBrotherUsers is not called.
        BrotherUserStore.instance.queryBrotherUsers(tag, object : ApiCallback<Array<BrotherUser>> {
            override fun error(respData: ApiRespondData<Array<BrotherUser>>) {}
            override fun success(respData: ApiRespondData<Array<BrotherUser>>) {
                BrotherUserStore.setBrotherUsers(respData.getResult())
            }
        })
        super.onResume()
    }
}
