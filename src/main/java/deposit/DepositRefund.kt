/*
 * Hands a deposit's product uid and taken quantity to TicketItemDao.allocateDeposit for its
 * ticket, and does nothing when the ticket number is null or empty.
 */
package deposit

import cn.valririo.www.mo.SdkCustomerProductDeposit
import app.db.TicketItemDao

object DepositRefund {

    fun returnDeposit(deposit: SdkCustomerProductDeposit) {
        val ticketSn: String? = deposit.getTicketSn()
        if (ticketSn != null && ticketSn.isNotEmpty()) {
            TicketItemDao.getInstance().allocateDeposit(ticketSn, deposit.getProductUid(), deposit.getTakeQty())
        }
    }
}
