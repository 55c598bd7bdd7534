package app.order2

import cn.garravan.valririo.checkout.discount.DiscountAnalysor
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.PendingOrderPaymentOtherDatas
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.ThirdCouponPendingOrderRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketCashCouponPayItem
import app.sale.SaleGuiderUtil
import app.config.RamStatic
import app.config.AppSettings
import app.log.AppLogger
import app.hostclient.HostClient2
import app.selling.CouponHelper
import app.selling.SellingData
import java.math.BigDecimal
import java.util.ArrayList

class PendingOrderCheckoutHelper {

    /**
     * Links the product to the table's current status and pending order with the product's full
     * quantity. This replaces any combined-table info already on the product.
     */
    fun attachTableStatusToProduct(table: SdkRestaurantTable, product: Product) {
        val pendingOrderItemCombinedTableInfoList = ArrayList<PendingOrderItemCombinedTableInfo>()
        val tableStatus = table.tableStatus
        pendingOrderItemCombinedTableInfoList.add(
            PendingOrderItemCombinedTableInfo(
                tableStatus.uid,
                tableStatus.pendingOrderUid,
                0L,
                0L,
                product.qty
            )
        )
        //赋值
        product.pendingOrderItemCombinedTableInfo = PropertyMergeData()
        product.pendingOrderItemCombinedTableInfo.data.addAll(pendingOrderItemCombinedTableInfoList)
    }

    /**
     * 中餐券扫码下单
     */
    fun submitThirdCouponOrder(
        tag: String,
        sellingData: SellingData,
        meiTuanPayMethod: SdkCustomerPayMethod?,
        meiTuanComboGroup: SdkPromotionComboGroup?,
        consumeThirdCoupons: List<ConsumeCouponResponseDTO>?,
        addPendingOrderParams: AddPendingOrderParams
    ) {
        // Only the first table is used, so tables must be non-empty.
        val table = sellingData.tables[0]
        val saleGuiderJson = if (sellingData.guider != null)
            JsonUtil.gson().toJson(SaleGuiderUtil.toSaleGuiders(sellingData.guider))
        else
            null
        val tableStatusUid: Long = addPendingOrderParams.newTableStatusUid
        val now = DateUtil.getCurrentMillisText()
        // A new status joins the table's existing group when there is one. Otherwise it starts its
        // own group keyed by the new status uid.
        val groupUid = table.tableStatus?.groupUid ?: tableStatusUid
        var tableStatusTmp = createTableStatus(
            tableStatusUid,
            table,
            saleGuiderJson,
            sellingData.saleType,
            sellingData.remark,
            sellingData.isSelfService,
            now,
            groupUid
        )

        //扫码支付后，桌台已经支付
        tableStatusTmp.status = TableInStatus.Paid
        // The status is tied to the pending order uid from the params. The separately generated
        // pendingOrderUid below is a different id that is passed alongside it.
        tableStatusTmp.pendingOrderUid = addPendingOrderParams.pendingOrderUid

        // Stale hang uids on resultPlus are cleared before the ticket discounts are applied and
        // before the order items are built from resultPlus.
        clearDuplicateHangUids(sellingData.resultPlus)
        //处理小票折扣信息
        val extraPaymentSum =
            CouponHelper.applyTicketDiscounts(consumeThirdCoupons, sellingData.resultPlus)
        // Third-party coupon discounts lower the selling total before the order is built, so
        // createPendingOrderExtend sees the reduced amount. proportion becomes new/old as a
        // percentage at 9 places, rounded half-up. For example, old 100 and extra 20 give
        // 80.000000000. A zero old total is skipped to avoid dividing by zero.
        if (extraPaymentSum.compareTo(BigDecimal.ZERO) != 0) {
            val oldTotal = sellingData.totalAmount
            sellingData.totalAmount = oldTotal.subtract(extraPaymentSum)
            if (oldTotal.compareTo(BigDecimal.ZERO) != 0) {
                sellingData.proportion = sellingData.totalAmount
                    .multiply(AmountUtils.HUNDRED)
                    .divide(oldTotal, 9, 4)
            }
        }

        //创建购物单
        val pendingOrderUid: Long = AmountUtils.generateLongId()
        val pendingOrderExtend = getSellingBuilder().createPendingOrderExtend(
            sellingData, addPendingOrderParams.pendingOrderUid,
            pendingOrderUid, tableStatusTmp,
            addPendingOrderParams.pendingOrderSourceType,
            addPendingOrderParams.sourceUid,
            addPendingOrderParams.sourceNumber, null, null
        )
        val pendingOrder = pendingOrderExtend.order
        pendingOrder.state = PendingOrderState.Paid
        // Discount details are attached only when a discount context exists and the analysis is
        // non-empty. Otherwise additionalInfo is left unset.
        if (sellingData.discountResult.discountContext != null) {
            val discountAnalysis = DiscountAnalysor(
                sellingData.discountResult.discountContext,
                sellingData.discountResult
            )
                .analyze()
            if (ListUtil.isNotEmpty(discountAnalysis)) {
                val discountAnalysisConvert =
                    TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysis)
                val pendingOrderAdditionalInfo = PendingOrderAdditionalInfo()
                pendingOrderAdditionalInfo.ticketDiscountDetails =
                    JsonUtil.gson().toJson(discountAnalysisConvert)
                pendingOrder.additionalInfo = pendingOrderAdditionalInfo
            }
        }

        //下单支付方式
        val orderPayments = ArrayList<PendingOrderPayment>()
        //中餐券信息
        val thirdCouponInfos: List<PendingOrderThirdCouponInfo>?
        //平台优惠券消费记录信息
        var couponCosts: List<PendingOrderCouponCost>? = null
        //如果中餐券有，就处理中餐券下单信息
        if (!consumeThirdCoupons.isNullOrEmpty()) {
            // Each consumed coupon can hold several prepare responses when one coupon is redeemed
            // more than once. All of their bookAmount values are summed into a single payment. For
            // example, a coupon redeemed twice at 30 each plus another at 20 gives one payment of
            // 80.
            var sum = BigDecimal.valueOf(0)
            //所有金额之和
            for (consumeThirdCoupon in consumeThirdCoupons) {
                //处理同一张券的多次核销
                var couponSum = BigDecimal.valueOf(0)
                for (prepareCouponResponseDto in consumeThirdCoupon.prepareCouponResponseDTOs) {
                    couponSum = couponSum.add(prepareCouponResponseDto.bookAmount)
                }
                sum = sum.add(couponSum)
            }
            val payMent = PendingOrderPayment()
            payMent.uid = AmountUtils.generateLongId()
            payMent.userId = RamStatic.sdkUser.id.toInt()
            payMent.pendingOrderUid = addPendingOrderParams.pendingOrderUid
            // A third-party pay method is required whenever consumed coupons are present. If it is
            // null, this throws a NullPointerException.
            payMent.payMethod = meiTuanPayMethod!!.name
            payMent.payMethodCaption = meiTuanPayMethod.name
            payMent.payMethodCode = meiTuanPayMethod.code.toInt()
            payMent.paymentId = "0"
            payMent.amount = sum
            payMent.createdDateTime = now
            // The payment carries the local order number of the first consumed coupon only.
            payMent.localOrderNo = consumeThirdCoupons[0].localOrderNo

            val payItems = CouponHelper.toCashCouponPayItems(consumeThirdCoupons)
            payItems?.let {
                val payMentOtherDataObj = PendingOrderPaymentOtherDatas(it)
                payMent.otherDatas = JsonUtil.gson().toJson(payMentOtherDataObj)
            }

            orderPayments.add(payMent)
            //中餐券记录
            thirdCouponInfos = ArrayList()
            for (consumeThirdCoupon in consumeThirdCoupons) {
                for (prepareCouponResponseDto in consumeThirdCoupon.prepareCouponResponseDTOs) {
                    // Each prepare response is stamped with its parent's local order number before
                    // it is serialized into commonCouponItem, so the stored JSON carries it.
                    prepareCouponResponseDto.localOrderNo = consumeThirdCoupon.localOrderNo
                    val pendingOrderThirdCoupon = PendingOrderThirdCouponInfo()
                    pendingOrderThirdCoupon.uid = AmountUtils.generateLongId()
                    pendingOrderThirdCoupon.userId = RamStatic.sdkUser.id.toInt()
                    pendingOrderThirdCoupon.caption = prepareCouponResponseDto.couponName
                    pendingOrderThirdCoupon.code = prepareCouponResponseDto.couponCode
                    pendingOrderThirdCoupon.maxConsume = prepareCouponResponseDto.maxConsume
                    pendingOrderThirdCoupon.minConsume = prepareCouponResponseDto.minConsume
                    pendingOrderThirdCoupon.paymethodCode =
                        meiTuanPayMethod.code.toInt()
                    // When no combo group is given, 0 is stored as the promotion group uid.
                    pendingOrderThirdCoupon.promotionGroupUid = meiTuanComboGroup?.uid ?: 0L
                    pendingOrderThirdCoupon.commonCouponItem =
                        JsonUtil.gson().toJson(prepareCouponResponseDto)
                    pendingOrderThirdCoupon.consumeDate = now
                    pendingOrderThirdCoupon.cashierUid = RamStatic.getLoginCashierUid()
                    pendingOrderThirdCoupon.useScanAndConsumeMode = 1
                    pendingOrderThirdCoupon.pendingOrderUid =
                        addPendingOrderParams.pendingOrderUid
                    pendingOrderThirdCoupon.createdDateTime = now
                    pendingOrderThirdCoupon.updatedDateTime = now
                    thirdCouponInfos.add(pendingOrderThirdCoupon)
                }
            }
        } else {
            // With no third-party coupons, the payments come from the coupon payments in the
            // discount result instead.
            val ticketPaymentList: ArrayList<SdkTicketPayment> =
                ArrayList<SdkTicketPayment>()
            CouponHelper.applyCouponPayments(sellingData.discountResult, ticketPaymentList)
            var sum = BigDecimal.ZERO

            // 拼接支付方式信息
            if (ticketPaymentList.isNotEmpty()) {
                for (ticketPayment in ticketPaymentList) {
                    val pendingOrderPayment = PendingOrderPayment()
                    pendingOrderPayment.uid = AmountUtils.generateLongId()
                    pendingOrderPayment.userId = RamStatic.sdkUser.id.toInt()
                    pendingOrderPayment.pendingOrderUid =
                        addPendingOrderParams.pendingOrderUid
                    pendingOrderPayment.payMethod = ticketPayment.payMethod
                    pendingOrderPayment.payMethodCaption = ticketPayment.payMethod
                    pendingOrderPayment.payMethodCode = ticketPayment.payMethodCode.toInt()
                    pendingOrderPayment.paymentId = ticketPayment.paymentId.toString()
                    pendingOrderPayment.amount = ticketPayment.amount
                    pendingOrderPayment.createdDateTime = now
                    sum = sum.add(ticketPayment.amount)
                    orderPayments.add(pendingOrderPayment)
                }
            } else {
                // 没有支付记录时记一笔0元现金支付
                val pendingOrderPayment = PendingOrderPayment()
                pendingOrderPayment.uid = AmountUtils.generateLongId()
                pendingOrderPayment.userId = RamStatic.sdkUser.id.toInt()
                pendingOrderPayment.pendingOrderUid =
                    addPendingOrderParams.pendingOrderUid
                pendingOrderPayment.payMethod = "现金"
                pendingOrderPayment.payMethodCaption = "现金"
                pendingOrderPayment.payMethodCode = 1
                pendingOrderPayment.amount = BigDecimal.ZERO
                pendingOrderPayment.createdDateTime = now
                pendingOrderPayment.paymentId = "0"
                orderPayments.add(pendingOrderPayment)
            }
            couponCosts = ArrayList<PendingOrderCouponCost>()
            // 优惠券扣费
            val tempCouponPayItems = mutableListOf<TicketCashCouponPayItem>()
            // 已支付费用等于 sum
            // 总金额减去抵扣金额
            val balance = sellingData.discountResult.totalFinaOffsetMoney
            // Each selected customer coupon gets an equal share of the paid sum and of the unpaid
            // fee, rounded half-up to 5 places. For example, a paid sum of 10 over 3 coupons gives
            // 3.33333 each, so the shares can differ from the total in the last digit. This
            // divides by customerCoupons.size, so with no coupons customerCoupons must be non-null
            // and non-empty, or the division throws.
            val totalFee = sellingData.totalAmount.subtract(balance)
            val payFeePerCoupon =
                sum.divide(BigDecimal(sellingData.customerCoupons!!.size), 5, 4)
            val freePerCoupon = totalFee.divide(
                BigDecimal(sellingData.customerCoupons!!.size), 5, 4
            )
            for (customerCoupon in sellingData.customerCoupons!!) {
                val usedInfo = SdkPromotionCoupon.CouponUsedInfo()
                usedInfo.cashierUid = RamStatic.getLoginCashierUid()
                usedInfo.consumeDate = now
                usedInfo.consumeBatchId = addPendingOrderParams.pendingOrderUid
                usedInfo.paidAmount = payFeePerCoupon
                usedInfo.unpaidAmount = freePerCoupon
                customerCoupon.promotionCoupon.usedInfo = usedInfo
                val coupon = PendingOrderCouponCost()
                coupon.uid = AmountUtils.generateLongId()
                coupon.userId = RamStatic.sdkUser.id.toInt()
                coupon.cashierUid = RamStatic.getLoginCashierUid()
                // The coupon's code is overwritten with its promotion coupon code before
                // serialization, so the stored JSON carries that value as its code.
                customerCoupon.promotionCoupon.code = customerCoupon.promotionCoupon.promotionCouponCode
                coupon.promotionCouponStr = JsonUtil.gson().toJson(customerCoupon.promotionCoupon)
                coupon.pendingOrderUid = addPendingOrderParams.pendingOrderUid
                coupon.tableUid = table.uid
                coupon.consumeDate = now
                coupon.consumeBatchId = addPendingOrderParams.pendingOrderUid
                // The elvis fallbacks never apply here, because usedInfo was assigned just above.
                coupon.unpaidAmount =
                    customerCoupon.promotionCoupon.usedInfo?.unpaidAmount ?: BigDecimal.ZERO
                coupon.paidAmount = customerCoupon.promotionCoupon.usedInfo?.paidAmount ?: BigDecimal.ZERO
                couponCosts.add(coupon)
                val findCouponResults = sellingData.findCouponResults
                if (!findCouponResults.isNullOrEmpty()
                    && CouponHelper.isCouponSourceType(customerCoupon.promotionCoupon.thirdPartCouponSourceType)) {
                    val couponDetail =
                        findCouponDetailByCode(
                            customerCoupon.code,
                            findCouponResults
                        )
                    // The price of a platform-sourced coupon is its pay amount plus any platform
                    // amount. If there is no matching detail, it stays zero.
                    var couponPrice = BigDecimal.ZERO
                    if (couponDetail != null) {
                        couponPrice =
                            couponDetail.payAmount
                        if (couponDetail.platformAmount != null) {
                            couponPrice =
                                couponPrice.add(couponDetail.platformAmount)
                        }
                    }
                    tempCouponPayItems.add(
                        TicketCashCouponPayItem(
                            couponPrice,
                            BigDecimal.ZERO,
                            couponPrice,
                            if (customerCoupon.promotionCoupon.simpleCodeInfo != null)
                                customerCoupon.promotionCoupon.simpleCodeInfo.sourceType.toString() else null,
                            customerCoupon.promotionCoupon.name,
                            customerCoupon.originalCouponCode,
                            couponPrice
                        )
                    )

                }
            }
            if (tempCouponPayItems.isNotEmpty()) {
                //优惠券支付明细写入第一笔支付
                val payMentOtherDataObj = PendingOrderPaymentOtherDatas(tempCouponPayItems)
                // The coupon pay details always go on the first payment. orderPayments has at
                // least one entry here, because either each ticket payment was added or the zero
                // cash payment was.
                orderPayments[0].otherDatas = JsonUtil.gson().toJson(payMentOtherDataObj)
            }
            // In the coupon-only path, the order total is rebuilt as the recorded payments plus
            // the fee still owed (total minus offset money). It no longer relies on the amount the
            // order was created with.
            pendingOrderExtend.order.totalAmount = sum.add(totalFee)
            // No third-coupon records exist in this path, so the request carries null for them and
            // couponCosts instead.
            thirdCouponInfos = null
        }
        pendingOrderExtend.payments = orderPayments
        var addPendingOrderRequest: AddPendingOrderRequest =
            ThirdCouponPendingOrderRequest(thirdCouponInfos, couponCosts)
        addPendingOrderRequest.order = pendingOrderExtend.order
        addPendingOrderRequest.orderItems = pendingOrderExtend.orderItems
        addPendingOrderRequest.orderPayments = orderPayments
        addPendingOrderRequest.tableStatus = tableStatusTmp
        // Inventory locking for this request follows the enableLabelFooter setting.
        addPendingOrderRequest.useInventoryLock = AppSettings.enableLabelFooter


        //发送pendingOrderRequest请求
        var actionRequestCallbackData =
            ActionRequestCallbackData(2020, tag)
        actionRequestCallbackData.sellingData = sellingData
        actionRequestCallbackData.pendingOrderExtend = pendingOrderExtend
        actionRequestCallbackData.printKitchenReceipt = addPendingOrderParams.printKitchenReceipt
        actionRequestCallbackData.printTableReceipt = addPendingOrderParams.printTableReceipt
        actionRequestCallbackData.temporaryTableStatusUid = addPendingOrderParams.temporaryTableStatusUid
        HostClient2.getInstance().sendRequest(actionRequestCallbackData, addPendingOrderRequest)
        AppLogger.getInstance().info(
            "中餐券扫码下单actionType=2020, table.uid="
                    + table.uid + ", tableStatusUid=" + tableStatusUid + ", addPendingOrderParams=" +
                    addPendingOrderParams
        )

    }
}
