/*
 * Shows one bake pre-order passed in as a serialized Appointment, or builds a new one from the
 * current sale's lines when none is passed. onViewCreated fills the fields and the products list,
 * wires the six action buttons to onButtonClick and registers on the bus. The add, update and
 * delete requests, and the completion started by a prepay event, all report to resultCallback,
 * which closes the page on a successful reply. Each product row can open a serial number picker
 * and, where stations are known, a KDS bake station selector. The pickup time lives in
 * beginDateTime and endDateTime, which the time picker rewrites and the add and update requests
 * send.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import app.callback.ApiCallback
import app.config.RamStatic
import app.db.HangReceiptDao
import app.db.ProductDao
import app.log.PrinterManager
import cn.valririo.www.hardware.printer.oject.AppointmentPrinter
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import com.squareup.otto.Subscribe
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import pos.appointment.AppointmentApi
import pos.appointment.applyAppointmentToCart
import pos.appointment.canRefundAppointment
import pos.appointment.convertPaymentsToPrepay
import pos.appointment.reverseAppointmentPayments
import java.math.BigDecimal
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Product
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.valririo_pos_android_new.activity.product.AppointmentProductSnSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.view.ValririoStartEndDateTimePicker
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.vo.KdsBakeResult

/**
 * Detail page of one bake appointment (or a new one when no appointment is given): shows the
 * appointment and its products, each of which can take a KDS bake station and a serial number.
 */
class BakeAppointmentDetailFragment : BaseFragment() {

    /**
     * Null for a new pre-order; the visible buttons, how linesAmount sums and whether
     * onPrepayEvent acts all depend on it.
     */
    private var appointment: Appointment? = null
    /**
     * The lines shown, printed and sent: built from the pre-order's enabled products, or for a new
     * pre-order the current sale's lines.
     */
    val products: MutableList<Product> = ArrayList()
    var productAdapter: ProductAdapter? = null
    /**
     * Read from RamStatic when the view is created; rows offer the station selector only when this
     * list is non-empty.
     */
    var kdsBakeResults: List<KdsBakeResult>? = null
    /** The pickup time, "yyyy-MM-dd HH:mm:ss": the pre-order's own, or the one picked (none: the moment of OK). */
    private var beginDateTime: String? = null
    /**
     * Pickup end, in the same format as beginDateTime; it stays null until a pre-order or the
     * picker sets it.
     */
    private var endDateTime: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_bake_appointment_detail, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one that is not an Appointment, leaves appointment null, so the
        // page acts as a new pre-order.
        appointment = arguments?.getSerializable(ARG_APPOINTMENT) as? Appointment
        kdsBakeResults = RamStatic.kdsBakeResults
        // A local val lets the null check below smart-cast for the whole block.
        val appointment = appointment
        if (appointment != null) {
            view.findViewById<TextView>(ViewIds.customer_name_et).text = appointment.customerName
            view.findViewById<TextView>(ViewIds.customer_tel_et).text = appointment.customerTel
            view.findViewById<TextView>(ViewIds.remark_et).text = appointment.remarks
            view.findViewById<TextView>(ViewIds.order_no_et).text = appointment.appointmentNo
            view.findViewById<TextView>(ViewIds.pickup_store_tv).text = appointment.pickupStoreName
            view.findViewById<TextView>(ViewIds.produce_store_tv).text = appointment.produceStoreName
            beginDateTime = appointment.beginDateTime
            endDateTime = appointment.endDateTime
            // formatTimeRange reads both times with !!, so here the pre-order's begin and end
            // times are expected to be set.
            view.findViewById<TextView>(ViewIds.pickup_datetime_tv).text = formatTimeRange()
            // Products no longer enabled locally are left out of the list.
            appointment.products?.forEach { apProduct ->
                val sdkProduct = ProductDao.getInstance().findEnabledByUid(apProduct.productUid)
                if (sdkProduct == null) {
                    // Each missing product shows its own toast, so several missing lines give
                    // several toasts.
                    showToastRes(R.string.product_not_exist)
                } else {
                    // the line's amount is the pre-order's price (the sell price when it has none) for its quantity
                    products.add(Product(sdkProduct, apProduct.quantity).apply { amount = (apProduct.appointAmount ?: sdkProduct.sellPrice).multiply(apProduct.quantity) })
                }
            }
        }
        // A new pre-order (the bake sale's Checkout) is made of the sale's lines and added with OK; an
        // existing one offers Edit (then Update), In-store, Invalid and Print.
        if (appointment == null) {
            // These lines are the sale's own; after a successful add, resultCallback clears the
            // sale's list.
            products.addAll(RamStatic.session.sellingData.products)
        }
        // All six buttons share one listener, and onButtonClick picks the action by view id.
        for (id in intArrayOf(ViewIds.ok_btn, ViewIds.edit_btn, ViewIds.update_btn, ViewIds.instore_btn, ViewIds.invalid_btn, ViewIds.print_btn)) {
            view.findViewById<View>(id).setOnClickListener { onButtonClick(it) }
        }
        view.findViewById<View>(ViewIds.pickup_date_rl).setOnClickListener { showPickupTimePicker() }
        view.findViewById<View>(ViewIds.ok_btn).visibility = if (appointment == null) View.VISIBLE else View.GONE
        for (id in intArrayOf(ViewIds.edit_btn, ViewIds.instore_btn, ViewIds.invalid_btn, ViewIds.print_btn)) {
            view.findViewById<View>(id).visibility = if (appointment == null) View.GONE else View.VISIBLE
        }
        // Update stays hidden until Edit is pressed, whatever the mode.
        view.findViewById<View>(ViewIds.update_btn).visibility = View.GONE
        // A new pre-order starts with name, phone and remark editable; an existing one keeps them
        // locked until Edit.
        setFieldsEditable(appointment == null)
        productAdapter = ProductAdapter()
        view.findViewById<ListView>(ViewIds.product_ls).adapter = productAdapter
        // Registering lets the @Subscribe method onPrepayEvent receive bus events.
        registerBus()
    }

    /** Type 1: the sale of a pre-order taken in store is paid; the pre-order is completed against its ticket. */
    @Subscribe
    fun onPrepayEvent(event: PrepayEvent) {
        val appointment = appointment
        // Ignored for a new pre-order and for any event type but 1.
        if (event.type == 1 && appointment != null) {
            // The reply arrives in resultCallback as request type 5.
            AppointmentApi.completeAppointmentSimple(activity, appointment, event.ticketUid, resultCallback)
        }
    }

    private fun setFieldsEditable(editable: Boolean) {
        // Only the three text fields are toggled; the pickup time row stays clickable either way.
        for (id in intArrayOf(ViewIds.customer_name_et, ViewIds.customer_tel_et, ViewIds.remark_et)) {
            rootView.findViewById<View>(id).isEnabled = editable
        }
    }

    /** The pre-order's amount: an existing pre-order's line amounts at its own prices, else the lines' original amounts. */
    private fun linesAmount(): BigDecimal = products.fold(BigDecimal.ZERO) { sum, line -> sum.add(if (appointment != null) line.amount else line.originalAmount) }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty in the checks below.
     */
    private fun text(id: Int): String = rootView.findViewById<TextView>(id).text.toString().trim()

    private fun onButtonClick(button: View) {
        val appointment = appointment
        when (button.id) {
            ViewIds.ok_btn -> {
                // The checks run in order and stop at the first failure: lines first, then phone,
                // then name.
                if (products.isEmpty()) {
                    showToastRes(R.string.pls_add_product_appointment)
                } else if (text(ViewIds.customer_tel_et).isEmpty()) {
                    showToastRes(R.string.phone_can_not_null)
                } else if (text(ViewIds.customer_name_et).isEmpty()) {
                    showToastRes(R.string.pls_enter_customer_name)
                } else {
                    // For a new pre-order this sums originalAmount; for example, lines of 10 and
                    // 5.5 give 15.5, which is sent with 0 as the second amount.
                    val amount = linesAmount()
                    // With no picked time, the same now is used for both begin and end.
                    val now = DateUtil.getNowDateTime()
                    showLoading()
                    // A fresh long id is used, with the sale's customer uid or 0 when the sale has
                    // no customer; the reply arrives as request type 1.
                    AppointmentApi.addAppointmentDefault(activity, AmountUtils.generateLongId(), RamStatic.session.sellingData.customer?.uid ?: 0,
                        amount, BigDecimal.ZERO, null, text(ViewIds.customer_name_et), text(ViewIds.customer_tel_et), text(ViewIds.remark_et),
                        null, beginDateTime ?: now, endDateTime ?: now, products, resultCallback)
                }
            }
            ViewIds.edit_btn -> {
                // A pre-order that has a hung receipt must be handled from the hang page, so Edit
                // is refused; the !! holds because this button shows only for an existing
                // pre-order.
                if (ListUtil.isNotEmpty(HangReceiptDao.getInstance().findByAppointmentUid(appointment!!.uid))) {
                    showToastRes(R.string.is_hanging_pls_go_hangpage)
                    return
                }
                setFieldsEditable(true)
                // Edit hides itself and shows Update in its place.
                button.visibility = View.GONE
                rootView.findViewById<View>(ViewIds.update_btn).visibility = View.VISIBLE
            }
            ViewIds.update_btn -> {
                // Update requires only the name, while OK also requires the phone.
                if (text(ViewIds.customer_name_et).isEmpty()) {
                    showToastRes(R.string.pls_enter_customer_name)
                    return
                }
                // The fields are written into the held Appointment before the request is sent, so
                // they stay changed in memory even if the request fails.
                appointment!!.customerName = text(ViewIds.customer_name_et)
                appointment.customerTel = text(ViewIds.customer_tel_et)
                appointment.remarks = text(ViewIds.remark_et)
                appointment.beginDateTime = beginDateTime
                appointment.endDateTime = endDateTime
                // Each of the pre-order's products is tagged with its uid before sending.
                appointment.products?.forEach { it.setAppointmentUid(appointment.uid) }
                showLoading()
                // The reply arrives as request type 3.
                AppointmentApi.updateAppointment(activity, appointment, resultCallback)
            }
            ViewIds.instore_btn -> {
                if (ClickGuard.isFastClick()) return
                // Like Edit, this is refused while the pre-order has a hung receipt.
                if (ListUtil.isNotEmpty(HangReceiptDao.getInstance().findByAppointmentUid(appointment!!.uid))) {
                    showToastRes(R.string.is_hanging_pls_go_hangpage)
                    return
                }
                // For an existing pre-order this is the sum of the line amounts at the pre-order's
                // own prices.
                val amount = linesAmount()
                // the pre-order's lines go to the sale, which takes what is left to pay and completes it
                applyAppointmentToCart(requireActivity() as MainActivity, appointment, amount, products, null, null, null)
            }
            ViewIds.invalid_btn -> {
                // Pre-orders that canRefundAppointment rejects cannot be voided from this page.
                if (!canRefundAppointment(appointment!!)) {
                    showToastRes(R.string.appointment_online_pay_cannot_refund)
                    return
                }
                val dialog = WarningDialogFragment.withTitleAndMessageRes(R.string.confirm_del_appointment, R.string.confirm_del_appointment_warning)
                // Only onResult acts; the confirm and cancel callbacks do nothing here.
                dialog.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirmed() {}

                    override fun onCancelled() {}

                    override fun onResult(data: Intent?) {
                        dialog.dismiss()
                        // paid pre-orders have their payments reversed first, which then voids them
                        if (!reverseAppointmentPayments(this@BakeAppointmentDetailFragment, null, appointment)) {
                            showLoadingMessageRes(R.string.delete_going)
                            // The reply arrives as request type 4.
                            AppointmentApi.deleteAppointment(activity, appointment, resultCallback)
                        }
                    }
                })
                dialog.showInFragment(this)
            }
            // Prints the lines as shown, together with the appointment, which is null for a new
            // pre-order.
            ViewIds.print_btn -> PrinterManager.getInstance().addPrintJob(AppointmentPrinter(products, appointment))
        }
    }

    /** Request types as AppointmentApi sends them: 1 add, 3 update, 4 delete, 5 complete. */
    private val resultCallback = object : ApiCallback {
        override fun success(respondData: ApiRespondData<*>) {
            // Every reply, successful or not, first hides the loading view.
            hideLoading()
            // A reply the server marks unsuccessful shows its errors and keeps the page open.
            if (!respondData.isSuccess) {
                showToast(respondData.allErrorMessage)
                return
            }
            when (respondData.requestType) {
                1 -> {
                    showToastRes(R.string.appointment_success)
                    // AppointmentEvent codes sent here: 0 added, 1 updated (with the uid), 2
                    // deleted, 3 completed.
                    BusProvider.getInstance().post(AppointmentEvent(0))
                    // The sale's lines are cleared and the sale is recalculated, since those lines
                    // now belong to the new pre-order.
                    RamStatic.session.sellingData.products.clear()
                    RamStatic.session.recalculate()
                    dispatchActivityResult(Activity.RESULT_OK, null)
                }
                3 -> {
                    showToastRes(R.string.update_success)
                    BusProvider.getInstance().post(AppointmentEvent(1, appointment!!.uid))
                }
                4 -> {
                    showToastRes(R.string.delete_success)
                    BusProvider.getInstance().post(AppointmentEvent(2))
                    // Once a delete succeeds, the pre-order's payments are handed to
                    // convertPaymentsToPrepay.
                    convertPaymentsToPrepay(appointment!!)
                }
                5 -> BusProvider.getInstance().post(AppointmentEvent(3))
            }
            // Every successful reply, whatever its type, closes the page.
            activity?.onBackPressed()
        }

        override fun error(respondData: ApiRespondData<*>) {
            hideLoading()
            showToast(respondData.allErrorMessage)
        }
    }

    /** The pickup day (from today up to a year ahead) and its start and end time, as the service appointment's detail picks them. */
    private fun showPickupTimePicker() {
        // With no time set, the picker starts at now, and the end defaults to the begin.
        val begin = beginDateTime ?: DateUtil.getNowDateTime()
        val end = endDateTime ?: begin
        // The substrings assume "yyyy-MM-dd HH:mm:ss": 0 to 10 is the date and 11 to 16 is HH:mm,
        // so a time ending "09:30:00" gives "09:30". Days can be picked from today up to one year
        // ahead.
        val picker = ValririoStartEndDateTimePicker.create(begin.substring(0, 10), begin.substring(11, 16), end.substring(11, 16), DateUtil.getTodayDate(), DateUtil.getDateAfterYears(1))
        picker.setCallBack(object : ValririoStartEndDateTimePicker.DateTimeCallback {
            override fun onSelected(date: String, startTime: String, endTime: String) {
                // The picker gives HH:mm, so ":00" is appended as seconds, and both times share
                // the one picked date.
                beginDateTime = "$date $startTime:00"
                endDateTime = "$date $endTime:00"
                rootView.findViewById<TextView>(ViewIds.pickup_datetime_tv).text = formatTimeRange()
            }

            override fun onCancel() {}
        })
        picker.showInFragment(this)
    }

    /** "yyyy-MM-dd HH:mm-HH:mm" of the pickup time. */
    private fun formatTimeRange(): String = beginDateTime!!.substring(0, 16) + "-" + endDateTime!!.substring(11, 16)

    private fun showKdsBakeSelector(product: Product, holder: ProductViewHolder) {
        // The labels follow the order of kdsBakeResults, so a list index equals the selector
        // index.
        val names = kdsBakeResults!!.map { it.showClientNo() }.toTypedArray()
        // Preselects the product's current station; indexOf gives -1 when the product has none or
        // its station is not in the list, and maxOf turns that into 0, the first station.
        val selector = PopValueSelector.factory.newInstance(0, names, maxOf(0, kdsBakeResults!!.indexOf(product.bakeKds)))
        selector.setTitleRes(R.string.please_select_kds_bake)
        // The choice is handled by KdsBakeSelectCallback, which is given the product, this
        // fragment and the row's holder.
        selector.setCallback(KdsBakeSelectCallback(product, this, holder))
        selector.showInFragment(this)
    }

    private fun showProductSnSelector(position: Int) {
        // Opens the serial picker for the line at this position; ProductSnSelectCallback receives
        // this fragment and the same position.
        val fragment = AppointmentProductSnSelectFragment.createInstance(products[position])
        fragment.setOnDataBack(ProductSnSelectCallback(this, position))
        (activity as BaseActivity).addFragment(fragment)
    }

    inner class ProductAdapter : BaseAdapter() {
        /**
         * Rows mirror products by index, and item ids are the positions.
         */
        override fun getCount(): Int = products.size

        override fun getItem(position: Int): Any = products[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val itemView = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_appointment_product, parent, false)
            // A new holder is made on every bind and wraps the row view, which may be a reused
            // one.
            val holder = ProductViewHolder(itemView)
            val product = products[position]
            itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
            itemView.findViewById<TextView>(ViewIds.cnt_tv).text = product.qty.toPlainString()
            itemView.findViewById<TextView>(ViewIds.sn_tv).text = product.productSn
            // The position is captured on each bind, so a recycled row opens the picker for the
            // line it now shows.
            itemView.findViewById<View>(ViewIds.product_sn_ll).setOnClickListener { showProductSnSelector(position) }
            val kdsBakeLl = itemView.findViewById<View>(ViewIds.kds_bake_ll)
            // The bake station row is offered only in mode six and when stations are known.
            if (IndustryChecks.isModeSix() && ListUtil.isNotEmpty(kdsBakeResults)) {
                kdsBakeLl.visibility = View.VISIBLE
                // The label is blank when the product has no station yet.
                itemView.findViewById<TextView>(ViewIds.kds_bake_tv).text = product.bakeKds?.showClientNo()
                kdsBakeLl.setOnClickListener { showKdsBakeSelector(product, holder) }
            } else {
                kdsBakeLl.visibility = View.GONE
            }
            return itemView
        }
    }

    /**
     * It only carries the row view to the bake station callback.
     */
    class ProductViewHolder(val rootView: View)

    companion object {
        /**
         * Bundle key for the serialized appointment; newInstance(null) stores null, which
         * onViewCreated reads as a new pre-order.
         */
        private const val ARG_APPOINTMENT = "appointment"

        fun newInstance(appointment: Appointment?): BakeAppointmentDetailFragment {
            val fragment = BakeAppointmentDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_APPOINTMENT, appointment)
            fragment.arguments = bundle
            return fragment
        }
    }
}
