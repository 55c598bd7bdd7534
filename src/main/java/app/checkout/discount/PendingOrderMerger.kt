/*
 * Merges pending orders from PendingOrderCache into the checkout being saved: their products, line
 * items, coupons, discount details, cash-coupon data and payments. mergePendingOrder is the main
 * entry point and runs three steps in order: order-level info first, then line items (only when
 * mergeItem is true), then payments. Every step reads the cache again instead of getting data
 * passed in. Each step adds to, sums into or changes the ticket and the caller's mutable lists in
 * place. addPendingProducts is a separate public path that only swaps in the products.
 */
package app.checkout.discount

import app.db.JalsaLioHistoryTable
import app.dao.TableStatusDao
import app.order2.PendingCouponFormatter
import app.order2.PendingOrderMapperImpl
import app.checkout.CheckoutTicket
import app.selling.CouponHelper
import cn.valririo.www.hostclient.objects.PendingOrderPaymentOtherDatas
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductOrderDiscountInfo
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.CashCouponPaySummary
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketCashCouponPayItem
import com.google.gson.reflect.TypeToken
import devicereport.PendingOrderCache
import java.math.BigDecimal
import kotlin.math.max

/**
 * 挂单合并器 - 将挂单信息合并到订单中
 */
object PendingOrderMerger {

    /** 商品清单中有 uid 为 -9997 的占位商品时，将其替换为挂单商品 */
    @JvmStatic
    fun addPendingProducts(saveProducts: MutableList<Product>) {
        // Returns before touching the list when nothing is pending, so any -9997 placeholder stays
        // in saveProducts.
        if (PendingOrderCache.getPendingOrderExtends().isNullOrEmpty()) return

        // Only the first placeholder triggers the swap. Every placeholder is then removed, and the
        // items of all cached pending orders are appended once, however many placeholders there
        // were.
        saveProducts.firstOrNull { it.getSdkProduct().uid == -9997L }?.let { product ->
            saveProducts.remove(product)
            saveProducts.removeAll { it.getSdkProduct().uid == -9997L }
            
            val mapper = PendingOrderMapperImpl()
            PendingOrderCache.getPendingOrderExtends()?.forEach { orderExtend ->
                orderExtend.orderItems?.forEach { orderItem ->
                    saveProducts.add(mapper.toProduct(orderItem))
                }
            }
        }
    }

    /** 合并挂单信息到订单 */
    private fun applyPendingOrderInfo(ticket: Ticket) {
        // The early return covers only this method's own loop; the three helpers below each check
        // the cache for themselves.
        val extends = PendingOrderCache.getPendingOrderExtends()
        if (extends.isNullOrEmpty()) return

        // The coupon, third-party coupon and cash-coupon merges run once for the whole cache,
        // before the loop that handles each pending order.
        applyPendingCoupons(ticket)
        applyThirdCouponDiscounts(ticket)
        applyCashCouponPayments(ticket)

        PendingOrderCache.getPendingOrderExtends()!!.forEach { orderExtend ->
            val order = orderExtend.order ?: return@forEach
            // Orders with no parent record or no items add nothing to the ticket, not even their
            // wipeZero or people count.
            if (orderExtend.orderItems.isNullOrEmpty()) return@forEach

            // The group is filled in from the table status of the first order that reaches this
            // point. Once it is non-zero, later orders do not change it.
            if (ticket.ticketGroupUid == 0L) {
                val tableStatus = TableStatusDao.getInstance()
                    .queryTableStatuses("uid=?", arrayOf(order.tableStatusUid.toString()))
                ticket.ticketGroupUid = tableStatus[0].groupUid
            }

            // Sums rounding across orders, starting from the ticket's value if it has one. For
            // example, an existing 0.10 plus wipeZero values of 0.05 and 0.20 gives 0.35.
            ticket.getSdkTicket().rounding = ticket.getSdkTicket().rounding?.add(order.wipeZero)
                ?: order.wipeZero

            // Takes the largest people count, not the sum: a ticket at 2 merged with orders of 3
            // and 5 ends at 5.
            ticket.getSdkTicket().peopleNum = max(
                ticket.getSdkTicket().peopleNum ?: 0, order.peopleCount
            )

            order.additionalInfo?.ticketDiscountDetails?.let { details ->
                if (details.isNotEmpty()) {
                    if (ticket.getSdkTicket().getDiscountDetails() == null) {
                        ticket.getSdkTicket().setDiscountDetails(ArrayList())
                    }
                    // ticketDiscountDetails holds a JSON array that is parsed and appended to the
                    // ticket's existing discount details.
                    val detailList = JsonUtil.getInstance().fromJson<java.util.ArrayList<TicketDiscountDetailDto>>(
                        details,
                        object : TypeToken<java.util.ArrayList<TicketDiscountDetailDto>>() {}.type
                    )
                    ticket.getSdkTicket().getDiscountDetails().addAll(detailList)
                }
            }

            order.customerRewardPoint?.let { rewardPoint ->
                ticket.customerRewardPoint = (ticket.customerRewardPoint ?: BigDecimal.ZERO).add(rewardPoint)
            }

            order.guiders?.let { guiders ->
                if (guiders.isNotEmpty()) {
                    // Sale guiders are JSON too. They are appended when the ticket already has a
                    // list, otherwise the parsed list becomes the ticket's list.
                    val guiderList = JsonUtil.getInstance().fromJson<List<SdkSaleGuider>>(
                        guiders,
                        object : TypeToken<List<SdkSaleGuider>>() {}.type
                    )
                    if (ticket.saleGuiderList != null) {
                        ticket.saleGuiderList.addAll(guiderList)
                    } else {
                        ticket.saleGuiderList = guiderList
                    }
                }
            }

            // Records each pending order uid once on the ticket, skipping uids it already holds.
            if (ticket.vallaDorTempUids == null) {
                ticket.vallaDorTempUids = ArrayList()
                ticket.vallaDorTempUids.add(order.uid)
            } else if (!ticket.vallaDorTempUids.contains(order.uid)) {
                ticket.vallaDorTempUids.add(order.uid)
            }
        }
    }

    /** 合并挂单的明细项 */
    private fun addPendingTicketItems(saveProducts: MutableList<Product>, ticket: Ticket, ticketItems: MutableList<SdkTicketItem>) {
        // Unlike addPendingProducts, placeholders are removed before the cache check, so they are
        // removed even when nothing is pending. Only the first matching ticket item is removed,
        // but every matching product is.
        val hasSpecialProduct = ticketItems.firstOrNull { it.sdkProduct.uid == -9997L }
        if (hasSpecialProduct != null) {
            ticketItems.remove(hasSpecialProduct)
            saveProducts.removeAll { it.sdkProduct.uid == -9997L }
        }

        if (PendingOrderCache.getPendingOrderExtends().isNullOrEmpty()) return

        val mapper = PendingOrderMapperImpl()
        val checkoutTicket = CheckoutTicket()
        PendingOrderCache.getPendingOrderExtends()?.forEach { orderExtend ->
            orderExtend.orderItems?.forEach { orderItem ->
                val product = mapper.toProduct(orderItem)
                saveProducts.add(product)

                // Builds each ticket item through CheckoutTicket from the mapped product, passing
                // AmountUtils.DISCOUNT_BASE, then links it to this ticket's SDK ticket.
                val sdkTicketItem = checkoutTicket.createTicketItemByProduct(product, AmountUtils.DISCOUNT_BASE)
                sdkTicketItem.setSdkTicket(ticket.getSdkTicket())
                ticketItems.add(sdkTicketItem)

                // Adds each item's profit to the ticket total; an item profit of null counts as
                // zero.
                ticket.getSdkTicket().totalProfit = ticket.getSdkTicket().getTotalProfit()?.add(sdkTicketItem.totalProfit ?: BigDecimal.ZERO)
            }
        }
    }

    /** 合并所有挂单支付方式 */
    private fun mergePendingPayments(ticket: Ticket, ticketPayments: MutableList<SdkTicketPayment>) {
        if (PendingOrderCache.getPendingOrderExtends().isNullOrEmpty()) return

        PendingOrderCache.getPendingOrderExtends()?.forEach { orderExtend ->
            orderExtend.payments?.forEach { payment ->
                val existingPayment = ticketPayments.firstOrNull { it.payMethodCode == payment.payMethodCode }
                if (existingPayment == null || existingPayment.isCoupon) {
                    val sdkPayment = SdkTicketPayment().apply {
                        this.amount = payment.amount
                        this.payMethod = payment.payMethod
                        this.payMethodCode = payment.payMethodCode
                        this.setPaymentId(payment.paymentId.toLong())
                        this.name = payment.payMethodCaption
                        this.localOrderNo = payment.localOrderNo
                        this.externalOrderNo = payment.extenalOrderNo
                    }
                    ticketPayments.add(sdkPayment)
                } else {
                    existingPayment.amount = existingPayment.amount.add(payment.amount)
                }
                // The ticket total grows by every pending payment amount, whichever branch above
                // handled it.
                ticket.getSdkTicket().totalAmount = ticket.getSdkTicket().totalAmount.add(payment.amount)
            }
        }

        // Guarantees at least one payment line: when no payments exist after merging, a
        // zero-amount line with code 1 is added.
        if (ticketPayments.isEmpty()) {
            val defaultPayment = SdkTicketPayment().apply {
                this.amount = BigDecimal.ZERO
                this.payMethod = "现金"
                this.payMethodCode = 1
            }
            ticketPayments.add(defaultPayment)
        }
    }

    /**
     * 入口方法：合并挂单订单信息、商品、支付方式等
     * @param saveProducts 保存的商品列表
     * @param ticket SDK订单信息
     * @param ticketItems SDK订单项列表
     * @param ticketPayments SDK订单支付方式列表
     * @param mergeItem 是否合并挂单商品明细
     */
    @JvmStatic
    fun mergePendingOrder(
        saveProducts: MutableList<Product>,
        ticket: Ticket,
        ticketItems: MutableList<SdkTicketItem>,
        ticketPayments: MutableList<SdkTicketPayment>,
        mergeItem: Boolean
    ) {
        // Order-level info must run before the payment merge; both only read the cache, and the
        // item merge between them is optional.
        applyPendingOrderInfo(ticket)

        if (mergeItem) {
            addPendingTicketItems(saveProducts, ticket, ticketItems)
        }

        mergePendingPayments(ticket, ticketPayments)
    }

    /** 合并优惠券信息 */
    private fun applyPendingCoupons(ticket: Ticket) {
        // Returns when there are no coupon costs, so the ticket's coupon list is created only when
        // it will get at least one entry.
        if (PendingOrderCache.getCouponCosts().isNullOrEmpty()) return

        if (ticket.ticketUsedCoupons == null) {
            ticket.ticketUsedCoupons = ArrayList(PendingOrderCache.getCouponCosts()!!.size)
        }

        val couponFormatter = PendingCouponFormatter()
        PendingOrderCache.getCouponCosts()?.forEach { couponExtend ->
            val couponCost = couponFormatter.parseCoupon(couponExtend)

            val couponKey = TicketUsedCoupon().apply {
                this.uid = couponCost.uid
                this.ticketUid = ticket.getSdkTicket().getUid()
                this.name = couponCost.name
            }

            // Lookup relies on TicketUsedCoupon equality over the key fields set above; a repeat
            // coupon raises count and adds its discount money to the total.
            var index = ticket.ticketUsedCoupons.indexOf(couponKey)
            // A new coupon starts at count 1 with its own discount. A repeat adds to the existing
            // entry: two copies discounting 5 each end as count 2, total 10.
            if (index == -1) {
                couponKey.count = 1
                couponKey.totalDiscountPrice = couponCost.discountAmount
                ticket.ticketUsedCoupons.add(couponKey)
            } else {
                ticket.ticketUsedCoupons[index].count = ticket.ticketUsedCoupons[index].count + 1
                ticket.ticketUsedCoupons[index].totalDiscountPrice =
                    (ticket.ticketUsedCoupons[index].totalDiscountPrice ?: BigDecimal.ZERO)
                        .add(couponCost.discountAmount ?: BigDecimal.ZERO)
            }

            val simpleCodeInfo = couponCost.simpleCodeInfo
            // Only coupons whose source type passes CouponHelper.isCouponSourceType have their
            // code recorded in the history table against the ticket uid.
            if (CouponHelper.isCouponSourceType(simpleCodeInfo.sourceType)) {
                JalsaLioHistoryTable.insertCouponCode(
                    ticket.getSdkTicket().getUid(),
                    couponCost.code,
                    simpleCodeInfo.type,
                    simpleCodeInfo.sourceType
                )
            }
        }
    }

    /** 合并第三方优惠券折扣 */
    private fun applyThirdCouponDiscounts(ticket: Ticket) {
        if (PendingOrderCache.getThirdCouponInfos().isNullOrEmpty()) return

        PendingOrderCache.getPendingOrderExtends()?.forEach { orderExtend ->
            orderExtend.payments?.forEach { payment ->
                if (payment.payMethodCode == -5000 || payment.payMethodCode == -5011) {
                    val thirdCouponInfos = PendingOrderCache.getThirdCouponInfos()?.filterTo(ArrayList()) {
                        // Info must match both the payment's method code and its pending order
                        // uid, so each payment picks up only its own coupons.
                        it.paymethodCode == payment.payMethodCode && it.pendingOrderUid == payment.pendingOrderUid
                    }

                    if (!thirdCouponInfos.isNullOrEmpty()) {
                        if (ticket.getSdkTicket().getDiscountDetails() == null) {
                            ticket.getSdkTicket().setDiscountDetails(ArrayList())
                        }

                        thirdCouponInfos.forEach { couponInfo ->
                            if (!couponInfo.commonCouponItem.isNullOrEmpty()) {
                                // commonCouponItem is JSON for a PrepareCouponResponseDTO; entries
                                // where it is null or empty are skipped.
                                val couponItem = JsonUtil.getInstance().fromJson(
                                    couponInfo.commonCouponItem,
                                    PrepareCouponResponseDTO::class.java
                                )

                                // Only a positive discount adds a detail row. The row is named
                                // after the payment's caption and counted as used once.
                                if (couponItem.discountAmount.compareTo(BigDecimal.ZERO) > 0) {
                                    val detail = ProductOrderDiscountInfo.DiscountDetailsBean().apply {
                                        this.activityName = payment.payMethodCaption
                                        this.discountAmount = couponItem.discountAmount
                                        this.usedTimes = 1
                                    }
                                    ticket.getSdkTicket().getDiscountDetails().add(TicketDiscountDetailDto(detail))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** 合并抵用券支付信息 */
    private fun applyCashCouponPayments(ticket: Ticket) {
        // No early return is needed here: a null cache skips the loop through the safe call, and
        // payments without otherDatas are passed over.
        PendingOrderCache.getPendingOrderExtends()?.forEach { orderExtend ->
            orderExtend.payments?.forEach { payment ->
                if (!payment.otherDatas.isNullOrEmpty()) {
                    val otherDatas = JsonUtil.getInstance().fromJson(payment.otherDatas, PendingOrderPaymentOtherDatas::class.java)

                    // Totals are summed for each payment. For example, items of (10, 4, 6) and (5,
                    // 5, 0) as total/unused/used give 15, 9 and 6.
                    var cashCouponTotal = BigDecimal.ZERO
                    var unUseTotal = BigDecimal.ZERO
                    var useTotal = BigDecimal.ZERO
                    val payItems = ArrayList<TicketCashCouponPayItem>(4)

                    otherDatas.ticketCashCouponPayItems.forEach { item ->
                        cashCouponTotal = cashCouponTotal.add(item.cashCouponAmount)
                        unUseTotal = unUseTotal.add(item.cashCouponUnUseAmount)
                        useTotal = useTotal.add(item.cashCouponUseAmount)
                        payItems.add(item)
                    }

                    // The first payment with cash-coupon data creates the summary. Later ones add
                    // their totals into it and append their items.
                    if (ticket.cashCouponPaySummary == null) {
                        ticket.cashCouponPaySummary = CashCouponPaySummary(
                            cashCouponTotal, unUseTotal, useTotal, payItems
                        )
                    } else {
                        ticket.cashCouponPaySummary.run {
                            cashCouponTotalAmount = cashCouponTotalAmount.add(cashCouponTotal)
                            cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount.add(unUseTotal)
                            cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(useTotal)
                            cashCouponPayItems.addAll(payItems)
                        }
                    }
                }
            }
        }
    }
}
