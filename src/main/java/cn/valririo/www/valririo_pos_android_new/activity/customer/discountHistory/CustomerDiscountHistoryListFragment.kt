/*
 * Builds a back link and a ticket list in code. Once the view exists, it requests the customer's
 * discount tickets from the start of the day seven days back to the end of today. The reply
 * replaces the list, and each row's click opens showDiscountTicket with the clicked view's tag as
 * a String, along with the customer and pets from the arguments. Request and reply errors are
 * shown as toasts.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.discountHistory

import adapter.CustomerDiscountTicketAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.adapter.CustomerNavigator
import app.jalsazo.CustomerApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTicketDto
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTicketRespond
import cn.valririo.www.util.DateUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer
import java.io.Serializable

/**
 * The customer's discount tickets of the last 7 days (the range the consume record opens with),
 * first page only; a ticket's detail button opens CustomerDiscountTicketFragment for its sn.
 */
class CustomerDiscountHistoryListFragment : BaseFragment() {

    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Null when no pets were passed; handed on unchanged to the ticket page.
     */
    private var customerPets: List<CustomerPets>? = null
    private val tickets = ArrayList<CustomerDiscountTicketDto>()
    private lateinit var ticketLv: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sdkCustomer = requireArguments().getSerializable("sdkCustomer") as SdkCustomer
        // as? turns a missing or non-list argument into null instead of throwing.
        customerPets = requireArguments().getSerializable("customerPets") as? List<CustomerPets>
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        val backTv = TextView(requireContext())
        backTv.setText(R.string.back)
        backTv.setOnClickListener { requireActivity().onBackPressed() }
        root.addView(backTv)
        ticketLv = ListView(requireContext())
        root.addView(ticketLv)
        rootView = root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTickets()
    }

    private fun loadTickets() {
        showLoading()
        // Bounds cover whole days: if today is the 10th, the query spans the 3rd at 00:00:00 to
        // the 10th at 23:59:59.
        CustomerApi.queryDiscountTickets(tag, sdkCustomer.uid, "${DateUtil.getDateStringAfterDays(-7)} 00:00:00", "${DateUtil.getTodayDate()} 23:59:59", 1)
            .setSuccessListener { data -> onTicketsLoaded(data) }
            .setErrorListener { error ->
                hideLoading()
                // The loading indicator is hidden on the error path too, as it is in
                // onTicketsLoaded.
                showToast(ApiRespondData.getVolleyErrorString(error))
            }
    }

    private fun onTicketsLoaded(data: ApiRespondData<CustomerDiscountTicketRespond>) {
        hideLoading()
        // When isActive is false, the reply is dropped after the loading indicator is hidden, and
        // no view is touched.
        if (!isActive) {
            return
        }
        if (data.isSuccess) {
            tickets.clear()
            // A null result or ticket list leaves the list empty.
            data.result?.tickets?.let { tickets.addAll(it) }
            // A new adapter is set on each load, and the listener reads the ticket sn from the
            // view's tag.
            ticketLv.adapter = CustomerDiscountTicketAdapter(activity as BaseActivity, tickets) { v ->
                CustomerNavigator.showDiscountTicket(activity as BaseActivity, sdkCustomer, customerPets, v.tag as String)
            }
        } else {
            showToast(data.allErrorMessage)
        }
    }

    companion object {
        fun newInstance(sdkCustomer: SdkCustomer, customerPets: List<CustomerPets>?): CustomerDiscountHistoryListFragment {
            return CustomerDiscountHistoryListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("sdkCustomer", sdkCustomer)
                    // The cast lets a null or a list of pets go through putSerializable.
                    putSerializable("customerPets", customerPets as Serializable?)
                }
            }
        }
    }
}
