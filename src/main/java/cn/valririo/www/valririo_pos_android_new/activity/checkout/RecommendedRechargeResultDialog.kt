/*
 * Shows the result of a recommended recharge and reports the cashier's choice to the listener
 * inherited from BaseDialogFragment. When giftMoney covers sellAmount, the button finishes
 * checkout through onResult(null). Otherwise, the message shows the reduced amount and the
 * remaining amount, and the button continues checkout through onConfirmed. Back and Escape dismiss
 * the dialog and call onCancelled, while Enter clicks the action button. Every handler dismisses
 * before notifying the listener, and a null listener is skipped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.DialogRecommendedRechargeResultBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import app.config.DeviceUtil
import java.math.BigDecimal

class RecommendedRechargeResultDialog(
    private val sellAmount: BigDecimal,
    private val giftMoney: BigDecimal
) : BaseDialogFragment() {

    private fun onFinishClick(view: View) {
        dismiss()
        listener?.onResult(null)
    }

    private fun onContinueClick(view: View) {
        dismiss()
        listener?.onConfirmed()
    }

    private fun onKeyEvent(
        binding: DialogRecommendedRechargeResultBinding,
        di: DialogInterface?,
        i: Int,
        event: KeyEvent?
    ): Boolean {
        // Only ACTION_DOWN is handled, so each press acts once. Key-up events and other keys
        // return false and fall through to the dialog's default handling.
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (i) {
                    KeyEvent.KEYCODE_BACK -> {
                        dismiss()
                        listener?.onCancelled()
                        return true
                    }

                    KeyEvent.KEYCODE_ENTER -> {
                        // 模拟确认按钮点击
                        binding.actionButton.performClick()
                        return true
                    }

                    KeyEvent.KEYCODE_ESCAPE -> {
                        dismiss()
                        listener?.onCancelled()
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val window = super.onCreateDialog(savedInstanceState)

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent and then set as the dialog's content below.
        val dialogView = inflater.inflate(R.layout.dialog_recommended_recharge_result, null, false)
        val binding: DialogRecommendedRechargeResultBinding =
            DialogRecommendedRechargeResultBinding.bind(dialogView)

        // Equal amounts also take this branch. For example, sellAmount 100 with giftMoney 30 shows
        // 30 reduced and 70 still to pay, each formatted by AmountUtils.formatDefault after the
        // device currency symbol.
        if (sellAmount <= giftMoney) {
            binding.messageText.text = "充值成功！"
            binding.actionButton.text = "完成收银"
            binding.actionButton.isSelected = false
            binding.actionButton.setOnClickListener(this::onFinishClick)
        } else {
            binding.messageText.text = "本单已减免${DeviceUtil.currencySymbol}${
                AmountUtils.formatDefault(
                    giftMoney
                )
            }\n还需支付${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(sellAmount - giftMoney)}"
            binding.actionButton.text = "继续收银"
            binding.actionButton.isSelected = true
            binding.actionButton.setOnClickListener(this::onContinueClick)
        }

        window.apply {
            setContentView(dialogView)
            setCancelable(true)  // 允许取消
            setOnKeyListener { dialog, keyCode, event ->
                onKeyEvent(binding, dialog, keyCode, event)
            }
        }

        return window
    }

    /**
     * Cleared in onDestroyView so that cached views are not held after the view is destroyed.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

}
