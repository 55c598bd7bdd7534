/*
 * Fills a ticket detail layout from a customer, a ticket and that customer's pets. It sets the
 * customer line, a pet list limited to pets named in item reminders, the serial number, time and
 * remark, a joined payment line, an amount equation rendered as HTML, and a staff line.
 * bindTicketDetail drives all of it and calls buildStaffInfo last; that helper reads guider and
 * cashier rows from the local DAOs. The pet and remark rows are hidden with GONE when they have
 * nothing to show. One StringBuilder first holds the payment text and is then cleared and reused
 * for the amount equation.
 */
@file:JvmName("TicketDetailBinder")

package app.ticket

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import config.AppSettings
import app.config.DeviceUtil
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketAdd
import java.math.BigDecimal

/**
 * 拼接导购与收银员信息（会查询导购和收银员数据）。
 */
private fun buildStaffInfo(selectedReceipt: SdkTicketAdd): String {
    val staffInfoSb = StringBuilder(64)
    // 导购
    val saleGuiders = selectedReceipt.saleGuiderList
    // The ticket's own guider list takes priority, and GuiderDao is queried by guiderUid only when
    // that list is null or empty. For example, guiders A(01) and B(02) with cashier C(09) give
    // "label A(01) B(02)，label C(09)", where the labels are localized strings.
    if (saleGuiders != null && saleGuiders.isNotEmpty()) {
        staffInfoSb.append(ResourceUtil.getStringRes(R.string.guider))
        staffInfoSb.append(' ')
        for (saleGuider in saleGuiders) {
            staffInfoSb.append(saleGuider.guiderName)
            staffInfoSb.append('(')
            staffInfoSb.append(saleGuider.guiderJobNumber)
            staffInfoSb.append(')')
            staffInfoSb.append(' ')
        }
        // Drops the space left after the last guider. The list is non-empty here, so at least one
        // character has been appended.
        staffInfoSb.deleteCharAt(staffInfoSb.length - 1)
        // This full-width comma separates the guider part from the cashier part. It stays at the
        // end if no cashier row is found.
        staffInfoSb.append("，")
    } else if (selectedReceipt.guiderUid != null) {
        // 单个导购
        val guiderUids = ArrayList<Long>()
        guiderUids.add(selectedReceipt.guiderUid)
        val guiders = app.db.GuiderDao.getInstance()
            .queryByUids(guiderUids)
        if (guiders != null && guiders.isNotEmpty()) {
            // Only the first returned guider is used.
            staffInfoSb.append(guiders[0].name)
            staffInfoSb.append('(')
            staffInfoSb.append(guiders[0].jobNumber)
            staffInfoSb.append(')')
            staffInfoSb.append("，")
        }
    }

    // 收银员
    val cashierList = app.db.CashierDao.getInstance().query(
        "uid=?",
        arrayOf(selectedReceipt.cashierUid.toString())
    )
    // Only the first cashier row matching cashierUid is shown. If there is none, the result is
    // empty or ends with the comma.
    if (cashierList != null && cashierList.isNotEmpty()) {
        staffInfoSb.append(ResourceUtil.getStringRes(R.string.pin_print_customer_cashier))
        staffInfoSb.append(' ')
        staffInfoSb.append(cashierList[0].name)
        staffInfoSb.append('(')
        staffInfoSb.append(cashierList[0].jobNumber)
        staffInfoSb.append(')')
    }
    return staffInfoSb.toString()
}

fun bindTicketDetail(
    activity: Activity,
    layout: View,
    sdkCustomer: SdkCustomer,
    sdkTicketAdd: SdkTicketAdd,
    customerPets: List<CustomerPets>?
) {
    // 会员
    layout.findViewById<TextView>(ViewIds.customer_tv).text =
        sdkCustomer.name + "  " + sdkCustomer.tel

    // 宠物（可选）
    val ticketItemPets = ArrayList<CustomerPets>()
    // Pets are matched to ticket items by petName through each item's next-consumption reminder.
    // The contains check, which uses CustomerPets equality, keeps a pet from being listed twice
    // when several items remind the same pet.
    if (customerPets != null && customerPets.isNotEmpty()) {
        for (item in sdkTicketAdd.ticketItems) {
            val nextReminder = item.ticketItemNextConsumptionReminder
            if (nextReminder != null && nextReminder.petName != null) {
                for (pets in customerPets) {
                    if (pets.petName == nextReminder.petName) {
                        if (!ticketItemPets.contains(pets)) {
                            ticketItemPets.add(pets)
                        }
                    }
                }
            }
        }
    }
    if (ticketItemPets.isNotEmpty()) {
        val petsInfoSb = java.lang.StringBuffer(128)
        for (pets in ticketItemPets) {
            petsInfoSb.append(cn.valririo.www.valririo_pos_android_new.activity.main.ProductDetailFragment.formatPet(pets))
                .append('\n')
        }
        // Removes the newline appended after the last pet.
        petsInfoSb.deleteCharAt(petsInfoSb.length - 1)
        layout.findViewById<TextView>(ViewIds.pets_tv).text = petsInfoSb.toString()
        layout.findViewById<LinearLayout>(ViewIds.pets_ll).visibility = View.VISIBLE
    } else {
        layout.findViewById<TextView>(ViewIds.pets_tv).text = ""
        layout.findViewById<LinearLayout>(ViewIds.pets_ll).visibility = View.GONE
    }

    var productAmount = BigDecimal.ZERO
    var productCount = BigDecimal.ZERO
    // Product total uses sellAmount when present, otherwise quantity × sellPrice. For example,
    // quantity 2 at sellPrice 3.50 with a null sellAmount adds 7.00.
    for (item in sdkTicketAdd.ticketItems) {
        productCount = productCount.add(item.quantity)
        productAmount = if (item.sellAmount == null) {
            productAmount.add(item.quantity.multiply(item.sellPrice))
        } else {
            productAmount.add(item.sellAmount)
        }
    }

    // 票号 / 时间 / 备注
    layout.findViewById<TextView>(ViewIds.detail_sn_tv).text = sdkTicketAdd.sn
    layout.findViewById<TextView>(ViewIds.pay_datetime_tv).text = sdkTicketAdd.datetime
    if (sdkTicketAdd.remark == null || sdkTicketAdd.remark.isEmpty()) {
        layout.findViewById<TextView>(ViewIds.remark_tv).text = ""
        layout.findViewById<LinearLayout>(ViewIds.remark_ll).visibility = View.GONE
    } else {
        layout.findViewById<TextView>(ViewIds.remark_tv).text = sdkTicketAdd.remark
        layout.findViewById<LinearLayout>(ViewIds.remark_ll).visibility = View.VISIBLE
    }

    // 支付方式
    val payInfo = StringBuilder(32)
    val sdkTicketPaymentList = sdkTicketAdd.sdkTicketpayments
    var sdkTicketPaymentAmountCount = BigDecimal.ZERO
    for (i in 0 until sdkTicketPaymentList.size) {
        val sdkTicketPayment = sdkTicketPaymentList[i]
        sdkTicketPaymentAmountCount = sdkTicketPaymentAmountCount.add(sdkTicketPayment.amount)
        var payMethod = sdkTicketPayment.payMethod
        if (payMethod != null) {
            // Known payment names stored in Chinese are swapped for localized labels. Other names
            // pass through unchanged.
            when (payMethod) {
                "现金" -> payMethod = ResourceUtil.getStringRes(R.string.pay_type_cash)
                "储值卡" -> payMethod = ResourceUtil.getStringRes(R.string.pay_type_customer)
                "次卡" -> payMethod = ResourceUtil.getStringRes(R.string.pay_type_pass_product)
                "银联", "银联卡" -> payMethod = ResourceUtil.getStringRes(R.string.pay_type_uion)
                else -> {}
            }
        }
        val payCode = sdkTicketPayment.payMethodCode
        // An in-store wallet name becomes its wallet label only when its method code also matches.
        // For example, "wxpayInStore" with code 13 shows the wxpay string, while the same name
        // with another code keeps the raw name.
        if (payMethod.equals("alipayInStore", ignoreCase = true) && payCode == 11) {
            payMethod = ResourceUtil.getStringRes(R.string.alipay)
        } else if (payMethod.equals("wxpayInStore", ignoreCase = true) && payCode == 13) {
            payMethod = ResourceUtil.getStringRes(R.string.wxpay)
        } else if (payMethod.equals("jdpayInStore", ignoreCase = true) && payCode == 12) {
            payMethod = ResourceUtil.getStringRes(R.string.jdpay)
        } else if (payMethod.equals("posScanJdPay", ignoreCase = true) && payCode == 16) {
            payMethod = ResourceUtil.getStringRes(R.string.jdpay)
        }
        payInfo.append(payMethod)
        payInfo.append(DeviceUtil.currencySymbol)
        payInfo.append(cn.valririo.www.util.AmountUtils.formatDefault(sdkTicketPayment.amount))
        // " + " goes between payments but not after the last one.
        if (i != sdkTicketPaymentList.size - 1) {
            payInfo.append(" + ")
        }
    }
    layout.findViewById<TextView>(ViewIds.pay_info_tv).text = payInfo.toString()

    // 订单金额
    payInfo.delete(0, payInfo.length)
    payInfo.append(ResourceUtil.getStringRes(R.string.takeout_order_product_total_amount))
        .append(cn.valririo.www.util.AmountUtils.formatDefault(productAmount))
    // The difference between the product sum and the ticket total starts as the benefit. Each fee
    // added to the equation is added here too, so the equation balances.
    var totalBenefit = productAmount.subtract(sdkTicketAdd.totalAmount)

    val sdkTicketTax = sdkTicketAdd.taxFee
    val sdkTicketTaxFee = sdkTicketAdd.serviceFee
    if (sdkTicketTax != null && cn.valririo.www.util.AmountUtils.roundToSettingScale(sdkTicketTax)
            .compareTo(BigDecimal.ZERO) != 0
    ) {
        // With enableTableSelect, tax is shown in parentheses as included and is not added to the
        // benefit. Otherwise it appears as an added term.
        if (AppSettings.enableTableSelect) {
            payInfo.append("(").append(ResourceUtil.getStringRes(R.string.product_include_tax))
                .append(cn.valririo.www.util.AmountUtils.formatDefault(sdkTicketTax)).append(")")
        } else {
            payInfo.append(" + ").append(ResourceUtil.getStringRes(R.string.tax))
                .append(cn.valririo.www.util.AmountUtils.formatDefault(sdkTicketTax))
            totalBenefit = totalBenefit.add(sdkTicketTax)
        }
    }
    if (sdkTicketTaxFee != null && cn.valririo.www.util.AmountUtils.roundToSettingScale(sdkTicketTaxFee)
            .compareTo(BigDecimal.ZERO) != 0
    ) {
        payInfo.append(" + ").append(ResourceUtil.getStringRes(R.string.service_fee))
            .append(cn.valririo.www.util.AmountUtils.formatDefault(sdkTicketTaxFee))
        totalBenefit = totalBenefit.add(sdkTicketTaxFee)
    }
    // The sign is taken after rounding to the configured scale, so tiny differences count as zero
    // and show no term. For example, product 100, tax 5 and total 95 give a benefit of 100 − 95 +
    // 5 = 10. That shows "100 + tax 5 - benefit 10 = 95".
    val benefitComp =
        cn.valririo.www.util.AmountUtils.roundToSettingScale(totalBenefit).compareTo(BigDecimal.ZERO)
    if (benefitComp > 0) {
        payInfo.append(" - ")
            .append(ResourceUtil.getStringRes(R.string.benefit_str))
            .append(cn.valririo.www.util.AmountUtils.formatDefault(totalBenefit))
    } else if (benefitComp < 0) {
        // A negative difference means the total exceeds products plus fees. It is shown as an
        // added extra amount, with the value negated to print positive.
        payInfo.append(" + ")
            .append(ResourceUtil.getStringRes(R.string.history_order_ext_amount))
            .append(cn.valririo.www.util.AmountUtils.formatDefault(totalBenefit.negate()))
    }

    // The final total is wrapped in a font tag coloured with the theme's main colour as hex.
    // Html.fromHtml then renders the whole line as styled text.
    val mainColor = ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor)
    payInfo.append(" = ")
        .append(ResourceUtil.getStringRes(R.string.history_order_total_amount2))
        .append("<font color='")
        .append(ResourceUtil.toHexColor(mainColor))
        .append("'>")
        .append(cn.valririo.www.util.AmountUtils.formatDefault(sdkTicketAdd.totalAmount))
        .append("</font>")
    layout.findViewById<TextView>(ViewIds.amount_info_tv).text =
        Html.fromHtml(payInfo.toString())

    // 操作人员
    layout.findViewById<TextView>(ViewIds.operator_tv).text = buildStaffInfo(sdkTicketAdd)
}
