/*
 * Rebuilds the shared selling session in RamStatic.sellingMrg.sellingData from a table's pending
 * orders. loadPendingOrders works out the tables and the people count. It then either attaches the
 * first cached pending order for adding items, or turns the given orders into products and folds
 * site-fee and service-fee lines into one line each before calling refreshSellingResult.
 * refreshSellingResult runs the discount and promotion calculation, writes the session fields and
 * records the summed deposit as a prepayment. The totalDeposit field carries that sum from loading
 * into refreshing, so a direct call to refreshSellingResult uses the deposit from the previous
 * load.
 */
package app.order2

import config.AppSettings
import app.config.RamStatic
import app.resources.StringIds
import app.selling.DiscountCalculator
import app.selling.SellingData
import app.selling.SellingManager
import app.settings.HangReceiptManager
import settings.AppSettings as PrintSettings
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.Product
import app.ui.ResourceUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import devicereport.PendingOrderCache
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedList

class TablePendingOrderLoader {

    /**
     * Both helpers are created lazily on first use and cast to their working type on each access
     * through the getters below.
     */
    private val itemMergeDelegate: Any by lazy { PendingOrderCheckoutHelper() }
    private val sellingHelper: Any by lazy { PendingOrderMapperImpl() }
    private val itemMergeHelper: PendingOrderCheckoutHelper
        get() = itemMergeDelegate as PendingOrderCheckoutHelper
    private val getSellingHelper: PendingOrderConverter
        get() = sellingHelper as PendingOrderConverter

    /**
     * Reset and summed only in the order-conversion branch of loadPendingOrders, then subtracted
     * from the amount and turned into a prepayment in refreshSellingResult.
     */
    private var totalDeposit: BigDecimal? = BigDecimal.ZERO

    /**
     * 加载挂单到当前会话
     */
    fun loadPendingOrders(
        tableStatuss: List<TableStatus>,
        pendingOrderExtends: List<PendingOrderExtend>,
        customer: SdkCustomer?,
        selectedTable: SdkRestaurantTable,
        enableMergePrint: Boolean = true
    ) {
        //得到挂单桌台
        val tables: MutableList<SdkRestaurantTable> = ArrayList()
        // People are counted for every status, including statuses whose table is not found in any
        // area.
        var peopleCount = 0
        for (status: TableStatus in tableStatuss) {
            peopleCount += status.peopleCount
            var temp: SdkRestaurantTable? = null
            for (index: Int in 0 until RamStatic.restaurantAreas.size) {
                for (sdkTable: SdkRestaurantTable in RamStatic.restaurantAreas[index].sdkRestaurantTables) {
                    // The inner break stops at the first matching table in an area, and the outer
                    // break stops at the first area that had a match. Each status therefore adds
                    // at most one table, and a status with no match adds none.
                    if (sdkTable.tableStatus != null && sdkTable.tableStatus.uid == status.uid) {
                        temp = sdkTable
                        break
                    }
                }
                if (temp != null) {
                    tables.add(temp)
                    break
                }
            }
        }


        //如果挂单里没有桌台信息，使用当前选中的桌台
        if (tables.isEmpty()) {
            tables.add(selectedTable)
        }

        //判断是否加菜
        if (pendingOrderExtends.isEmpty() && !PendingOrderCache.getPendingOrderExtends().isNullOrEmpty()) {
            //追加到缓存中的第一个挂单
            val pendingOrder: PendingOrder = PendingOrderCache.getPendingOrderExtends()!!.get(0).getOrder()
            pendingOrder.setOpenTableTime(selectedTable.tableStatus.createdDateTime)
            val pendingOrders: MutableList<PendingOrder> = ArrayList()
            pendingOrders.add(pendingOrder)
            RamStatic.sellingMrg.sellingData.pendingOrders = pendingOrders
            RamStatic.sellingMrg.sellingData.peopleCount = peopleCount
            RamStatic.sellingMrg.sellingData.remark = pendingOrder.remark
            RamStatic.sellingMrg.sellingData.originalProducts.clear()
            RamStatic.sellingMrg.sellingData.products.clear()
            RamStatic.sellingMrg.sellingData.sdkRestaurantTables = tables
            RamStatic.sellingMrg.sellingData.groupUid = selectedTable.tableStatus.groupUid
        } else {
            // With no orders passed and nothing cached, this index throws, so callers must supply
            // at least one order on this path.
            val pendingOrderExtend: PendingOrderExtend = pendingOrderExtends[0]
            val sellingData: SellingData = SellingData()
            sellingData.totalQty = pendingOrderExtend.order.quantity
            sellingData.discount = pendingOrderExtend.order.discount
            sellingData.remark = pendingOrderExtend.order.remark
            // A guider is parsed only when exactly one order is loaded.
            if (pendingOrderExtends.size == 1) {
                sellingData.guider = getSellingHelper.parseGuider(pendingOrderExtend.order.guiders)
            }
            sellingData.amount = pendingOrderExtend.order.totalAmount
            sellingData.customer = customer
            sellingData.splitEnabled = false
            sellingData.peopleCount = peopleCount
            sellingData.sdkRestaurantTables = tables
            val pendingOrders: MutableList<PendingOrder> = ArrayList()
            //是否合并同款商品
            val enableItemMerge: Boolean = PrintSettings.isAppendProductMergePrint()
            // Reset here so deposits from an earlier load are not counted twice.
            totalDeposit = BigDecimal.ZERO

            for (i: Int in pendingOrderExtends.indices) {
                val p: PendingOrderExtend = pendingOrderExtends[i]
                pendingOrders.add(p.order)
                if (p.order.deposit != null) {
                    totalDeposit = totalDeposit!!.add(p.order.deposit)
                }

                val cp = p.orderItems
                // Items are cloned only when the print setting and the enableMergePrint argument
                // both allow merging. The clone replaces orderItems on the extend itself.
                if (enableItemMerge && enableMergePrint) {
                    p.orderItems = itemMergeHelper.cloneOrderItems(cp)
                }
                val products: List<Product> = getSellingHelper.toProducts(p.orderItems)
                sellingData.originalProducts.addAll(products)

            }

            // siteQuantity accumulates price times quantity, while siteTotalQty accumulates plain
            // quantity. Both start at zero.
            var siteProducts = ArrayList<Product>()
            var siteQuantity = BigDecimal.ZERO
            var siteTotalQty = siteQuantity


            var serviceFeeProducts = ArrayList<Product>()
            var serviceFeeQuantity = BigDecimal.ZERO

            // 场地费商品与服务费商品按固定uid识别
            sellingData.originalProducts.forEach { it ->
                if (it.sdkProduct.uid == 999912388869479999L) {
                    siteProducts.add(it)
                    // Site-fee amounts are recomputed from sellPrice and qty, while service-fee
                    // amounts below use each line's stored amount.
                    siteQuantity = siteQuantity.add(it.sdkProduct.sellPrice.multiply(it.qty))
                    siteTotalQty = siteTotalQty.add(it.qty)
                } else if (it.sdkProduct.uid == 88881238886947888L) {
                    serviceFeeProducts.add(it)
                    serviceFeeQuantity = serviceFeeQuantity.add(it.amount)
                }
            }
            // 多个场地费合并为一条，单价取平均值
            if (siteProducts.size > 0) {
                // Each site-fee line's price times quantity is summed and divided by the total
                // quantity, rounded to 5 places; e.g. qty 2 at 10 and qty 3 at 20 become one line
                // of qty 5 at 16.00000, amount 80.
                var t = siteQuantity.divide(siteTotalQty, 5, RoundingMode.HALF_DOWN)

                var array = ArrayList<Product>()
                sellingData.originalProducts.forEach {
                    if (it.sdkProduct.uid != 999912388869479999L) {
                        array.add(it)
                    }
                }
                sellingData.originalProducts = array
                // The first site-fee product is reused and changed in place, and it is appended
                // after all other lines, so the merged line moves to the end of the list.
                var temp = siteProducts.get(0)
                temp.qty = siteTotalQty
                temp.sdkProduct.sellPrice = t
                temp.amount = siteQuantity
                sellingData.originalProducts.add(temp)
            }

            // 多个服务费合并为一条
            if (serviceFeeProducts.isNotEmpty()) {
                var array = ArrayList<Product>()
                sellingData.originalProducts.forEach {
                    if (it.sdkProduct.uid != 88881238886947888L) {
                        array.add(it)
                    }
                }
                sellingData.originalProducts = array
                // For example, service-fee amounts of 5 and 7.5 become one line of qty 1 at price
                // 12.5 with amount 12.5, again placed last.
                var temp = serviceFeeProducts.get(0)
                temp.qty = BigDecimal.ONE
                temp.sdkProduct.sellPrice = serviceFeeQuantity
                temp.amount = serviceFeeQuantity
                sellingData.originalProducts.add(temp)
            }



            refreshSellingResult(sellingData, pendingOrders, selectedTable)
        }
    }

    /**
     * 增加剩余券未支付的整单无码商品
     */
    fun addCouponProduct(couponUnPaidAmount: BigDecimal) {
        // Zero or negative amounts add nothing. For 3.50, one no-code line of qty 1 at 3.50 goes
        // into both product lists and the session amount grows by 3.50.
        if (couponUnPaidAmount > BigDecimal.ZERO) {
            val sdkProduct = SdkProduct(-9997L)
            sdkProduct.name = ResourceUtil.getStringRes(StringIds.no_code_product)
            sdkProduct.sellPrice = couponUnPaidAmount
            sdkProduct.buyPrice = couponUnPaidAmount
            sdkProduct.barcode = ""
            sdkProduct.isPoint = 0
            sdkProduct.stock = BigDecimal.ONE
            sdkProduct.isCustomerDiscount = 0
            val product = Product(sdkProduct, BigDecimal.ONE)
            product.isNoCode = true
            RamStatic.sellingMrg.sellingData.originalProducts.add(product)
            RamStatic.sellingMrg.sellingData.products.add(product)
            RamStatic.sellingMrg.sellingData.amount = RamStatic.sellingMrg.sellingData.amount.add(
                couponUnPaidAmount
            )
        }
    }

    /**
     * Writes straight into the shared session rather than the passed sellingData, which only
     * supplies inputs.
     */
    fun refreshSellingResult(
        sellingData: SellingData,
        pendingOrders: List<PendingOrder>,
        selectedTable: SdkRestaurantTable
    ) {
        if (sellingData.customer != null) {
            RamStatic.sellingMrg.sellingData.customer = sellingData.customer
            SellingManager.setCustomerCategoryDiscount(sellingData.customer)
        }
        // The calculator and promotion builder work on a copy, so the passed sellingData keeps its
        // own list.
        val finalResults: List<Product> = LinkedList(sellingData.originalProducts)
        val discountResult = DiscountCalculator.forType(2).calculateDiscount(finalResults, sellingData.customer, AppSettings.isEnableTaxInclusive,
            null, sellingData.discount, true)
        val promotionHandlingResult = HangReceiptManager.buildPromotionResult(discountResult, finalResults)
        RamStatic.sellingMrg.sellingData.discountResult = discountResult
        RamStatic.sellingMrg.sellingData.products = promotionHandlingResult.products
        // After this, originalProducts and products hold the same promoted lines.
        RamStatic.sellingMrg.sellingData.originalProducts.clear()
        RamStatic.sellingMrg.sellingData.originalProducts.addAll(RamStatic.sellingMrg.sellingData.products)

        if (totalDeposit != null) {
            // For example, a promotion amount of 100 with deposits of 30 leaves a session amount
            // of 70, and addDepositPayment records the 30 as a prepayment.
            RamStatic.sellingMrg.sellingData.amount = promotionHandlingResult.amount.subtract(totalDeposit!!)
        } else {
            RamStatic.sellingMrg.sellingData.amount = promotionHandlingResult.amount
        }
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = sellingData.sdkRestaurantTables
        RamStatic.sellingMrg.sellingData.guider = sellingData.guider
        // Group uid falls back to 0 when the selected table has no status.
        RamStatic.sellingMrg.sellingData.groupUid = (if ((selectedTable.tableStatus == null)) 0L else selectedTable.tableStatus.groupUid)
        RamStatic.sellingMrg.sellingData.peopleCount = sellingData.peopleCount
        // Remark and open-table time come from the first order only, and an empty list throws
        // here.
        RamStatic.sellingMrg.sellingData.remark = pendingOrders[0].remark
        pendingOrders[0].openTableTime = selectedTable.tableStatus?.createdDateTime
        RamStatic.sellingMrg.sellingData.pendingOrders = pendingOrders

        addDepositPayment(totalDeposit)
    }

    private fun addDepositPayment(depositAmount: BigDecimal?) {
        // A deposit that is null or not positive leaves any existing prepayPayment unchanged.
        if (depositAmount != null && depositAmount > BigDecimal.ZERO) {
            val dm = RamStatic.sellingMrg.sellingData
            val p = SdkTicketPayment()
            p.amount = depositAmount
            p.payMethod = "预定金"
            p.payMethodCode = 54
            dm.prepayPayment = p
        }
    }

}
