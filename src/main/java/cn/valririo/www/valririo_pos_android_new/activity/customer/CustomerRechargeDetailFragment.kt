/*
 * Shows the details of one customer recharge record and lets the cashier reprint its receipt,
 * print an invoice QR slip, query its payment status and void it. The record and customer come in
 * through the argument bundle built by newInstance and are read in onViewCreated, which fills the
 * views and wires the buttons. Network results arrive on the bus in onHttpRespond, which handles
 * only tags registered through addHandlerTag. Voiding runs in this order: the button checks, then
 * server validation, then a refund of the online payment when one applies, then the server void,
 * and finally a void receipt and a reversal of the cashier's totals.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.squareup.otto.Subscribe
import app.log.PrinterManager
import app.jalsazo.CustomerApi
import app.jalsazo.RefundRequests
import app.response.EvmeFenUtils
import app.db.CashierDao
import app.db.GuiderDao
import app.db.InvoiceUserSettingTable
import app.db.PaymentSwitchDao
import app.config.DeviceUtil
import app.config.RamStatic
import cn.valririo.www.hardware.printer.oject.RechargeQrPrintJob
import cn.valririo.www.hardware.printer.oject.RechargeReceiptJob
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ChargeRule
import cn.valririo.www.mo.RechargeLogDetailDto
import cn.valririo.www.mo.RechargeResultDetailDto
import cn.valririo.www.mo.RefundRechargeData
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.SdkTicketPaymentSwitch
import java.math.BigDecimal

/**
 * Detail screen for a single recharge log entry, with its void flow driven by bus responses.
 */
class CustomerRechargeDetailFragment : BaseFragment() {
    /**
     * Set in onViewCreated from the "entity" argument; the print method and the response handlers
     * read it, so they must not run before the view is created.
     */
    private lateinit var customerRechargeLog: RechargeLogDetailDto
    /**
     * Set in onViewCreated from the "customer" argument and passed to every receipt job.
     */
    private lateinit var sdkCustomer: SdkCustomer

    /**
     * Rebuilds a receipt job from the log; operationType 1 prints it as a void (job type 2),
     * otherwise rechargeType 1 gives job type 1 and anything else gives 0.
     */
    private fun printRechargeReceipt(customerRechargeLog: RechargeLogDetailDto, operationType: Int) {
        // Looks up the cashier by uid; when none is found the job gets a null cashier.
        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(customerRechargeLog.cashierUid.toString()))
        var cashier: SdkCashier? = null
        if (!cashiers.isEmpty()) {
            cashier = cashiers[0]
        }
        var giftAmount: BigDecimal = BigDecimal.ZERO
        var chargeRule: ChargeRule? = null
        // A rule is rebuilt only for a non-null, non-zero rule uid; without one the gift amount
        // comes from the client input instead.
        if (customerRechargeLog.chargeRuleUid != null && customerRechargeLog.chargeRuleUid != 0L) {
            chargeRule = ChargeRule()
            chargeRule.uid = customerRechargeLog.chargeRuleUid.toLong()
            // The gift details are copied only when there is exactly one gift item; with zero or
            // several, giftType is set to 4 and giftAmount stays zero.
            if (customerRechargeLog.giftItems?.size == 1) {
                val gift = customerRechargeLog.giftItems[0]
                chargeRule.giftType = gift.giftType
                chargeRule.giftShoppingCardRuleName = gift.giftShoppingCardName
                if (gift.giftPoint != null) {
                    chargeRule.giftPoint = gift.giftPoint
                }
                giftAmount = gift.giftAmount
            } else {
                chargeRule.giftType = 4
            }
            // chargeType is 0 when no shopping card rule uid is set (null or 0) and 1 otherwise.
            if (customerRechargeLog.chargeShoppingCardRuleUid == null || customerRechargeLog.chargeShoppingCardRuleUid == 0L) {
                chargeRule.chargeType = 0
            } else {
                chargeRule.chargeType = 1
            }
        } else {
            // With no rule, for example rule uid 0 and client gift 20, the receipt shows a gift of
            // 20.
            giftAmount = customerRechargeLog.clientInputGiftMoney ?: BigDecimal.ZERO
        }
        // A null recharge amount prints as zero rather than failing.
        val rechargeAmount: BigDecimal = customerRechargeLog.clientInputRechargeMoney ?: BigDecimal.ZERO
        // The receipt carries the current time, not the time of the original recharge.
        val datetime = DateUtil.getNowDateTime()
        val job = RechargeReceiptJob(cashier, sdkCustomer, null, rechargeAmount, giftAmount, datetime)
        job.setChargeRule(chargeRule)
        val guiderUids = ArrayList<Long>()
        customerRechargeLog.guiders?.let {
            for (guider in it) {
                guiderUids.add(guider.uid)
            }
        }
        // Guiders are resolved from the local table only when the log lists at least one.
        if (guiderUids.isNotEmpty()) {
            job.setGuiders(GuiderDao.getInstance().queryByUids(guiderUids))
        }
        job.setPaymentType(customerRechargeLog.payMethod)
        if (operationType == 1) {
            job.setOperationType(2)
        } else if (customerRechargeLog.rechargeType != null && customerRechargeLog.rechargeType == 1) {
            job.setOperationType(1)
        } else {
            job.setOperationType(0)
        }
        PrinterManager.getInstance().print(job)
    }

    /**
     * Returns no view when restored from a bundle or when the SDK client is missing, and sets the
     * flag so later calls also bail out.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (restoredFromBundle) return null
        if (RamStatic.isSdkClientNull()) {
            restoredFromBundle = true
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_customer_recharge_detail, container, false)
        // Registers on the bus so onHttpRespond receives the API responses.
        registerBus()
        return rootView
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        // Ignores responses whose tag this fragment did not register, so other screens' traffic is
        // skipped; loading is hidden for every handled one.
        if (!handlerTags.contains(respondTag)) return
        hideLoading()
        if (data.isSuccess) {
            // Tags are matched with contains, so the order of these branches decides which handler
            // a tag reaches.
            if (respondTag.contains("rechargeResultDetail")) {
                val result = data.result
                val rechargeResultDetailDto = result as? RechargeResultDetailDto
                if (rechargeResultDetailDto != null) {
                    // Opens the status screen inside the host activity's root_ll container.
                    val f = RechargeStateFragment.newInstance(rechargeResultDetailDto)
                    (activity as BaseActivity).addFragmentTo(f, R.id.root_ll)
                }
            } else if (respondTag.contains("tag_recharge_refund_validate")) {
                val respondResult = data.result
                val refundRechargeData = respondResult as? RefundRechargeData
                if (refundRechargeData != null) {
                    // A canBeRefund of 0 stops the void here and shows the server's validation
                    // messages.
                    if (refundRechargeData.canBeRefund == 0) {
                        showToast(refundRechargeData.validateErrorMsgs)
                    } else {
                        // The payment switch with the first matching payMethodCode gives only the
                        // display name; the code and amount come from the log.
                        val sdkTicketPaymentSwitches = PaymentSwitchDao.getInstance().querySwitches("payMethodCode=?", arrayOf(customerRechargeLog.payMethodCode.toString()))
                        var sdkTicketPaymentSwitch: SdkTicketPaymentSwitch? = null
                        if (sdkTicketPaymentSwitches.isNotEmpty()) {
                            sdkTicketPaymentSwitch = sdkTicketPaymentSwitches[0]
                        }
                        val sdkTicketPayment = SdkTicketPayment()
                        sdkTicketPayment.name = sdkTicketPaymentSwitch?.payMethod
                        sdkTicketPayment.payMethodCode = customerRechargeLog.payMethodCode
                        sdkTicketPayment.amount = customerRechargeLog.clientInputRechargeMoney
                        // Payment codes flagged by isUnionPayErrorCode cannot be voided, and the
                        // flow returns before any refund request.
                        if (EvmeFenUtils.isUnionPayErrorCode(sdkTicketPayment.payMethodCode.toInt())) {
                            showToast("当前支付方式不支持作废!")
                            return
                        }
                        // Online payments are refunded first under a tag ending in "orderReverse"
                        // or "generalPayReverse"; the branch below then continues with the void.
                        // Other payment types go straight to the void.
                        if (sdkTicketPayment.isOldOnlinePay || sdkTicketPayment.isGeneralFacePay) {
                            val refundTag = tag + "orderReverse"
                            RefundRequests.refundTicketPayment(customerRechargeLog.localOrderNo, null, customerRechargeLog.rechargeUid, sdkTicketPayment, customerRechargeLog.clientInputRechargeMoney, refundTag, null)
                            addHandlerTag(refundTag)
                            showLoading()
                        } else if (sdkTicketPayment.isGeneralOpenPay) {
                            val refundTag = tag + "generalPayReverse"
                            RefundRequests.refundWebOrder(customerRechargeLog.localOrderNo, null, customerRechargeLog.rechargeUid, sdkTicketPayment.payMethodCode, sdkTicketPayment.amount, refundTag, null)
                            addHandlerTag(refundTag)
                            showLoading()
                        } else {
                            refundRecharge()
                        }
                    }
                }
            } else if (respondTag.contains("orderReverse") || respondTag.contains("generalPayReverse")) {
                showToastRes(R.string.refund_success)
                refundRecharge()
            } else if (respondTag.contains("tag_recharge_refund")) {
                showToastRes(R.string.http_success_del)
                customerRechargeLog.rechargeType = 101 // 标记已经作废
                // Prints the void receipt after the record is marked, with operationType 1.
                printRechargeReceipt(customerRechargeLog, 1)
                // Hides the void button so the same record cannot be voided twice from this
                // screen.
                rootView.findViewById<Button>(R.id.invalid_btn).visibility = View.GONE

                val payMethod = RamStatic.sdkPayMethods.find { it.code == customerRechargeLog.payMethodCode }
                var sumOfGiftAmount = BigDecimal.ZERO
                // The gift to reverse is the client gift money when set; otherwise it is the sum
                // of the items' gift amounts, e.g. items of 10 and 5 with no client gift give 15.
                if (customerRechargeLog.clientInputGiftMoney != null && customerRechargeLog.clientInputGiftMoney != BigDecimal.ZERO) {
                    sumOfGiftAmount = customerRechargeLog.clientInputGiftMoney
                } else if (!customerRechargeLog.giftItems.isNullOrEmpty()) {
                    for (gift in customerRechargeLog.giftItems) {
                        if (gift.giftAmount != null) {
                            sumOfGiftAmount += gift.giftAmount
                        }
                    }
                }
                // Negated amounts take the recharge and gift back out of the cashier's running
                // totals for the matched pay method.
                RamStatic.cashierData.chargeCustomerMoney(customerRechargeLog.clientInputRechargeMoney.negate(), sumOfGiftAmount?.negate(), payMethod)
            }
        } else {
            // Any handled request that failed shows the combined error message.
            showToast(data.allErrorMessage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keys must match those written in newInstance.
        customerRechargeLog = requireArguments().getSerializable("entity") as RechargeLogDetailDto
        sdkCustomer = requireArguments().getSerializable("customer") as SdkCustomer
        val currency = DeviceUtil.currencySymbol
        val rechargeAmountText = "$currency${AmountUtils.formatDefault(customerRechargeLog.clientInputRechargeMoney)}"
        val nameTv: TextView = rootView.findViewById(R.id.name_tv)
        val nameString: String
        // A non-null, non-zero shopping card rule uid shows the card rule name plus the amount
        // instead of the balance title.
        if (customerRechargeLog.chargeShoppingCardRuleUid != null && customerRechargeLog.chargeShoppingCardRuleUid != 0L) {
            // 充值成为储值卡
            nameString = "${customerRechargeLog.chargeShopingCardRuleName}$currency${AmountUtils.formatDefault(customerRechargeLog.clientInputRechargeMoney)}"
        } else {
            nameString = getString(R.string.title_charge_balance, rechargeAmountText)
        }
        nameTv.text = nameString
        val msgSb = StringBuilder()
        // The separate client gift line appears only when no type-0 item has the same formatted
        // amount; for example, a client gift of 20.00 plus a type-0 item of 20.00 shows only the
        // item line.
        if (customerRechargeLog.clientInputGiftMoney != null && customerRechargeLog.clientInputGiftMoney.signum() > 0) {
            val dedupGift = customerRechargeLog.giftItems?.find {
                it.giftType == 0 && AmountUtils.formatDefault(it.giftAmount) == AmountUtils.formatDefault(customerRechargeLog.clientInputGiftMoney)
            }
            if (dedupGift == null) {
                // 赠送金额不在赠送明细中时单独显示
                msgSb.append(getString(R.string.main_as_gift)).append("：\n")
                        .append("· ")
                        .append(getString(R.string.recharge_gen)).append("：")
                        .append(currency).append(AmountUtils.formatDefault(customerRechargeLog.clientInputGiftMoney)).append("\n")
            }
        }
        if (!customerRechargeLog.giftItems.isNullOrEmpty()) {
            // Adds the gift header only if the client gift block above did not already add it.
            if (msgSb.isEmpty()) {
                msgSb.append(getString(R.string.main_as_gift)).append("：\n")
            }
            for (gift in customerRechargeLog.giftItems) {
                // Gift types not listed here, such as 4, add no line.
                when (gift.giftType) {
                    0 -> {
                        msgSb.append("· ").append(getString(R.string.recharge_gen)).append("：")
                                .append(currency).append(AmountUtils.formatDefault(gift.giftAmount)).append(getString(R.string.unit_money_yuan)).append("\n")
                    }

                    1 -> {
                        msgSb.append("· ").append(gift.giftShoppingCardName).append("：").append(currency).append(AmountUtils.formatDefault(gift.giftAmount)).append(getString(R.string.unit_money_yuan)).append("\n")
                    }

                    2 -> {
                        msgSb.append("· ").append(getString(R.string.customer_point_product)).append(" × ").append(AmountUtils.formatDefault(gift.giftPoint)).append(getString(R.string.point2)).append("\n")
                    }

                    3 -> {
                        msgSb.append("· ").append(gift.giftCouponName).append(" × ").append(gift.rewardTimes?.toString() ?: "0").append("\n")
                    }

                    5 -> {
                        msgSb.append("· ").append(gift.giftPassProductName).append(" × ").append(gift.rewardTimes?.toString() ?: "0").append("\n")
                    }
                }
            }
        }
        val msgTv: TextView = rootView.findViewById(R.id.msg_tv)
        msgTv.text = msgSb.toString()
        // Hides the message view when there is no gift text at all.
        if (msgSb.isEmpty()) {
            msgTv.visibility = View.GONE
        }
        val dateTimeTv = rootView.findViewById<TextView>(R.id.datetime_tv)
        dateTimeTv.text = customerRechargeLog.datetime

        val guiderSb = StringBuilder()
        // Guider names come from the local table and are joined with "、"; guiders missing from the
        // table are left out.
        if (!customerRechargeLog.guiders.isNullOrEmpty()) {
            val guiderUids = ArrayList<Long>()
            customerRechargeLog.guiders?.let { guiders ->
                for (guider in guiders) {
                    guiderUids.add(guider.uid)
                }
            }
            val guiders = GuiderDao.getInstance().queryByUids(guiderUids)

            for (guider in guiders) {
                if (guiderSb.isNotEmpty()) {
                    guiderSb.append("、")
                }
                guiderSb.append(guider.name)
            }
        } else {
            guiderSb.append(getString(R.string.null_str))
        }
        val guiderTv: TextView = rootView.findViewById(R.id.guider_tv)
        guiderTv.text = guiderSb.toString()

        val amountTv: TextView = rootView.findViewById(R.id.amount_tv)
        amountTv.text = "$currency${AmountUtils.formatDefault(customerRechargeLog.clientInputRechargeMoney)}"

        // Uses the display name of a known pay method with the same code first, and falls back to
        // parsing the stored payMethod string.
        var paymentName = RamStatic.sdkPayMethods.find { it.code == customerRechargeLog.payMethodCode }?.displayName
        if (paymentName == null && !TextUtils.isEmpty(customerRechargeLog.payMethod)) {
            val payMethod = customerRechargeLog.payMethod
            if (payMethod.startsWith("pospalopenpay")) {
                // 开放支付的名称取编码中间一段
                val splitCode = payMethod.split("\\.".toRegex()).toTypedArray()
                // Uses the middle part only when the code splits into exactly three dot-separated
                // parts, e.g. "pospalopenpay.a.b" gives "a".
                if (splitCode.size == 3) {
                    paymentName = splitCode[1]
                }
            } else {
                paymentName = payMethod
            }
        }
        val paymentTv: TextView = rootView.findViewById(R.id.paymethod_tv)
        paymentTv.text = "${paymentName}${currency}${AmountUtils.formatDefault(customerRechargeLog.clientInputRechargeMoney)}"

        // 若已作废则不让点击
        if (customerRechargeLog.rechargeType != null && customerRechargeLog.rechargeType == 101) {
            rootView.findViewById<Button>(R.id.invalid_btn).visibility = View.GONE
        } else {
            // A status of 101 also hides the void button, even when rechargeType is not 101.
            if (customerRechargeLog.status != null && customerRechargeLog.status == 101) {
                rootView.findViewById<Button>(R.id.invalid_btn).visibility = View.GONE
            }
        }

        val settingList = InvoiceUserSettingTable.getInstance().queryUserSettings(null, null)
        val invoiceSetting = if (ListUtil.isNotEmpty(settingList)) settingList[0] else null
        // The invoice entry shows only when the first stored setting has
        // clientCustomerRechargeInvoiceSetting equal to 1.
        val isShowPrintInvoice = invoiceSetting?.clientCustomerRechargeInvoiceSetting != null && invoiceSetting.clientCustomerRechargeInvoiceSetting == 1
        rootView.findViewById<TextView>(R.id.invoice_print_tv).visibility = if (isShowPrintInvoice) View.VISIBLE else View.GONE

        val printBtn = rootView.findViewById<Button>(R.id.print_btn)
        // Reprints with operationType 0, so the job type follows rechargeType.
        printBtn.setOnClickListener {
            printRechargeReceipt(customerRechargeLog, 0)
        }

        val statusBtn = rootView.findViewById<Button>(R.id.status_btn)
        statusBtn.setOnClickListener {
            showLoading()
            // The tag with the "rechargeResultDetail" suffix is registered so the result reaches
            // the status branch of onHttpRespond.
            CustomerApi.queryRechargeResultDetail(customerRechargeLog.rechargeUserId, customerRechargeLog.rechargeUid, tag)
            addHandlerTag(tag + "rechargeResultDetail")
        }

        val closeIb = rootView.findViewById<ImageView>(R.id.close_ib)
        closeIb.setOnClickListener {
            activity?.onBackPressed()
        }

        val invalidBtn = rootView.findViewById<Button>(R.id.invalid_btn)
        invalidBtn.setOnClickListener {
            // Voiding is allowed only for records dated today and created by the logged-in
            // account.
            if (DateUtil.isTodayPrefix(customerRechargeLog.datetime)) {
                if (RamStatic.valririoAccount.userId != customerRechargeLog.rechargeUserId) {
                    showToastRes(R.string.refund_only_current_userid)
                    return@setOnClickListener
                }

                // A cashier holding this permission goes straight to validation; otherwise an auth
                // dialog is shown with a callback built from this fragment.
                if (RamStatic.cashierData.loginCashier.hasAuth(1618890091953060318L)) {
                    requestRefundValidation()
                } else {
                    val authDialogFragment = AuthDialogFragment.newInstance(1618890091953060318L)
                    authDialogFragment.setCallback(AuthCallback(this))
                    authDialogFragment.showInFragment(this)
                }
            } else {
                showToastRes(R.string.refund_only_today)
            }
        }

        val invoicePrintTv = rootView.findViewById<TextView>(R.id.invoice_print_tv)
        invoicePrintTv.setOnClickListener {
            // Skips rapid repeat taps so one tap produces one QR slip.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // Falls back to the null string when the company is missing.
            val companyName = customerRechargeLog.rechargeUserCompany ?: getString(R.string.null_str)

            val dateTime = "${getString(R.string.customer_recharge_time)}:${customerRechargeLog.datetime}"
            val amount = "${getString(R.string.customer_recharge_money)}:${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(customerRechargeLog.clientInputRechargeMoney)}"
            val reference = customerRechargeLog.rechargeUid
            val job = RechargeQrPrintJob(companyName, dateTime, amount, reference)
            PrinterManager.getInstance().print(job)
        }
    }

    /**
     * Internal rather than private, so code elsewhere in the module, such as the auth callback,
     * can start validation.
     */
    internal fun requestRefundValidation() {
        showLoading()
        CustomerApi.rechargeRefundValidate(customerRechargeLog, tag)
        // Registers the validate tag so the response reaches the validation branch.
        addHandlerTag(tag + "tag_recharge_refund_validate")
    }

    /**
     * Sends the void itself; its response goes to the "tag_recharge_refund" branch, which marks
     * the record and reverses the totals.
     */
    private fun refundRecharge() {
        showLoading()
        CustomerApi.rechargeRefund(customerRechargeLog, tag)
        addHandlerTag(tag + "tag_recharge_refund")
    }

    companion object {
        /**
         * Puts both objects in the arguments under "entity" and "customer", the keys onViewCreated
         * reads back.
         */
        fun newInstance(rechargeLogDetailDto: RechargeLogDetailDto, sdkCustomer: SdkCustomer): CustomerRechargeDetailFragment {
            val fragment = CustomerRechargeDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("entity", rechargeLogDetailDto)
            bundle.putSerializable("customer", sdkCustomer)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
