/*
 * Shows a filterable, paged list of appointments and opens one in a detail screen when tapped.
 * Filter state lives in fields: date range, time type, status, store type and free text. Every
 * query path either resets or advances pageNo and then calls queryAppointments, which picks one of
 * two AppointmentApi calls and registers a request tag. Results arrive later through the Otto bus
 * in onHttpRespond, which resolves store names from brotherUsers, filters and sorts pickup
 * results, and appends to the appointments list that the inner adapter renders. Selector dialogs
 * report back through onSettingEvent, and views are looked up once and kept in viewCache until
 * onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pos.appointment.AppointmentApi
import com.squareup.otto.Subscribe
import com.othershe.calendarview.bean.DateBean
import app.net.ApiListener
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.AppointmentByPageRespond
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import config.AppSettings
import cn.valririo.www.util.DateUtil as TimeUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.QueryAppointmentCondition
import app.jalsazo.ConfigApi
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import me.grantland.widget.AutofitTextView
import app.config.RamStatic
import app.ui.ResourceUtil
import java.util.Collections

class BakeAppointmentFragment : BaseFragment(), View.OnClickListener {
    /**
     * Thirty days before now, cut to its first ten characters and treated as a bare date, since
     * queryAppointments appends " 00:00:00" to it.
     */
    private var startDate: String = DateUtil.getDateTimeMinusDays(30).substring(0, 10)
    /**
     * Today's date; it becomes the query's upper bound once queryAppointments appends 23:59:59.
     */
    private var endDate: String? = DateUtil.getTodayDate()
    /**
     * Sent as the query's timeType. It is 2 while timeTypeIndex is 0 and 1 otherwise (see
     * onSettingEvent), and it also decides which timestamp the rows show and sort by.
     */
    private var timeType = 2

    /**
     * Index 0 runs the paged query and index 1 the unpaged pickup query, which cannot load more.
     */
    private var storeTypeIndex = 0
    private var timeTypeIndex = 0
    /**
     * Index into statusNames. It starts at 1, which onSettingEvent maps to statusFilter 0, so the
     * two start out consistent.
     */
    private var statusIndex = 1
    /**
     * Status sent to the server: null for all statuses, or 0 or 1 for the two specific ones,
     * derived from statusIndex in onSettingEvent.
     */
    private var statusFilter: Int? = 0

    /**
     * Labels indexed by storeTypeIndex; their order must match the 0/1 meaning used in
     * queryAppointments and onViewCreated.
     */
    private val storeTypeNames = arrayOf(
        ResourceUtil.getStringRes(R.string.our_store_order_store), ResourceUtil.getStringRes(R.string.our_store_pickup_store)
    )
    /**
     * Labels indexed by timeTypeIndex; position 0 pairs with timeType 2 and position 1 with
     * timeType 1.
     */
    private val timeTypeNames = arrayOf(
        ResourceUtil.getStringRes(R.string.time_type_created_datetime), ResourceUtil.getStringRes(R.string.time_type_take_datetime)
    )
    /**
     * Labels indexed by statusIndex; positions 0, 1 and 2 pair with statusFilter null, 0 and 1.
     */
    private val statusNames = arrayOf(
        ResourceUtil.getStringRes(R.string.all_status),
        ResourceUtil.getStringRes(R.string.delivery_waiting_take),
        ResourceUtil.getStringRes(R.string.delivery_has_take)
    )

    /**
     * Views found by findCachedView, keyed by view id. It is cleared in onDestroyView so that a
     * recreated layout is not served views from the old one.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * One-based page for the paged query. It is reset to 1 for a fresh search, incremented by
     * load-more, and rolled back when a paged request fails.
     */
    private var pageNo = 1
    private var pageSize = 20

    /**
     * Backing list that AppointmentAdapter is handed at construction. It is mutated in place and
     * each change is followed by notifyDataSetChanged, so the adapter always sees the same list.
     */
    private var appointments = ArrayList<Appointment>()
    /**
     * Store users used to turn the user, pickup and produce store ids of each appointment into
     * company names.
     */
    private val brotherUsers = ArrayList<BrotherUser>()
    private lateinit var adapter: AppointmentAdapter

    companion object {
        /**
         * Flag shared by all instances. When it is set, the next onViewCreated or
         * applyPendingStore starts in store type 1 and then clears the flag.
         */
        private var storeSelectPending = false

        fun newInstance(): BakeAppointmentFragment = BakeAppointmentFragment()

        fun updateStoreSelectPending(pending: Boolean) {
            storeSelectPending = pending
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_appointment_bake, container, false)
        // Registering here lets the @Subscribe handlers below receive HTTP responses and selector
        // events.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(ViewIds.input_et) as EditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard's search action restarts from the first page using the current
                // text. Returning false leaves the action unconsumed.
                pageNo = 1
                queryAppointments(statusFilter)
            }
            false
        }

        // The pending store-type flag is consumed once, so a later recreation falls back to store
        // type 0 unless the flag is set again.
        storeTypeIndex = if (storeSelectPending) 1 else 0
        (findCachedView(ViewIds.store_type_tv) as AutofitTextView).text =
            storeTypeNames[storeTypeIndex]
        storeSelectPending = false
        // The initial load uses the default filters before the store users are known; the
        // brother-user callback below repeats it once names can be resolved.
        pageNo = 1
        queryAppointments(statusFilter)
        (findCachedView(ViewIds.status_tv) as TextView).text = statusNames[statusIndex]

        // The adapter reads appointments directly, so a position passed to the click listener
        // indexes that same list.
        adapter = AppointmentAdapter(findCachedView(ViewIds.appointment_rv) as RecyclerView)
        adapter.setShowFooter(true)
        adapter.setOnItemClickListener { position ->
            // 防止重复点击
            if (ClickGuard.isFastClick()) return@setOnItemClickListener
            // The detail screen is pushed through the hosting BaseActivity with the tapped
            // appointment.
            val appointment =
                appointments[position]
            (activity as BaseActivity).addFragment(
                BakeAppointmentDetailFragment.newInstance(
                    appointment
                )
            )
        }
        adapter.setOnLoadMoreListener {
            // The pickup query is not paged, so load-more ends at once in that mode instead of
            // requesting another page.
            if (storeTypeIndex == 1) {
                adapter.loadMoreEnd()
                return@setOnLoadMoreListener
            }
            // The page is advanced before querying. onHttpRespond appends rather than clears when
            // pageNo is above 1, and a failed paged request rolls this back.
            pageNo++
            adapter.loadMoreStart()
            queryAppointments(statusFilter)
        }
        (findCachedView(ViewIds.appointment_rv) as RecyclerView).adapter = adapter
        (findCachedView(ViewIds.appointment_rv) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findCachedView(ViewIds.appointment_rv) as RecyclerView).addItemDecoration(LinearItemDecoration(context, 1, ResourceUtil.getDrawableCompat(activity, R.drawable.rc_space_1)))
        (findCachedView(ViewIds.start_date_tv) as TextView).text = startDate
        (findCachedView(ViewIds.end_date_tv) as TextView).text = endDate
        // Print mode 6 shows the hand_order_no and production_department header columns and their
        // dividers. Holder.bind applies the same rule to each row.
        if (6 == AppSettings.printMode) {
            (findCachedView(ViewIds.hand_order_no_ll) as LinearLayout).visibility = View.VISIBLE
            findCachedView(ViewIds.hand_order_no_dv)!!.visibility = View.VISIBLE
            (findCachedView(ViewIds.production_department_ll) as LinearLayout).visibility = View.VISIBLE
            findCachedView(ViewIds.production_department_dv)!!.visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.hand_order_no_ll) as LinearLayout).visibility = View.GONE
            findCachedView(ViewIds.hand_order_no_dv)!!.visibility = View.GONE
            (findCachedView(ViewIds.production_department_ll) as LinearLayout).visibility = View.GONE
            findCachedView(ViewIds.production_department_dv)!!.visibility = View.GONE
        }

        (findCachedView(ViewIds.store_type_selector_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.time_type_selector_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.start_date_ll) as RelativeLayout).setOnClickListener(this)
        (findCachedView(ViewIds.end_date_ll) as RelativeLayout).setOnClickListener(this)
        (findCachedView(ViewIds.status_selector_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.filter_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.add_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.back_tv) as AppCompatTextView).setOnClickListener(this)

        // The loading indicator is hidden by onHttpRespond when a registered response arrives.
        showLoading()

        // Store users are fetched once and cached in ConfigApi; later openings copy them from the
        // cache instead.
        if (ConfigApi.getBrotherUsers() == null) {
            ConfigApi.instance.queryBrotherUsers(requestTag, object : ApiListener<Array<BrotherUser>> {
                override fun success(response: ApiRespondData<Array<BrotherUser>>) {
                    ConfigApi.setBrotherUsers(response.getResult())
                    brotherUsers.clear()
                    brotherUsers.addAll(ConfigApi.getBrotherUsers()!!)
                    // The first query already ran without names resolved, so it is repeated once
                    // the users arrive, but only while the fragment still has a view.
                    if (this@BakeAppointmentFragment.view != null) {
                        pageNo = 1
                        queryAppointments(statusFilter)
                    }
                }

                override fun error(response: ApiRespondData<Array<BrotherUser>>?) {
                    if (response != null) {
                        showToast(response.getAllErrorMessage())
                    }
                }
            })
        } else {
            brotherUsers.clear()
            brotherUsers.addAll(ConfigApi.getBrotherUsers()!!)
        }
    }

    /**
     * Builds the condition from the current filter fields and sends one of two requests. The
     * response is matched later in onHttpRespond by the tag registered here.
     */
    private fun queryAppointments(status: Int?) {
        showLoadingMessageRes(R.string.query_appointments)
        val condition = QueryAppointmentCondition()
        // Date-only bounds are widened to whole days. For example, a start and end of the same day
        // query from 00:00:00 to 23:59:59 of that day.
        condition.beginDateTime = "$startDate 00:00:00"
        condition.endDateTime = "$endDate 23:59:59"
        condition.timeType = timeType
        // Produce and ship status are always left unset, so only the appointment status narrows
        // the results.
        condition.produceStatus = null
        condition.shipStatus = null
        condition.status = status
        // Free text is sent trimmed, and only when the box is non-empty; otherwise munalInputStr
        // keeps the value a new condition starts with.
        if ((findCachedView(ViewIds.input_et) as EditText).text.isNotEmpty()) {
            condition.munalInputStr = (findCachedView(ViewIds.input_et) as EditText).text.toString().trim()
        }

        // The tag carries the request kind so that onHttpRespond can tell pickup results
        // (queryAppointmentV2) from paged ones (queryAppointmentByPage).
        var tag = requestTag + "queryAppointmentV2"
        // Pickup mode sends no page number or size and receives its whole list in one response.
        if (storeTypeIndex == 1) {
            AppointmentApi.queryPickupAppointments(condition, tag)
        } else {
            tag = requestTag + "queryAppointmentByPage"
            AppointmentApi.queryAppointmentPage(pageNo, pageSize, condition, tag)
        }
        // onHttpRespond handles only responses whose tag was registered here.
        addHandlerTag(tag)
    }

    /**
     * The same store-type handoff as in onViewCreated, for a fragment that is already showing: it
     * reads and clears the shared flag, then reloads from page 1.
     */
    fun applyPendingStore() {
        storeTypeIndex = if (storeSelectPending) 1 else 0
        (findCachedView(ViewIds.store_type_tv) as AutofitTextView).text =
            storeTypeNames[storeTypeIndex]
        storeSelectPending = false
        pageNo = 1
        queryAppointments(statusFilter)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.getTag()
        // Responses on the bus for requests not registered by this fragment are ignored.
        if (handlerTags.contains(respondTag)) {
            hideLoading()
            if (data.isSuccess()) {
                if (respondTag.contains("queryAppointmentV2") || respondTag
                        .contains("queryAppointmentByPage")
                ) {
                    (findCachedView(ViewIds.title_time_type_tv) as TextView).text = getString(if ((timeTypeIndex == 0)) R.string.appointment_datetime else R.string.appointment_instore_time)

                    // A first-page response replaces the list, while later pages append to it.
                    if (pageNo == 1) {
                        appointments.clear()
                        adapter.notifyDataSetChanged()
                    }
                    val isPage = respondTag.contains("queryAppointmentByPage")
                    // Paged responses wrap the array, while the pickup response is the array
                    // itself. A failed cast yields null, which falls into the empty-result branch
                    // below.
                    val resultList: Array<Appointment>? =
                        if (isPage) (data.getResult() as AppointmentByPageRespond).getAppointments() else data.getResult() as? Array<Appointment>
                    val list = ArrayList<Appointment>()
                    if (resultList != null && resultList.size > 0) {
                        for (appointment in resultList) {
                            // Linear lookup of the owning store. The user == null check keeps the
                            // first match if an id appears more than once.
                            var user: BrotherUser? = null
                            var i = 0
                            while (i < brotherUsers.size) {
                                if (brotherUsers[i].userId == appointment.getUserId().toLong() && user == null) {
                                    user = brotherUsers[i]
                                }
                                i++
                            }
                            if (user != null) {
                                appointment.setStoreName(user.company)
                            }

                            // Pickup and produce store names are resolved the same way, and only
                            // when the matching id is present.
                            if (appointment.getPickupStoreId() != null) {
                                var user2: BrotherUser? = null
                                var i = 0
                                while (i < brotherUsers.size) {
                                    if (brotherUsers[i].userId == appointment.getPickupStoreId()
                                            .toLong() && user2 == null
                                    ) {
                                        user2 = brotherUsers[i]
                                    }
                                    i++
                                }
                                if (user2 != null) {
                                    appointment.setPickupStoreName(user2.company)
                                }
                            }
                            if (appointment.getProduceStoreId() != null) {
                                var user3: BrotherUser? = null
                                var i = 0
                                while (i < brotherUsers.size) {
                                    if (brotherUsers[i].userId == appointment.getProduceStoreId()
                                            .toInt().toLong() && user3 == null
                                    ) {
                                        user3 = brotherUsers[i]
                                    }
                                    i++
                                }
                                if (user3 != null) {
                                    appointment.setProduceStoreName(user3.company)
                                }
                            }
                            // Pickup-store results only keep appointments that have a pickup store name
                            if (!isPage) {
                                if (!TextUtils.isEmpty(appointment.getPickupStoreName())) {
                                    list.add(appointment)
                                }
                            } else {
                                list.add(appointment)
                            }
                        }

                        (findCachedView(ViewIds.empty_view) as EmptyView).visibility = View.GONE
                        (findCachedView(ViewIds.appointment_rv) as RecyclerView).visibility = View.VISIBLE
                        // Only pickup results are sorted here; paged results keep the order the
                        // server returned.
                        if (!isPage) {
                            // Newest first by the selected time type
                            Collections.sort(list) { lhs, rhs ->
                                val lDate =
                                    if ((timeType == 2)) TimeUtil.parseDateToMillis(lhs.getCreatedDatetime()) else TimeUtil.parseDateToMillis(lhs.getBeginDateTime())
                                val rDate =
                                    if ((timeType == 2)) TimeUtil.parseDateToMillis(rhs.getCreatedDatetime()) else TimeUtil.parseDateToMillis(rhs.getBeginDateTime())
                                // The reversed comparison gives descending time. For example, rows
                                // at 1000 ms and 2000 ms are listed as 2000 first, then 1000.
                                rDate.compareTo(lDate)
                            }
                        }

                        appointments.addAll(list)
                        adapter.notifyDataSetChanged()
                        if (isPage) {
                            // A full page means more may exist. With a page size of 20, receiving
                            // 20 rows keeps load-more enabled, while 7 rows ends it.
                            if (resultList.size == (data.getResult() as AppointmentByPageRespond).getPageSize()) {
                                adapter.loadMoreSuccess()
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                    } else {
                        // The empty view appears only when nothing is listed at all, so an empty
                        // later page keeps the earlier rows visible.
                        if (appointments.isEmpty()) {
                            (findCachedView(ViewIds.empty_view) as EmptyView).visibility =
                                View.VISIBLE
                            (findCachedView(ViewIds.appointment_rv) as RecyclerView).visibility =
                                View.GONE
                        }
                        if (isPage)
                            adapter.loadMoreEnd()
                    }
                    return
                }
            } else {
                // Only the paged request has a load-more state. Undoing the increment lets the
                // next load-more retry the same page.
                if (respondTag.contains("queryAppointmentByPage")) {
                    adapter.loadMoreFail()
                    if (pageNo > 1) pageNo--
                }
                showToast(data.getAllErrorMessage())
            }
        }
    }

    @Subscribe
    fun onSettingEvent(settingEvent: SettingEvent) {
        when (settingEvent.type) {
            119 -> { // 选择门店类型
                // Type 119 comes from the store selector opened in onClick. Only the field and
                // label change here; the next query uses the new value.
                storeTypeIndex = settingEvent.valueInt
                (findCachedView(ViewIds.store_type_tv) as AutofitTextView).text =
                    storeTypeNames[storeTypeIndex]
            }

            68 -> { // 选择时间类型
                timeTypeIndex = settingEvent.valueInt
                (findCachedView(ViewIds.time_type_tv) as TextView).text =
                    timeTypeNames[timeTypeIndex]
                // Index 0 maps to timeType 2 and any other index to 1.
                this.timeType = if ((timeTypeIndex != 0))  1 else 2
            }
            69 -> { // 选择预约状态
                statusIndex = settingEvent.valueInt
                (findCachedView(ViewIds.status_tv) as TextView).text =
                    statusNames[statusIndex]
                // Index 0 sends no status, 1 sends 0 and 2 sends 1; any other index keeps the
                // previous filter.
                statusFilter = when (statusIndex) {
                    0 -> null
                    1 -> 0
                    2 -> 1
                    else -> statusFilter
                }
            }

        }
    }

    @Subscribe
    fun onAppointmentEvent(event: AppointmentEvent) {
        when (event.type) {
            // Event types 0 through 3 reload from the first page; other types are ignored.
            0, 1, 2, 3 -> {
                pageNo = 1
                queryAppointments(statusFilter)
            }
        }
    }

    /**
     * Selectors report back through the bus with the same type numbers that onSettingEvent
     * handles, while the date pickers call back directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.store_type_selector_ll -> {
                PopValueSelector
                    .newInstance(119, storeTypeNames, storeTypeIndex)
                    .apply { setTitleRes(R.string.store) }
                    .showInFragment(this@BakeAppointmentFragment)
            }

            R.id.time_type_selector_ll -> { PopValueSelector
                .newInstance(68, timeTypeNames, timeTypeIndex)
                .apply { setTitleRes(R.string.time_str) }
                .showInFragment(this@BakeAppointmentFragment)
            }

            R.id.start_date_ll -> {
                // The chosen date only updates the field and its label; the next query uses it.
                ValririoDatePicker.newInstance(startDate, 2)
                    .apply {
                        setTitle(R.string.start_date)
                        setCallback(object : ValririoDatePicker.DatePickListener {
                            override fun onDateChosen(date: DateBean) {
                                startDate = DateUtil.formatDate(date.solar)
                                (findCachedView(ViewIds.start_date_tv) as TextView).text = startDate
                            }

                            override fun onCancel() {}
                        })
                    }
                    .showInFragment(this@BakeAppointmentFragment)
            }

            R.id.end_date_ll -> {
                ValririoDatePicker.newInstance(endDate, 2)
                    .apply {
                        setTitle(R.string.end_date)
                        setCallback(object : ValririoDatePicker.DatePickListener {
                            override fun onDateChosen(date: DateBean) {

                                endDate = DateUtil.formatDate(date.solar)
                                (findCachedView(ViewIds.end_date_tv) as TextView).text = endDate
                            }

                            override fun onCancel() {}
                        })
                    }
                    .showInFragment(this@BakeAppointmentFragment)
            }

            R.id.status_selector_ll -> {
                PopValueSelector
                    .newInstance(69, statusNames, statusIndex)
                    .apply { setTitleRes(R.string.state) }
                    .showInFragment(this@BakeAppointmentFragment)
            }

            // Applies all pending filter changes by reloading from page 1.
            R.id.filter_btn -> {pageNo = 1
                queryAppointments(statusFilter)}

            R.id.add_btn -> {
                // This screen is left first, then RESULT_OK is reported through
                // dispatchActivityResult with no data.
                activity?.onBackPressed()
                this@BakeAppointmentFragment.dispatchActivityResult(Activity.RESULT_OK, null)
            }

            R.id.back_tv -> activity?.onBackPressed()
        }
    }


    /**
     * Renders the fragment's own appointments list. It is declared inner so that rows can read the
     * fragment's fields.
     */
    inner class AppointmentAdapter(recyclerview: RecyclerView) :
        BaseRecyclerViewAdapter<Appointment>(
            appointments,
            recyclerview
        ) {
        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_bake_appointment, parent, false)
            return Holder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is Holder) {
                val appointment = appointments[position]
                holder.bind(appointment, position)
            }
        }

        /**
         * Every row uses the same item layout.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }
    }

    inner class Holder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val rootView = rootView
        private var appointment: Appointment? = null

        fun bind(appointment: Appointment, position: Int) {
            this.appointment = appointment
            // The row number is the one-based position, formatted by AmountUtils.formatPadded.
            rootView.findViewById<TextView>(ViewIds.order_tv).text =
                AmountUtils.formatPadded(position + 1)
            // Shows the same timestamp that the query filtered by and the pickup results were
            // sorted by.
            if ((timeType == 2)) {
                rootView.findViewById<TextView>(ViewIds.datetime_tv).text = appointment.createdDatetime
            } else {
                rootView.findViewById<TextView>(ViewIds.datetime_tv).text = appointment.beginDateTime
            }
            rootView.findViewById<TextView>(ViewIds.appointment_no_tv).text =
                appointment.sysAppointmentNo
            rootView.findViewById<TextView>(ViewIds.order_no_tv).text = appointment.appointmentNo
            rootView.findViewById<TextView>(ViewIds.name_tv).text = appointment.customerName
            rootView.findViewById<TextView>(ViewIds.tel_tv).text = appointment.customerTel
            rootView.findViewById<TextView>(ViewIds.store_tv).text = appointment.storeName
            rootView.findViewById<TextView>(ViewIds.pickup_store_tv).text = appointment.pickupStoreName
            rootView.findViewById<TextView>(ViewIds.production_tv).text = appointment.produceStoreName
            rootView.findViewById<TextView>(ViewIds.appointment_money_tv).text =
                AmountUtils.formatAmount(appointment.prepayAount)
            // The outstanding amount is shown only for status 0; every other status shows "0".
            rootView.findViewById<TextView>(ViewIds.appointment_debt_tv).text =
                if (appointment.status == 0) AmountUtils.formatAmount(appointment.restAmount) else "0"
            // Rows with status 0 are set activated, and all other rows are not.
            rootView.setActivated((appointment.status == 0))
            // Status codes -1, 0, 1 and 2 each get their own label.
            when (appointment.status) {
                -1 -> {
                    rootView.findViewById<TextView>(ViewIds.status_tv).text =
                        getString(R.string.order_canceled)
                }

                0 -> {
                    rootView.findViewById<TextView>(ViewIds.status_tv).text =
                        getString(R.string.delivery_waiting_take)
                }

                1 -> {
                    rootView.findViewById<TextView>(ViewIds.status_tv).text =
                        getString(R.string.delivery_has_take)
                }

                2 -> {
                    rootView.findViewById<TextView>(ViewIds.status_tv).text =
                        getString(R.string.delivery_has_check)
                }
            }
            // Uses the same print-mode rule as the header in onViewCreated, which keeps the row
            // columns in step with it.
            if (6 == AppSettings.printMode) {
                rootView.findViewById<LinearLayout>(ViewIds.hand_order_no_ll).visibility = View.VISIBLE
                rootView.findViewById<View>(ViewIds.hand_order_no_dv).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(ViewIds.production_department_ll).visibility = View.VISIBLE
                rootView.findViewById<View>(ViewIds.production_department_dv).visibility = View.VISIBLE
            } else {
                rootView.findViewById<LinearLayout>(ViewIds.hand_order_no_ll).visibility = View.GONE
                rootView.findViewById<View>(ViewIds.hand_order_no_dv).visibility = View.GONE
                rootView.findViewById<LinearLayout>(ViewIds.production_department_ll).visibility = View.GONE
                rootView.findViewById<View>(ViewIds.production_department_dv).visibility = View.GONE
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Searches the fragment's view only on the first request for an id and serves later requests
     * from viewCache. It returns null without caching when there is no view or no view with that
     * id.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cache here stops the old layout's views from being returned after the view
        // is recreated.
        clearViewCache()
    }
}
