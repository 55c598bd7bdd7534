/*
 * Fetches the details of one ticket for the current account and writes the ticket header, then its
 * items, to local storage. setTicketUid must be called before run. run only sends the query, and
 * all storage happens in the success listener. Each item gets a new kitchen item id, and the fee
 * line is built from the ticket's meal fee and the table's area.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.jalsazo.CustomerApi
import app.jalsazo.RefundRequests
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import app.ui.ResourceUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketAddItem
import app.config.RamStatic as UserSession
import app.db.RestaurantAreaDao
import dao.TicketDao
import app.db.TicketItemDao
import java.util.concurrent.atomic.AtomicReference

/**
 * Loads a ticket from the server and stores it with its items locally,
 * adding the table fee as an extra item when the ticket has one.
 */
class SubmitTicketTask : Runnable {
    /**
     * Stays 0 until setTicketUid is called, and run sends whatever value is set.
     */
    private var ticketUid: Long = 0L
    fun setTicketUid(uid: Long) { ticketUid = uid }

    override fun run() {
        RefundRequests.queryTicketDetails(UserSession.valririoAccount.userId, ticketUid)
            .setSuccessListener { handleTicketResult(it) }
    }

    private fun handleTicketResult(resp: ApiRespondData<*>) {
        // Failed responses are ignored, so nothing is stored for that ticket.
        if (!resp.isSuccess) return
        val ticketAdd = resp.result as SdkTicketAdd

        var customer: SdkCustomer? = null
        val customerRef = AtomicReference<SdkCustomer?>()
        // A customer uid of 0 means there is no customer, so the lookup is skipped and customer
        // stays null.
        if (ticketAdd.getCustomerUid() != 0L) {
            CustomerApi.queryCustomerByUid(ManagerApp.getInstance(), "" + ticketAdd.getCustomerUid(), OrderCustomerCallback(customerRef))
        }
        customer = customerRef.get()

        val table = ticketAdd.getTicketOnTable()
        // The hang time copies the table's opening time, or is null when the ticket has no table.
        ticketAdd.setHangDatetime(if (table != null) table.getOpeningTime() else null)

        // The header is inserted before the items, which are later saved under the same ticket
        // uid.
        TicketDao.getInstance().insertTicketAdd(ticketAdd, customer)

        val ticketItems = ticketAdd.getTicketItems()
        // Only the items present at this point get a generated kitchen order item id; the fee line
        // appended below gets none.
        for (i in ticketItems) i.setKitchenOrderItemUid(AmountUtils.generateLongId())

        val sdkTicketAddItem = SdkTicketAddItem()
        if (ticketAdd.getTicketMealFee() != null) {
            sdkTicketAddItem.setQuantity(ticketAdd.getTicketMealFee().getQuantity())
            sdkTicketAddItem.setSellPrice(ticketAdd.getTicketMealFee().getMealfee())
            sdkTicketAddItem.setTotalAmount(ticketAdd.getTicketMealFee().getTotalMealFee())

            val dao = RestaurantAreaDao.getInstance()
            var areaName: String? = null
            // With no table, the list is empty and the default table_fee string is used as the
            // name.
            val tableAreaList = table?.let { dao.queryAreas("uid=?", arrayOf("" + it.getTableAreaUid())) }.orEmpty()
            if (tableAreaList.isNotEmpty()) {
                val areaNameStr = tableAreaList[0].getSeatingFeeName()
                // Only the first matching area is used; a null or empty seating fee name falls
                // back to the table_fee string resource.
                areaName = if (areaNameStr != null && areaNameStr.length != 0) tableAreaList[0].getSeatingFeeName()
                           else ResourceUtil.getStringRes(R.string.table_fee)
            } else {
                areaName = ResourceUtil.getStringRes(R.string.table_fee)
            }
            sdkTicketAddItem.setName(areaName)
            sdkTicketAddItem.setProductUid(999912388869479999L)
            ticketAdd.getTicketItems().add(sdkTicketAddItem)
        }

        // Runs after the fee line is appended, so the fee line is stored together with the
        // server's items.
        TicketItemDao.getInstance().insertAddItems(ticketAdd.getTicketItems(), ticketAdd.getUid(), ticketAdd.getDatetime())
    }
}
