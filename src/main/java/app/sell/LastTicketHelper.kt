/*
 * Pages products out of a database cursor, builds the category option list with an all-products
 * entry first, and shows or reprints the most recent ticket. The file-level lastTicket is shared
 * state: showLastTicketInfo loads it from TicketDao, and reprintLastTicket and printLastTicket
 * read it afterwards, so reprinting does nothing until the info has been shown with a ticket
 * found. Reprinting checks the logged-in cashier's permission, and otherwise opens an
 * authorisation dialog whose success callback prints.
 */
@file:JvmName("LastTicketHelper")

package app.sell

import android.database.Cursor
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.CategoryDao
import app.db.ProductDao
import dao.TicketDao
import app.db.TicketItemDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.selling.SellingManager
import app.ui.ResourceUtil
import java.math.BigDecimal
import java.util.LinkedList

/**
 * Assigned only in showLastTicketInfo, and set back to null there when no latest ticket exists,
 * which makes reprintLastTicket return early.
 */
private var lastTicket: Ticket? = null

/**
 * Reads up to [limit] products from [cursor], starting at [startPosition].
 */
fun readProducts(cursor: Cursor?, startPosition: Int, limit: Int): List<Product> {
    val products = LinkedList<Product>()
    if (cursor != null && cursor.getCount() > startPosition) {
        cursor.moveToPosition(startPosition)
        while (!cursor.isAfterLast()) {
            val sdkProduct = ProductDao.getInstance().readSdkProduct(cursor, true)
            val product = Product(sdkProduct, BigDecimal.ONE)

            // pluCode and isCounting are optional columns; getColumnIndex gives -1 when one is
            // absent, and that field is then left unset.
            val pluCodeIdx = cursor.getColumnIndex("pluCode")
            val isCountingIdx = cursor.getColumnIndex("isCounting")
            if (pluCodeIdx > -1) {
                product.setPluCode(cursor.getString(pluCodeIdx))
            }
            if (isCountingIdx > -1) {
                product.setIsCounting(cursor.getInt(isCountingIdx))
            }

            products.add(product)
            // The limit is checked after adding and before moveToNext, so the cursor stays on the
            // last row that was read.
            if (products.size >= limit) {
                break
            }
            cursor.moveToNext()
        }
    }
    return products
}

fun MainSellFragment.hideLastTicketInfo() {
    getView()!!.findViewById<RelativeLayout>(ViewIds.last_ticket_info_rl).visibility = View.GONE
}

/**
 * Returns the root category options with a built, enabled all-products option of uid -999 inserted
 * at index 0.
 */
fun buildCategoryOptions(): List<SdkCategoryOption> {
    val allProductOption = SdkCategoryOption()
    allProductOption.setCategoryUid(-999L)
    val allProduct = SdkCategory(-999L)
    allProduct.setName(ResourceUtil.getStringRes(R.string.all_product))
    allProduct.setEnable(1)
    allProductOption.setSdkCategory(allProduct)

    val options = CategoryDao.getInstance().getRootOptions(true, false)
    options.add(0, allProductOption)
    return options
}

fun MainSellFragment.reprintLastTicket() {
    if (lastTicket == null) {
        return
    }
    // Cashiers without the reprint permission need an authorising login first
    val loginCashier = RamStatic.cashierData.getLoginCashier()
    // The dialog is given the same permission id, so the authorising cashier is checked for the
    // permission that the logged-in cashier lacks.
    if (loginCashier != null && loginCashier.hasAuth(1369619075620792870L)) {
        printLastTicket()
    } else {
        val dialogFragment = AuthDialogFragment.newInstance(1369619075620792870L)
        dialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onVerified(cashier: SdkCashier) {
                printLastTicket()
            }

            override fun onCancel() {
                // Cancelling only dismisses the dialog, and nothing is printed.
                dialogFragment.dismiss()
            }
        })
        dialogFragment.showInFragment(this)
    }
}

/**
 * Loads the last ticket's items by ticket uid, queues them with
 * SellingManager.addTicketItemsToPrinter and shows a success toast.
 */
private fun printLastTicket() {
    val items = TicketItemDao.getInstance().searchItems("ticketUid=?",
        arrayOf("" + lastTicket!!.getSdkTicket().getUid()))
    SellingManager.addTicketItemsToPrinter(lastTicket, items, 1, false)
    ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.reprint_success))
}

fun MainSellFragment.showLastTicketInfo() {
    // The panel is shown only when order numbers are enabled, the cart is empty and a latest
    // ticket exists; in every other case it is hidden.
    if (AppSettings.enableOrderNumber && ListUtil.isEmpty(RamStatic.session.sellingData.products)) {
        lastTicket = TicketDao.getInstance().getLatestTicket()
        if (lastTicket != null) {
            getView()!!.findViewById<RelativeLayout>(ViewIds.last_ticket_info_rl).visibility = View.VISIBLE

            val stringBuilder = StringBuilder()
            val changeMoney = lastTicket!!.getChangeMoney()
            // With positive change, total plus change is shown, followed by the change: a total of
            // 18.50 with change 1.50 shows 20.00 and then 1.50.
            if (changeMoney != null && changeMoney.compareTo(BigDecimal.ZERO) > 0) {
                val ticketResult = lastTicket!!.getSdkTicket().getTotalAmount().add(changeMoney)
                stringBuilder.append(getString(R.string.last_ticket_amount_save, DeviceUtil.currencySymbol + AmountUtils.formatDefault(ticketResult)))
                stringBuilder.append(getString(R.string.change))
                stringBuilder.append(DeviceUtil.currencySymbol)
                stringBuilder.append(AmountUtils.formatDefault(changeMoney))
            } else {
                stringBuilder.append(getString(R.string.last_ticket_amount_save, DeviceUtil.currencySymbol + AmountUtils.formatDefault(lastTicket!!.getSdkTicket().getTotalAmount())))
            }

            val lastTicketInfoTextView = getView()!!.findViewById<TextView>(ViewIds.last_ticket_info_tv)
            lastTicketInfoTextView.text = stringBuilder.toString()
        } else {
            hideLastTicketInfo()
        }
    } else {
        hideLastTicketInfo()
    }
}
