package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import app.config.RamStatic
import app.db.ProductDao
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Product
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.valririo_pos_android_new.activity.product.AppointmentProductSnSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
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

    private var appointment: Appointment? = null
    val products: MutableList<Product> = ArrayList()
    var productAdapter: ProductAdapter? = null
    var kdsBakeResults: List<KdsBakeResult>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_bake_appointment_detail, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appointment = arguments?.getSerializable(ARG_APPOINTMENT) as? Appointment
        kdsBakeResults = RamStatic.kdsBakeResults
        val appointment = appointment
        if (appointment != null) {
            view.findViewById<TextView>(ViewIds.customer_name_et).text = appointment.customerName
            view.findViewById<TextView>(ViewIds.customer_tel_et).text = appointment.customerTel
            view.findViewById<TextView>(ViewIds.remark_et).text = appointment.remarks
            view.findViewById<TextView>(ViewIds.order_no_et).text = appointment.appointmentNo
            view.findViewById<TextView>(ViewIds.pickup_store_tv).text = appointment.pickupStoreName
            view.findViewById<TextView>(ViewIds.produce_store_tv).text = appointment.produceStoreName
            // Products no longer enabled locally are left out of the list.
            appointment.products?.forEach { apProduct ->
                val sdkProduct = ProductDao.getInstance().getEnabledByUid(apProduct.productUid)
                if (sdkProduct == null) {
                    showToastRes(R.string.product_not_exist)
                } else {
                    products.add(Product(sdkProduct, apProduct.quantity))
                }
            }
        }
        productAdapter = ProductAdapter()
        view.findViewById<ListView>(ViewIds.product_ls).adapter = productAdapter
    }

    private fun showKdsBakeSelector(product: Product, holder: ProductViewHolder) {
        val names = kdsBakeResults!!.map { it.showClientNo() }.toTypedArray()
        val selector = PopValueSelector.factory.newInstance(0, names, maxOf(0, kdsBakeResults!!.indexOf(product.bakeKds)))
        selector.setTitleRes(R.string.please_select_kds_bake)
        selector.setCallback(KdsBakeSelectCallback(product, this, holder))
        selector.showInFragment(this)
    }

    private fun showProductSnSelector(position: Int) {
        val fragment = AppointmentProductSnSelectFragment.createInstance(products[position])
        fragment.setOnDataBack(ProductSnSelectCallback(this, position))
        (activity as BaseActivity).showFragment(fragment)
    }

    inner class ProductAdapter : BaseAdapter() {
        override fun getCount(): Int = products.size

        override fun getItem(position: Int): Any = products[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val itemView = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_appointment_product, parent, false)
            val holder = ProductViewHolder(itemView)
            val product = products[position]
            itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
            itemView.findViewById<TextView>(ViewIds.cnt_tv).text = product.qty.toPlainString()
            itemView.findViewById<TextView>(ViewIds.sn_tv).text = product.productSn
            itemView.findViewById<View>(ViewIds.product_sn_ll).setOnClickListener { showProductSnSelector(position) }
            val kdsBakeLl = itemView.findViewById<View>(ViewIds.kds_bake_ll)
            // The bake station row is offered only in mode six and when stations are known.
            if (IndustryChecks.isModeSix() && ListUtil.isNotEmpty(kdsBakeResults)) {
                kdsBakeLl.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.kds_bake_tv).text = product.bakeKds?.showClientNo()
                kdsBakeLl.setOnClickListener { showKdsBakeSelector(product, holder) }
            } else {
                kdsBakeLl.visibility = View.GONE
            }
            return itemView
        }
    }

    class ProductViewHolder(val rootView: View)

    companion object {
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
