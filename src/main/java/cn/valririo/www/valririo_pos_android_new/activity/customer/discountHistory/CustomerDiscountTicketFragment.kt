/*
 * Shows the detail of one customer ticket, found by its receipt number. The factory packs the
 * customer, the optional pets list and the number into the arguments bundle. onCreateView unpacks
 * them, and onViewCreated sets the title and the currency-labelled headers before starting the
 * ticket query. On success the items fill the product list and the whole ticket is bound into the
 * detail layout; on failure a toast shows the error message.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.discountHistory

import adapter.DiscountProductAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.DeviceUtil
import app.config.RamStatic
import app.ticket.bindTicketDetail
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketAdd
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_customer_discount_ticket.*
import app.jalsazo.CustomerApi

class CustomerDiscountTicketFragment : BaseFragment() {

    private lateinit var sdkCustomer: SdkCustomer
    private var customerPets: List<CustomerPets>? = null
    private lateinit var sn: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sdkCustomer = arguments!!.getSerializable("sdkCustomer") as SdkCustomer
        // The safe cast leaves customerPets null when newInstance was given no pets list.
        customerPets = arguments!!.getSerializable("customerPets") as? List<CustomerPets>
        sn = arguments!!.getString("sn")!!
        rootView = inflater.inflate(R.layout.fragment_customer_discount_ticket, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title_bar.setTitleName("${getString(R.string.table_receipt_num)}$sn")

        header_price_tv.text = getString(R.string.price_with_unit, DeviceUtil.currencySymbol)
        header_subtotal_tv.text =
            getString(R.string.subtotal_with_unit, DeviceUtil.currencySymbol)

        // The query uses the logged-in user's id from RamStatic, not the customer's id.
        val userId = RamStatic.sdkUser.id
        loadDiscountTickets(userId, sn)

        close_ib.setOnClickListener { requireActivity().onBackPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadDiscountTickets(userId: Long, sn: String) {
        // Both listeners are attached before showLoading runs, and each calls hideLoading, so the
        // loading indicator ends on success and on error alike.
        CustomerApi.queryTicketDetails(userId, sn, tag)
                .setSuccessListener { data ->
                    hideLoading()
                    if (data.isSuccess) {
                        // This assumes the host is a BaseActivity, and that the result is an
                        // SdkTicketAdd.
                        val baseActivity = activity as BaseActivity

                        // 显示
                        val items = (data.result as SdkTicketAdd).ticketItems
                        product_slv.setAdapter(DiscountProductAdapter(baseActivity, items))

                        // 显示小票流程
                        bindTicketDetail(baseActivity, pars_ll, sdkCustomer, data.result as SdkTicketAdd, customerPets)
                    } else showToast(data.allErrorMessage)
                }
                .setErrorListener { error ->
                    hideLoading()
                    showToast(ApiRespondData.getVolleyErrorString(error))
                }
        showLoading()
    }

    companion object Factory {

        fun newInstance(sdkCustomer: SdkCustomer, customerPets: List<CustomerPets>?, sn: String): CustomerDiscountTicketFragment {

            return CustomerDiscountTicketFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("sdkCustomer", sdkCustomer)
                    // A null list passes this cast, but a list whose class is not Serializable
                    // makes it throw.
                    putSerializable("customerPets", customerPets as Serializable?)
                    putString("sn", sn)
                }
            }
        }
    }
}
