/*
 * Shows or hides a summary of the most recent saved ticket on the main selling screen, and
 * reprints that ticket after a permission check. It also reads product rows from a cursor and
 * builds the category option list with an "all products" entry first. showLastTicketInfo loads the
 * ticket into the file-level lastTicket, and reprintWithAuth and reprintLastTicket then read it.
 * Reprinting only works after showLastTicketInfo has stored a ticket.
 */
package selling.ui

import android.database.Cursor
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.selling.SellingManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.CategoryDao
import app.db.ProductDao
import app.db.TicketDao
import app.db.TicketItemTable
import java.math.BigDecimal
import java.util.LinkedList
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * Shared by the display and reprint functions; it stays null until showLastTicketInfo finds a
 * ticket, and reprintWithAuth does nothing while it is null.
 */
private var lastTicket: Ticket? = null

fun MainSellFragment.hideLastTicketInfo() {
    // view!! throws if the fragment has no view yet, so call this only while the fragment's layout
    // exists.
    val ticketLl = view!!.findViewById<RelativeLayout>(ViewIds.last_ticket_info_rl)
    ticketLl.visibility = View.GONE
}

fun MainSellFragment.showLastTicketInfo() {
    // The summary appears only when the setting is on and the current sale has no products;
    // otherwise the panel is hidden.
    if (AppSettings.showLastTicket && ListUtil.isNullOrEmpty(RamStatic.AppState.sellingData.products)) {
        lastTicket = TicketDao.getInstance().getLatestTicket()

        if (lastTicket != null) {
            view!!.findViewById<RelativeLayout>(ViewIds.last_ticket_info_rl).visibility = View.VISIBLE

            val info = StringBuilder()

            val changeMoney = lastTicket!!.changeMoney
            // When change was given, the amount shown is what the customer handed over: total
            // 18.50 plus change 1.50 shows 20.00, followed by the change 1.50.
            if (changeMoney != null && changeMoney > BigDecimal.ZERO) {
                val total = lastTicket!!.sdkTicket.totalAmount
                val save = total.add(changeMoney)

                info.append(getString(R.string.last_ticket_amount_save, CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(save)))
                info.append(getString(R.string.change)).append(CurrencyConstants.currencySymbol).append(DecimalUtil.formatMoney(changeMoney))
            } else {
                // Without positive change, the amount shown is just the ticket total.
                info.append(getString(R.string.last_ticket_amount_save, CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(lastTicket!!.sdkTicket.totalAmount)))
            }

            view!!.findViewById<TextView>(ViewIds.last_ticket_info_tv).setText(info.toString())
        } else {
            hideLastTicketInfo()
        }
    } else {
        hideLastTicketInfo()
    }
}

/**
 * Collects up to limit products, starting at row startPosition and going on until limit is reached
 * or the cursor ends. With 25 rows, startPosition 20 and limit 10, it returns rows 20–24. The size
 * check runs after each add, so a limit of zero or less still yields one product.
 */
fun readProducts(cursor: Cursor?, startPosition: Int, limit: Int): MutableList<Product?> {
    val products = LinkedList<Product?>()

    // A null cursor, or a start at or past the row count, gives an empty list.
    if (cursor != null && cursor.count > startPosition) {
        cursor.moveToPosition(startPosition)

        while (!cursor.isAfterLast) {
            val sdkProduct = ProductDao.getInstance().readSdkProduct(cursor, true)
            val product = Product(sdkProduct, BigDecimal.ONE)
            // pluCode and isCounting are optional columns; each is copied only when the query
            // returned it.
            val indexPlucode = cursor.getColumnIndex("pluCode")
            val indexIsCount = cursor.getColumnIndex("isCounting")
            if (indexPlucode > -1) {
                product.setPluCode(cursor.getString(indexPlucode))
            }
            if (indexIsCount > -1) {
                product.setIsCounting(cursor.getInt(indexIsCount))
            }
            products.add(product)

            if (products.size >= limit) {
                // 已取到需要的数据
                return products
            }
            cursor.moveToNext()
        }
    }
    return products
}

/**
 * Prepends a synthetic option whose category uid is -999 and which is enabled, labelled as all
 * products, to the root options from CategoryDao.
 */
fun buildCategoryOptions(): MutableList<SdkCategoryOption?> {
    val option = SdkCategoryOption()
    option.categoryUid = -999
    val sdkCategory = SdkCategory(-999)
    sdkCategory.name = app.ui.ResourceUtil.getStringRes(R.string.all_product)
    sdkCategory.enable = 1
    option.sdkCategory = sdkCategory
    val categoryOptions = CategoryDao.getInstance().getRootOptions(true, false)
    // 全部商品的分类
    categoryOptions.add(0, option)
    return categoryOptions
}

/**
 * Reprints right away if the logged-in cashier holds the permission; otherwise an authorization
 * dialog for the same permission id is shown, and a successful authorization triggers the reprint.
 */
fun MainSellFragment.reprintWithAuth() {
    if (lastTicket == null) {
        return
    }

    // reprinting needs this cashier auth, otherwise ask for authorization
    val cashier = RamStatic.cashierData.loginCashier
    if (cashier != null && cashier.hasAuth(1369619075620792870L)) {
        reprintLastTicket()
    } else {
        val authDialog = AuthDialogFragment.newInstance(1369619075620792870L)
        authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
            // The authorizing cashier is not used; success alone allows the reprint.
            override fun onSuccess(cashier: SdkCashier) {
                reprintLastTicket()
            }

            override fun onCancel() {
                authDialog.dismissAllowingStateLoss()
            }
        })
        authDialog.showInFragment(this)
    }
}

private fun reprintLastTicket() {
    // Items are looked up by the ticket's uid as a string argument, and lastTicket must be
    // non-null here.
    val ticketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", arrayOf<String?>(lastTicket!!.sdkTicket.uid.toString() + ""))
    SellingManager.addTicketItemsToPrinter(lastTicket, ticketItems, 1, false)
    ManagerApp.getInstance().showTextToast(app.ui.ResourceUtil.getStringRes(R.string.reprint_success))
}
