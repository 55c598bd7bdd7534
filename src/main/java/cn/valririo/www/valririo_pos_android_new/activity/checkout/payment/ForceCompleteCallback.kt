/*
 * Handles the trade-number input dialog for forced completion. Cancelling or confirming without a
 * result aborts forced completion on the activity. A result intent records an operation log entry
 * and reports success with a response built from the activity's current pay request, marked as
 * force-completed and annotated with the entered trade number.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment

import android.content.Intent
import app.log.AppLogger
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.pay.PaymentPayResponse
import app.settings.OperateLogger
import app.ui.ResourceUtil

class ForceCompleteCallback(private val activity: PayActivity) : BaseDialogFragment.DialogListener {
    override fun onCancelled() {
        AppLogger.getInstance().logMessage(PayActivity.getLogTag(activity), "取消强制完成弹窗")
        PayActivity.cancelForceComplete(activity)
    }

    override fun onConfirmed() {
        AppLogger.getInstance().logMessage(PayActivity.getLogTag(activity), "取消强制完成弹窗")
        PayActivity.cancelForceComplete(activity)
    }

    override fun onResult(data: Intent?) {
        // A null intent does nothing, so neither success nor cancellation is reported.
        data?.also {
            AppLogger.getInstance()
                .logMessage(PayActivity.getLogTag(activity), "确认强制完成")
            // The entered trade number can be null if the extra is absent; it goes into both the
            // operation log and the remark.
            val tradeNo = it.getStringExtra("input_result")
            OperateLogger.logForcePaymentComplete(
                PayActivity.getPayRequest(activity)!!.ticketUid,
                PayActivity.getPayRequest(activity)!!.payMethod.code.toInt(),
                PayActivity.getPayRequest(activity)!!.amount,
                tradeNo
            )
            PaymentPayResponse(PayActivity.getPayRequest(activity)!!, null).apply {
                remark =
                    ResourceUtil.getFormattedString(R.string.history_order_pay_force_completed_remark, tradeNo)
                isForceComplete = true
                PayActivity.notifySuccess(activity, this)
            }
        }
    }
}
