/*
 * Lets the user set a gratuity, either by typing an amount or by tapping a percentage rule, while
 * showing the total with that tip; on confirm it closes and passes a type and a value to callBack.
 * The starting amounts come from the arguments Bundle, and the rules come from the DAO when the
 * object is built. Typed text reaches applyTip as an amount through the TextWatcher on field e.
 * Rule taps reach applyTip as a rate, which writes the computed amount back into e.
 * onKeyboardResult handles the keyboard's actions, and the binding fields hold values only from
 * onCreateView until onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.checkout.util.NumberUtil
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopCheckoutTipInputBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as NumUtil
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import java.math.BigDecimal
import app.db.TicketGratuityRuleItemDao

/**
 * 小费输入
 * */
class PopCheckoutGratuityInput() : BaseFragment(), View.OnClickListener {

    // The amounts are kept in arguments so a pop recreated after rotation or process death
    // gets them back.
    constructor(
        originalTotalAmount: BigDecimal,
        originalTotalAmountWithoutFee: BigDecimal,
        originalGratuityAmount: BigDecimal,
        from: Int
    ) : this() {
        arguments = Bundle().apply {
            putSerializable("originalTotalAmount", originalTotalAmount)
            putSerializable("originalTotalAmountWithoutFee", originalTotalAmountWithoutFee)
            putSerializable("originalGratuityAmount", originalGratuityAmount)
            putInt("from", from)
        }
    }

    /**
     * Each getter reads the Bundle on every access, so requireArguments throws if the no-arg
     * constructor was used and no arguments were set.
     */
    private val originalTotalAmount get() = requireArguments().getSerializable("originalTotalAmount") as BigDecimal
    private val originalTotalAmountWithoutFee get() = requireArguments().getSerializable("originalTotalAmountWithoutFee") as BigDecimal
    private val originalGratuityAmount get() = requireArguments().getSerializable("originalGratuityAmount") as BigDecimal
    private val from get() = requireArguments().getInt("from")

    private var titleBarBinding: ValririoDialogTitleBarBinding? = null
    private var tipBinding: PopCheckoutTipInputBinding? = null
    private lateinit var keyboard: AppendNumberKeyboard

    // Not kept over recreation; a recreated pop closes on confirm without a callBack.
    var callBack: ((Int, BigDecimal) -> Unit)? = null

    // 小费
    private var tipType: Int = -1
    private var tipAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Only the rate path sets this, so after typing an amount it still holds the last tapped rate,
     * which is not reported because tipType is then amount.
     */
    private var tipRate: BigDecimal = BigDecimal.ZERO

    // 折扣
    private val discountRules: ArrayList<SyncTicketGratuityRuleItem>
    /**
     * Set in onCreateView as the gap between the two totals, e.g. total 110 and without-fee 100
     * give 10, so 100 + 10 + tip shown later equals 110 + tip, matching the first display.
     */
    private var discountAmount: BigDecimal = BigDecimal.ZERO

    init {
        animType = 3
    }


    init {
        // Runs at construction for both constructors, because the secondary one delegates to
        // this(), and it also runs when the framework recreates the fragment.
        discountRules = TicketGratuityRuleItemDao.queryItems(null, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        tipBinding = PopCheckoutTipInputBinding.inflate(inflater, container, false)

        titleBarBinding = ValririoDialogTitleBarBinding.bind(tipBinding!!.f)

        discountAmount = originalTotalAmount - originalTotalAmountWithoutFee

        tipAmount = originalGratuityAmount + BigDecimal.ZERO
        // A positive starting gratuity counts as an amount, so confirming without edits reports it
        // as type 0.
        if (tipAmount > BigDecimal.ZERO) {
            tipType = 0
        }
        tipBinding!!.g.text = NumUtil.toPlainStringOrZero(originalTotalAmount + tipAmount)
        tipBinding!!.e.text = NumUtil.toPlainStringOrZero(originalGratuityAmount)

        titleBarBinding!!.c.setOnClickListener(this)

        tipBinding!!.e.setOnClickListener(this)
        tipBinding!!.e.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // When the rate path writes the formatted tipAmount into e, the watcher fires with
                // that same string; returning here keeps tipType as rate instead of reapplying it
                // as an amount.
                if (NumUtil.toPlainStringOrZero(tipAmount) == s.toString()) {
                    return
                }
                // An emptied field counts as a zero tip.
                val text = if (s.isNullOrEmpty()) {
                    "0"
                } else {
                    s.toString()
                }
                applyTip(TIP_TYPE_AMOUNT, NumUtil.parseDecimalOrZero(text))
            }
        })

        tipBinding!!.b.setHasFixedSize(true)

        val dividerDecoration = VerticalDividerItemDecoration.Builder(requireActivity())
            .color(Color.TRANSPARENT)
            .sizeResId(R.dimen.pop_checkout_discount_rv_space)
            .build()
        tipBinding!!.b.addItemDecoration(dividerDecoration)
        tipBinding!!.b.adapter = DiscountAdapter(discountRules)


        keyboard = AppendNumberKeyboard.getInstance()
        keyboard.setInputType(14)
        keyboard.setInputView(tipBinding!!.e)
        keyboard.setActionListener { intent -> onKeyboardResult(intent) }
        // replace keeps a single keyboard in container c if the view is created again.
        childFragmentManager.beginTransaction().replace(tipBinding!!.c.id, keyboard).commit()

        registerBus()
        // Activates e and binds the keyboard to it, so input goes there from the start.
        onClick(tipBinding!!.e)
        return tipBinding!!.root
    }

    override fun onClick(v: View) {

        when (v) {
            titleBarBinding!!.c -> {
                requireActivity().onBackPressed()
            }

            tipBinding!!.e -> {
                tipBinding!!.e.isActivated = true
                keyboard.setInputView(tipBinding!!.e)
            }
        }
    }

    private fun applyTip(type: Int, typeValue: BigDecimal) {
        this.tipType = type
        when (type) {
            TIP_TYPE_RATE -> {
                tipRate = typeValue
                // The tip is the without-fee base times the rate over 100, rounded half up, e.g.
                // 80 × 15 / 100 = 12, and the total shown is 80 + discountAmount + 12.
                tipAmount = NumberUtil.getMoneyAfterRound(
                    originalTotalAmountWithoutFee
                        .multiply(typeValue)
                        .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)
                )
                val amount = originalTotalAmountWithoutFee + discountAmount + tipAmount
                tipBinding!!.g.text = NumUtil.toPlainStringOrZero(amount)
                // Setting e's text triggers the watcher, which the string check in
                // afterTextChanged turns into a no-op.
                tipBinding!!.e.text = NumUtil.toPlainStringOrZero(tipAmount)
            }

            TIP_TYPE_AMOUNT -> {
                // The typed text is the source here, so e is not rewritten and tipRate is left
                // unchanged.
                tipAmount = typeValue
                val amount = originalTotalAmountWithoutFee + discountAmount + tipAmount
                tipBinding!!.g.text = NumUtil.toPlainStringOrZero(amount)
            }

            else -> {}

        }
    }

    private fun onKeyboardResult(intent: Intent?): Boolean {
        // A null intent falls to else, so it confirms just like any unlisted action code.
        when (intent?.getIntExtra("actionType", 0)) {
            2 -> {
                requireActivity().onBackPressed()
            }

            6 -> {
                // Resetting to "0" goes through the watcher, giving a zero tip of amount type.
                tipBinding!!.e.setText("0")
            }

            else -> {
                // The callback is called only after the back press, using the values held in the
                // fields.
                requireActivity().onBackPressed()
                if (callBack != null) {
                    // From master the result is always an amount, so a tapped 15% rule giving 12
                    // is reported as (0, 12), not (1, 15).
                    val type = if (from == FROM_MASTER) 0 else tipType
                    val value = if (type == 0) {
                        tipAmount
                    } else {
                        tipRate
                    }
                    callBack?.invoke(type, value)
                }
            }
        }
        return true
    }

    inner class DiscountAdapter(private val discounts: ArrayList<SyncTicketGratuityRuleItem>) :
        RecyclerView.Adapter<DiscountAdapter.Holder>() {

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView = layoutInflater.inflate(R.layout.item_checkout_tip_discount_tv, parent, false)
            return Holder(itemView)
        }

        override fun getItemCount(): Int = discounts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.discount_tv).text =
                NumUtil.toPlainStringOrZero(discounts[position].rate) + "%"

            holder.itemView.setOnClickListener {
                // Reads the same list the adapter was given, at the position bound for this row.
                val value = discountRules[position].rate
                applyTip(TIP_TYPE_RATE, value)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the bindings are cleared; keyboard and callBack stay set on the fragment.
        titleBarBinding = null
        tipBinding = null
    }

    companion object {
        /**
         * These are the type codes passed to callBack; onKeyboardResult uses a bare 0 for the
         * amount type.
         */
        const val TIP_TYPE_RATE = 1
        const val TIP_TYPE_AMOUNT = 0

        const val FROM_MASTER = 1
    }
}
