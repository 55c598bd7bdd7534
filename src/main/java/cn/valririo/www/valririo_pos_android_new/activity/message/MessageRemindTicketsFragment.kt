/*
 * Shows a paged list of ticket next-consumption reminders and opens a detail dialog for a tapped
 * row. Each page of 10 is requested through ApiRequests with the same queryToken, and the reply
 * comes back on the Otto bus to onHttpRespond, which appends its rows to the tickets list that the
 * inner adapter shows directly. The adapter's load-more footer and item clicks go through
 * companion helpers, which register a handler tag before each request so that onHttpRespond
 * accepts the reply. Views are found through findCachedView, whose cache is emptied in
 * onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.CustomerPetReminderResult
import cn.valririo.www.vo.CustomerPetReminderResult.TicketNextConsumptionReminder
import cn.valririo.www.vo.SdkTicketAdd
import com.squareup.otto.Subscribe
import log.Logger2 as Logger
import message.MessageManager as ApiRequests
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class MessageRemindTicketsFragment : BaseFragment() {

    init {
        animType = -1
    }

    /**
     * Assigned in initRecyclerView from onViewCreated, and must exist before any response,
     * load-more or click handler touches it.
     */
    private lateinit var remindTicketsAdapter: MessageRemindTicketsAdapter
    /**
     * Page numbers start at 1; loadMore increments this before requesting, and a failed reply
     * decrements it so the next load-more asks for the same page again.
     */
    private var pageNo = 1

    /**
     * The adapter is built on this same list, so appending here and calling notifyDataSetChanged
     * shows the new rows, and onItemClick indexes into it by row position.
     */
    private var tickets = mutableListOf<TicketNextConsumptionReminder>()

    /**
     * Captured once when the fragment is constructed and sent unchanged with every page request.
     */
    private var queryToken = DateUtil2.getNowDateTime()

    private var hasMore = true

    /**
     * Must run after the view exists, because findCachedView searches the fragment's view and the
     * adapter's constructor also calls it.
     */
    private fun initRecyclerView() {
        val llm = LinearLayoutManager(activity)
        (findCachedView(ViewIds.messages_recycle_view) as RecyclerView).layoutManager = llm
        remindTicketsAdapter = MessageRemindTicketsAdapter().apply {
            setShowFooter(true)
            setOnLoadMoreListener {
                loadMore(this@MessageRemindTicketsFragment)
            }
        }

        (findCachedView(ViewIds.messages_recycle_view) as androidx.recyclerview.widget.RecyclerView).adapter = remindTicketsAdapter
        remindTicketsAdapter.setOnItemClickListener { position ->
            onItemClick(this@MessageRemindTicketsFragment, position)
        }
    }

    /**
     * 如果是2020-04-24 12:12这种格式，只保留日期
     */
    private fun trimDate(datetimetmpDate: String?): String = datetimetmpDate?.takeIf {
        it.isNotEmpty()
    }?.let {
        // A 16-character value keeps its first 10 characters; a shorter non-empty value comes back
        // unchanged, and null or empty gives "".
        if (it.length >= 10) {
            return it.substring(0, 10)
        }

        it
    } ?: ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null here means no layout is inflated and no bus registration happens.
        if (restoredFromBundle) {
            return null
        }

        rootView = inflater.inflate(R.layout.fragment_message_remind_tickets, container, false)

        // Registration is what lets the @Subscribe method below receive ApiRespondData events.
        registerBus()

        return rootView
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Loading is hidden only for responses this fragment registered.
        if (!handlerTags.contains(data.tag)) return
        hideLoading()

        when (data.tag) {
            tagPrefix + "queryNeedRemindTickets" -> {
                if (data.isSuccess) {
                    // A null result returns after loading has already been hidden, so paging state
                    // is left as it was.
                    val result = data.result as CustomerPetReminderResult? ?: return

                    val resultList = result.result
                    var newDataSize = 0
                    // An empty page appends nothing and leaves the empty-state layout as it is.
                    if (resultList.isNotEmpty()) {
                        newDataSize = result.result.size
                        tickets.addAll(result.result)
                        remindTicketsAdapter.notifyDataSetChanged()
                        // Hides the empty-state layout once at least one row has arrived.
                        if ((findCachedView(ViewIds.msg_null_rl) as RelativeLayout).visibility == View.VISIBLE) {
                            (findCachedView(ViewIds.msg_null_rl) as RelativeLayout).visibility = View.GONE
                        }
                    }

                    when {
                        // An empty page clears hasMore and ends load-more. A page shorter than pageSize ends
                        // load-more, and a full page lets the footer ask for the next one.
                        newDataSize == 0 && hasMore -> {
                            hasMore = false
                            remindTicketsAdapter.loadMoreEnd()
                        }
                        // With pageSize 10, a page of 7 rows ends load-more, while a page of 10
                        // calls loadMoreSuccess so the footer can ask for page pageNo + 1.
                        newDataSize < result.pageSize -> remindTicketsAdapter.loadMoreEnd()
                        else -> remindTicketsAdapter.loadMoreSuccess()
                    }
                } else {
                    // The failed page is asked for again by the next load-more.
                    pageNo--
                    remindTicketsAdapter.loadMoreFail()
                }
            }

            tagPrefix + "ticket_detail" -> {
                if (data.isSuccess) {
                    // A successful detail reply is cast straight to SdkTicketAdd and shown in a
                    // dialog owned by this fragment.
                    val ticket = data.result as SdkTicketAdd
                    MessageRemindTicketDetailDialog.newInstance(ticket)
                            .show(this)

                } else {
                    showError(data.allErrorMessage)

                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // First page, size 10; the tag is registered straight after so the reply passes the
        // handlerTags check.
        ApiRequests.requestNeedRemindTickets(pageNo, 10, queryToken, tagPrefix + "queryNeedRemindTickets")
        addHandlerTag(tagPrefix + "queryNeedRemindTickets")
        showLoading()
    }


    /**
     * Being inner lets the adapter share the fragment's tickets list and reach findCachedView and
     * trimDate.
     */
    inner class MessageRemindTicketsAdapter : BaseRecyclerViewAdapter<TicketNextConsumptionReminder>(tickets, findCachedView(ViewIds.messages_recycle_view) as androidx.recyclerview.widget.RecyclerView) {
        override fun bindHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            (holder as MessageRemindTicketsAdapter.ViewHolder).bindTicket(mDataList[position])
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val v = LayoutInflater.from(activity).inflate(R.layout.adapter_message_remind_tickets, parent, false)
            return ViewHolder(v)
        }

        /**
         * Every row uses the same layout, so one constant view type is returned.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            fun bindTicket(remindTicket: TicketNextConsumptionReminder) {
                // The name cell shows the name, then a newline and the phone number if one exists;
                // a phone without a name is not shown, and the cell is cleared.
                StringBuilder().apply {
                    if (!remindTicket.customerName.isNullOrEmpty()) {
                        append(remindTicket.customerName)
                        if (!remindTicket.customerTel.isNullOrEmpty()) {
                            append("\n")
                            append(remindTicket.customerTel)
                        }
                        itemView.findViewById<TextView>(ViewIds.customer_name_tv).text = this.toString()
                    } else {
                        itemView.findViewById<TextView>(ViewIds.customer_name_tv).text = ""
                    }
                }

                itemView.findViewById<TextView>(ViewIds.ticket_sn_tv).text = remindTicket.ticketSn
                // Both date cells go through trimDate, so only their first 10 characters are
                // shown.
                itemView.findViewById<TextView>(ViewIds.last_consumption_time_tv).text = trimDate(remindTicket.datetime)
                itemView.findViewById<TextView>(ViewIds.return_date_tv).text = trimDate(remindTicket.nextconsumptiontime)

                itemView.findViewById<TextView>(ViewIds.remark_tv).text = remindTicket.remark
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MessageRemindTicketsFragment()

        /**
         * Marks the footer as loading, then requests the next page with the same size and
         * queryToken as the first.
         */
        private fun loadMore(fragment: MessageRemindTicketsFragment) {
            Logger.info("chl", "on load more >>>>>>>>>>>>")
            fragment.remindTicketsAdapter.loadMoreStart()
            ApiRequests.requestNeedRemindTickets(++fragment.pageNo, 10, fragment.queryToken, fragment.tagPrefix + "queryNeedRemindTickets")
            fragment.addHandlerTag(fragment.tagPrefix + "queryNeedRemindTickets")
            fragment.showLoading()
        }

        private fun onItemClick(fragment: MessageRemindTicketsFragment, pos: Int) {
            fragment.hideLoading()
            // Detail is requested by the ticketSn of the clicked row; the reply arrives under the
            // ticket_detail tag.
            ApiRequests.queryTicketDetails(fragment.tickets[pos].ticketSn, fragment.tagPrefix + "ticket_detail")
            fragment.addHandlerTag(fragment.tagPrefix + "ticket_detail")
            fragment.showLoading()
        }
    }

    /**
     * Maps a view resource id to the view found for it in the current hierarchy.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else searches the fragment's view and caches a non-null hit;
     * gives null when the view is gone and nothing is cached.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: run {
            view?.findViewById<View>(resId)?.apply {
                viewCache[resId] = this
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from a destroyed hierarchy from being returned after the
        // view is recreated.
        clearViewCache()
    }
}
