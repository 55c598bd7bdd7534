/*
 * Deducts a deposit pickup's taken quantity from the ticket item table, and skips deposits whose
 * ticketSn is null or empty.
 */
package app.deposit

import app.db.TicketItemTable
import cn.valririo.www.mo.SdkCustomerProductDeposit

object DepositProcessor {
    
    @JvmStatic
    fun processDeposit(deposit: SdkCustomerProductDeposit) {
        if (deposit.ticketSn != null && deposit.ticketSn.isNotEmpty()) {
            TicketItemTable.getInstance().deductDepositQuantity(
                deposit.ticketSn,
                deposit.productUid,
                deposit.takeQty
            )
        }
    }
}
