/*
 * Shows a customer's reminder records as a paged list, where each page is requested through
 * CustomerApi and the reply comes back as an Otto bus event handled by onHttpResponse. newInstance
 * stores the customer in the arguments, and onViewCreated reads them, builds the list and adapter,
 * shows loading and requests page 1. The adapter's load-more callback requests each later page.
 * Responses carrying one of this fragment's handler tags get vaccine names filled in from
 * ProductDao, are appended to reminderList (the same list the adapter displays), and then set the
 * footer or empty view. The bus is registered in onCreateView and unregistered in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.otto.Subscribe
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.CustomerPetReminderResult
import cn.valririo.www.vo.SdkCustomer
import app.db.ProductDao
import app.jalsazo.CustomerApi
import app.ui.ResourceUtil

/**
 * @Desc :疫苗提醒
 */
class VaccineRemindFragment : BaseFragment() {
    /**
     * Supplies the uid for every request; it is only set in readArguments.
     */
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * The same instance is handed to RecordAdapter, so appending here and then calling
     * notifyDataSetChanged is how new pages appear.
     */
    private lateinit var reminderList: ArrayList<CustomerPetReminderResult.TicketNextConsumptionReminder>
    private lateinit var remindAdapter: RecordAdapter
    /**
     * One-based page number; it is incremented before each load-more request and decremented when
     * that request fails, so a retry asks for the same page again.
     */
    private var pageIndex: Int = 1
    /**
     * Stays true until the first successful reminder response, which is the only response allowed
     * to switch to the empty view.
     */
    private var firstLoad: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.layout_vaccine_remind, container, false)
        // Paired with unregisterBus in onDestroyView, so onHttpResponse only receives events while
        // the view exists.
        registerBus()
        return rootView
    }

    private fun readArguments() {
        @Suppress("DEPRECATION")
        arguments?.apply {
            // Without a "customer" argument, sdkCustomer stays uninitialized and the uid read in
            // onViewCreated throws.
            sdkCustomer = getSerializable("customer") as SdkCustomer
        }
        // Must run before setupRecyclerView, because the adapter is built around this list.
        reminderList = ArrayList()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyText(getString(R.string.no_records_str))
        val linearLayout = LinearLayoutManager(activity)
        linearLayout.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.record_list).layoutManager = linearLayout

        requireView().findViewById<RecyclerView>(R.id.record_list).addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray08),
                1,
                0
            )
        )
        remindAdapter = RecordAdapter(reminderList, requireView().findViewById(R.id.record_list))
        remindAdapter.setShowFooter(true)
        // For example, after page 1 pageIndex becomes 2 and page 2 is requested with 10 items
        // under the same tag; addHandlerTag lets that reply pass the filter in onHttpResponse.
        remindAdapter.setOnLoadMoreListener {
            remindAdapter.loadMoreStart()
            pageIndex++
            CustomerApi.queryNeedRemindTickets(sdkCustomer.uid, pageIndex, 10, tag + "getCustomerPetReminder")
            addHandlerTag(tag + "getCustomerPetReminder")
        }
        requireView().findViewById<RecyclerView>(R.id.record_list).adapter = remindAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        setupRecyclerView()
        showLoading()
        // The fourth argument becomes the response tag, so onHttpResponse can tell these replies
        // apart.
        CustomerApi.queryNeedRemindTickets(sdkCustomer.uid, pageIndex, 10, tag + "getCustomerPetReminder")
        addHandlerTag(tag + "getCustomerPetReminder")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBus()
    }

    @Subscribe
    fun onHttpResponse(httpRespond: ApiRespondData<*>) {
        // The bus delivers every ApiRespondData, so replies this fragment did not request are
        // dropped here.
        if (!handlerTags.contains(httpRespond.tag)) {
            return
        }
        hideLoading()
        if (!httpRespond.isSuccess) {
            showToast(httpRespond.allErrorMessage)
            // Only load-more failures roll back; a failed first page keeps pageIndex at 1 and only
            // shows the toast.
            if (httpRespond.tag.contains("getCustomerPetReminder") && pageIndex > 1) {
                pageIndex--
                remindAdapter.loadMoreFail()
            }
            return
        }
        if (httpRespond.tag.contains("getCustomerPetReminder")) {
            var size = 0
            val result = httpRespond.result as CustomerPetReminderResult
            val localData = result.result
            val pageSize = result.pageSize
            if (ListUtil.isNotEmpty(localData)) {
                for (l in localData) {
                    // The name is looked up in the local product table by productUid before the
                    // items are added.
                    l.vaccineName = ProductDao.getInstance().findEnabledByUid(l.productUid.toLong()).name
                }
                size = localData.size
                reminderList.addAll(localData)
                remindAdapter.notifyDataSetChanged()
            }
            // If the very first page is empty, the empty view replaces the list. A later empty
            // page instead goes to the else branch, where size 0 is below pageSize and calls
            // loadMoreEnd.
            if (firstLoad && size == 0) {
                firstLoad = false
                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.record_list).visibility = View.GONE
            } else {
                firstLoad = false
                // For example, with pageSize 10, a page of 7 items calls loadMoreEnd and stops
                // further loading, while a page of 10 calls loadMoreSuccess and allows another
                // request.
                if (size < pageSize) {
                    remindAdapter.loadMoreEnd()
                } else {
                    remindAdapter.loadMoreSuccess()
                }
            }
        }
    }

    inner class RecordAdapter(
        datas: List<CustomerPetReminderResult.TicketNextConsumptionReminder>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<CustomerPetReminderResult.TicketNextConsumptionReminder>(
        datas,
        recyclerView
    ) {

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val recordHolder = holder as RecordHolder
            recordHolder.bind(mDataList[position])
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_vaccine_reminder, parent, false)
            return RecordHolder(view)
        }

        /**
         * Every row uses the single item_vaccine_reminder layout.
         */
        override fun getViewType(position: Int): Int = 0

        inner class RecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val dateTextView: TextView = itemView.findViewById(R.id.date_tv)
            private val vaccineTextView: TextView = itemView.findViewById(R.id.vaccine_tv)
            private val petTextView: TextView = itemView.findViewById(R.id.pet_tv)

            fun bind(reminderItem: CustomerPetReminderResult.TicketNextConsumptionReminder) {
                dateTextView.text = reminderItem.nextconsumptiontime
                vaccineTextView.text = reminderItem.vaccineName
                petTextView.text = reminderItem.petName
            }
        }
    }

    companion object {
        /**
         * Stores the customer under "customer", the key that readArguments reads back.
         */
        fun newInstance(sdkCustomer: SdkCustomer): VaccineRemindFragment {
            val vaccineRemindFragment = VaccineRemindFragment()
            val bundle = Bundle()
            bundle.putSerializable("customer", sdkCustomer)
            vaccineRemindFragment.arguments = bundle
            return vaccineRemindFragment
        }
    }
}
