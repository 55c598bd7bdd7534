/*
 * Shows one paid membership-level upgrade record for a customer, loads what that upgrade granted,
 * and lets a cashier refund the upgrade. onCreateView inflates the layout and registers on the
 * event bus. onViewCreated reads the arguments, fills the views and starts the detail query. Each
 * server reply comes back through onHttpRespond and is routed by its tag to the next step:
 * validation, an optional reversal of the original online payment, the refund itself, and finally
 * closing the activity with RESULT_OK. Every step reads the shared payUpgradeCategoryLog, and the
 * reversal choice also depends on detail, which stays null until the detail reply arrives.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.weborder.CustomerApi
import app.weborder.RefundApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerPayUpgradeDetail
import cn.valririo.www.mo.PayUpgradeCategoryLog
import cn.valririo.www.mo.RefundPayUpgradeDto
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketPayment
import app.config.RamStatic as AppGlobals
import app.config.DeviceUtil as CurrencyConstants
import app.db.GuiderDao
import com.squareup.otto.Subscribe
import hostBroadcaster.PayMethodConfig
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal

/**
 * Requires arguments created by newInstance, and its owning activity must be a BaseActivity,
 * because the status button casts to it.
 */
class CustomerPayUpgradeDetailFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated from the "entity" argument; any step that runs before that throws,
     * since the property is lateinit.
     */
    private lateinit var payUpgradeCategoryLog: PayUpgradeCategoryLog
    /**
     * Null until the detail query succeeds; while it is null the status button does nothing and
     * isReversible returns false.
     */
    private var detail: CustomerPayUpgradeDetail? = null
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Read from the arguments; only decides whether invalid_btn is shown.
     */
    private var canRefund = false

    /**
     * Receives every ApiRespondData posted on the bus, and the respondTags check drops replies
     * whose tags this screen did not register through addHandlerTag.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!respondTags.contains(tag)) return
        // Loading is hidden for success and failure alike, so a failed step leaves the screen
        // usable.
        hideLoading()
        if (data.isSuccess) {
            // Branch order matters because matching uses contains:
            // "tag_refund_pay_upgrade_validate" also contains "tag_refund_pay_upgrade", so the
            // validate branch must come first.
            when {
                tag.contains("customerPayUpgradeDetail") -> {
                    detail = data.result as? CustomerPayUpgradeDetail
                    detail?.let { showDetailMessage(it) }
                }
                tag.contains("tag_refund_pay_upgrade_validate") -> validateAndRefund()
                // After the original payment is reversed, the refund is recorded with the original
                // pay method code, or 1 if the record has none.
                tag.contains("orderReverse") || tag.contains("generalPayReverse") ->
                    refundPayUpgrade(payUpgradeCategoryLog.payMethodCode ?: 1)
                tag.contains("tag_refund_pay_upgrade") -> {
                    showToastRes(R.string.refund_success)
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        } else {
            // Any failed reply shows its error and ends the chain; no later request is sent.
            showError(data.allErrorMessage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These keys must match the ones written in newInstance; a missing or wrong-typed value
        // fails the cast.
        payUpgradeCategoryLog = requireArguments().getSerializable("entity") as PayUpgradeCategoryLog
        sdkCustomer = requireArguments().getSerializable("customer") as SdkCustomer
        canRefund = requireArguments().getBoolean("canRefund")

        // Null fields of the record are shown as the null_str text rather than left blank.
        rootView.findViewById<TextView>(ViewIds.name_tv).text =
            getString(R.string.customer_pay_upgrade_to_level, payUpgradeCategoryLog.categoryNameAfterUpGrade ?: getString(R.string.null_str))
        rootView.findViewById<TextView>(ViewIds.datetime_tv).text =
            payUpgradeCategoryLog.dateTime ?: getString(R.string.null_str)
        rootView.findViewById<TextView>(ViewIds.guider_tv).text = getGuiderName()
        // A null upgradePayAmount is shown as a formatted zero after the currency symbol.
        rootView.findViewById<TextView>(ViewIds.amount_tv).text =
            "${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(payUpgradeCategoryLog.upgradePayAmount ?: BigDecimal.ZERO)}"
        rootView.findViewById<TextView>(ViewIds.paymethod_tv).text = getPayMethodName()
        // Kept hidden until showDetailMessage has non-empty text to show.
        rootView.findViewById<TextView>(ViewIds.msg_tv).visibility = View.GONE
        rootView.findViewById<Button>(ViewIds.invalid_btn).visibility = if (canRefund) View.VISIBLE else View.GONE

        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener { activity?.onBackPressed() }
        rootView.findViewById<Button>(ViewIds.status_btn).setOnClickListener {
            detail?.let { d ->
                val fragment = CustomerPayUpgradeStateFragment.newInstance(d)
                (activity as BaseActivity).addFragmentTo(fragment, R.id.root_ll)
            }
        }
        rootView.findViewById<Button>(ViewIds.invalid_btn).setOnClickListener {
            // A logged-in cashier with this auth goes straight to the confirmation. Otherwise
            // AuthDialogFragment must authorize a cashier first, and cancelling it does nothing.
            if (AppGlobals.cashierData.loginCashier.hasAuth(1618890091953060318L)) {
                showRefundConfirm()
            } else {
                AuthDialogFragment.newInstance(1618890091953060318L).apply {
                    setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthorized(cashier: SdkCashier) { showRefundConfirm() }
                        override fun onCancel() {}
                    })
                    show(this@CustomerPayUpgradeDetailFragment)
                }
            }
        }

        // Runs after all listeners are set, so the view is complete when the reply arrives.
        loadCustomerPayUpgradeDetail()
    }

    private fun loadCustomerPayUpgradeDetail() {
        showLoading()
        // A null record uid is sent as 0L; the reply's tag is tagPrefix plus
        // "customerPayUpgradeDetail", which onHttpRespond matches.
        CustomerApi.queryPayUpgradeDetails(sdkCustomer.uid, payUpgradeCategoryLog.uid ?: 0L, tagPrefix)
        addHandlerTag(tagPrefix + "customerPayUpgradeDetail")
    }

    /**
     * Runs after the server validates the refund. A reversible payment is reversed first. A
     * non-null payment whose code is not 1 is refunded as code 1 only after the cashier confirms a
     * warning. A null payment, or code 1, is refunded as code 1 at once.
     */
    private fun validateAndRefund() {
        val payment = buildPayment()
        if (isReversible(payment)) {
            // The non-null assertion holds because isReversible returns true only for a non-null
            // payment.
            reversePayment(payment!!)
            return
        }
        // Non-cash payments are refunded as cash after the cashier confirms
        if (payment != null && payment.payMethodCode != 1) {
            WarningDialogFragment.withMessage(
                getString(R.string.refund_product_back_cash, getPayMethodName())
            ).apply {
                setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirmed() {}
                    override fun onCancelled() {}
                    override fun onResult(data: Intent?) { refundPayUpgrade(1) }
                })
                show(this@CustomerPayUpgradeDetailFragment)
            }
            return
        }
        refundPayUpgrade(1)
    }

    private fun showRefundConfirm() {
        // Only onResult acts; it starts server validation, which onHttpRespond follows with
        // validateAndRefund.
        val dialog = WarningDialogFragment.withMessage(getString(R.string.bill_refund_confirm))
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onConfirmed() {}
            override fun onCancelled() {}
            override fun onResult(data: Intent?) { validateRefundPayUpgrade() }
        })
        dialog.show(this)
    }

    private fun reversePayment(payment: SdkTicketPayment) {
        // When PayMethodConfig supports this code, no reversal request is sent and the cashier is
        // offered a refund with code 1 instead.
        if (PayMethodConfig.INSTANCE.supportsCode(payment.payMethodCode)) {
            showRefundCashWarning()
            return
        }
        // The tag picks which reply branch runs next; both tags lead to refundPayUpgrade with the
        // original code.
        val tag = if (payment.isGeneralOpenPay) tagPrefix + "generalPayReverse" else tagPrefix + "orderReverse"
        showLoading()
        if (payment.isGeneralOpenPay) {
            // The general open-pay path sends the method code and the payment's amount, while the
            // other path sends the whole payment object and the record's upgradePayAmount.
            RefundApi.refundByPaymentType(
                detail?.localOrderNo, null,
                payUpgradeCategoryLog.uid ?: 0L,
                payment.payMethodCode,
                payment.amount,
                tag, null
            )
        } else {
            RefundApi.refundSdkPayment(
                detail?.localOrderNo, null,
                payUpgradeCategoryLog.uid ?: 0L,
                payment,
                payUpgradeCategoryLog.upgradePayAmount,
                tag, null
            )
        }
        addHandlerTag(tag)
    }

    private fun showRefundCashWarning() {
        WarningDialogFragment.withMessage(
            getString(R.string.refund_product_back_cash, getPayMethodName())
        ).apply {
            setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {}
                override fun onCancelled() {}
                override fun onResult(data: Intent?) { refundPayUpgrade(1) }
            })
            show(this@CustomerPayUpgradeDetailFragment)
        }
    }

    /**
     * Final request; its success reply closes the activity with RESULT_OK.
     */
    private fun refundPayUpgrade(payMethodCode: Int) {
        showLoading()
        CustomerApi.refundPayUpgrade(buildRefundDto(payMethodCode), tagPrefix)
        addHandlerTag(tagPrefix + "tag_refund_pay_upgrade")
    }

    private fun validateRefundPayUpgrade() {
        showLoading()
        // Validates using the code the refund is expected to use, as chosen by
        // resolveRefundPayMethod.
        CustomerApi.refundPayUpgradeValidate(buildRefundDto(resolveRefundPayMethod()), tagPrefix)
        addHandlerTag(tagPrefix + "tag_refund_pay_upgrade_validate")
    }

    /**
     * The customer category and expiry date are set back to their pre-upgrade values. Null uids
     * become 0L, and a null customerUid falls back to the passed customer's uid.
     */
    private fun buildRefundDto(payMethodCode: Int): RefundPayUpgradeDto {
        val dto = RefundPayUpgradeDto()
        dto.cashierUid = AppGlobals.cashierData.loginCashier.uid
        dto.customerCategoryUidBackTo = payUpgradeCategoryLog.customerCategoryUidBeforeUpGrade ?: 0L
        dto.customerUid = payUpgradeCategoryLog.customerUid ?: sdkCustomer.uid
        dto.expiryDate = payUpgradeCategoryLog.customerExpiryDateBeforeUpGrade
        dto.guiderType = payUpgradeCategoryLog.guiderType
        dto.guiderUid = payUpgradeCategoryLog.guiderUid ?: 0L
        dto.paymethodCode = payMethodCode
        dto.payUpgradeCategoryLogUid = payUpgradeCategoryLog.uid ?: 0L
        dto.refundAmount = payUpgradeCategoryLog.upgradePayAmount ?: BigDecimal.ZERO
        // A new id is generated on every call, so the validation DTO and the refund DTO carry
        // different uids.
        dto.uid = DecimalUtil.generateLongId()
        return dto
    }

    // Reversible online payments go back through their own pay method, everything else as cash (code 1)
    private fun resolveRefundPayMethod(): Int {
        val payment = buildPayment()
        // For example, a reversible payment on a record with code 5 returns 5, while the same
        // record failing any isReversible check returns 1.
        return if (isReversible(payment)) payUpgradeCategoryLog.payMethodCode ?: 1 else 1
    }

    /**
     * All three conditions must hold: the detail has a non-empty localOrderNo,
     * DateUtil2.isTodayPrefix accepts the record's dateTime, and the payment has one of the three
     * online flags. A null payment or a not-yet-loaded detail gives false.
     */
    private fun isReversible(payment: SdkTicketPayment?): Boolean {
        if (payment == null) return false
        val d = detail ?: return false
        return !TextUtils.isEmpty(d.localOrderNo) &&
                DateUtil2.isTodayPrefix(payUpgradeCategoryLog.dateTime) &&
                (payment.isOldOnlinePay || payment.isGeneralFacePay || payment.isGeneralOpenPay)
    }

    private fun getGuiderName(): String {
        // A null or zero guider uid skips the database lookup; otherwise the first guider row
        // returned for that uid supplies the name.
        val uid = payUpgradeCategoryLog.guiderUid ?: return getString(R.string.null_str)
        if (uid == 0L) return getString(R.string.null_str)
        val list = GuiderDao.getInstance().queryGuiders("uid=?", arrayOf(uid.toString()))
        return if (list.isEmpty()) getString(R.string.null_str) else list[0].name
    }

    /**
     * Builds a payment object from the record alone for the reversal checks and calls; it returns
     * null when the record has no pay method code.
     */
    private fun buildPayment(): SdkTicketPayment? {
        val code = payUpgradeCategoryLog.payMethodCode ?: return null
        return SdkTicketPayment().apply {
            payMethodCode = code
            amount = payUpgradeCategoryLog.upgradePayAmount
            name = getPayMethodName()
        }
    }

    private fun getPayMethodName(): String {
        val code = payUpgradeCategoryLog.payMethodCode
        // Uses the first entry in AppGlobals.sdkPayMethods with a matching code; no match, or a
        // null code, gives null_str.
        return AppGlobals.sdkPayMethods
            .firstOrNull { it.code == code }
            ?.displayName ?: getString(R.string.null_str)
    }

    private fun showDetailMessage(d: CustomerPayUpgradeDetail) {
        val msg = buildDetailMessage(d)
        if (msg.isEmpty()) {
            rootView.findViewById<TextView>(ViewIds.msg_tv).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(ViewIds.msg_tv).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.msg_tv).text = msg
        }
    }

    /**
     * Builds lines of the form "- name x value", adding a newline only once the builder is
     * non-empty, so there is no leading break. Line order is shopping cards, pass products,
     * coupons, gift money, then points.
     */
    private fun buildDetailMessage(d: CustomerPayUpgradeDetail): String {
        val sb = StringBuilder()
        d.shoppingCards?.forEach { card ->
            if (sb.isNotEmpty()) sb.append("\n")
            // Sums only the reward logs tied to this card; for example, logs of 50 and 30 for the
            // card show as 80. A card with no matching logs shows zero.
            val amount = d.rewardLogs?.filter { it.shoppingCardUid == card.uid }
                ?.fold(BigDecimal.ZERO) { acc, item -> acc.add(item.shoppingCardAmount ?: BigDecimal.ZERO) }
                ?: BigDecimal.ZERO
            sb.append("- ").append(card.cardName ?: getString(R.string.null_str))
                .append(" x ").append(CurrencyConstants.currencySymbol).append(DecimalUtil.formatDefault(amount))
        }
        d.customerPassProducts?.forEach { pass ->
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append("- ").append(pass.description ?: getString(R.string.null_str))
                .append(" x ").append(pass.buyAvailableTimes ?: 0)
        }
        // Coupons are grouped by coupon uid and shown with their count
        val couponGroups = LinkedHashMap<Long, Pair<String, Int>>()
        d.promotionCouponsCodes?.forEach { code ->
            val uid = code.promotionCouponUid ?: 0L
            val existing = couponGroups[uid]
            // The name is the part of sourceInfo before the first "_". When a group already
            // exists, its first-seen name is kept and only the count rises, so three codes with
            // the same uid give one line ending "x 3".
            val name = code.sourceInfo?.split("_")?.firstOrNull() ?: getString(R.string.null_str)
            couponGroups[uid] = if (existing == null) Pair(name, 1) else Pair(existing.first, existing.second + 1)
        }
        couponGroups.values.forEach { (name, count) ->
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append("- ").append(name).append(" x ").append(count)
        }
        // Totals amount across all reward logs regardless of card; the line appears only when the
        // sum is above zero.
        val moneyGiftAmount = d.rewardLogs?.fold(BigDecimal.ZERO) { acc, item -> acc.add(item.amount ?: BigDecimal.ZERO) } ?: BigDecimal.ZERO
        if (moneyGiftAmount.signum() > 0) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append("- ").append(getString(R.string.customer_gift_remain))
                .append(" x ").append(CurrencyConstants.currencySymbol).append(DecimalUtil.formatDefault(moneyGiftAmount))
        }
        // The same rule applies to points: zero or negative totals add no line.
        val mintPointsGiftAmount = d.rewardLogs?.fold(BigDecimal.ZERO) { acc, item -> acc.add(item.point ?: BigDecimal.ZERO) } ?: BigDecimal.ZERO
        if (mintPointsGiftAmount.signum() > 0) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append("- ").append(getString(R.string.customer_point_product))
                .append(" x ").append(DecimalUtil.formatDefault(mintPointsGiftAmount))
                .append(getString(R.string.point2))
        }
        return sb.toString()
    }

    companion object {
        /**
         * Writes the three argument keys that onViewCreated reads back.
         */
        fun newInstance(
            payUpgradeCategoryLog: PayUpgradeCategoryLog,
            sdkCustomer: SdkCustomer,
            canRefund: Boolean
        ): CustomerPayUpgradeDetailFragment {
            return CustomerPayUpgradeDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("entity", payUpgradeCategoryLog)
                    putSerializable("customer", sdkCustomer)
                    putBoolean("canRefund", canRefund)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootView must be set here because onViewCreated reads every view through it, and
        // registerBus is what lets onHttpRespond receive replies.
        return inflater.inflate(R.layout.fragment_customer_pay_upgrade_detail, container, false).also {
            rootView = it
            registerBus()
        }
    }

}
