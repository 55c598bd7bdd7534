/*
 * Sends appointment requests for opening a table, clearing a table and completing an appointment.
 * Each method builds its endpoint from ApiConfig.baseUrl and copies ApiConfig.defaultParams into a
 * new map, so adding its own fields leaves the shared defaults untouched. It then passes the map,
 * a fixed integer and the caller's listener to ApiClient.addRequest. Only completion does any
 * arithmetic, deriving a used amount and a refund from the appointment and an optional real
 * amount.
 */
package app.selfservice

import android.content.Context
import app.net.ApiConfig
import cn.valririo.www.mo.Appointment
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkTicketPayment
import app.db.ProductDao
import app.callback.ApiCallback
import app.callback.ApiClient
import java.math.BigDecimal

/**
 * 预约订单操作 API 封装。
 *
 * 所有方法接受 [ApiCallback] 作为回调。
 */
object AppointmentActions {

    fun clearTable(context: Context, appointmentUid: Long, listener: ApiCallback?) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/clearTable")
        val params = HashMap<String, Any>(ApiConfig.defaultParams)
        params["appointmentUid"] = appointmentUid
        ApiClient.addRequest(url, context, params, null, 7, listener)
    }

    /**
     * Passes a null real amount and no payments, so the refund comes only from a negative
     * restAmount and refundPayMethodCode is 0.
     */
    fun completeAppointment(context: Context, appointment: Appointment, ticketUid: Long, listener: ApiCallback?) {
        completeAppointmentWithPayments(context, appointment, ticketUid, listener, null, null)
    }

    fun completeAppointmentWithPayments(
        context: Context,
        appointment: Appointment,
        ticketUid: Long,
        listener: ApiCallback?,
        realAmount: BigDecimal?,
        sdkTicketPayments: List<SdkTicketPayment>?,
    ) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/completeAppointment")
        val params = HashMap<String, Any>(ApiConfig.defaultParams)

        val condition = HashMap<String, Any>(2)
        condition["uid"] = appointment.uid
        condition["ticketUid"] = ticketUid

        // A negative restAmount becomes the refund, so -20 gives 20; a zero, positive or null
        // restAmount leaves 0.
        var refundAmount: BigDecimal? = BigDecimal.ZERO
        val restAmount = appointment.restAmount
        if (restAmount != null && restAmount.signum() < 0) {
            refundAmount = restAmount.abs()
        }
        // A supplied realAmount overrides that result: -10 gives a refund of 10, and any
        // non-negative value gives 0.
        if (realAmount != null) {
            refundAmount = if (realAmount.signum() < 0) realAmount.abs() else BigDecimal.ZERO
        }

        if (refundAmount != null) {
            // When there is no stored appointAmount, this sums each product's appointAmount. If a
            // product has none, it uses sellPrice times quantity from the ProductDao lookup;
            // products with neither add 0.
            var appointAmount: BigDecimal? = appointment.appointAmount
            if (appointAmount == null) {
                appointAmount = BigDecimal.ZERO
                for (apProduct in appointment.products) {
                    var pAmount: BigDecimal? = apProduct.appointAmount
                    if (pAmount == null) {
                        val sdkProduct = ProductDao.getInstance().findByUid(apProduct.productUid)
                        if (sdkProduct != null) {
                            pAmount = sdkProduct.sellPrice.multiply(apProduct.quantity)
                        }
                    }
                    appointAmount = appointAmount!!.add(pAmount ?: BigDecimal.ZERO)
                }
            }

            // Example: an appointAmount of 100 and a refund of 20 send a useAmount of 80.
            condition["useAmount"] = appointAmount!!.subtract(refundAmount)

            // With a realAmount, useAmount is replaced by prepayAount plus the negative
            // realAmount, or by prepayAount alone. Example: a prepay of 50 and a realAmount of -10
            // give 40.
            if (realAmount != null) {
                val prepayAount = appointment.prepayAount
                val useAmount = if (realAmount.signum() < 0) {
                    prepayAount.add(realAmount)
                } else {
                    prepayAount
                }
                condition["useAmount"] = useAmount
            }

            if (refundAmount.compareTo(BigDecimal.ZERO) != 0) {
                condition["refundAmount"] = refundAmount
            }

            // The refund method code is the last payment's payMethodCode, or 0 when there are no
            // payments.
            if (ListUtil.isNullOrEmpty(sdkTicketPayments)) {
                condition["refundPayMethodCode"] = 0
            } else {
                condition["refundPayMethodCode"] = sdkTicketPayments!![sdkTicketPayments.size - 1].payMethodCode
            }
        }

        params["condition"] = condition
        ApiClient.addRequest(url, context, params, null, 5, listener)
    }

    fun openTable(context: Context, appointmentUid: Long, listener: ApiCallback?) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/openTable")
        val params = HashMap<String, Any>(ApiConfig.defaultParams)
        params["appointmentUid"] = appointmentUid
        ApiClient.addRequest(url, context, params, null, 6, listener)
    }
}
