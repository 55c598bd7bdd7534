package cn.valririo.www.valririo_pos_android_new.activity.history

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.AppFlags
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.jalsaLio.UseJalsaLio
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.PayMethodUtil
import cn.valririo.www.util.wrapBidi
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.EBISUPaymentResponse
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import app.config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import invoice2.InvoiceManager
import json.JsonParser
import log.Logger2
import app.log.AppLogger
import app.jalsazo.OrderApi
import app.db.CustomerTable
import app.db.JalsaLioHistoryTable
import app.db.ProductDao
import app.db.TakeoutOrderDao
import app.db.ThirdPartyPaymentDao
import app.db.TicketGratuityRuleDao
import app.selling.TableNameFormatter
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * Detail screen for one history sale; tickets[0] is the sale itself and any later tickets are
 * refunds shown in the refund-info block.
 */
class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {
    private var tickets: List<Ticket>? = null
    private var ticketItems: HashMap<Long, List<SdkTicketItem>>? = null
    private var customer: SdkCustomer? = null
    private var listAdapter: ProductItemAdapter? = null
    private var hasDeferredPay = false
    private var outerCoupons: List<UseJalsaLio>? = null
    private var productOrder: ProductOrderAndItems? = null
    private var autoRefresh: Boolean = true

    /**
     * Fills every panel from tickets[0]; tickets and ticketItems must already be loaded, because
     * both are dereferenced with !! and throw if null.
     */
    private fun refreshTicketDetail() {
        val selectedReceipt = tickets!![0]
        val sdkTicket = selectedReceipt.sdkTicket
        val getstring = getString(R.string.payment_account)
        // The remark check on the payment-account label keeps this block from appending the
        // reference and masked account a second time when the screen refreshes.
        if (hasCertainPayment() && !TextUtils.isEmpty(selectedReceipt.remark) && !selectedReceipt.remark.contains(getstring)) {
            val thirdPartyPayments = ThirdPartyPaymentDao.getInstance().query("sn=?", arrayOf<String>(sdkTicket.sn))
            if (!thirdPartyPayments.isEmpty()) {
                var refnum = ""
                if (!TextUtils.isEmpty(thirdPartyPayments[0].reserve1)) {
                    // A reserve1 value that starts with "{" is parsed as an EBISU JSON response
                    // and only its RefNum is used; any other value is appended as it is.
                    if (thirdPartyPayments[0].reserve1.startsWith("{")) {
                        val ebis = JsonParser.fromJson(thirdPartyPayments[0].reserve1, EBISUPaymentResponse::class.java)
                        refnum = "-" + ebis.RefNum
                    } else {
                        refnum = "-" + thirdPartyPayments[0].reserve1
                    }
                }
                var payaccount = ""
                if (!TextUtils.isEmpty(thirdPartyPayments[0].reserve2)) {
                    payaccount = getstring + "****" + thirdPartyPayments[0].reserve2
                }
                // The ", reserve2" fragment is removed before the reference and account are
                // appended. For example, with reserve1 "123" and reserve2 "4567", ", 4567" is
                // dropped and "-123 <label>****4567" is added.
                selectedReceipt.remark = selectedReceipt.remark.replace(", " + thirdPartyPayments[0].reserve2, "") + refnum + " " + payaccount
            }
        }

        // The takeout order, when one exists, overrides the source, delivery type and day sequence
        // on every ticket, refunds included.
        productOrder = TakeoutOrderDao.getInstance().getOrderByOrderNo(sdkTicket.webOrderNo)

        var needQueryProductSellPrice = false
        var isOnlinePay = false
        if (productOrder != null) {
            selectedReceipt.orderSource = productOrder!!.orderSource
            for (tk in tickets!!) {
                tk.orderSource = OrderApi.getOrderSourceName(productOrder!!.subOrderSource)
                tk.webOriginalOrderSource = productOrder!!.orderSource
                tk.webOriginalDeliveryType = productOrder!!.deliveryType
                tk.daySeq = productOrder!!.daySeq
            }

            // When payType is 2 the sale counts as online-paid, and refund is later blocked for
            // refunded tickets unless a -1633 payment is present.
            if (productOrder!!.payType != null && productOrder!!.payType == 2) {
                isOnlinePay = true
            }
            //支付明细payCodes
            val payinfo = productOrder!!.orderPayinfos
            if (ListUtils.isNotEmpty(payinfo)) {
                for (o in payinfo) {
                    // If any order payment uses code -171, item sell prices are reloaded from
                    // ProductDao before totals are computed, so the stored prices are not used.
                    if (o.payMethodCode == -171) {
                        needQueryProductSellPrice = true
                        break
                    }
                }
            }
        }

        listAdapter = ProductItemAdapter()
        val productLv = findViewById<StaticListView>(R.id.product_lv)
        productLv.adapter = listAdapter

        var includeBc = BigDecimal.ZERO
        // autoRefresh is reset on each refresh; a pass-product discount on any item clears it, and
        // that disables refund.
        autoRefresh = true
        // Throws if the ticket uid has no entry in ticketItems.
        val itemList = ticketItems!![selectedReceipt.sdkTicket.uid]!!//小票的product

        //金额与税费，优惠信息
        var productSellPricesTotal = BigDecimal.ZERO//商品会员促销后的价格
        var shoppingQty = BigDecimal.ZERO
        var hasPassProduct = false
        val curr = DeviceUtil.currencySymbol
        for (sellProduct in itemList) {
            if (needQueryProductSellPrice) {
                val findProductSellPrice = ProductDao.getInstance().getSellPrice(sellProduct.sdkProduct.uid)
                sellProduct.sellPrice = findProductSellPrice
                sellProduct.sdkProduct.sellPrice = findProductSellPrice
            }
            shoppingQty = shoppingQty.add(sellProduct.quantity)
            if (ListUtils.isNotEmpty(sellProduct.discountTypes)) {
                for (type in sellProduct.discountTypes) {
                    Logger2.info("discountType = $type")
                    if (type.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name)) {
                        autoRefresh = false
                    }
                    // This tests the whole discountTypes list rather than the current type, so the
                    // item amount is added once per entry in the list. For example, two discount
                    // types with a point-exchange type give 2 × price × qty.
                    if (sellProduct.discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.name)) {
                        val amount = sellProduct.sdkProduct.sellPrice.multiply(sellProduct.quantity)
                        Logger2.info("amount = $amount")
                        includeBc = includeBc.add(amount)
                    }
                }
            }

            //商品附加费
            var baAmount = BigDecimal.ZERO
            if (ListUtils.isNotEmpty(sellProduct.sdkProductAttributes)) {
                for (productAttribute in sellProduct.sdkProductAttributes) {
                    // Attribute values are read as per-unit surcharges. For example, an extra of
                    // 1.5 on qty 2 adds 3.00 to baAmount.
                    val extraPrice = AmountUtils.parseDecimalOrZero(productAttribute.originalAttributeValue)
                    if (extraPrice.compareTo(BigDecimal.ZERO) != 0) {
                        baAmount = baAmount.add(extraPrice.multiply(sellProduct.quantity))
                    }
                }
            }

            if (sellProduct.promotionPassProductUid != 0L) {
                //判断是否有次卡
                hasPassProduct = true
            }

            // A stored sellAmount is used as given; otherwise the line is (price × qty + attribute
            // extras), rounded half-up to 2 decimals.
            if (sellProduct.sellAmount != null) {
                productSellPricesTotal = productSellPricesTotal.add(sellProduct.sellAmount)
            } else {
                productSellPricesTotal = productSellPricesTotal.add(sellProduct.sellPrice.multiply(sellProduct.quantity).add(baAmount).setScale(2, BigDecimal.ROUND_HALF_UP))
            }
        }

        Logger2.info("pointExProductAmount = $includeBc")
        val plus = selectedReceipt.sdkTicket.totalAmount

        val textEBWSB = StringBuilder(32)

        val subTotal = productSellPricesTotal
        //小计
        textEBWSB.append(getString(R.string.history_order_subtotal, curr + AmountUtils.formatAmount(subTotal)))
        // With table selection on, tax is shown next to the subtotal as included and is not added
        // to the total chain below.
        if (AppSettings.enableTableSelect) {
            textEBWSB.append(", ")
            textEBWSB.append(getString(R.string.product_include_tax))
            textEBWSB.append(": ")
            textEBWSB.append(curr)
            textEBWSB.append(AmountUtils.formatAmount(sdkTicket.taxFee))
        }

        //积分抵现与商品优惠
        var appliedMoneyFromCustomerPoint: BigDecimal = selectedReceipt.appliedMoneyFromCustomerPoint ?: BigDecimal.ZERO

        //优惠
        var discount = subTotal.subtract(sdkTicket.totalAmount).subtract(appliedMoneyFromCustomerPoint)
                .subtract(includeBc)

        val taxFee = sdkTicket.taxFee
        val serviceFee = sdkTicket.serviceFee
        val surchargeAmount = selectedReceipt.surchargeAmount
        val shippingFee = sdkTicket.shippingFee
        val gratuity = sdkTicket.gratuity
        val rounding = sdkTicket.rounding
        val packageFee = sdkTicket.getPackageFee()

        //税费
        if (taxFee != null && AmountUtils.roundToSettingScale(taxFee).compareTo(BigDecimal.ZERO) != 0 && !AppSettings.enableTableSelect) {
            textEBWSB.append(" + ").append(getString(R.string.tax)).append(": ").append(curr).append(AmountUtils.formatAmount(taxFee))
            discount = discount.add(taxFee)
        }

        //服务费
        if (serviceFee != null && AmountUtils.roundToSettingScale(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" + ").append(getString(R.string.service_fee)).append(": ").append(curr).append(AmountUtils.formatAmount(serviceFee))
            discount = discount.add(serviceFee)
        }

        //附加费
        if ("tyro" != AppSettings.appType && surchargeAmount != null && AmountUtils.roundToSettingScale(surchargeAmount).compareTo(BigDecimal.ZERO) != 0) {
            var tempPayMethodCharge = BigDecimal.ZERO
            if (ListUtils.isNotEmpty(selectedReceipt.sdkTicketpayments)) {
                for (tpm in selectedReceipt.sdkTicketpayments) {
                    // 计算Surcharge金额
                    val payMethod = RamStatic.findPayMethodByCode(tpm.payMethodCode)
                    if (payMethod != null) {
                        tempPayMethodCharge = tempPayMethodCharge.add(payMethod.surcharge)
                    }
                }
            }
            textEBWSB.append(" + ")
            textEBWSB.append(
                getString(
                    if (tempPayMethodCharge >= BigDecimal.ZERO) {
                        R.string.surcharge_amount
                    } else {
                        R.string.discount
                    }
                )
            ).append(": ").append(curr).append(AmountUtils.formatAmount(surchargeAmount))
            discount = discount.add(surchargeAmount)
        }

        if (shippingFee != null && AmountUtils.roundToSettingScale(shippingFee).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" + ").append(getString(R.string.takeout_order_shipping_fee)).append(":").append(curr)
                    .append(AmountUtils.formatAmount(shippingFee))
            discount = discount.add(shippingFee)
        }
        if (gratuity != null && AmountUtils.roundToSettingScale(gratuity).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" + ").append(getString(R.string.tipping)).append(": ").append(curr)
                    .append(AmountUtils.formatAmount(gratuity))
            discount = discount.add(gratuity)
        }
        // Rounding is subtracted from the benefit because it reduced the total rather than adding
        // to it.
        if (rounding != null && AmountUtils.roundToSettingScale(rounding).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" - ").append(getString(R.string.rounding)).append(": ").append(curr).append(AmountUtils.formatAmount(rounding))
            discount = discount.subtract(rounding)
        }
        if (packageFee != null && packageFee.signum() > 0) {
            textEBWSB.append(" + ").append(getString(R.string.takeout_order_package_fee)).append(":").append(curr)
                    .append(AmountUtils.formatAmount(packageFee))
            discount = discount.add(packageFee)
        }
        // The benefit line is shown only when it is non-zero after rounding to the configured
        // scale.
        if (AmountUtils.roundToSettingScale(discount).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" - ").append(getString(R.string.benefit_str)).append(": ")
                    .append(curr).append(AmountUtils.formatAmount(discount))
        }

        if (appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
            textEBWSB.append(" - ").append(getString(R.string.point_ex_money)).append(": ")
                    .append(curr).append(AmountUtils.formatAmount(appliedMoneyFromCustomerPoint))
        }
        if (includeBc.compareTo(BigDecimal.ZERO) > 0) {
            textEBWSB.append(" - ").append(getString(R.string.point_ex_money)).append(": ")
                    .append(curr).append(AmountUtils.formatAmount(includeBc))
        }

        // The theme color is embedded as a font tag, so these strings go through Html.fromHtml.
        val color = ResourceUtil.toHexColor(ResourceUtil.getThemeColor(this, R.attr.mainColor))
        textEBWSB.append(" = ").append(getString(R.string.history_order_total_amount2)).append("<font color='").append(color).append("'>")
        textEBWSB.append(curr).append(AmountUtils.formatAmount(plus)).append("</font>")
        findViewById<TextView>(R.id.amount_info_tv).text = Html.fromHtml(textEBWSB.toString())

        findViewById<TextView>(R.id.sn_tv).text = sdkTicket.sn
        findViewById<TextView>(R.id.pay_datetime_tv).text = sdkTicket.datetime
        //收银员和挂单信息展示
        showOperatorInfo(selectedReceipt, sdkTicket)

        //备注
        val remark = selectedReceipt.remark
        // An empty or null remark hides the whole remark row and clears its text.
        findViewById<LinearLayout>(R.id.remark_ll).visibility = if (remark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.remark_tv).text = ""
            View.GONE
        } else {
            findViewById<TextView>(R.id.remark_tv).text = selectedReceipt.remark
            View.VISIBLE
        }
        //餐饮信息，桌号
        if (!IndustryChecks.isModeThreeOrEight()) {
            val tableName = TableNameFormatter.joinTableNamesWithArea(selectedReceipt.sdkRestaurantTables, selectedReceipt.markNO)
            if (!tableName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.hang_no_tv).text = tableName
                findViewById<LinearLayout>(R.id.hang_no_ll).visibility = View.VISIBLE
            }
        }
        //展示会员信息
        val customerTicketPays = CustomerTable.getInstance().searchData("sn=?", arrayOf<String>(selectedReceipt.sdkTicket.sn))
        // Only the first customer record for the sn is used, and uid 0 counts as no customer.
        if (customerTicketPays.size > 0) {
            val customer = customerTicketPays[0].sdkCustomer
            if (customer.uid != 0L) {
                this.customer = customer
                findViewById<TextView>(R.id.customer_tv).text = wrapBidi(customer.name) + " " + customer.number
                findViewById<LinearLayout>(R.id.customer_ll).visibility = View.VISIBLE
            } else {
                clearCustomer()
            }
        } else {
            clearCustomer()
        }

        // 支付明细
        val sb = StringBuilder(32)
        val sdkTicketPayments = selectedReceipt.sdkTicketpayments
        val sdkTicketPaymentsNum = sdkTicketPayments.size
        var t = BigDecimal.ZERO
        var tChange = selectedReceipt.changeMoney

        var creditBankcard: Boolean = false
        var unionCard: Boolean = false
        var wxPayFlag: Boolean = false
        for (i in 0 until sdkTicketPaymentsNum) {
            val payMent = sdkTicketPayments[i]
            t = t.add(payMent.amount)
            var payName = PayMethodUtil.getPayMethodName(payMent)

            // Throws if a payment has no method code.
            val payMethod = payMent.payMethodCode!!
            if (payMethod == -1633) {
                unionCard = true
            } else if (payMethod == -501) {
                wxPayFlag = true
            } else if (payMethod == 11 || payMethod == 13 || payMethod == 12 || payMethod == 16 || payMethod == 15 || payMethod == -1100 || payMethod == 14 || payMethod == 17 || payMethod == 8 || payMent.isGeneralOpenPay) {
                creditBankcard = true
            } else if (payMethod == 19) {
                hasDeferredPay = true
            }

            var payAmount = payMent.amount

            // 累加找零金额
            if (payMethod == 1 && tChange.compareTo(BigDecimal.ZERO) != 0) {
                payAmount = payAmount.add(tChange)
            }
            sb.append(payName).append(curr).append(AmountUtils.formatAmount(payAmount))
            if (i != sdkTicketPaymentsNum - 1) {
                sb.append(" + ")
            }
        }
        if (sdkTicket.creditAmount.compareTo(BigDecimal.ZERO) > 0) {
            sb.append(" + ").append(getString(R.string.pay_type_credit)).append("<font color='").append(color).append("'>")
            sb.append(curr).append(AmountUtils.formatAmount(sdkTicket.creditAmount)).append("</font>")
        }
        if (tChange.compareTo(BigDecimal.ZERO) > 0) {
            sb.append(" - ").append(AmountUtils.formatAmount(tChange))
        }
        findViewById<TextView>(R.id.pay_info_tv).text = Html.fromHtml(sb.toString())

        // 外接券
        outerCoupons = JalsaLioHistoryTable.queryHistory(
                "ticketUid=? AND state=?",
                arrayOf<String>(selectedReceipt.sdkTicket.uid.toString(), "1"))

        //退款状态信息展示
        updateBackInfo()

        AppLogger.getLogger().flush()

        //退款标识
        val backFlag = tickets!!.size > 1 || selectedReceipt.sdkTicket.refund == 1 || selectedReceipt.sdkTicket.refund == 3

        // 退款
        val allowBack: Boolean
        // The refund decision runs in order and the first rule that matches wins. Multiple
        // payments are refundable only when one of them is -5012 or -506.
        if (AppSettings.posType == 4 ||
            sdkTicket.reversed != 0 || sdkTicketPaymentsNum <= 0 ||
            (sdkTicket.refund != 0 && sdkTicket.refund != 2) || !autoRefresh
        ) {
            allowBack = false
        } else if (
            sdkTicketPaymentsNum > 1 &&
            !sdkTicketPayments.any { it.payMethodCode == -5012 || it.payMethodCode == -506 }
        ) {
            allowBack = false
        } else if (AppFlags.useStrictPayCheck &&
            (sdkTicketPayments[0].payMethodCode == 3 || hasInvoiceablePayment(sdkTicketPayments)) &&
            !isSpecialPaymentDevice()) {
            allowBack = false

        } else if (sdkTicketPayments[0].payMethodCode == 48 ||
            SdkCustomerPayMethod.isCoupon(sdkTicketPayments[0].payMethodCode) ||
            hasPassProduct ||
            sdkTicketPayments[0].isCoupon ||
            sdkTicketPayments[0].isPoint ||
            !outerCoupons.isNullOrEmpty() ||
            AppSettings.enableSmsNotify && backFlag ||
            !selectedReceipt.shoppingCardCostList.isNullOrEmpty()) {
            allowBack = false
        } else {
            allowBack = true
        }
        findViewById<Button>(R.id.back_btn).isEnabled = allowBack

        //不支持退单的支付方式
        for (i in 0 until sdkTicketPaymentsNum) {
            val tpm = sdkTicketPayments[i]
            if (RamStatic.isFatalErrorCode(tpm.payMethodCode) || tpm.isGeneralBlindBoxPrepayment) {
                findViewById<Button>(R.id.back_btn).isEnabled = false
                break
            }
        }

        if ((creditBankcard || isOnlinePay) && backFlag && !unionCard) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        }

        //挂单状态判断
        if (selectedReceipt.sentState == 10 || selectedReceipt.sentState == 11) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        }
        if (TicketGratuityRuleDao.isGratuityEnabled()
            && (gratuity == null || gratuity.signum() == 0)
            && sdkTicket.reversed == 0
            && sdkTicket.refund == 0
            && !backFlag) {
            if (sdkTicket.webOrderNo.isNullOrEmpty()) {
                val isDPay = tickets!![0].sdkTicketpayments.firstOrNull { listOf(19, 48, 4, 2).contains(it.payMethodCode) }
                findViewById<Button>(R.id.tip_btn).visibility = if (isDPay != null) View.GONE else View.VISIBLE
            } else {
                findViewById<Button>(R.id.tip_btn).visibility = View.GONE
            }
        } else {
            findViewById<Button>(R.id.tip_btn).visibility = View.GONE
        }

        // When invoicing is enabled, refund is always disabled.
        if (InvoiceManager.instance.isInvoiceEnabled()) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        } else if (sdkTicketPayments.count { it.isOnlinePay } >= 2 || sdkTicketPayments.count { it.isAdyenPay } >= 2) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        }
        //订单反结账状态判断
        findViewById<Button>(R.id.reverse_btn).isEnabled =
            sdkTicket.reversed != 1
                    && sdkTicketPayments.size != 0
                    && tickets!!.size <= 1
                    && !(selectedReceipt.sentState == 10 || selectedReceipt.sentState == 11)
                    && !(isInvoiceablePayMethod(sdkTicketPayments[0].payMethodCode) && AppSettings.appType == "union")
                    && !(sdkTicket.reversed == 1)
                    && (sdkTicket.refund != 1 || !(creditBankcard || hasInvoiceablePayment(sdkTicketPayments) || wxPayFlag || unionCard))
                    && !RamStatic.isAuthErrorCode(sdkTicketPayments[0].payMethodCode)
                    && (selectedReceipt.appointmentUids == null || selectedReceipt.appointmentUids.size <= 1)
                    && sdkTicketPayments.count { it.isOnlinePay } < 2
                    && sdkTicketPayments.count { it.isAdyenPay } < 2

        //订单状态判断
        when (selectedReceipt.sentState) {
            10 -> {
                findViewById<Button>(R.id.force_complete_btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.force_complete_btn).setText(R.string.history_order_pay_query)
                findViewById<TextView>(R.id.pay_info_tv).setText(R.string.history_order_pay_unconfirm)
                findViewById<Button>(R.id.print_btn).isEnabled = false
            }

            11 -> {
                findViewById<Button>(R.id.force_complete_btn).visibility = View.GONE
                findViewById<TextView>(R.id.pay_info_tv).setText(R.string.history_order_pay_fail)
                findViewById<Button>(R.id.print_btn).isEnabled = false
            }
            15 -> {
                findViewById<LinearLayout>(R.id.fill_order_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.normal_opera_ll).visibility = View.GONE
            }
            else -> {
                findViewById<Button>(R.id.force_complete_btn).visibility = View.GONE
                findViewById<Button>(R.id.print_btn).isEnabled = true
                findViewById<LinearLayout>(R.id.fill_order_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.normal_opera_ll).visibility = View.VISIBLE
            }
        }


        // Only refunds are listed, so the first ticket is skipped. Deleting 3 characters removes a
        // trailing " + "; if a refund has no payments this cuts other text instead.
        if (tickets!!.size > 1) {
            val sbBack = StringBuilder(256)
            var first = true
            for (tk in tickets!!) {
                if (first) {
                    first = false
                    continue
                }

                sbBack.append(getString(R.string.refund_time_str)).append(" ").append(tk.sdkTicket.datetime).append("<br />")

                for (tpm in tk.sdkTicketpayments) {
                    sbBack.append(PayMethodUtil.getPayMethodName(tpm)).append(getString(R.string.order_refund)).append(curr).append(AmountUtils.formatAmount(tpm.amount)).append(" + ")
                }
                sbBack.delete(sbBack.length - 3, sbBack.length)

                sbBack.append(" = ").append(getString(R.string.refund_total_amount_str))
                sbBack.append("<font color='").append(color).append("'>")
                sbBack.append(curr).append(AmountUtils.formatAmount(tk.sdkTicket.totalAmount))
                sbBack.append("</font>").append("<br />")
            }
            // Removes the final "<br />", which is 6 characters.
            sbBack.delete(sbBack.length - 6, sbBack.length)
            findViewById<TextView>(R.id.back_info_tv).text = Html.fromHtml(sbBack.toString())
            findViewById<LinearLayout>(R.id.back_info_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.back_info_ll).visibility = View.GONE
        }
    }
}
