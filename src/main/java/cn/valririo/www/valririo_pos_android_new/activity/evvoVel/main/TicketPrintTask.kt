/*
 * Runnable that asks RefundApi for the ticket of one order and prints it when the call succeeds.
 * setOrderId must be called before run, otherwise the query uses orderId 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.weborder.RefundApi
import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkTicketAdd
import printing.TicketPrinter

/**
 * 按订单号查询小票并打印
 */
class TicketPrintTask : Runnable {
    private var orderId: Long = 0L

    private fun handleResponse(data: ApiRespondData<*>) {
        // Failed responses are dropped without printing. A successful result is cast to
        // SdkTicketAdd, and the cast throws if it holds anything else.
        if (data.isSuccess) {
            val ticket = data.result as SdkTicketAdd
            TicketPrinter.printTicket(ManagerApp.getInstance(), ticket)
        }
    }

    fun setOrderId(id: Long) {
        orderId = id
    }

    override fun run() {
        val call = RefundApi.queryTicketDetails(RamStatic.valririoAccount.userId, orderId)
        call.onSuccess { response -> handleResponse(response) }
    }
}
