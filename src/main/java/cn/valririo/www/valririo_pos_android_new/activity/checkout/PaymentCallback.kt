/*
 * Routes the outcome of a dialog back into a PopRecommendedRecharge. On confirm, it picks the pay
 * method from the intent's "pay_type" extra and runs payWithCode again. On result, it starts a
 * payment-equipment payment for the rule's required amount, using a fresh recharge id and the
 * first third-party payment's pay UID. Cancel does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import cn.valririo.www.hardware.payment_equipment.PaymentResult
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkTicketPayment
import app.adyen.PaymentEquipmentLauncher

class PaymentCallback internal constructor(
    private val intent: Intent, private val recharge: PopRecommendedRecharge
    , private val payResult: PaymentResult
) : BaseDialogFragment.DialogListener {
    override fun onConfirmed() {
        // If the extra is absent or of another type, this cast throws.
        val ticketPayment = intent.getSerializableExtra("pay_type") as SdkTicketPayment
        recharge.selectPayMethodFromTicket(ticketPayment)
        // The auth code is cleared so the following payWithCode(null) call cannot reuse one from the
        // earlier payment.
        recharge.authCode = null
        recharge.needLoading = true
        recharge.payWithCode(null)
    }

    override fun onCancelled() {
    }

    override fun onResult(data: Intent?) {
        // A new id is generated before launching, so the launcher receives it as a string.
        recharge.rechargeId = AmountUtils.generateLongId()
        // Only the first third-party payment is used; an empty list throws here.
        val thirdPartyPayment = payResult.thirdPartyPayments[0]
        val payUid = thirdPartyPayment.payUid
        PaymentEquipmentLauncher.startPayFromFragment(
            recharge.activity,
            recharge,
            recharge.rechargeId.toString(),
            recharge.rule.requireAmount,
            recharge.sdkCustomerPayMethod,
            null,
            null,
            null,
            payUid
        )
    }

}
