/*
 * Lets the user pick a customer for a booking by typing a search term and choosing from server
 * results, or by toggling the traveler option instead. getView inflates the layout once and wires
 * the list adapter, item clicks, the traveler toggle and the input watcher, and later calls return
 * the same view and state. Text changes flow through SearchTextWatcher into searchCustomers, which
 * fills the customers list that backs the adapter. Each item click and each traveler toggle is
 * reported to listener, with null meaning no customer is chosen.
 */
package app.tablebook.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import app.settings.NetworkUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.weborder.CustomerApi

/**
 * context must be a BaseActivity because searchCustomers casts it. If listener is null, selections
 * are only kept inside the panel.
 */
class CustomerSearchPanel(
    private val context: Context,
    private val listener: ((SdkCustomer?) -> Unit)?
) : BookingPanel {

    companion object {
        /**
         * Shows or hides the clear button, traveler option and result list as the query changes,
         * and starts a search only once the text has at least two characters. Example: typing "a"
         * shows the list and clear button but sends nothing, and typing "ab" calls
         * searchCustomers. Emptying the text hides only the clear button.
         */
        private class SearchTextWatcher(
            private val view: View,
            private val panel: CustomerSearchPanel
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val inputEt = view.findViewById<AppCompatEditText>(ViewIds.input_et)
                if ((s?.length ?: 0) > 0) {
                    view.findViewById<AppCompatImageButton>(ViewIds.clear_ib).visibility = android.view.View.VISIBLE
                    view.findViewById<AppCompatTextView>(ViewIds.traveler_tv).visibility = android.view.View.GONE
                    view.findViewById<ListView>(ViewIds.customer_ls).visibility = android.view.View.VISIBLE
                    if ((s?.length ?: 0) > 1) {
                        val lv = view.findViewById<ListView>(ViewIds.customer_ls)
                        panel.searchCustomers(inputEt!!, lv)
                    }
                } else {
                    view.findViewById<AppCompatImageButton>(ViewIds.clear_ib).visibility = android.view.View.GONE
                }
            }
        }
    }

    /**
     * Null until the first getView call. bindInputEvents returns early while it is null.
     */
    private var cachedView: View? = null
    /**
     * Assigned in getView before the watcher and the clear button are wired, so their code can use
     * it.
     */
    private lateinit var customerAdapter: CommonAdapter<SdkCustomer>
    /**
     * Backs customerAdapter. Once the adapter exists, each change is followed by
     * notifyDataSetChanged so the list view matches.
     */
    private val customers = mutableListOf<SdkCustomer>()
    /**
     * Compared with == in convert and in the click handler, so every entry equal to it shows as
     * selected.
     */
    private var selectedCustomer: SdkCustomer? = null
    private var travelerSelected = false
    /**
     * Read only when the view is first inflated and when the clear button is tapped.
     * hideTravelerOption must therefore run before the first getView to hide the option at once.
     */
    private var hideTraveler = false
    /**
     * Incremented for each search request. A success reply is applied only if the number it
     * captured still matches. Example: queries "ab" and then "abc" get 1 and 2, so a late reply to
     * 1 is ignored.
     */
    private var searchSeq = 0

    fun hideTravelerOption() {
        hideTraveler = true
    }

    override fun getView(): View {
        if (cachedView == null) {
            customers.clear()
            cachedView = LayoutInflater.from(context)
                .inflate(R.layout.layout_evvovel_table_book_customer_select, null)

            customerAdapter = object : CommonAdapter<SdkCustomer>(
                context, customers, R.layout.adapter_evvovel_table_book_customer_item
            ) {
                // The selected row is activated and shows select_iv. Every other row explicitly
                // hides select_iv and is not activated.
                override fun convert(helper: ViewHolder?, item: SdkCustomer, position: Int) {
                    helper?.setText(R.id.name_tv, item.name)
                    helper?.setText(R.id.tel_tv, item.tel)
                    helper?.getConvertView()?.isActivated = item == selectedCustomer
                    if (item == selectedCustomer) {
                        helper?.setVisible(R.id.select_iv, View.VISIBLE)
                    } else {
                        helper?.setVisible(R.id.select_iv, View.GONE)
                    }
                }
            }

            val customerLs = cachedView!!.findViewById<ListView>(ViewIds.customer_ls)
            customerLs.adapter = customerAdapter
            cachedView!!.findViewById<ListView>(ViewIds.customer_ls).setOnItemClickListener { _, _, position, _ ->
                val customer = customers[position]
                // Tapping the already selected customer clears the selection, so listener receives
                // null. Tapping another customer moves the mark to it.
                selectedCustomer = if (customer == selectedCustomer) null else customer
                // Redraws the rows so that convert moves the check mark.
                customerAdapter.notifyDataSetChanged()
                cachedView!!.findViewById<AppCompatTextView>(ViewIds.traveler_tv).isActivated = false
                listener?.invoke(selectedCustomer)
            }

            cachedView!!.findViewById<AppCompatTextView>(ViewIds.traveler_tv).setOnClickListener {
                // A toggle in either direction drops any chosen customer and reports null.
                travelerSelected = !travelerSelected
                cachedView!!.findViewById<AppCompatTextView>(ViewIds.traveler_tv).isActivated = travelerSelected
                selectedCustomer = null
                listener?.invoke(null)
            }

            if (hideTraveler) {
                cachedView!!.findViewById<AppCompatTextView>(ViewIds.traveler_tv)
                    .visibility = android.view.View.GONE
            }

            // Runs last, after customerAdapter exists, because the clear button handler touches
            // it.
            bindInputEvents()
        }
        return cachedView!!
    }

    private fun bindInputEvents() {
        val root = cachedView ?: return
        // Posted so that focus is requested after the view is attached, not during inflation.
        root.post { root.findViewById<AppCompatEditText>(ViewIds.input_et).requestFocus() }
        root.findViewById<AppCompatEditText>(ViewIds.input_et)
            .addTextChangedListener(SearchTextWatcher(root, this))
        root.findViewById<AppCompatImageButton>(ViewIds.clear_ib).setOnClickListener {
            // Setting empty text fires the watcher, which hides the clear button; the lines after
            // restore traveler unless it was hidden, and empty the list.
            root.findViewById<AppCompatEditText>(ViewIds.input_et).setText("")
            root.findViewById<AppCompatEditText>(ViewIds.input_et).requestFocus()
            root.findViewById<AppCompatTextView>(ViewIds.traveler_tv).visibility =
                if (hideTraveler) View.GONE else View.VISIBLE
            customers.clear()
            customerAdapter.notifyDataSetChanged()
            val lv = root.findViewById<ListView>(ViewIds.customer_ls)
            lv.visibility = View.GONE
        }
    }

    /**
     * Sends a remote query for the input text. The loading indicator stays up until a reply
     * arrives, and customers is filled on success.
     */
    private fun searchCustomers(inputEt: AppCompatEditText, customerLs: ListView) {
        // Throws ClassCastException if the panel was built with a context that is not a
        // BaseActivity.
        val baseActivity = context as BaseActivity
        // Without a network, only the warning dialog is shown. Neither the list nor searchSeq
        // changes, so an earlier request's reply can still be applied.
        if (!NetworkUtil.isNetworkAvailable()) {
            val ndf = NetWarningDialogFragment.newInstance()
            ndf.showInActivity(baseActivity)
            return
        }
        val value = StringUtil2.normalize(inputEt.text.toString())
        // Old results are cleared before the request so that stale rows are not shown while
        // loading.
        customers.clear()
        customerAdapter.notifyDataSetChanged()
        baseActivity.showLoadingDefault()
        val seq = ++searchSeq
        // Every branch of both callbacks hides the loading indicator shown just above, except a
        // response from an older search, which is ignored; the latest search hides it.
        CustomerApi.queryCustomerPage(value)
            .setSuccessListener { respondData ->
                if (seq != searchSeq) return@setSuccessListener
                if (respondData.isSuccess) {
                    val customerSearch = respondData.result
                    // A null result and a null or empty customer list both count as no matches and
                    // show the same toast.
                    if (customerSearch == null) {
                        baseActivity.hideLoading()
                        baseActivity.showToastRes(R.string.search_no_customers)
                    } else {
                        val cs = customerSearch.sdkCustomers
                        if (cs == null || cs.size == 0) {
                            baseActivity.hideLoading()
                            baseActivity.showToastRes(R.string.search_no_customers)
                        } else {
                            // Clearing again drops anything added since the request began, then
                            // the list is refilled with this reply only.
                            customers.clear()
                            customerAdapter.notifyDataSetChanged()
                            customers.addAll(cs)
                            customerAdapter.notifyDataSetChanged()
                            baseActivity.hideLoading()
                        }
                    }
                } else {
                    // The request reached the server but was not successful, so the reply's error
                    // message is shown.
                    baseActivity.hideLoading()
                    baseActivity.showToast(respondData.allErrorMessage)
                }
            }
            .setErrorListener { volleyError ->
                baseActivity.hideLoading()
                // Shows the network warning dialog when isActive() reports true, and falls back to
                // a toast otherwise.
                if (baseActivity.isActive()) {
                    val ndf = NetWarningDialogFragment.newInstance()
                    ndf.showInActivity(baseActivity)
                } else {
                    baseActivity.showToastRes(R.string.net_error_warning)
                }
            }
    }
}
