/*
 * Lets the user edit an order's service fees on an embedded number keyboard and hands the edited
 * rows back to the caller. The incoming list is copied, and a total row is put in front of it; the
 * list shows each row with its original amount struck through whenever it differs from the current
 * one. Tapping an amount records the row in selectedPosition and selectedServiceFeeInfo, then
 * points the keyboard at that view. Confirmed input edits that row and then keeps the total row
 * and the child rows consistent through distributeFee. The keyboard's action either closes the
 * screen or returns every non-total row through resultListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvovelServiceFeeEditBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AmountUtils as NumUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import java.math.BigDecimal

class PopEvvoVelServiceFeeEditFragment : BaseFragment() {
    private var _binding: FragmentEvvovelServiceFeeEditBinding? = null
    private val binding get() = _binding!!

    private lateinit var keyboard: AppendNumberKeyboard
    private lateinit var adapter: CommonAdapter<ServiceFeeInfo>

    private var showServiceFeeInfos: ArrayList<ServiceFeeInfo>? = null
    private var selectedServiceFeeInfo: ServiceFeeInfo? = null

    companion object {
        /**
         * A null list leaves the fragment without arguments, so onViewCreated never builds
         * showServiceFeeInfos and the adapter gets null.
         */
        fun newInstance(serviceFeeinfos: ArrayList<ServiceFeeInfo>?): PopEvvoVelServiceFeeEditFragment {
            val fragment = PopEvvoVelServiceFeeEditFragment()
            // 创建参数Bundle
            serviceFeeinfos?.let {
                val args = Bundle().apply {
                    putSerializable("argu_data", it)
                }
                fragment.arguments = args
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEvvovelServiceFeeEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable("argu_data") as? ArrayList<ServiceFeeInfo>)?.let {
            // Both sums start at zero and add each row's original and current fee, for example
            // 10+20 and 8+20 giving 30 and 28.
            var totalOriServiceFee = BigDecimal.ZERO
            var totalServiceFee = BigDecimal.ZERO

            if (it.isNotEmpty()) {
                showServiceFeeInfos = arrayListOf()

                for (serviceFeeinfo in it) {
                    totalOriServiceFee = totalOriServiceFee.add(serviceFeeinfo.oriServiceFee)
                    totalServiceFee = totalServiceFee.add(serviceFeeinfo.serviceFee)
                    showServiceFeeInfos!!.add(serviceFeeinfo.copy())
                }

                // The first argument is 1 only when the two sums differ, so 30 against 28 gives 1.
                val totalServiceFeeInfo = ServiceFeeInfo(
                    if (totalOriServiceFee != totalServiceFee) 1 else 0,
                    totalOriServiceFee,
                    totalServiceFee,
                    0,
                    getString(R.string.total_service_fee)
                )

                // Index 0 must hold the total, because distributeFee treats element 0 as the total
                // and every later element as a child.
                showServiceFeeInfos!!.add(0, totalServiceFeeInfo)
            }
        }

        binding.titleBar.backTv.setOnClickListener(::onBackClick)

        // The adapter closure captures this local, and -1 means no amount field is highlighted.
        var selectedPosition = -1

        adapter = object : CommonAdapter<ServiceFeeInfo>(
            activity,
            showServiceFeeInfos,
            R.layout.adapter_chinese_food_service_fee
        ) {
            override fun convert(helper: ViewHolder, item: ServiceFeeInfo, position: Int) {
                // The row is read from showServiceFeeInfos by position instead of from item.
                val serviceFeeInfo = showServiceFeeInfos!![position]
                helper.setText(R.id.name_tv, serviceFeeInfo.serviceFeeName)
                helper.setText(R.id.original_amount_tv, NumUtil.toPlainStringOrZero(serviceFeeInfo.oriServiceFee))
                helper.setText(R.id.amount_et, NumUtil.toPlainStringOrZero(serviceFeeInfo.serviceFee))

                with(helper.getUIView(R.id.original_amount_tv) as TextView) {
                    // compareTo ignores scale, so 5 and 5.00 count as equal, and INVISIBLE keeps
                    // the layout space of the hidden original amount.
                    if (serviceFeeInfo.oriServiceFee.compareTo(serviceFeeInfo.serviceFee) == 0) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        paint.isAntiAlias = true
                    }
                }

                with(helper.getUIView(R.id.amount_et) as AppCompatTextView) {
                    isSelected = selectedPosition == position
                    // Each rebind installs a new click handler, which selects this row, retargets
                    // the keyboard and redraws so only the tapped field shows as selected.
                    helper.setViewOnClickListener(R.id.amount_et) {
                        selectedPosition = position

                        selectedServiceFeeInfo = serviceFeeInfo

                        showKeyboardFor(this)
                        this@PopEvvoVelServiceFeeEditFragment.adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        binding.feeListView.adapter = adapter

        keyboard = AppendNumberKeyboard.getInstance().apply {
            setInputType(8)
            setActionListener(::onKeyboardResult)
        }
        // The keyboard lives as a child fragment inside keyboard_fl.
        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()
    }

    private fun showKeyboardFor(inputEt: AppCompatTextView) {
        keyboard.setInputView(inputEt)
        // Each tap replaces the input listener, so confirmed input always goes to the most
        // recently tapped field.
        keyboard.setOnInputListener { onInputConfirmed(inputEt, it) }
    }

    private fun onBackClick(v: View) {
        activity?.onBackPressed()
    }

    private fun onKeyboardResult(intent: Intent?): Boolean {
        // Action type 2 closes without a result, while any other action, or a null intent, returns
        // the rows.
        if (intent != null && intent.getIntExtra("actionType", 0) == 2) {
            activity?.onBackPressed()
        } else {
            val ret = Intent()
            // Rows whose serviceFeeUid is 0 are left out, and distributeFee treats such a row as
            // the total.
            showServiceFeeInfos?.filterTo(ArrayList()) { it.serviceFeeUid != 0L }?.let {
                ret.putExtra("argu_data", it)
            }
            resultListener?.onResult(Activity.RESULT_OK, ret)
            activity?.onBackPressed()
        }
        return true
    }

    private fun onInputConfirmed(inputEt: AppCompatTextView, s: String): Boolean {
        // Text ending in '.', such as "12.", is still being typed and is ignored. Otherwise the
        // amount comes from the field's text, not from s.
        if (!s.endsWith('.')) {
            val money = NumUtil.parseDecimalOrZero(inputEt.text.toString())
            // This relies on a tap having set selectedServiceFeeInfo before the listener was
            // installed.
            val sFI = selectedServiceFeeInfo!!
            sFI.serviceFee = money
            distributeFee(sFI)
            adapter.notifyDataSetChanged()
        }
        return true
    }

    private fun distributeFee(v: ServiceFeeInfo) {
        val childInfos = showServiceFeeInfos!!.subList(1, showServiceFeeInfos!!.size)

        if (v.serviceFeeUid == 0L) {
            val oriTotalServiceFee = v.oriServiceFee
            // A new total spreads by ratio. With originals 10 and 20 and a new total of 15, the
            // ratio is 0.5, so the first child becomes 5.
            val discount = AmountUtils.divideScaled(v.serviceFee, oriTotalServiceFee)
            var remaining = v.serviceFee

            for (i in childInfos.indices) {
                val item = childInfos[i]

                // The last child gets whatever is left, 15-5=10 in that example, so the children
                // always add up exactly to the new total, rounding included.
                if (i == childInfos.lastIndex) {
                    item.serviceFee = remaining
                } else {
                    val newReduction = item.oriServiceFee * discount

                    item.serviceFee = newReduction
                    remaining -= newReduction
                }
            }
        } else {
            // Editing a child recomputes only the total's current fee as the sum of the children,
            // and its original fee stays as it was.
            var total = BigDecimal.ZERO;
            for (item in childInfos) {
                total += item.serviceFee
            }

            showServiceFeeInfos!![0].serviceFee = total
        }
    }
}
