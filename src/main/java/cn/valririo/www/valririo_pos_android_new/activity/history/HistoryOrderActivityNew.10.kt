package cn.valririo.www.valririo_pos_android_new.activity.history

import android.view.View
import annotation.Subscribe
import cn.valririo.www.hardware.printer.oject.OrderTicketPrinter
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.mo.Ticket
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.TicketUploadEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import app.config.AppSettings
import app.config.RamStatic
import log.Logger2
import app.log.AppLogger
import app.log.PrinterManager
import printjob.CouponPayHelper
import app.printer2.PrintTaskEntry
import app.db.CateDb
import app.db.ThirdPartyPaymentDao
import app.selling.CheckoutTicket
import app.selling.SellingManager
import app.settings.HangReceiptManager
import app.settings.TicketSyncHelper
import kotlin.properties.Delegates

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before it is assigned, so
         * getAuthRequestCode fails until REQUEST_CODE_AUTH has been set.
         */
        private var REQUEST_CODE_AUTH: Int by Delegates.notNull()
        private var REQUEST_CODE_REVERSE: Int by Delegates.notNull()

        fun getAuthRequestCode(): Int {
            return REQUEST_CODE_AUTH
        }
    }

    private var tickets: MutableList<Ticket>? = null
    private var ticketItems: HashMap<Long, List<SdkTicketItem>>? = null
    private var productOrder: ProductOrderAndItems? = null
    private var restaurantTable: SdkRestaurantTable? = null
    private var mergeTicketId: Long = 0
    private var busy: Boolean = false
    private var lastBackClickTime: Long = 0L
    private var finishOnSuccess: Boolean = false
    private var appointment: Appointment? = null
    private var pointCancelFailed: Boolean = false
    private var selectedPosition: Int = -1
    private var isPrintPending: Boolean = false

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        val notifyInformation = event.notifyInformation
        Logger2.logWithTag(tag, " onPendingOrderNotifyEvent type = ", notifyInformation.notifyType)
        // Event bus handlers may be called off the UI thread, so the notification is posted to the
        // UI thread before it touches the screen.
        runOnUiThread {
            onNotifyInformation(this@HistoryOrderActivityNew, notifyInformation)
        }
    }

    override fun onResume() {
        super.onResume()
        lastBackClickTime = System.currentTimeMillis()
    }

    @Subscribe
    fun onTicketUploadEvent(event: TicketUploadEvent) {
        // Posted to the UI thread for the same reason as pending-order notifications.
        runOnUiThread {
            onTicketUploadEvent2(this@HistoryOrderActivityNew, event)
        }
    }

    fun preReverseTicket2() {
        AppLogger.getInstance().write(tag, " startPreReverseTicket()")
        // The activity closes with REQUEST_CODE_REVERSE only when preReverseTicket3 reports
        // success; on failure it stays open.
        if (finishOnSuccess) {
            if (preReverseTicket3(true)) {
                setResult(REQUEST_CODE_REVERSE)
                finish()
            }
        } else {
            preReverseTicket3(false)
        }
    }

    fun printTicketReceipts(selectTicket: Ticket, thirdPartyPayments: List<SdkThirdPartyPayment>?) {
        val ticket = selectTicket.sdkTicket
        // Throws if the item map was never loaded; line 99 then throws if the map has no entry for
        // this ticket uid.
        val ticketItems = this.ticketItems!![ticket.uid]
        // Receipt data is stored before the cashier data is saved further down, so the save
        // includes this ticket.
        RamStatic.cashierData.saveReceiptData(false, false, ticket.totalAmount, selectTicket.sdkTicketpayments, ticket.webOrderNo,
                ticket.taxFee, ticket.serviceFee, CheckoutTicket.promotionPassProductsFromItems(ticketItems), ticket.uid,
                selectTicket.orderSource, selectTicket.surchargeAmount)

        val products = ArrayList<Product>()
        for (ticketItem in ticketItems!!) {
            products.add(SellingManager.ticketItemToProduct(ticketItem))
        }

        TicketSyncHelper.updateProductStock(products, true)

        // Each third-party payment is stamped with the ticket sn before it is stored, linking the
        // payment to this ticket; a null or empty list skips this.
        if (thirdPartyPayments != null && thirdPartyPayments.size > 0) {
            for (thirdPartyPayment in thirdPartyPayments) {
                thirdPartyPayment.sn = selectTicket.sdkTicket.sn
                ThirdPartyPaymentDao.getInstance().update(thirdPartyPayment)
            }
        }

        CashierData.saveCashierData()

        val printer = PrinterManager.getInstance()

        // 打印订单凭证
        if (AppSettings.enableCashReceipt) {
            printer.printReceipt(TicketReceiptBuilder(selectTicket, products, 0, null))
        }

        val appType = AppSettings.appType

        if (!AppSettings.enableTakeout) {
            // 打印订单小票
            // Products flagged "y" in attribute2/3/4 go to kitchen printers 1/2/3; each flagged product also goes once to printer 0
            val smallProducts = ArrayList<Product>()
            val foodProducts = ArrayList<Product>()
            val beverageProducts = ArrayList<Product>()
            val ingredientProducts = ArrayList<Product>()
            for (product in products) {
                var smallPrint = false
                // The flag match ignores case, so "Y" and "y" both count; a null attribute counts
                // as unflagged.
                if (product.sdkProduct.attribute2 != null && product.sdkProduct.attribute2.equals("y", ignoreCase = true)) {
                    foodProducts.add(product)
                    smallProducts.add(product)
                    smallPrint = true
                }
                if (product.sdkProduct.attribute3 != null && product.sdkProduct.attribute3.equals("y", ignoreCase = true)) {
                    beverageProducts.add(product)
                    // smallPrint keeps a product flagged in several attributes from entering
                    // smallProducts twice. For example, a product flagged in attribute2 and
                    // attribute4 lands in foodProducts, ingredientProducts and smallProducts once.
                    if (!smallPrint) {
                        smallProducts.add(product)
                        smallPrint = true
                    }
                }
                if (product.sdkProduct.attribute4 != null && product.sdkProduct.attribute4.equals("y", ignoreCase = true)) {
                    ingredientProducts.add(product)
                    if (!smallPrint) {
                        smallProducts.add(product)
                    }
                }
            }
            // Both task entries are reused for every printer. Each later block moves them with
            // setPrinterIndex before calling canPrint, and the food block relies on the index 1
            // given here. Reordering the blocks or dropping a setPrinterIndex call would test the
            // wrong printer.
            val hangKitchenPrintTask = PrintTaskEntry(OrderTicketPrinter::class.java, 1L)
            val hangTicketOrderPrintTask = PrintTaskEntry(KitchenOrder::class.java, 1L)
            // Each printer gets at most two jobs: a kitchen order when its KitchenOrder task is
            // enabled, and a ticket print when its OrderTicketPrinter task is enabled.
            if (foodProducts.size > 0) {
                if (printer.canPrint(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, foodProducts, null, 1L, 0, null, null)
                }
                if (printer.canPrint(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, foodProducts, 1L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.printToPrinter(kitchenPrintTask, 1L)
                }
            }

            if (beverageProducts.size > 0) {
                hangKitchenPrintTask.setPrinterIndex(2L)
                hangTicketOrderPrintTask.setPrinterIndex(2L)
                if (printer.canPrint(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, beverageProducts, null, 2L, 0, null, null)
                }
                if (printer.canPrint(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, beverageProducts, 2L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.printToPrinter(kitchenPrintTask, 2L)
                }
            }

            if (ingredientProducts.size > 0) {
                hangKitchenPrintTask.setPrinterIndex(3L)
                hangTicketOrderPrintTask.setPrinterIndex(3L)
                if (printer.canPrint(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, ingredientProducts, null, 3L, 0, null, null)
                }
                if (printer.canPrint(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, ingredientProducts, 3L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.printToPrinter(kitchenPrintTask, 3L)
                }
            }

            if (smallProducts.size > 0) {
                hangKitchenPrintTask.setPrinterIndex(0L)
                hangTicketOrderPrintTask.setPrinterIndex(0L)
                if (printer.canPrint(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, smallProducts, null, 0L, 0, null, null)
                }
                if (printer.canPrint(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, smallProducts, 0L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.printToPrinter(kitchenPrintTask, 0L)
                }
            }
        } else {
            // 按分类中设置的打印单打印
            val cateDBHelper = CateDb.getInstance()
            val smallMap = HashMap<Long, ArrayList<Product>>()

            for (product in products) {
                // Every category row for the product is checked, so a product may reach several
                // printers.
                val cates = cateDBHelper.queryCates("productUid=?", arrayOf("" + product.sdkProduct.uid))
                if (cates.size > 0) {
                    for (cate in cates) {
                        val printerUids = cate.printerUids
                        if (printerUids != null && printerUids != "") {
                            // Trailing empty entries are dropped, so "3,5," gives [3, 5]. An empty
                            // middle entry such as "3,,5", or any non-numeric entry, makes
                            // parseLong throw NumberFormatException.
                            val strPrinterUids = printerUids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            for (strUid in strPrinterUids) {
                                val uid = java.lang.Long.parseLong(strUid)

                                // A product is added once per listing of a printer uid, so two
                                // categories naming the same printer put the product on that
                                // printer's list twice.
                                var smallPrinterProducts: ArrayList<Product>? = smallMap[uid]

                                if (smallPrinterProducts == null) {
                                    smallPrinterProducts = ArrayList(5)
                                }

                                smallPrinterProducts.add(product)
                                smallMap[uid] = smallPrinterProducts
                            }
                        }
                    }
                }
            }

            val keySet = smallMap.keys
            run {
                for (uid in keySet) {
                    val smallPrinterProducts = smallMap[uid]
                    if (smallPrinterProducts == null || smallPrinterProducts.isEmpty()) {
                        continue
                    }

                    // Only the first configured printer whose uid matches is used, because of the
                    // break below. A uid with no matching user printer prints nothing.
                    for (userPrinter in RamStatic.userPrinters) {
                        if (userPrinter.syncUserPrinter.uid != uid) {
                            continue
                        }

                        Logger2.log("localUserPrinter.getDeviceType() = " + userPrinter.deviceType)
                        // Device types 0 and 2 print the ticket directly; every other type goes
                        // through the kitchen-order path.
                        if (userPrinter.deviceType == 0 || userPrinter.deviceType == 2) {
                            val kitchenPrintTask = OrderTicketPrinter(selectTicket, smallPrinterProducts, uid)
                            kitchenPrintTask.setCopyIndex(0)
                            printer.printToPrinter(kitchenPrintTask, uid)
                        } else {
                            HangReceiptManager.printKitchenOrder(selectTicket, smallPrinterProducts, null, uid, 0, null, null)
                        }

                        break
                    }
                }
            }
        }

        // Coupon processing runs after printing in both branches, whether or not anything printed.
        CouponPayHelper.process(selectTicket, products, 0)
    }

    private val isWxpayMiniApp: Boolean
        get() {
            if (productOrder != null) {
                // orderSource must match exactly, but the payment method is compared ignoring
                // case, so "WXPAY" also counts. A null productOrder always gives false.
                if ("ZIYING_MINIAPP" == productOrder!!.orderSource && "Wxpay".equals(productOrder!!.paymentMethod, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

    private val isPlatformOrder: Boolean
        get() {
            if (productOrder != null) {
                if ("ZIYING_PLATFORM" == productOrder!!.orderSource) {
                    return true
                }
            }
            return false
        }

    private val isYushouOrder: Boolean
        get() {
            if (productOrder != null) {
                if ("ZIYING_YUSHOU" == productOrder!!.orderSource) {
                    return true
                }
            }
            return false
        }

    private fun postOperateType(operateType: Int) {
        runOnUiThread {
            dispatchAuthResult(operateType, this@HistoryOrderActivityNew)
        }
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    fun setProcessing(processing: Boolean) {
        this.pointCancelFailed = processing
    }

    fun isBusy(): Boolean = busy

}
