/*
 * Shows the remind items for one chosen day (yesterday, today or tomorrow) in a paged list, ten
 * per request, fetched through MessageManager. Responses come back on the Otto bus to
 * onHttpRespond, which handles only tags this fragment registered. onViewCreated wires the day
 * buttons and adapter and asks for page 1. The adapter footer then drives loadMore, and each
 * response appends rows, toggles the empty-state view and sets the footer state. Switching day
 * clears the list, resets page and the first-load flag, and queries again; views are looked up
 * through a cache that onDestroyView empties.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.MessageRemindItemsResult
import cn.valririo.www.vo.MessageRemindItemsResult.RemindItem
import log.Logger2
import message.MessageManager
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductReminderDao

class MessageRemindItemsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Maps view ids to views found under this.view; filled lazily by findCachedView and emptied in
     * onDestroyView so views from a destroyed hierarchy are not handed out again.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()


    /**
     * Backing list handed to the adapter's constructor; each successful page is appended here and
     * a day switch clears it.
     */
    private val remindItems = mutableListOf<MessageRemindItemsResult.RemindItem>()

    private lateinit var remindItemsAdapter: MessageRemindItemsAdapter

    /**
     * One-based page of the latest request: raised by loadMore, rolled back when that request
     * fails, and reset to 1 on a day switch.
     */
    private var page: Int = 1

    /**
     * True until a non-null result arrives for the current day; it decides whether an empty page
     * shows the empty-state view or ends paging.
     */
    private var awaitingFirstLoad = true

    /**
     * Start-of-day string sent with every request; the default of today matches today_btn being
     * activated in initViews.
     */
    private var queryDate: String = DateUtil.getTodayStart()

    init {
        animType = -1
    }

    /**
     * Activates the today button to match the default queryDate, routes all three day buttons to
     * onClick, and attaches the adapter with its footer shown so scrolling can call loadMore.
     */
    private fun initViews() {
        (findCachedView(ViewIds.yesterday_btn) as Button).isActivated = false
        (findCachedView(ViewIds.tomorrow_btn) as Button).isActivated = false
        (findCachedView(ViewIds.today_btn) as Button).isActivated = true

        (findCachedView(ViewIds.yesterday_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.tomorrow_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.today_btn) as Button).setOnClickListener(this)

        val linearLayoutManager = LinearLayoutManager(activity)

        (findCachedView(ViewIds.messages_recycle_view) as androidx.recyclerview.widget.RecyclerView).layoutManager = linearLayoutManager

        remindItemsAdapter = MessageRemindItemsAdapter()

        remindItemsAdapter.setShowFooter(true)
        remindItemsAdapter.setOnLoadMoreListener { loadMore() }

        (findCachedView(ViewIds.messages_recycle_view) as androidx.recyclerview.widget.RecyclerView).adapter = remindItemsAdapter
    }

    private fun loadMore() {
        Logger2.debug("dev", "on load more >>>>>>>>>>>>")
        // Puts the footer into its loading state before the request goes out.
        remindItemsAdapter.loadMoreStart()
        // The page number is raised before the request, and a failed request rolls it back.
        page += 1
        queryRemindItems()
    }

    /**
     * When restoredFromBundle is set nothing is inflated and null is returned; otherwise the
     * layout is inflated and the fragment joins the bus so onHttpRespond receives responses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (restoredFromBundle) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_message_remind_items, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before the first query so remindItemsAdapter is set before any response
        // can touch it.
        initViews()
        queryRemindItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun queryRemindItems() {
        // Asks for page `page` with 10 items for queryDate; the tag is then registered so
        // onHttpRespond accepts the matching response.
        MessageManager.requestNeedRemindItems(page, 10, queryDate, tag + "queryNeedRemindItems")
        addHandlerTag(tag + "queryNeedRemindItems")
    }

    /**
     * Every bus response hides the loading indicator, but only tags registered through
     * addHandlerTag go further.
     */
    @Subscribe
    fun onHttpRespond(apiRespondData: ApiRespondData<*>) {
        hideLoading()
        val responseTag = apiRespondData.tag
        if (!handlerTags.contains(responseTag)) {
            return
        }
        when (responseTag) {
            tag + "queryNeedRemindItems" -> {
                if (!apiRespondData.isSuccess) {
                    // Only a failed load-more is rolled back; a failed first page leaves page at 1
                    // and the list unchanged.
                    if (page > 1) {
                        page -= 1
                        remindItemsAdapter.loadMoreFail()
                    }
                    return
                }

                // A null result changes nothing, not even the first-load flag.
                val result = apiRespondData.result as MessageRemindItemsResult?
                if (result != null) {
                    // An empty page adds nothing, so the list stays as it was; size becomes 0.
                    val size = result.remindItems.takeIf { it.isNotEmpty() }?.let {
                        it.size.also {
                            remindItems.addAll(result.remindItems)
                            remindItemsAdapter.notifyDataSetChanged()
                            // The empty-state view is hidden as soon as any page brings items.
                            // It is shown again when a first page comes back empty.
                            if ((findCachedView(ViewIds.msg_null_rl) as RelativeLayout).visibility == View.VISIBLE) {
                                (findCachedView(ViewIds.msg_null_rl) as RelativeLayout).visibility = View.GONE
                            }
                        }
                    } ?: 0
                    // An empty first page clears the flag, shows the empty-state view and leaves
                    // the footer in its loading state. An empty later page, or any page shorter
                    // than pageSize, ends paging. A full page lets loading continue.
                    if (size == 0 && awaitingFirstLoad) {
                        awaitingFirstLoad = false
                        (findCachedView(ViewIds.msg_null_rl) as RelativeLayout).visibility = View.VISIBLE
                    } else if (size < result.pageSize) {
                        remindItemsAdapter.loadMoreEnd()
                    } else {
                        remindItemsAdapter.loadMoreSuccess()
                    }
                    // Cleared after any non-null result, so a later empty page ends paging instead
                    // of showing the empty-state view.
                    awaitingFirstLoad = false
                }

            }
            else -> {}
        }
    }

    /**
     * A day button acts only when it is not already active, so tapping the current day sends no
     * new request.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.yesterday_btn -> {
                if (!(findCachedView(ViewIds.yesterday_btn) as Button).isActivated) {
                    (findCachedView(ViewIds.yesterday_btn) as Button).isActivated = true
                    (findCachedView(ViewIds.today_btn) as Button).isActivated = false
                    (findCachedView(ViewIds.tomorrow_btn) as Button).isActivated = false
                    awaitingFirstLoad = true
                    // The old day's rows are cleared and the adapter notified before the request,
                    // so they disappear at once rather than when the response comes.
                    remindItems.clear()
                    remindItemsAdapter.notifyDataSetChanged()
                    queryDate = DateUtil.getYesterdayStart()
                    page = 1;
                    queryRemindItems()
                }
            }
            R.id.today_btn -> {
                if (!(findCachedView(ViewIds.today_btn) as Button).isActivated) {
                    (findCachedView(ViewIds.today_btn) as Button).isActivated = true
                    (findCachedView(ViewIds.tomorrow_btn) as Button).isActivated = false
                    (findCachedView(ViewIds.yesterday_btn) as Button).isActivated = false
                    awaitingFirstLoad = true
                    remindItems.clear()
                    remindItemsAdapter.notifyDataSetChanged()
                    queryDate = DateUtil.getTodayStart()
                    page = 1;
                    queryRemindItems()
                }

            }
            R.id.tomorrow_btn -> {
                if (!(findCachedView(ViewIds.tomorrow_btn) as Button).isActivated) {
                    (findCachedView(ViewIds.tomorrow_btn) as Button).isActivated = true
                    (findCachedView(ViewIds.today_btn) as Button).isActivated = false
                    (findCachedView(ViewIds.yesterday_btn) as Button).isActivated = false
                    awaitingFirstLoad = true
                    remindItems.clear()
                    remindItemsAdapter.notifyDataSetChanged()
                    queryDate = DateUtil.getTomorrowStart()
                    page = 1;
                    queryRemindItems()
                }
            }
            else -> {}
        }
    }

    /**
     * Keeps the first 10 characters: a 19-character value becomes its first 10, a shorter value is
     * returned as is, and null or empty gives an empty string.
     */
    private fun trimDate(dateTime: String?): String {
        if (dateTime == null || dateTime.isEmpty()) {
            return ""
        }
        var dateTimeVar = dateTime
        if (dateTime.length >= 10) {
            dateTimeVar = dateTime.substring(0, 10)
        }

        return dateTimeVar

    }


    /**
     * Shares remindItems with the fragment and looks up the RecyclerView while being constructed,
     * so it can only be built after the fragment's view exists, as in initViews.
     */
    inner class MessageRemindItemsAdapter: BaseRecyclerViewAdapter<RemindItem>(remindItems, findCachedView(ViewIds.messages_recycle_view) as androidx.recyclerview.widget.RecyclerView?) {
        override fun createHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(activity)
            val itemView = inflater.inflate(R.layout.adapter_message_remind_items, parent, false)
            return ViewHolder(itemView)
        }

        override fun bindHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            // The cast holds because createHolder builds only this ViewHolder.
            holder as ViewHolder

            holder.bindItem(mDataList[position])
        }

        override fun getViewType(pos: Int): Int {
            return 1
        }

        inner class ViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

            fun bindItem(item: RemindItem) {
                // The name is shown, with the phone on a second line; a phone without a name
                // leaves the field blank.
                val customerAndTel = StringBuilder()
                if (!TextUtils.isEmpty(item.customerName)) {
                    customerAndTel.append(item.customerName)
                    if (!TextUtils.isEmpty(item.customerTel)) {
                        customerAndTel.append("\n").append(item.customerTel)
                    }
                    itemView.findViewById<TextView>(ViewIds.customer_name_tv).text = customerAndTel.toString()
                } else {
                    itemView.findViewById<TextView>(ViewIds.customer_name_tv).text = ""
                }


                itemView.findViewById<TextView>(ViewIds.buy_product_tv).text = item.name

                // The period comes from the product reminder record's cycleDays formatted into
                // reminder_day; with no record for the product the field is blank.
                ProductReminderDao.getInstance().findByProductUid(item.productUid)?.let {
                    itemView.findViewById<TextView>(ViewIds.period_tv).text = getString(R.string.reminder_day, it.cycleDays)
                } ?:let {
                    itemView.findViewById<TextView>(ViewIds.period_tv).text = ""
                }

                itemView.findViewById<TextView>(ViewIds.last_consumption_time_tv).text = trimDate(item.datetime)
            }
        }

    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view or finds it under this.view, caching only non-null results; before
     * the view exists it returns null, so the non-null casts in this class need the view created
     * first.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: run {
            val v = this.view?.findViewById<View>(resId)
            if (v != null) {
                viewCache[resId] = v
            }
            v
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): MessageRemindItemsFragment {
            return MessageRemindItemsFragment()
        }
    }
}
