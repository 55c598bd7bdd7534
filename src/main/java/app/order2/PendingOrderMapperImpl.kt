/*
 * Converts between the cart's in-memory model (SellingData and Product) and the stored
 * pending-order model (PendingOrderExtend with its PendingOrder header and PendingOrderItem rows),
 * and builds a HangReceipt from a stored order. Saving goes through createPendingOrderExtend or
 * createNewPendingOrderExtend, and both call createPendingOrderItem once per cart product. Loading
 * goes through createSellingData or toHangReceipt, which rebuild products with toProducts and
 * toProduct. Saving also writes into its inputs: createPendingOrderItem stamps hangItemUid and
 * orderBatchUid onto each Product, and createPendingOrderExtend appends a service fee product to
 * the SellingData lists before building items. Guiders, discount details, additional info and
 * standard packages are stored as Gson JSON strings and parsed back on load.
 */
package app.order2

import app.checkout.discount.expandBySelectedQty
import app.checkout.discount.mergeAttributesByKey
import app.config.RamStatic
import app.resources.StringIds
import app.sale.SaleGuiderUtil
import app.selling.SellingData
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import log.Logger2
import app.db.ProductDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Holds no fields of its own. Its methods read their arguments plus shared RamStatic state (the
 * logged-in account, the login cashier and the restaurant areas) and return newly built objects.
 */
class PendingOrderMapperImpl : PendingOrderConverter {

    /**
     * Builds one stored item from a cart product. dateTime is used for both timestamps unless an
     * item from oldPendingOrderExtend is matched, and that match also decides which order batch
     * the item joins.
     */
    override fun createPendingOrderItem(product: Product, pendingOrderUid: Long, cashierUid: Long, orderBatchUid: Long, isDishesPrepare: Boolean, dateTime: String, oldPendingOrderExtend: PendingOrderExtend?): PendingOrderItem {
        val pendingOrderItem = PendingOrderItem()
        pendingOrderItem.isHotpotBaseProduct = product.isHotpotBase
        pendingOrderItem.hotpotType = product.hotpotType
        val sdkProduct = product.sdkProduct
        // A zero hangItemUid means the product has not been stored yet. A new id is generated and
        // written back to the product, so the next save of the same Product reuses it and updates
        // the same item rather than adding another.
        pendingOrderItem.uid = product.hangItemUid.takeIf { it != 0L } ?: AmountUtils.generateLongId().also { product.hangItemUid = it }
        pendingOrderItem.userId = RamStatic.valririoAccount.userId
        pendingOrderItem.pendingOrderUid = pendingOrderUid
        pendingOrderItem.productUid = sdkProduct.uid
        pendingOrderItem.isNullCodeProduct = sdkProduct.barcode.isNullOrEmpty()
        pendingOrderItem.buyPrice = sdkProduct.buyPrice
        pendingOrderItem.systemPrice = sdkProduct.sellPrice
        pendingOrderItem.sellPrice = sdkProduct.sellPrice
        pendingOrderItem.customerPrice = sdkProduct.customerPrice
        // The customer discount is always stored as one hundred here, while customerPrice is
        // copied from the product unchanged.
        pendingOrderItem.customerDiscount = AmountUtils.ONE_HUNDRED
        pendingOrderItem.manualDiscount = product.manualDiscount
        // A non-null ticket item discount takes priority over the promotion discount.
        pendingOrderItem.promotionDiscount = product.tickeItemDiscount ?: product.promotionDiscount
        pendingOrderItem.promotionalPrice = product.priceAfterDiscount
        pendingOrderItem.sellPriceWithoutTax = sdkProduct.sellPriceWithoutTax
        pendingOrderItem.taxFee = product.taxFee
        // For example, name "Tea" with attribute6 "Large" is stored as "Tea-Large". With a null or
        // empty attribute6 the plain name is kept.
        pendingOrderItem.productName = if (sdkProduct.attribute6.isNullOrEmpty()) sdkProduct.name else "${sdkProduct.name}-${sdkProduct.attribute6}"
        pendingOrderItem.barcode = sdkProduct.barcode
        pendingOrderItem.scanBarcode = sdkProduct.barcode
        pendingOrderItem.subTotal = product.amount
        pendingOrderItem.quantity = product.qty

        var productAttributeSubtotal = BigDecimal.ZERO
        var discountedProductAttributeSubtotal = BigDecimal.ZERO
        // The attribute list comes from expandBySelectedQty over the product's tags. Each entry's
        // discountPrice is set from its attributeValue as it is summed.
        val productAttributes = expandBySelectedQty(product.tags)
        if (productAttributes != null && productAttributes.isNotEmpty()) {
            for (productAttribute in productAttributes) {
                productAttribute.discountPrice = AmountUtils.parseDecimalOrZero(productAttribute.attributeValue)
                productAttributeSubtotal = productAttributeSubtotal.add(AmountUtils.parseDecimalOrZero(productAttribute.originalAttributeValue))
                discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.add(AmountUtils.parseDecimalOrZero(productAttribute.attributeValue))
            }
            // The sums are per unit and then scaled by quantity. For example, original values 2
            // and 3 with current values 1.5 and 3 at quantity 2 give an attribute subtotal of 10
            // and a discounted one of 9. A null or empty list leaves both at zero.
            productAttributeSubtotal = productAttributeSubtotal.multiply(pendingOrderItem.quantity)
            discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.multiply(pendingOrderItem.quantity)
        }
        pendingOrderItem.productAttributeSubtotal = productAttributeSubtotal
        pendingOrderItem.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal
        pendingOrderItem.productAttributes = productAttributes

        // Guiders are serialized only for a non-empty list, otherwise null. The same string is
        // reused for any new OrderBatch created below.
        val guidersJson = product.sdkGuiders?.takeIf { it.isNotEmpty() }?.let { JsonUtil.getGson().toJson(SaleGuiderUtil.buildSaleGuidersWithoutCommission(product.sdkGuiders)) }
        pendingOrderItem.guiders = guidersJson
        pendingOrderItem.createdDateTime = dateTime
        pendingOrderItem.updatedDateTime = dateTime

        // A null discount detail list is stored as an empty string, never null.
        pendingOrderItem.discountDetails = product.discountDetails?.let { JsonUtil.getGson().toJson(it) ?: "" } ?: ""

        pendingOrderItem.remark = product.remarks
        pendingOrderItem.giveReason = product.giftReason
        // The service fee product's uid (see createServiceFeeProduct) and one other fixed uid
        // always start as Normal. For other products, isDishesPrepare delays every item, and
        // otherwise flag 5 marks a delayed item. toProduct maps DelayedProduction back to flag 5.
        pendingOrderItem.dishesStatus = if (product.sdkProduct.uid == 999912388869479999L || product.sdkProduct.uid == 88881238886947888L) DishesStatus.Normal else {
            if (!isDishesPrepare) {
                if (product.flag != 5) DishesStatus.Normal else DishesStatus.DelayedProduction
            } else DishesStatus.DelayedProduction
        }
        Logger2.debug("jd", "product.serveLaterQuantity = " + product.serveLaterQuantity)
        // The comparison is on the exact text "1.0", so a value such as "1" does not match. When
        // it does match, the item is delayed even if one of the fixed uids above had made it
        // Normal.
        if (product.serveLaterQuantity == "1.0") pendingOrderItem.dishesStatus = DishesStatus.DelayedProduction
        pendingOrderItem.isWaitWeigh = product.isWaitWeigh

        // A product without a batch joins the batch passed in, and the uid is written back to the
        // product. initialOrder is true only when the old order is absent or has no items.
        if (product.orderBatchUid == 0L) {
            product.orderBatchUid = orderBatchUid
            pendingOrderItem.orderBatchUid = orderBatchUid
            pendingOrderItem.orderBatch = OrderBatch().apply {
                this.cashierUid = RamStatic.cashierData.loginCashier.uid
                this.guiders = guidersJson
                this.createdDateTime = dateTime
                this.initialOrder = oldPendingOrderExtend?.orderItems == null || oldPendingOrderExtend.orderItems.size == 0
            }
        } else {
            // The product already belongs to a batch. The first old item with the same batch uid
            // and product uid supplies the batch, the status and the creation time.
            var pendingOrderItem1: PendingOrderItem? = null
            if (oldPendingOrderExtend != null && ListUtil.isNotEmpty(oldPendingOrderExtend.orderItems)) {
                for (pendingOrderExtend in oldPendingOrderExtend.orderItems) {
                    if (pendingOrderExtend.orderBatchUid == product.orderBatchUid && pendingOrderExtend.productUid == sdkProduct.uid) {
                        pendingOrderItem1 = pendingOrderExtend
                        break
                    }
                }
            }
            // No old item matched, so the product keeps its own batch uid but gets a freshly built
            // OrderBatch record.
            if (pendingOrderItem1 == null) {
                pendingOrderItem.orderBatchUid = product.orderBatchUid
                pendingOrderItem.orderBatch = OrderBatch().apply {
                    this.cashierUid = RamStatic.cashierData.loginCashier.uid
                    this.guiders = guidersJson
                    this.createdDateTime = dateTime
                    this.initialOrder = oldPendingOrderExtend?.orderItems == null || oldPendingOrderExtend.orderItems.size == 0
                }
            } else {
                pendingOrderItem.orderBatchUid = pendingOrderItem1.orderBatchUid
                pendingOrderItem.orderBatch = pendingOrderItem1.orderBatch
                // A status computed as delayed stays delayed. Only a Normal item takes over the
                // old item's status.
                if (pendingOrderItem.dishesStatus == DishesStatus.Normal) pendingOrderItem.dishesStatus = pendingOrderItem1.dishesStatus
                pendingOrderItem.createdDateTime = pendingOrderItem1.createdDateTime
            }
        }

        // Combo group fields are copied from the ticket package or reset to empty and zero values.
        // toProduct rebuilds a package only when promotionComboGroupUid is above zero, so the zero
        // reset keeps plain items from being read back as combos.
        product.ticketItemPackage?.let {
            pendingOrderItem.promotionComboGroupBatchNo = it.uid.toString()
            pendingOrderItem.promotionComboGroupUid = it.promotionComboGroupUId
            pendingOrderItem.promotionComboGroupQuantity = it.qty
            pendingOrderItem.promotionComboGroupName = it.name
            pendingOrderItem.promotionComboGroupSystemPrice = it.price
            pendingOrderItem.promotionComboGroupSellPrice = it.sellPrice
            pendingOrderItem.promotionComboGroupRuleUid = it.groupPromotionRuleUid
        } ?: run {
            pendingOrderItem.promotionComboGroupBatchNo = ""
            pendingOrderItem.promotionComboGroupUid = 0
            pendingOrderItem.promotionComboGroupQuantity = BigDecimal.ZERO
            pendingOrderItem.promotionComboGroupName = ""
            pendingOrderItem.promotionComboGroupSystemPrice = BigDecimal.ZERO
            pendingOrderItem.promotionComboGroupSellPrice = BigDecimal.ZERO
            pendingOrderItem.promotionComboGroupRuleUid = 0
        }

        // Additional info stored as a JSON string is parsed. When it is missing or empty, the
        // default prints to the kitchen and is not delayed.
        product.pendingOrderItemAdditionalInfo?.takeIf { it.isNotEmpty() }?.let {
            pendingOrderItem.additionalInfo = JsonUtil.getGson().fromJson(product.pendingOrderItemAdditionalInfo, PendingOrderItemAdditionalInfo::class.java)
        } ?: run {
            pendingOrderItem.additionalInfo = PendingOrderItemAdditionalInfo().apply {
                this.kitchenPrint = true
                this.delayedPrint = false
            }
        }

        // The standard package is stored as JSON, and toProduct parses it back and takes its group
        // batch uid from it.
        product.ticketItemStandardPackage?.let { pendingOrderItem.standardPackage = JsonUtil.getGson().toJson(it) }
        pendingOrderItem.combinedTableInfos = product.pendingOrderItemCombinedTableInfo?.data

        product.sdkCustomerPassProductCost?.let {
            pendingOrderItem.customerPassProductUid = it.uid
            pendingOrderItem.passProductUseTime = BigDecimal(it.useTime)
        }

        return pendingOrderItem
    }

    /**
     * Builds the whole stored order for a table. The header comes from sellingData and
     * tableStatus, and when oldPendingOrderExtend is given, its identity fields, source numbers
     * and service fee states are carried over. orderBatchUid is the batch for products that do not
     * yet have one.
     */
    override fun createPendingOrderExtend(sellingData: SellingData, orderUid: Long, orderBatchUid: Long, tableStatus: TableStatus, pendingOrderSourceType: PendingOrderSourceType?, sourceUid: Long, sourceNumber: String?, deposit: BigDecimal?, oldPendingOrderExtend: PendingOrderExtend?): PendingOrderExtend {
        val pendingOrderExtend = PendingOrderExtend()
        val pendingOrder = PendingOrder()
        pendingOrder.uid = orderUid
        pendingOrder.groupUid = orderUid
        pendingOrder.userId = RamStatic.valririoAccount.userId
        pendingOrder.discount = sellingData.discount
        pendingOrder.entirePrice = sellingData.entirePrice
        pendingOrder.totalAmount = sellingData.amount
        pendingOrder.tipFee = sellingData.tipFee

        // Service fee and tax are set only when a discount result exists; otherwise they keep
        // PendingOrder's defaults.
        sellingData.discountResult?.let {
            pendingOrder.serviceFee = it.serviceFee
            pendingOrder.taxAmount = sellingData.discountResult.taxFee
        }

        pendingOrder.peopleCount = tableStatus.peopleCount
        // The cart's remark wins, and the table's remark is used only when the cart's is null.
        pendingOrder.remark = sellingData.remark ?: tableStatus.remark
        pendingOrder.guiders = tableStatus.guiders
        pendingOrder.cashierUid = tableStatus.cashierUid
        pendingOrder.regionUid = tableStatus.regionUid
        pendingOrder.tableUid = tableStatus.tableUid
        pendingOrder.tableStatusUid = tableStatus.uid
        pendingOrder.sourceType = pendingOrderSourceType
        pendingOrder.quantity = sellingData.totalQty
        pendingOrder.createdDateTime = DateUtil.getNowMillisText()
        pendingOrder.updatedDateTime = DateUtil.getNowMillisText()
        pendingOrder.deposit = deposit
        pendingOrder.sourceUid = sourceUid
        pendingOrder.sourceNumber = sourceNumber
        // A null source number is stored as an empty string, which the merge with the old order
        // below relies on.
        pendingOrder.sourceNumber ?: run {
            pendingOrder.sourceNumber = ""
        }

        var serviceFeeAmount = BigDecimal.ZERO
        // For each fee item, an old fee with the same uid and a non-zero state is kept as it was
        // stored, with its state and both amounts. Otherwise a fresh state 0 entry takes both
        // amounts from the item. For example, items A 5 and B 3, with old A at state 1 and fee 4,
        // give a total of 7. A null or empty item list leaves serviceFeeInfos null.
        pendingOrder.serviceFeeInfos = sellingData.serviceFeeItems?.takeIf { it.isNotEmpty() }?.let { serviceFeeItems ->
            val list = ArrayList<ServiceFeeInfo>()
            val oldFees = oldPendingOrderExtend?.order?.serviceFeeInfos
            serviceFeeItems.forEach { item ->
                if (!oldFees.isNullOrEmpty()) {
                    val matchedFee = oldFees.find { it.serviceFeeUid == item.uid }
                    if (matchedFee == null || matchedFee.serviceFeeState == 0) {
                        list.add(ServiceFeeInfo(0, item.serviceFee, item.serviceFee, item.uid, item.name, item.feeType))
                        serviceFeeAmount = serviceFeeAmount.add(item.serviceFee)
                    } else {
                        list.add(ServiceFeeInfo(matchedFee.serviceFeeState, matchedFee.oriServiceFee, matchedFee.serviceFee, matchedFee.serviceFeeUid, matchedFee.serviceFeeName, matchedFee.serviceFeeType))
                        serviceFeeAmount = serviceFeeAmount.add(matchedFee.serviceFee)
                    }
                } else {
                    list.add(ServiceFeeInfo(0, item.serviceFee, item.serviceFee, item.uid, item.name, item.feeType))
                    serviceFeeAmount = serviceFeeAmount.add(item.serviceFee)
                }
            }
            list
        }

        // The fee total becomes a product of quantity one in the current batch, added to both
        // product lists and to totalAmount. Because it lands in sellingData.products, the item
        // loop below stores it as an ordinary item.
        if (!pendingOrder.serviceFeeInfos.isNullOrEmpty()) {
            val sdkProduct = createServiceFeeProduct(serviceFeeAmount)
            sdkProduct.orderBatchUid = orderBatchUid
            sellingData.products.add(sdkProduct)
            sellingData.originalProducts.add(sdkProduct)
            pendingOrder.totalAmount = pendingOrder.totalAmount.add(serviceFeeAmount)
        }

        // When an old order exists, its creation time, row version, source uid, deposit and order
        // number replace the values from the arguments.
        oldPendingOrderExtend?.let {
            pendingOrder.createdDateTime = it.order.createdDateTime
            pendingOrder.rowVersion = it.order.rowVersion
            val oldSourceNumber = it.order.sourceNumber
            // Source numbers accumulate as a comma-separated list. A number already present in
            // the old list is not added again; an order stored without one has none to keep.
            if (!oldSourceNumber.isNullOrEmpty() && pendingOrder.sourceNumber.isNotEmpty()) {
                // For example, old "A1,A2" with new "A2" stays "A1,A2", and new "A3" gives
                // "A1,A2,A3".
                pendingOrder.sourceNumber = if (oldSourceNumber.split(",").contains(pendingOrder.sourceNumber)) oldSourceNumber else "$oldSourceNumber,$sourceNumber"
            }
            pendingOrder.sourceUid = it.order.sourceUid
            pendingOrder.deposit = it.order.deposit
            pendingOrder.orderNo = it.order.orderNo
        }

        pendingOrder.customerUid = sellingData.customer?.uid ?: tableStatus.customerUid
        // The unpaid amount is totalAmount, including any service fee added above, minus the
        // deposit argument. For example, a total of 100 and a deposit of 30 give 70, and a null
        // deposit leaves the full total.
        if (deposit != null) pendingOrder.unpaidAmount = pendingOrder.totalAmount.subtract(deposit) else pendingOrder.unpaidAmount = pendingOrder.totalAmount
        // Every cart product whose product uid matches a hotpot-base product in originalProducts
        // takes that entry's hotpot flag and type. Null entries are skipped.
        if (!sellingData.originalProducts.isNullOrEmpty() && !sellingData.products.isNullOrEmpty()) {
            sellingData.originalProducts.forEach { product ->
                sellingData.products.forEach { cartProduct ->
                    if (product != null && product.isHotpotBase && cartProduct.sdkProduct.uid == product.sdkProduct.uid) {
                        cartProduct.isHotpotBase = product.isHotpotBase
                        cartProduct.hotpotType = product.hotpotType
                    }
                }
            }
        }
        pendingOrderExtend.order = pendingOrder

        // One timestamp is shared by all items built in this call.
        val currentMillisText = DateUtil.getNowMillisText()
        // The original total is the sum of list price times quantity before any discount,
        // including the service fee product whose price is the fee. For example, 12 × 2 plus 5 × 1
        // gives 29.
        pendingOrderExtend.order.originalTotalAmount = BigDecimal.ZERO
        val pendingOrderItems = ArrayList<PendingOrderItem>()
        if (sellingData.products.isNotEmpty()) {
            sellingData.products.forEach { product ->
                pendingOrderItems.add(createPendingOrderItem(product, orderUid, pendingOrderExtend.order.cashierUid, orderBatchUid, sellingData.isDishesPrepare, currentMillisText, oldPendingOrderExtend))
                pendingOrderExtend.order.originalTotalAmount = pendingOrderExtend.order.originalTotalAmount.add(product.sdkProduct.sellPrice.multiply(product.qty))
            }
        }
        pendingOrderExtend.orderItems = pendingOrderItems
        return pendingOrderExtend
    }

    /**
     * Returns only the first guider in the stored list, resolved through findGuiderByUid. A null
     * or empty string, or an empty list, gives null.
     */
    override fun parseGuider(guiders: String?): SdkGuider? {
        if (StringUtil2.isEmpty(guiders)) return null
        val list = JsonUtil.getGson().fromJson<List<SdkSaleGuider>>(guiders, SaleGuiderListTypeToken().type)
        return if (ListUtil.isNotEmpty(list)) SaleGuiderUtil.findGuiderByUid(list[0]) else null
    }

    /**
     * Clones the stored item and overwrites the fields a cart edit can change. Batch, combo group,
     * dishes status and creation time stay as they were in the original. Unlike
     * createPendingOrderItem, it takes hangItemUid as given and never generates one, and it
     * ignores tickeItemDiscount.
     */
    override fun copyPendingOrderItem(product: Product, originalPendingOrderItem: PendingOrderItem): PendingOrderItem {
        val item = originalPendingOrderItem.clone()
        item.uid = product.hangItemUid
        item.manualDiscount = product.manualDiscount
        item.promotionDiscount = product.promotionDiscount
        item.promotionalPrice = product.priceAfterDiscount
        item.subTotal = product.amount
        item.quantity = product.qty

        var productAttributeSubtotal = BigDecimal.ZERO
        var discountedProductAttributeSubtotal = BigDecimal.ZERO
        // This is the same attribute calculation as in createPendingOrderItem, so a change to one
        // should be made to the other.
        val productAttributes = expandBySelectedQty(product.tags)
        if (productAttributes != null && productAttributes.isNotEmpty()) {
            for (productAttribute in productAttributes) {
                productAttribute.discountPrice = AmountUtils.parseDecimalOrZero(productAttribute.attributeValue)
                productAttributeSubtotal = productAttributeSubtotal.add(AmountUtils.parseDecimalOrZero(productAttribute.originalAttributeValue))
                discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.add(AmountUtils.parseDecimalOrZero(productAttribute.attributeValue))
            }
            productAttributeSubtotal = productAttributeSubtotal.multiply(item.quantity)
            discountedProductAttributeSubtotal = discountedProductAttributeSubtotal.multiply(item.quantity)
        }
        item.productAttributeSubtotal = productAttributeSubtotal
        item.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal
        item.productAttributes = productAttributes
        // Here an empty guider list is still serialized, whereas createPendingOrderItem stores
        // null for it.
        item.guiders = product.sdkGuiders?.let { JsonUtil.getGson().toJson(SaleGuiderUtil.buildSaleGuidersWithoutCommission(it)) }
        item.updatedDateTime = DateUtil.getNowMillisText()
        item.remark = product.remarks
        item.isWaitWeigh = product.isWaitWeigh
        item.giveReason = product.giftReason
        item.manualGift = product.manualGift
        item.discountDetails = product.discountDetails?.let { JsonUtil.getGson().toJson(it) ?: "" } ?: ""
        return item
    }

    /**
     * Needs at least one item, because the receipt uid and each product's hangReceiptUid are taken
     * from the first item's batch uid.
     */
    override fun toHangReceipt(pendingOrderExtend: PendingOrderExtend): HangReceipt {
        val pendingOrder = pendingOrderExtend.order
        val pendingOrderItems = pendingOrderExtend.orderItems
        val products = toProducts(pendingOrderItems)
        val productsCopy = ArrayList<Product>()
        val orderBatchUid = pendingOrderItems[0].orderBatchUid
        products.forEach {
            it.hangReceiptUid = orderBatchUid
            productsCopy.add(it)
        }
        val nowDateTime = DateUtil.getNowDateTime()
        val uid = pendingOrder.uid
        var sdkRestaurantTable: SdkRestaurantTable? = null
        // Searches every area for the order's table, and the last match wins. When none matches,
        // the receipt gets an empty table list.
        RamStatic.restaurantAreas.forEach { area ->
            area.sdkRestaurantTables.forEach { table ->
                if (table.uid == pendingOrder.tableUid) {
                    sdkRestaurantTable = table.deepCopy()
                }
            }
        }
        val restaurantTables = ArrayList<SdkRestaurantTable>(1)
        sdkRestaurantTable?.let { restaurantTables.add(it) }
        val hangReceipt = HangReceipt(orderBatchUid, nowDateTime, "", productsCopy, null, restaurantTables)
        hangReceipt.amount = pendingOrder.totalAmount
        hangReceipt.cnt = pendingOrder.peopleCount
        hangReceipt.sameId = uid
        hangReceipt.sdkRestaurantTables = restaurantTables
        hangReceipt.cashierUid = RamStatic.cashierData.loginCashier.uid
        hangReceipt.remark = pendingOrder.remark
        hangReceipt.sdkGuider = parseGuider(pendingOrder.guiders)
        hangReceipt.taxFee = pendingOrder.taxAmount
        hangReceipt.serviceFee = pendingOrder.serviceFee
        hangReceipt.selfOrderNo = pendingOrder.sourceNumber
        // selfOrderNos holds the whole source number text as a single entry, even when it is a
        // comma-separated list.
        if (!hangReceipt.selfOrderNo.isNullOrEmpty()) {
            hangReceipt.selfOrderNos = arrayListOf()
            hangReceipt.selfOrderNos.add(hangReceipt.selfOrderNo)
        }
        hangReceipt.flag = 0
        hangReceipt.status = 0
        hangReceipt.discount = pendingOrder.discount
        hangReceipt.saleGuiderList = parseSaleGuiders(pendingOrder.guiders)
        hangReceipt.orderOperationName = buildOperationName(pendingOrderItems)
        hangReceipt.pendingOrderNo = pendingOrder.orderNo
        return hangReceipt
    }

    override fun toProducts(pendingOrderItems: List<PendingOrderItem>): List<Product> {
        val list = ArrayList<Product>(pendingOrderItems.size)
        pendingOrderItems.forEach { list.add(toProduct(it)) }
        return list
    }

    /**
     * Rebuilds a cart from a stored order. originalProducts receives the same Product instances as
     * products, so a change to one product shows in both lists. Dishes preparation is always reset
     * to false.
     */
    override fun createSellingData(pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable?, sdkCustomer: SdkCustomer?): SellingData {
        val sellingData = SellingData()
        sellingData.totalQty = pendingOrderExtend.order.quantity
        sellingData.discount = pendingOrderExtend.order.discount
        sellingData.peopleCount = pendingOrderExtend.order.peopleCount
        sellingData.remark = pendingOrderExtend.order.remark
        sellingData.guider = parseGuider(pendingOrderExtend.order.guiders)
        sellingData.amount = pendingOrderExtend.order.totalAmount
        sellingData.tipFee = pendingOrderExtend.order.tipFee

        val list = ArrayList<SdkRestaurantTable>()
        sellingData.sdkRestaurantTables = list
        table?.let { sellingData.sdkRestaurantTables.add(it) }

        sellingData.customer = sdkCustomer
        sellingData.products = toProducts(pendingOrderExtend.orderItems)
        sellingData.originalProducts.addAll(sellingData.products)
        sellingData.isDishesPrepare = false
        return sellingData
    }

    /**
     * Rebuilds a cart product from a stored item. The enabled catalogue product is used when
     * found; otherwise a bare product is built with only the stored uid and name. The stored
     * barcode and prices always replace the catalogue values.
     */
    override fun toProduct(pendingOrderItem: PendingOrderItem): Product {
        var sdkProduct: SdkProduct? = ProductDao.getInstance().findEnabledByUid(pendingOrderItem.productUid)
        if (sdkProduct == null) {
            sdkProduct = SdkProduct()
            sdkProduct.uid = pendingOrderItem.productUid
            sdkProduct.name = pendingOrderItem.productName
        }
        sdkProduct.barcode = pendingOrderItem.barcode
        sdkProduct.buyPrice = pendingOrderItem.buyPrice
        sdkProduct.sellPrice = pendingOrderItem.sellPrice
        sdkProduct.customerPrice = pendingOrderItem.customerPrice
        // For this fixed uid, the stored name replaces the catalogue name.
        if (sdkProduct.uid == 999912388869479999L) sdkProduct.name = pendingOrderItem.productName

        val product = Product(sdkProduct, pendingOrderItem.quantity)
        product.isHotpotBase = pendingOrderItem.isHotpotBaseProduct
        product.hotpotType = pendingOrderItem.hotpotType
        product.uid = pendingOrderItem.uid
        product.remarks = pendingOrderItem.remark
        product.subTotal = pendingOrderItem.subTotal

        // Stored attributes are merged with mergeAttributesByKey, and a null or empty list is
        // assigned as it is.
        if (!pendingOrderItem.productAttributes.isNullOrEmpty()) {
            product.tags = mergeAttributesByKey(pendingOrderItem.productAttributes)
        } else {
            product.tags = pendingOrderItem.productAttributes
        }

        // This mirrors createPendingOrderItem: DelayedProduction becomes flag 5, and any other
        // status becomes 0.
        product.flag = if (pendingOrderItem.dishesStatus == DishesStatus.DelayedProduction) 5 else 0
        product.orderBatchUid = pendingOrderItem.orderBatchUid
        product.hangItemUid = pendingOrderItem.uid
        product.amount = pendingOrderItem.subTotal
        // A null promotional price becomes zero.
        product.discountedSellPrice = pendingOrderItem.promotionalPrice ?: BigDecimal.ZERO
        product.manualDiscount = pendingOrderItem.manualDiscount
        product.promotionDiscount = pendingOrderItem.promotionDiscount
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

        parseGuider(pendingOrderItem.guiders)?.let {
            val sdkGuiders = arrayListOf<SdkGuider?>()
            sdkGuiders.add(it)
            product.sdkGuiders = sdkGuiders
        }

        // The gift flag is set when the item says so or when any discount detail has type
        // ITEM_MANUAL_GIFT. It is never cleared here.
        if (pendingOrderItem.manualGift == true) product.manualGift = true
        if (StringUtil2.isNotEmpty(pendingOrderItem.discountDetails)) {
            val details = JsonUtil.getGson().fromJson<List<SdkDiscountDetail>?>(pendingOrderItem.discountDetails, DiscountDetailListTypeToken().type)
            product.discountDetails = details
            details?.forEach { if (DiscountType.ITEM_MANUAL_GIFT.name == it.discountType) product.manualGift = true }
        }

        // The combo package is rebuilt only for a positive group uid. The batch number text, which
        // createPendingOrderItem wrote from a Long uid, is parsed back to Long for both the
        // package uid and groupBatchUId.
        if (pendingOrderItem.promotionComboGroupUid > 0) {
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.promotionComboGroupQuantity)
            ticketItemPackage.uid = pendingOrderItem.promotionComboGroupBatchNo.toLong()
            ticketItemPackage.promotionComboGroupUId = pendingOrderItem.promotionComboGroupUid
            ticketItemPackage.groupPromotionRuleUid = pendingOrderItem.promotionComboGroupRuleUid
            ticketItemPackage.name = pendingOrderItem.promotionComboGroupName
            ticketItemPackage.sellPrice = pendingOrderItem.promotionComboGroupSellPrice
            ticketItemPackage.price = pendingOrderItem.promotionComboGroupSystemPrice
            product.ticketItemPackage = ticketItemPackage
            product.groupUid = pendingOrderItem.promotionComboGroupUid
            product.groupBatchUId = pendingOrderItem.promotionComboGroupBatchNo.toLong()
        }
        product.giftReason = pendingOrderItem.giveReason

        // The parsed additional info is turned back into the JSON string field that
        // createPendingOrderItem reads.
        if (pendingOrderItem.additionalInfo != null) product.pendingOrderItemAdditionalInfo = JsonUtil.getGson().toJson(pendingOrderItem.additionalInfo)
        product.isWaitWeigh = pendingOrderItem.isWaitWeigh

        if (pendingOrderItem.combinedTableInfos != null) {
            product.pendingOrderItemCombinedTableInfo = PropertyMergeData()
            product.pendingOrderItemCombinedTableInfo.data.addAll(pendingOrderItem.combinedTableInfos)
        }
        // oldQty is taken from the stored history quantity.
        product.oldQty = pendingOrderItem.historyQuantity

        // An empty string is skipped. A parsed package's group batch uid replaces the one set from
        // the combo group above.
        pendingOrderItem.standardPackage?.let {
            if (it.isNotEmpty()) {
                product.ticketItemStandardPackage = JsonUtil.getGson().fromJson(pendingOrderItem.standardPackage, TicketItemStandardPackage::class.java)
                product.groupBatchUId = product.ticketItemStandardPackage.groupBatchUId
            }
        }

        // The cashier comes from the item's batch, and stays null when the item has no batch.
        product.cashierUid = pendingOrderItem.orderBatch?.cashierUid
        return product
    }

    /**
     * Returns the full guider list, or null when the text is null or empty. It uses its own type
     * token, separate from the one in parseGuider.
     */
    override fun parseSaleGuiders(guiders: String?): List<SdkSaleGuider>? {
        val guidersEmpty = StringUtil2.isEmpty(guiders)
        var list: List<SdkSaleGuider>? = null
        if (!guidersEmpty) list = JsonUtil.getGson().fromJson<List<SdkSaleGuider>>(guiders, SaleGuiderListTypeTokenAlt().type)
        return list
    }

    /**
     * Builds the one-unit service fee product. Its fixed uid, also written as the barcode, is the
     * one createPendingOrderItem keeps Normal. Buy, sell, customer and discounted prices, subtotal
     * and amount all equal the fee amount, and the name comes from the string resource.
     */
    fun createServiceFeeProduct(amount: BigDecimal): Product {
        val sdkProduct = SdkProduct(88881238886947888L)
        val context = ManagerApp.getInstance()
        sdkProduct.name = context.getString(R.string.service_fee)
        sdkProduct.barcode = "88881238886947888"
        sdkProduct.sellPrice = amount
        sdkProduct.buyPrice = amount
        sdkProduct.customerPrice = amount
        sdkProduct.stock = AmountUtils.ONE_HUNDRED
        sdkProduct.enable = 1

        val product = Product(sdkProduct, BigDecimal.ONE)
        product.subTotal = amount
        product.amount = amount
        product.discountedSellPrice = amount
        return product
    }

    /**
     * Builds a stored order with no earlier version. The region and table come from the first cart
     * table, the source type is Normal, and the customer uid is 0 when there is no customer. No
     * service fee items or fee infos are added.
     */
    fun createNewPendingOrderExtend(sellingData: SellingData, orderUid: Long, tableStatusUid: Long): PendingOrderExtend {
        val pendingOrderExtend = PendingOrderExtend()
        val pendingOrder = PendingOrder()
        pendingOrder.uid = orderUid
        pendingOrder.groupUid = orderUid
        pendingOrder.userId = RamStatic.valririoAccount.userId
        pendingOrder.discount = sellingData.discount
        pendingOrder.totalAmount = sellingData.amount

        sellingData.discountResult?.let {
            pendingOrder.serviceFee = it.serviceFee
            pendingOrder.taxAmount = sellingData.discountResult.taxFee
        }

        pendingOrder.remark = sellingData.remark
        pendingOrder.peopleCount = sellingData.peopleCount
        // The single guider is stored as a list, and parseGuider reads back its first entry.
        sellingData.guider?.let { pendingOrder.guiders = JsonUtil.getGson().toJson(SaleGuiderUtil.toSaleGuiders(it)) }
        pendingOrder.cashierUid = RamStatic.cashierData.loginCashier.uid

        val restaurantTables = sellingData.sdkRestaurantTables
        if (restaurantTables != null && restaurantTables.isNotEmpty()) {
            val restaurantTable = restaurantTables[0]
            pendingOrder.regionUid = restaurantTable.restaurantAreaUid
            pendingOrder.tableUid = restaurantTable.uid
        }
        pendingOrder.tableStatusUid = tableStatusUid
        pendingOrder.sourceType = PendingOrderSourceType.Normal
        pendingOrder.quantity = sellingData.totalQty
        pendingOrder.createdDateTime = DateUtil.getNowMillisText()
        pendingOrder.updatedDateTime = DateUtil.getNowMillisText()
        pendingOrder.deposit = pendingOrder.deposit
        pendingOrder.sourceUid = pendingOrder.sourceUid
        pendingOrder.sourceNumber = pendingOrder.sourceNumber
        // A null source number is stored as an empty string.
        pendingOrder.sourceNumber ?: run { pendingOrder.sourceNumber = "" }
        pendingOrder.customerUid = sellingData.customer?.uid ?: 0L

        pendingOrderExtend.order = pendingOrder
        // One new batch uid is generated per call and shared by every product that has no batch
        // yet.
        val orderBatchUid = AmountUtils.generateLongId()
        val currentMillisText = DateUtil.getNowMillisText()
        val pendingOrderItems = ArrayList<PendingOrderItem>()

        if (sellingData.products.isNotEmpty()) {
            sellingData.products.forEach {
                // Passing null as the old order marks each new batch as the initial order, and a
                // product that already has a batch gets a freshly built OrderBatch.
                pendingOrderItems.add(createPendingOrderItem(it, orderUid, pendingOrderExtend.order.cashierUid, orderBatchUid, sellingData.isDishesPrepare, currentMillisText, null))
            }
        }

        pendingOrderExtend.orderItems = pendingOrderItems
        return pendingOrderExtend
    }
}
