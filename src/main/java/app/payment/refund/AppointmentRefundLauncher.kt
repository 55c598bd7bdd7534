/*
 * Starts an appointment's payment reversal from the detail fragment, and falls back to
 * PaymentReverser when no payment request starts.
 */
package app.payment.refund

import cn.valririo.www.mo.Appointment
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 从预约详情页发起预约支付逆转
 */
fun reverseAppointmentPayment(fragment: BakeAppointmentDetailFragment, appointment: Appointment?) {
    retryReverse(fragment, appointment)
}

/**
 * 从第一笔支付开始逆转；没有需要逆转的支付时直接作废预约
 */
private fun retryReverse(fragment: BakeAppointmentDetailFragment, appointment: Appointment?) {
    // Resets the shared index so the run begins at the first payment.
    setCurrentPaymentIndex(-1)
    // False means no reversal request was started, so the appointment is handed to
    // PaymentReverser.
    if (!reverseNextPayment(fragment, null, appointment!!)) {
        fragment.showLoadingMsg(R.string.invaliding)
        PaymentReverser.reverse(fragment.activity, appointment, fragment)
    }
}
