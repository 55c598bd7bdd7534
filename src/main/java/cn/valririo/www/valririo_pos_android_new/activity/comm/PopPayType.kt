/*
 * Shows a list of payment methods for a given amount; choosing one reports it to a listener and
 * goes back. onCreateView reads the amount, the currently selected method and the recharge flag
 * from the arguments. onViewCreated then has RamStatic.getRechargePayMethods fill payMethods from
 * those values and attaches the adapter. The adapter shows each method's display name and bolds
 * and activates the row equal to selectedPayMethod. The close button goes back without calling the
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import butterknife.ButterKnife

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.config.RamStatic
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import java.math.BigDecimal

class PopPayType : BaseFragment(),
    AdapterView.OnItemClickListener, View.OnClickListener {


    private var listener: OnPayMethodSelectedListener? = null
    private var adapter: PayMethodAdapter2? = null
    private lateinit var amount: BigDecimal
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    /**
     * Filled in place by RamStatic.getRechargePayMethods in onViewCreated; the adapter and
     * onItemClick both index into it directly by position.
     */
    private val payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var isRecharge = false

    interface OnPayMethodSelectedListener {
        fun onPayMethodSelected(payMethod: SdkCustomerPayMethod)
    }

    init {
        animType = 1
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_ib -> {
                activity!!.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_pay_type, container, false)
        ButterKnife.bind(this, rootView)
        // The amount is required, so a missing key makes the cast to a non-null BigDecimal throw.
        // The pay type may be null, and then no row starts highlighted.
        amount = arguments!!.getSerializable("amount") as BigDecimal
        selectedPayMethod =
            arguments!!.getSerializable("payType") as SdkCustomerPayMethod?
        isRecharge = arguments!!.getBoolean("isRecharge", false)
        Logger2.debug("PopupGuiderSelector onCreateView")
        return rootView
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        // Order: record the selection, refresh the highlight, notify the optional listener
        // (skipped when null), then go back.
        selectedPayMethod = payMethods[position]
        adapter!!.notifyDataSetChanged()
        listener?.onPayMethodSelected(selectedPayMethod!!)
        activity!!.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ListView>(ViewIds.lv)
            .onItemClickListener = this
        // Must run before the adapter is attached so that getCount sees the filled list; it
        // receives the amount and the recharge flag read in onCreateView.
        RamStatic.getRechargePayMethods(amount, payMethods, isRecharge)
        adapter = PayMethodAdapter2()
        requireView().findViewById<ListView>(ViewIds.lv)
            .setAdapter(adapter)
        requireView().findViewById<ImageView>(ViewIds.close_ib)
            .setOnClickListener(this)
    }

    fun setOnPayMethodSelectedListener(onDataGetListener: OnPayMethodSelectedListener?) {
        listener = onDataGetListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class PayMethodAdapter2 : BaseAdapter() {
        inner class ViewHolder2(rootView: View) {
            private val rootLayout: LinearLayout
            val jobNumberView: TextView
            val nameView: TextView
            /**
             * Stays -1 until the first bind; getView compares it with the requested position to
             * skip rebinding a row that already shows that item.
             */
            var position = -1
                private set
            fun bind(position: Int) {
                Logger2.debug("bindView position = $position")
                val payMethod = payMethods[position]
                // The job number text is always cleared, so only the method's display name shows.
                jobNumberView.text = ""
                nameView.text = payMethod.displayName
                this.position = position
            }

            init {
                rootLayout =
                    rootView.findViewById(R.id.root_ll)
                jobNumberView =
                    rootView.findViewById(R.id.job_number_tv)
                nameView = rootView.findViewById(R.id.name_tv)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView =
                    View.inflate(parent.context, R.layout.adapter_guider_new, null)
            }
            // A newly inflated view has no tag, so a holder is created. Its position is -1, so for
            // position 0 the check below binds it and only then stores it in the tag.
            var viewHolder2 = convertView!!.tag as? ViewHolder2
            if (viewHolder2 == null) {
                viewHolder2 = ViewHolder2(convertView)
            }
            if (viewHolder2.position != position) {
                viewHolder2.bind(position)
                convertView.setTag(viewHolder2)
            }
            // The highlight is recomputed on every getView, outside the bind check. After
            // notifyDataSetChanged following a selection, rows whose rebinding is skipped still
            // get the right bold and activated state.
            if (payMethods[position] == selectedPayMethod) {
                convertView.isActivated = true
                viewHolder2.nameView.typeface = Typeface.DEFAULT_BOLD
                viewHolder2.jobNumberView.typeface = Typeface.DEFAULT_BOLD
            } else {
                convertView.isActivated = false
                viewHolder2.nameView.typeface = Typeface.DEFAULT
                viewHolder2.jobNumberView.typeface = Typeface.DEFAULT
            }
            return convertView
        }

        override fun getCount(): Int {
            return payMethods.size
        }

        override fun getItem(position: Int): Any {
            return payMethods[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    companion object {
        /**
         * The bundle keys must match those onCreateView reads; a null payMethod means no row
         * starts out selected.
         */
        fun newInstance(
            amount: BigDecimal,
            payMethod: SdkCustomerPayMethod?,
            isRecharge: Boolean
        ): PopPayType {
            val fragment = PopPayType()
            val bundle = Bundle()
            bundle.putSerializable("amount", amount)
            bundle.putSerializable("payType", payMethod)
            bundle.putSerializable("isRecharge", isRecharge)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
