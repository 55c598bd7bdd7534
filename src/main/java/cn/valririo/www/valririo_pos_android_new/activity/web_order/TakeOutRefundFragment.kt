/*
 * Shows online refund requests as order groups, with a two-column grid of order states above the
 * list for filtering. When no order was passed in the arguments, it asks the server for the latest
 * three days of refund requests and stores each one in ProductOrderRefundRequestTable. It then
 * rebuilds the list from TakeoutOrderDao on a background thread and hands the result back through
 * the app handler. When a single order was passed through newInstance, only that order is grouped
 * and shown, and no request is made. Replies and order state changes arrive as Otto bus events, so
 * the bus must be registered before the request goes out.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import app.model.OrderGroup
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.OrderStateEvent
import cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter.TakeOutRefundAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.vo.OrderState
import cn.valririo.www.vo.SyncProductOrderRefundRequest
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import log.Logger2
import app.jalsazo.OrderApi
import refund.api.TakeoutOrderSearch as RefundDataHelper
import refund.api.RefundRequestApi
import app.ui.ResourceUtil
import app.db.ProductOrderRefundRequestTable
import app.db.TakeoutOrderDao

/**
 * 线上退款受理
 *
 */
class TakeOutRefundFragment : BaseFragment(), View.OnClickListener {
    /**
     * The same list instance is handed to TakeOutRefundAdapter in initViews, so it is only changed
     * in place (clear and addAll), never replaced.
     */
    private val orderGroups = ArrayList<OrderGroup>()
    private lateinit var takeoutRefundAdapter: TakeOutRefundAdapter
    private lateinit var stateAdapter: StateAdapter
    private lateinit var orderStates: List<OrderState>
    private var selectedState: OrderState? = null
    /**
     * Combined with the fragment tag to form the handler tag, and onHttpRespond matches replies
     * against this suffix with contains.
     */
    private val refundQueryTag = "queryLatest3DaysNewRefundRequest"
    private var webOrder: ProductOrderAndItems? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null means no view is created, so onViewCreated is not called and nothing is
        // loaded or subscribed.
        if (restoredFromBundle) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_takeout_refund, container, false)
        // Registered here, before onViewCreated sends the request, so onHttpRespond is already
        // subscribed when the reply is posted.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initStates must come first because it sets orderStates and webOrder, which initViews and
        // the branch below both read.
        initStates()
        initViews()
        if (webOrder == null) {
            showLoadingMessage(getString(R.string.query_refund_request))
            RefundRequestApi.queryLatest3DaysRefundRequests("$tag$refundQueryTag")
            // Without this tag the reply would be dropped by the handlerTags check in
            // onHttpRespond.
            addHandlerTag("$tag$refundQueryTag")
        } else {
            val orders = ArrayList<ProductOrderAndItems>(1)
            orders.add(webOrder!!)
            // The passed order is grouped straight into orderGroups on the calling thread, with no
            // database query.
            RefundDataHelper.filterOrders(orders as List<ProductOrderAndItems>?, orderGroups, null, null, null)
            takeoutRefundAdapter.notifyParentListChanged(false)
            updateEmptyState(true)
        }


    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // The loading indicator is hidden only after this filter, so an ApiRespondData meant for
        // another screen leaves it showing.
        if (!handlerTags.contains(tag)) return
        hideLoading()
        if (tag.contains(refundQueryTag)) {
            if (data.isSuccess) {
                // The result is cast unchecked to an array of SyncProductOrderRefundRequest.
                val refundRequests = data.result as Array<SyncProductOrderRefundRequest>
                val refundRequestList: List<SyncProductOrderRefundRequest> = listOf(* refundRequests)
                if (refundRequestList.isNotEmpty()) {
                    for (request in refundRequestList) {
                        // Every request is stored before loadOrders runs, so the following
                        // database query can see it.
                        ProductOrderRefundRequestTable.getInstance().insertRequest(request)
                    }
                }
            }
            // This runs on failure too, so orders already stored locally are still shown.
            loadOrders()
        }
    }

    @Subscribe
    fun onOrderStateEvent(event: OrderStateEvent) {
        // The index refers to the adapter's parent list, and events whose index lies outside
        // orderGroups are ignored.
        val position = event.postion
        Logger2.debug("chl", "position == $position")
        if (position >= 0 && position < orderGroups.size) {
            val newState = event.state
            val group = takeoutRefundAdapter.parentList[position]
            // Only the in-memory group is updated here; the per-state counts are then reread into
            // orderStates from the database and the grid is redrawn.
            group.order.productOrderRefundRequest.state = newState
            takeoutRefundAdapter.notifyParentChanged(position)
            OrderApi.updateStateOrderNumsFromDb(orderStates)
            stateAdapter.notifyDataSetChanged()
        }
    }

    private fun loadOrders() {
        // The groups are built into a local list off the main thread, so the shared orderGroups,
        // which the adapter reads, is only touched inside the posted block.
        Thread {
            val loaded = ArrayList<OrderGroup>()
            // selectedState is null in the "all" case, which is set by the checkbox listener.
            RefundDataHelper.filterOrders(TakeoutOrderDao.getInstance().queryByState(selectedState), loaded, null, null, null)
            Logger2.debug("chl", "Local Size = " + loaded.size)
            for (orderGroup in loaded) {
                Logger2.debug("chl", orderGroup.order.orderNo)
            }
            ManagerApp.getInstance().getHandler().post {
                orderGroups.clear()
                orderGroups.addAll(loaded)
                // With no groups the empty view replaces the list; the adapter is notified only in
                // the non-empty branch.
                if (orderGroups.isEmpty()) {
                    updateEmptyState(false)
                } else {
                    takeoutRefundAdapter.notifyParentListChanged(false)
                    updateEmptyState(true)
                }
            }
        }.start()
    }


    private fun initStates() {
        orderStates = OrderApi.getApplicationStates()
        val bundle: Bundle? = arguments
        // The "webOrder" key matches the one written in newInstance, and a null value leaves
        // webOrder null, which selects the server query path.
        if (bundle != null) {
            bundle.apply {
                val serializableWebOrder = getSerializable("webOrder")
                if (serializableWebOrder != null) {
                    webOrder = serializableWebOrder as ProductOrderAndItems
                }
            }

        }
    }

    private fun initViews() {
        view!!.findViewById<EmptyView>(R.id.emptyView).setEmptyText(getString(R.string.takeout_order_null))
        view!!.findViewById<RecyclerView>(R.id.state_recyclerview).layoutManager = GridLayoutManager(activity, 2)
        view!!.findViewById<RecyclerView>(R.id.state_recyclerview).setHasFixedSize(true)
        // The state count is fixed when the decoration is created, so its last-row logic assumes
        // orderStates keeps that size.
        view!!.findViewById<RecyclerView>(R.id.state_recyclerview).addItemDecoration(Decoration(orderStates.size))
        stateAdapter = StateAdapter(orderStates)
        view!!.findViewById<RecyclerView>(R.id.state_recyclerview).adapter = stateAdapter
        stateAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // isActive guards against clicks after the fragment is no longer active.
                if (isActive) {
                    stateAdapter.setSelectedPosition(position)
                    stateAdapter.setAllSelected(false)
                    if (view!!.findViewById<CheckBox>(R.id.state_checkbox).isChecked) {
                        // Unchecking fires the checkbox listener's else branch, which clears
                        // allSelected again and greys the "all" label.
                        view!!.findViewById<CheckBox>(R.id.state_checkbox).isChecked = false
                    }
                    stateAdapter.notifyDataSetChanged()
                    // The position doubles as an index into orderStates, because the grid adapter
                    // was built from that same list.
                    selectedState = orderStates[position]
                    loadOrders()
                }
            }
        })
        view!!.findViewById<TextView>(R.id.back_tv).setOnClickListener(this)
        // Checked before the listener is attached, so the default "all" state causes no extra load
        // and matches allSelected's initial true.
        view!!.findViewById<CheckBox>(R.id.state_checkbox).isChecked = true
        view!!.findViewById<CheckBox>(R.id.state_checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) { // 全选时清除状态筛选并重新加载
                stateAdapter.setAllSelected(true)
                stateAdapter.notifyDataSetChanged()
                view!!.findViewById<TextView>(R.id.all_state_tv)
                    .setTextColor(ResourceUtil.getColorCompat(R.color.takeout_order_3ad))
                selectedState = null
                loadOrders()
            } else {
                // Unchecking does not reload, so selectedState keeps its previous value.
                stateAdapter.setAllSelected(false)
                view!!.findViewById<TextView>(R.id.all_state_tv)
                    .setTextColor(ResourceUtil.getColorCompat(R.color.takeout_order_text_color))
            }
        }
        val mLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.order_detail_recyclerview).layoutManager = mLayoutManager
        // The adapter receives orderGroups itself, which is why loadOrders refills that list
        // instead of creating a new one.
        takeoutRefundAdapter = TakeOutRefundAdapter(activity!!, this, orderGroups)
        view!!.findViewById<RecyclerView>(R.id.order_detail_recyclerview).adapter = takeoutRefundAdapter
    }

    // 有订单时显示列表，否则显示空视图
    private fun updateEmptyState(isShow: Boolean) {
        val orderRecyclerView = view?.findViewById<RecyclerView>(R.id.order_detail_recyclerview)
        if (orderRecyclerView != null) {
            if (isShow) {
                // Visibility changes only from GONE to VISIBLE or from VISIBLE to GONE, and the
                // empty view is always set to the opposite.
                if (orderRecyclerView.visibility == View.GONE) {
                    orderRecyclerView.visibility = View.VISIBLE
                    view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
                }
            } else if (orderRecyclerView.visibility == View.VISIBLE) {
                orderRecyclerView.visibility = View.GONE
                view!!.findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * 适配器
     *
     */
    inner class StateAdapter(private val states: List<OrderState>?) :
        RecyclerView.Adapter<StateAdapter.ViewHolder>() {
        private var listener: OnItemClickListener? = null
        /**
         * -1 means no single state is picked; while allSelected is true it is ignored in bind.
         */
        private var selectedPos = -1
        private var allSelected = true // 默认选择全部
        override fun getItemCount(): Int {
            return states?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.takeout_order_source_state_layout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(states!![position])
            holder.itemView.setOnClickListener {
                if (listener != null) {
                    // The position captured at bind time is what gets reported to the fragment.
                    listener!!.onItemClick(position)
                }
            }
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.listener = listener
        }

        fun setSelectedPosition(position: Int) {
            selectedPos = position
        }

        fun setAllSelected(allSelected: Boolean) {
            this.allSelected = allSelected
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(state: OrderState) {
                // While allSelected is true every cell is highlighted; otherwise only the cell at
                // selectedPos is, and all others get the grey style.
                if (allSelected) {
                    itemView.setBackgroundResource(R.color.takeout_order_3ad)
                    itemView.findViewById<TextView>(R.id.order_source_tv).setTextColor(ResourceUtil.getColorCompat(R.color.white))
                    itemView.findViewById<TextView>(R.id.order_num_tv).setTextColor(ResourceUtil.getColorCompat(R.color.white))
                } else if (adapterPosition == selectedPos) {
                    itemView.setBackgroundResource(R.color.takeout_order_3ad)
                    itemView.findViewById<TextView>(R.id.order_source_tv).setTextColor(ResourceUtil.getColorCompat(R.color.white))
                    itemView.findViewById<TextView>(R.id.order_num_tv).setTextColor(ResourceUtil.getColorCompat(R.color.white))
                } else {
                    itemView.setBackgroundResource(R.color.takeout_order_eee)
                    itemView.findViewById<TextView>(R.id.order_source_tv).setTextColor(ResourceUtil.getColorCompat(R.color.takeout_order_666))
                    itemView.findViewById<TextView>(R.id.order_num_tv).setTextColor(ResourceUtil.getColorCompat(R.color.takeout_order_666))
                }
                itemView.findViewById<TextView>(R.id.order_source_tv).text = state.name
                itemView.findViewById<TextView>(R.id.order_num_tv).text = state.orderNum.toString()
            }

        }


    }

    /**
     * 每个itemView的space
     *
     */
    inner class Decoration(private val num: Int) : RecyclerView.ItemDecoration() {
        /**
         * Removes the bottom gap from the last row. With num 4, indices 2 and 3 get bottom 0 and
         * indices 0 and 1 get dp_20; with num 5, only index 4 gets 0. Even indices, which sit in
         * the left column, get a dp_8 right gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            if (num % 2 == 0) { // 偶数
                if (childAdapterPosition == num - 2 || childAdapterPosition == num - 1) {
                    outRect.bottom = 0
                } else {
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.dp_20)
                }
            } else { // 奇数
                if (childAdapterPosition == num - 1) {
                    outRect.bottom = 0
                } else {
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.dp_20)
                }
            }
            if (childAdapterPosition % 2 == 0) { // 偶数个
                outRect.right = resources.getDimensionPixelSize(R.dimen.dp_8)
            } else {
                outRect.right = 0
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the back text view is handled, and the host activity is cast to BaseActivity to
        // forward the back press.
        when (v?.id) {

            R.id.back_tv -> {
                (activity as BaseActivity).onBackPressed()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(webOrder: ProductOrderAndItems?): TakeOutRefundFragment = TakeOutRefundFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable("webOrder", webOrder)
            arguments = bundle
        }
    }


}
