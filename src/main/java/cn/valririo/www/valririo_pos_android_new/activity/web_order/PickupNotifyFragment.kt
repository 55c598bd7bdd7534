/*
 * Lists reservation orders filtered by source, state, time range and search text, lets the user
 * select some of them, and sends a pickup notification for the selected ones. Queries run on a
 * bounded background executor and post their results to the main thread, where orderList, the
 * adapter and the selection header are updated. Paging uses pageCursor, the datetime in millis of
 * the last loaded order, which the first query and the scroll listener's load-more both advance.
 * checkedItems holds the selection shared by the row holders, the select-all icon and the notify
 * request; a successful notify marks those orders in the local DAO and closes the screen with
 * RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.OrderGroup
import app.valririo.ui.DateTimePickerDialog
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.OrderSource
import cn.valririo.www.vo.OrderState

import com.android.volley.Response
import com.android.volley.VolleyError

import app.net.ApiConfig
import app.callback.ApiRequest
import app.net.ExecutorPools
import java.text.SimpleDateFormat
import java.util.HashMap

import log.Logger2

import app.jalsazo.OrderApi

import refund.api.TakeoutOrderSearch as RefundDataHelper

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import app.db.TakeoutOrderDao

/**
 * One onClick handles every view registered in onViewCreated: back, the two date pickers, filter,
 * select-all and notify.
 */
class PickupNotifyFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun createFragment(): PickupNotifyFragment {
            return PickupNotifyFragment()
        }
    }

    private lateinit var adapter: OrderAdapter
    /**
     * Stays null until the filter button is pressed, so the first query runs with no search text.
     */
    private var searchText: String? = null
    /**
     * Mirrors whether every loaded order is selected; updateSelectionView keeps it current, and
     * the select-all click reads it to decide between clearing and selecting all.
     */
    private var allChecked = false
    private var orderSource: OrderSource? = null
    private var orderState: OrderState? = null
    /**
     * The picker strings start at the current time and are passed back in as each dialog's initial
     * value; only startTime and endTime reach the query.
     */
    private var startDatetime = DateUtil.getNowDateTime()
    private var endDatetime = DateUtil.getNowDateTime()
    /**
     * Backs the adapter and is changed only on the main thread, from click handling and from
     * runnables posted by the background loads.
     */
    private val orderList = ArrayList<OrderGroup>()
    private var hasMore = true
    /**
     * Filled by the background load-more query, then appended to orderList in refreshList on the
     * main thread.
     */
    private val loadMoreList = ArrayList<OrderGroup>()
    /**
     * Datetime in millis of the last order loaded, used as the next page's cursor; it starts at -1
     * for the first load and is reset to 0 by the filter button.
     */
    private var pageCursor: Long = -1
    /**
     * Both bounds stay -1 until a date is confirmed in a picker, and are passed to the query as
     * they stand.
     */
    private var startTime: Long = -1
    private var endTime: Long = -1
    /**
     * The current selection, added and removed by row clicks and replaced by select-all.
     */
    private val checkedItems = ArrayList<OrderGroup>()

    /**
     * Each selected order gets its pickup notice flag set to 1 in the local DAO before the screen
     * reports RESULT_OK and goes back, so the caller sees the result only after the local rows are
     * updated.
     */
    private fun handleNotifySuccess(data: ApiRespondData<*>) {
        hideLoading()
        showToastRes(R.string.notify_success)
        for (checked in checkedItems) {
            TakeoutOrderDao.getInstance().updatePickUpNotice(checked.order.id, 1)
        }
        dispatchActivityResult(Activity.RESULT_OK, null)
        activity?.onBackPressed()
    }

    /**
     * The loading indicator from showLoading is hidden on this path too.
     */
    private fun handleNotifyError(e: VolleyError?) {
        hideLoading()
        // A null error falls back to the generic network warning string; otherwise the error's own
        // message is shown.
        showToast(if (e == null) getString(R.string.net_error_warning) else e.message)
    }

    /**
     * Picks one of three select-all icons: none selected, all selected (selected count equals
     * loaded count), or partly selected. With no orders loaded the selection is empty, so the
     * first branch wins.
     */
    private fun updateSelectionView() {
        if (checkedItems.isEmpty()) {
            requireView().findViewById<ImageView>(ViewIds.all_check_iv).setImageResource(R.drawable.ic_no_check)
            allChecked = false
        } else if (checkedItems.size == orderList.size) {
            requireView().findViewById<ImageView>(ViewIds.all_check_iv).setImageResource(R.drawable.ic_check)
            allChecked = true
        } else {
            allChecked = false
            requireView().findViewById<ImageView>(ViewIds.all_check_iv)
                .setImageResource(R.drawable.ic_no_all_checked)
        }
        // Both counts inside the formatted subtotal are colored red. The total is found with
        // indexOf and the selected count with lastIndexOf, so with 12 loaded and 3 selected the
        // digits "12" and "3" are colored, and equal counts such as 5 and 5 color two separate
        // places when the total comes first in the text.
        val subtotal = getString(R.string.notify_total_cnt, orderList.size, checkedItems.size)
        val firstStart = subtotal.indexOf(orderList.size.toString())
        val secondStart = subtotal.lastIndexOf(checkedItems.size.toString())
        val spannableString = SpannableString(subtotal)
        val redSpan1 = ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.themeRed))
        val redSpan2 = ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.themeRed))
        spannableString.setSpan(
            redSpan1,
            firstStart,
            firstStart + orderList.size.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            redSpan2,
            secondStart,
            secondStart + checkedItems.size.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(ViewIds.subtotal_tv).text = spannableString
    }

    /**
     * Runs on the background executor via loadOrders and calls the search synchronously into a
     * fresh list.
     */
    private fun queryOrders() {
        val result = ArrayList<OrderGroup>()
        RefundDataHelper.searchOrdersByReservation(
            result,
            this@PickupNotifyFragment.orderSource,
            null,
            orderState,
            pageCursor,
            startTime,
            endTime,
            searchText,
            true
        )
        val size = result.size
        // An empty result leaves pageCursor unchanged.
        if (size > 0) {
            pageCursor = result[size - 1].order.datetime.time
        }
        // Posting through a view moves the list update onto the main thread; if the view is
        // already gone, the result is dropped.
        view?.findViewById<Button>(ViewIds.filter_btn)?.post {
            orderList.clear()
            orderList.addAll(result)
            // setupAdapter creates a new adapter, so any footer shown by the scroll listener is
            // discarded along with the old one.
            this@PickupNotifyFragment.setupAdapter()
        }
    }

    /**
     * The selection header is refreshed before the new adapter is attached, so the counts match
     * the list just loaded.
     */
    private fun setupAdapter() {
        updateSelectionView()
        adapter = OrderAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                // Leaving with back reports RESULT_CANCELED, unlike the RESULT_OK sent after a
                // successful notify.
                this@PickupNotifyFragment.dispatchActivityResult(Activity.RESULT_CANCELED, null)
                activity?.onBackPressed()
            }

            R.id.start_date_ll -> {
                val dateTimePickerDialog = DateTimePickerDialog(
                    requireContext(),
                    startDatetime,
                    object : DateTimePickerDialog.DateTimeCallback {
                        override fun onConfirm(dateTime: String) {
                            // Confirming a date updates the label and the millis bound but does
                            // not reload; the new range applies only on the next filter press.
                            startDatetime = dateTime
                            requireView().findViewById<TextView>(ViewIds.start_date_tv).text =
                                dateTime
                            startTime = DateUtil.parseMinuteToMillis(dateTime)
                        }

                        override fun onCancel() {
                        }
                    })
                dateTimePickerDialog.show()
            }

            R.id.end_date_ll -> {
                val dateTimePickerDialog = DateTimePickerDialog(
                    requireContext(),
                    endDatetime,
                    object : DateTimePickerDialog.DateTimeCallback {
                        override fun onConfirm(dateTime: String) {
                            endDatetime = dateTime
                            requireView().findViewById<TextView>(ViewIds.end_date_tv).text = dateTime
                            endTime = DateUtil.parseMinuteToMillis(dateTime)
                        }

                        override fun onCancel() {
                        }
                    })
                dateTimePickerDialog.show()
            }

            // Clears the list and selection and tells the adapter at once, so old rows disappear
            // before the new query returns; the cursor goes back to 0 and hasMore to true, so
            // paging starts over.
            R.id.filter_btn -> {
                orderList.clear()
                checkedItems.clear()
                adapter.notifyDataSetChanged()
                searchText = requireView().findViewById<EditText>(ViewIds.search_et).text.toString()
                pageCursor = 0
                hasMore = true
                loadOrders()
            }

            R.id.all_check_iv -> {
                // With everything selected, a click clears the selection; otherwise it selects
                // every loaded order, replacing any partial selection.
                if (allChecked) {
                    checkedItems.clear()
                } else {
                    checkedItems.clear()
                    checkedItems.addAll(orderList)
                }
                updateSelectionView()
                adapter.notifyDataSetChanged()
            }

            R.id.notify_btn -> {
                // An empty selection is rejected with a toast and no request is sent.
                if (checkedItems.isEmpty()) {
                    showToast(getString(R.string.select_order_first))
                    return
                }
                val arrayList = ArrayList<Long>()
                for (orderGroup in checkedItems) {
                    arrayList.add(orderGroup.order.id)
                }
                showLoading()
                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/notifyPickUp")
                // The common parameters are copied into a new map, so adding productOrderIds
                // leaves the shared map unchanged.
                val params = HashMap<String, Any>(ApiConfig.commonParams)
                params["productOrderIds"] = arrayList
                val request = ApiRequest<Any>(url, params, null, requestTag)
                ManagerApp.getRequestQueue().add(request)
                // Success and failure both end by hiding the loading indicator shown just above.
                request.setSuccessListener(Response.Listener<ApiRespondData<Any>> { data ->
                    handleNotifySuccess(data)
                })
                    .setErrorListener { e -> handleNotifyError(e) }
            }
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // The inflated view is kept in rootView, a field of BaseFragment.
        rootView = layoutInflater.inflate(R.layout.fragment_pickup_notify, viewGroup, false)
        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Runs before any data exists, so the header starts in the no-selection state.
        updateSelectionView()
        val linearLayoutManager = LinearLayoutManager(getContext())
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView.layoutManager = linearLayoutManager
        adapter = OrderAdapter()
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                getActivity(),
                RecyclerView.VERTICAL,
                0
            )
        )
        // Loads the next page once the list is scrolled to its last item
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Keeps a second load-more from starting while one is running; refreshList clears it
            // on the main thread.
            private var loadingMore = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // While more pages may exist, each scroll state change shows the footer row first.
                if (hasMore) {
                    adapter.showFooter()
                    val findLastCompletelyVisibleItemPosition =
                        linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    // itemCount includes the footer, so with 10 orders and the footer there are 11
                    // items and the last index is 10; a load starts only when the list is idle and
                    // that last row is fully visible.
                    val itemCount = linearLayoutManager.itemCount - 1
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && findLastCompletelyVisibleItemPosition >= itemCount && !loadingMore) {
                        loadingMore = true
                        Logger2.debug("lucky", "我在加载更多了")
                        ExecutorPools.getBoundedExecutor().execute { this.loadMoreOrders() }
                        return
                    }
                    return
                }
                // Once hasMore is false, scrolling only logs and shows no footer.
                Logger2.debug("chl", "加载完了呵呵呵呵呵呵")
            }

            private fun loadMoreOrders() {
                // Runs on the background executor and continues from the pageCursor left by the
                // previous query.
                RefundDataHelper.searchOrdersByReservation(
                    loadMoreList,
                    this@PickupNotifyFragment.orderSource,
                    null,
                    orderState,
                    pageCursor,
                    startTime,
                    endTime,
                    searchText,
                    true
                )
                Logger2.debug("chl", "loadMoreOrderList.size() === " + loadMoreList.size)
                if (loadMoreList.isNotEmpty()) {
                    pageCursor = loadMoreList[loadMoreList.size - 1].order.datetime.time
                    // A page of fewer than 10 orders is taken as the last one: for example 7
                    // results set hasMore to false, so later scrolls no longer show the footer or
                    // load.
                    if (loadMoreList.size < 10) {
                        hasMore = false
                    }
                } else {
                    hasMore = false
                }
                this@PickupNotifyFragment.view?.findViewById<RecyclerView>(ViewIds.recycler_view)?.post { refreshList() }
            }

            private fun refreshList() {
                // The footer is hidden before appending, so its removal index is still the end of
                // the old list.
                adapter.hideFooter()
                loadingMore = false
                if (loadMoreList.isNotEmpty()) {
                    val size = orderList.size
                    orderList.addAll(loadMoreList)
                    updateSelectionView()
                    // New rows are inserted starting at the old size; for example 10 existing
                    // orders plus 10 loaded notifies positions 10 through 19 and refreshes the
                    // header counts.
                    adapter.notifyItemRangeInserted(size, loadMoreList.size)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Source and state are set before loadOrders so the first query already filters by them.
        orderSource = OrderApi.createZiyingOrderSource()
        orderState = OrderApi.getPendingDeliveryState()
        loadOrders()
        requireView().findViewById<AppCompatTextView>(ViewIds.back_tv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.start_date_ll).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.end_date_ll).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.filter_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.all_check_iv).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.notify_btn).setOnClickListener(this)
    }

    private fun loadOrders() {
        // Every query goes through the bounded executor so the search never runs on the main
        // thread.
        ExecutorPools.getBoundedExecutor().execute { this@PickupNotifyFragment.queryOrders() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows one row per order in orderList, plus a footer row at the end while footerVisible is
     * true.
     */
    inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val footerViewType = 1
        private val itemViewType = 0
        private var footerVisible = false

        override fun getItemViewType(position: Int): Int {
            // When the footer is visible it takes the last position, so with 10 orders position 10
            // is the footer and 0 to 9 are orders.
            return if (footerVisible && position == itemCount - 1) footerViewType else itemViewType;
        }

        fun hideFooter() {
            // With the flag cleared, itemCount falls back to orderList.size, which is the position
            // the footer held.
            if (footerVisible) {
                footerVisible = false
                notifyItemRemoved(itemCount)
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // The footer row has nothing to bind.
            if (footerVisible && position == itemCount - 1) return;
            (viewHolder as ViewHolder?)?.bind()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == footerViewType) {
                viewHolder = FooterViewHolder(
                    this@PickupNotifyFragment.getLayoutInflater().inflate(R.layout.load_more_layout, viewGroup, false)
                )
            } else {
                viewHolder = ViewHolder(
                    this@PickupNotifyFragment.getLayoutInflater()
                        .inflate(R.layout.item_pickup_notify, viewGroup, false)
                )
            }
            return viewHolder
        }

        fun showFooter() {
            if (!footerVisible) {
                footerVisible = true
                notifyItemInserted(itemCount)
            }
        }

        override fun getItemCount(): Int {
            // The footer counts as one extra item only while it is visible.
            return if (this.footerVisible) orderList.size + 1 else orderList.size
        }
    }

    /**
     * Holds the load-more footer view and binds nothing.
     */
    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Flips the row's activated look and its membership in checkedItems together; bind sets
         * the activated state from checkedItems, so both stay in step when the row is reused.
         */
        private fun onItemClick(order: OrderGroup, view: View) {
            itemView.setActivated(!itemView.isActivated())
            if (checkedItems.contains(order)) {
                checkedItems.remove(order)
            } else {
                checkedItems.add(order)
            }
            // Only the header is refreshed here; the row already shows its new state, so the
            // adapter is not notified.
            this@PickupNotifyFragment.updateSelectionView()
        }


        fun bind() {
            // Reads the order at the holder's current adapter position in orderList.
            val order = orderList[adapterPosition]
            itemView.setActivated(checkedItems.contains(order))
            itemView.findViewById<TextView>(ViewIds.datetime_tv).text =
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(order.order.datetime)
            itemView.findViewById<TextView>(ViewIds.name_tv).text =
                order.order.customerTel + " " + order.order.customerName
            // Product views are cleared first because recycled rows still hold the previous
            // order's items.
            itemView.findViewById<PredicateLayout>(ViewIds.name_pl).removeAllViews()
            for (productOrderItem in order.order.orderItems) {
                val layoutInflater = this@PickupNotifyFragment.layoutInflater
                val findViewById = itemView.findViewById<PredicateLayout>(ViewIds.name_pl)
                val inflate = layoutInflater.inflate(R.layout.item_pickup_notify_product, findViewById, false)
                // Each item is shown as its name, a multiplication sign and the quantity formatted
                // by AmountUtils.
                inflate.findViewById<TextView>(ViewIds.name_tv).text =
                    productOrderItem.productName + "×" + DecimalFormatUtil.formatDefault(productOrderItem.productQuantity)
                itemView.findViewById<PredicateLayout>(ViewIds.name_pl).addView(inflate)
            }
            // The listener is set again on every bind, so it always refers to the order now shown
            // in this row.
            itemView.setOnClickListener { v ->
                onItemClick(order, v)
            }
        }
    }
}
