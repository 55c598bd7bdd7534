/*
 * Draws a dimmed panel in code with a decimal amount field and OK and cancel buttons. OK parses
 * the amount and rejects any value that parses to zero or less. Otherwise it closes the popup,
 * fills the shared cashier data in RamStatic as a debt repayment for the account uid from the
 * arguments, and then pushes the cashier fragment made by FragmentFactory.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.config.RamStatic
import app.sale.adapter.FragmentFactory
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.PersonDebtSubject
import java.math.BigDecimal

/**
 * 挂账还款弹窗: takes the amount repaid on one debt account and opens the cashier page for it, the
 * way DebtRepaymentActivity's repay flow does.
 */
// written from its callers; the tree shows no rule for what the popup asks besides the amount
class PopPersonDebtRepayment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the account uid is passed, under "data"; a missing argument reads as 0.
        val subjectUid = requireArguments().getLong("data")
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setBackgroundColor(0x99000000.toInt())
        val amountEt = EditText(requireContext())
        amountEt.hint = "输入还款金额"
        // A number keyboard with a decimal point but no sign flag, so a minus cannot be typed.
        amountEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        layout.addView(amountEt)
        val okBtn = Button(requireContext())
        okBtn.text = "确定"
        okBtn.setOnClickListener {
            val payAmount = MoneyUtils.parseDecimalOrZero(amountEt.text.toString())
            // compareTo ignores scale, so "0.00" is rejected just like "0".
            if (payAmount.compareTo(BigDecimal.ZERO) <= 0) {
                showToast("请输入正确的还款金额")
                return@setOnClickListener
            }
            val activity = requireActivity() as BaseActivity
            // The popup closes first; the cashier data is then filled and the cashier page pushed
            // on the same activity.
            activity.onBackPressed()
            // The sale is marked as a debt repayment. The amount is the typed value, for example
            // 120.5, with the remark cleared and a zero discount.
            RamStatic.sdkCashierStaticData.isDebtRepayment = true
            RamStatic.sdkCashierStaticData.sellingData.amount = payAmount
            RamStatic.sdkCashierStaticData.sellingData.remark = null
            RamStatic.sdkCashierStaticData.sellingData.discountAmount = MoneyUtils.zeroAmount
            // A new subject that carries only the uid, not the rest of the account.
            RamStatic.sdkCashierStaticData.sellingData.personDebtSubject = PersonDebtSubject().apply { uid = subjectUid }
            activity.pushFragment(FragmentFactory.create())
        }
        layout.addView(okBtn)
        val cancelBtn = Button(requireContext())
        cancelBtn.text = "取消"
        cancelBtn.setOnClickListener { requireActivity().onBackPressed() }
        layout.addView(cancelBtn)
        rootView = layout
        return layout
    }

    companion object {
        fun newInstance(subjectUid: Long): PopPersonDebtRepayment {
            val bundle = Bundle()
            bundle.putLong("data", subjectUid)
            val pop = PopPersonDebtRepayment()
            pop.arguments = bundle
            return pop
        }
    }
}
