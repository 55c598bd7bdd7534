/*
 * Shows a paged list of one customer's service projects and lets the user open a project or add a
 * new one. onViewCreated reads the customer from the arguments, builds the RecyclerView and its
 * adapter, and requests page 1 through CustomerApi under a tag recorded with addHandlerTag.
 * Replies arrive on the Otto bus in onHttpResponse, which appends entries and sets the adapter's
 * load-more footer state. Reaching the footer calls loadMore for the next page. pageIndex and
 * firstPage hold the paging state shared by these paths, and the bus is registered in onCreateView
 * and unregistered in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.QueryCustomerServiceProjectsResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.ServiceProject
import com.squareup.otto.Subscribe
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.jalsazo.CustomerApi
import app.ui.ResourceUtil

class ServiceProjectFragment : BaseFragment(), View.OnClickListener {

    private lateinit var sdkCustomer: SdkCustomer
    private lateinit var serviceProjects: ArrayList<ServiceProject>
    private lateinit var serviceProjectAdapter: RecordAdapter

    private var pageIndex = 1
    /**
     * Stays true until the first successful page arrives, so that only an empty first page swaps
     * the list for the empty view; later empty pages just end the footer.
     */
    private var firstPage = true

    /**
     * The customer is read from the key that newInstance writes; sdkCustomer has to be set before
     * onClick, loadMore or the first request reads its uid.
     */
    private fun initArguments() {
        arguments?.let {
            sdkCustomer = it.getSerializable("customer") as SdkCustomer
        }

        // init variable
        serviceProjects = ArrayList()
    }

    private fun initViews() {
        requireView().findViewById<Button>(ViewIds.new_btn).setOnClickListener(this)
        requireView().findViewById<EmptyView>(ViewIds.empty_view).setEmptyText(getString(R.string.no_records_str))

        // layout manager
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(ViewIds.record_list).layoutManager = linearLayoutManager

        requireView().findViewById<RecyclerView>(ViewIds.record_list).addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray08),
                1,
                0
            )
        )

        // initViews must run after initArguments, because the adapter is built on the
        // serviceProjects list that initArguments creates.
        serviceProjectAdapter = RecordAdapter(serviceProjects, requireView().findViewById<RecyclerView>(ViewIds.record_list))
        serviceProjectAdapter.setShowFooter(true)
        serviceProjectAdapter.setOnLoadMoreListener {
            loadMore()
        }
        serviceProjectAdapter.setOnItemClickListener {
            openDetail(it)
        }

        requireView().findViewById<RecyclerView>(ViewIds.record_list).adapter = serviceProjectAdapter
    }

    override fun onClick(v: View?) {
        // When the detail screen reports a saved project, the project goes to the top of the list,
        // and if an empty first page had hidden the list, the list is shown again and the empty
        // view hidden.
        if (v?.id == R.id.new_btn) {
            val fragment = CustomerServiceProjectDetailFragment.newInstanceByCustomer(
                1,
                sdkCustomer.uid
            )
            fragment.setAddSuccessListener(object : CustomerServiceProjectDetailFragment.AddSuccessListener {
                override fun onAddSuccess(serviceProject: ServiceProject?) {
                    serviceProject?.let {
                        if (requireView().findViewById<RecyclerView>(ViewIds.record_list).visibility == View.GONE) {
                            requireView().findViewById<RecyclerView>(ViewIds.record_list).visibility = View.VISIBLE
                            requireView().findViewById<EmptyView>(ViewIds.empty_view).visibility = View.GONE
                        }
                        serviceProjects.add(0, serviceProject)
                        serviceProjectAdapter.notifyDataSetChanged()
                    }
                }

            })
            (activity as BaseActivity).addFragment(fragment)
        }
    }

    /**
     * position comes from the adapter's click callback and indexes serviceProjects directly.
     */
    private fun openDetail(position: Int) {
        val fragment = CustomerServiceProjectDetailFragment.newInstanceWithProject(
            2,
            serviceProjects[position])
        (activity as BaseActivity).addFragment(fragment)
    }

    /**
     * Requests the next page of 10; after the first page, the first call asks for page 2.
     */
    private fun loadMore() {
        serviceProjectAdapter.loadMoreStart()
        // pageIndex is advanced before the request and rolled back in onHttpResponse if the
        // request fails, so the same page is requested again on the next load-more.
        pageIndex++
        CustomerApi.queryServiceProjects(
            sdkCustomer.uid,
            pageIndex,
            10,
            tag + "queryServiceProjects"
        )
        // The same tag is used for the first and later pages, so one branch of onHttpResponse
        // handles both.
        addHandlerTag(tag + "queryServiceProjects")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.layout_service_project, container, false)

        // Registering here pairs with unregisterBus in onDestroyView, so bus events are handled
        // while this view exists.
        registerBus()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBus()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        // The bus delivers every ApiRespondData to all subscribers, so replies to tags this
        // fragment never added are dropped.
        if (!handlerTags.contains(tag)) {
            return
        }
        hideLoading()
        if (data.isSuccess) {
            if (tag.contains("queryServiceProjects")) {
                val result = data.result as QueryCustomerServiceProjectsResult
                val list = result.result
                val pageSize = result.pageSize
                // realAdd counts the raw page before filtering. With a page size of 10, if 10 come
                // back and 3 have empty items, 7 rows are shown, but paging still continues.
                var realAdd = 0
                if (ListUtil.hasItems(list)) {
                    realAdd = list.size
                    serviceProjects.addAll(ArrayList(list.filter {
                        !it.items.isNullOrEmpty()
                    }))
                    serviceProjectAdapter.notifyDataSetChanged()
                }

                // An empty first page shows the empty view and leaves the footer state as it is.
                if (firstPage && realAdd == 0) {
                    firstPage = false
                    requireView().findViewById<EmptyView>(ViewIds.empty_view).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(ViewIds.record_list).visibility = View.GONE
                } else {
                    firstPage = false
                    // For example, a pageSize of 10 with 4 entries calls loadMoreEnd, so no
                    // further pages are requested. 10 entries calls loadMoreSuccess.
                    if (realAdd < pageSize) {
                        serviceProjectAdapter.loadMoreEnd()
                    } else {
                        serviceProjectAdapter.loadMoreSuccess()
                    }
                }
            }
        } else {
            // The pageIndex > 1 check excludes the first request, which is at page 1 and has no
            // load-more to roll back; its failure only shows the toast.
            if (tag.contains("queryServiceProjects") && pageIndex > 1) {
                pageIndex--
                serviceProjectAdapter.loadMoreFail()
            }
            showToast(data.allErrorMessage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: the arguments and views must exist before the first request uses
        // sdkCustomer and the adapter.
        initArguments()
        initViews()
        showLoading()
        CustomerApi.queryServiceProjects(
            sdkCustomer.uid,
            pageIndex,
            10,
            tag + "queryServiceProjects"
        )
        addHandlerTag(tag + "queryServiceProjects")
    }

    /**
     * Uses a single view type; each row shows a project's datetime and title.
     */
    inner class RecordAdapter(datas: List<ServiceProject>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<ServiceProject>(datas, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as RecordHolder).bind(mDataList[position])
        }

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.adapter_service_projects, parent, false)
            return RecordHolder(view)
        }

        override fun getViewType(position: Int): Int {
            return 0
        }

        inner class RecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val dateTv: TextView = itemView.findViewById(R.id.date_tv)
            private val titleTv: TextView = itemView.findViewById(R.id.title_tv)

            fun bind(serviceProject: ServiceProject) {
                dateTv.text = serviceProject.datetime
                titleTv.text = serviceProject.title
            }
        }

    }

    companion object Factory {

        /**
         * Stores the customer under the "customer" key that initArguments reads back.
         */
        fun newInstance(sdkCustomer: SdkCustomer): ServiceProjectFragment {
            return ServiceProjectFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("customer", sdkCustomer)
                }
            }
        }

    }
}
