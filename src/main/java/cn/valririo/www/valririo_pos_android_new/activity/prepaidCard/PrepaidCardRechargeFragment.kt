/*
 * Looks up a prepaid card by number, checks that it can be used, and moves an entered amount from
 * the card's balance to a customer's account. The number can be typed, or it can arrive from a USB
 * card reader through InputEvent bus events. The path runs searchCard to queryCard, which stores
 * prepaidCard and shows the card panel only when every check passes. The confirm button posts the
 * transfer, and the success dialog's listener calls finishWithResult(true). That call can print a
 * receipt, posts a CustomerEvent, pops back and dispatches the result. Views are looked up through
 * findView and cached in viewCache until onDestroyView clears it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.callback.ApiCallback
import app.callback.ApiClient
import app.config.DeviceUtil
import app.config.RamStatic
import app.log.AppLogger
import app.log.PrinterManager
import app.net.ApiConfig
import app.card.UsbCardReaderManager
import app.db.PrepaidCardRuleDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import com.squareup.otto.Subscribe

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.SdkPrepaidCardRule
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.hardware.printer.oject.RechargeReceiptJob
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomer

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 预付卡充值弹窗：
 * 输入卡号，查询卡信息，完成充值到用户余额。
 */
class PrepaidCardRechargeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Reader started in onViewCreated and stopped in onDestroyView.
     */
    private var scanListener: UsbCardReaderManager? = null
    /**
     * Time in milliseconds of the last accepted reader event, used by the 500 ms debounce in
     * onKeyboardEvent.
     */
    private var lastScanTime = 0L
    /**
     * Set from the cashier authority check; when true the keyword field is given TYPE_NULL, so the
     * soft keyboard does not edit it.
     */
    private var softKeyboardDisabled = false
    /**
     * Read from the "sdkCustomer" argument. The confirm button needs it, and the receipt path
     * dereferences it with !!.
     */
    private var customer: SdkCustomer? = null
    /**
     * Set only after a query passes every check and cleared on query errors; while null the
     * confirm button returns without any message.
     */
    private var prepaidCard: PrepaidCard? = null
    /**
     * Parsed when the confirm button is pressed and reused later for the receipt printed in
     * finishWithResult.
     */
    private var rechargeAmount: BigDecimal? = null
    /**
     * Created on the first tap of the amount field and reused, re-attached, on later taps.
     */
    private var amountKeyboard: PopupNumberKeyboard? = null

    /**
     * View id to view; filled lazily by findView, with LinkedHashMap keeping insertion order.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_prepaid_card_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBus()

        // A missing argument leaves customer null instead of throwing, which makes confirm a
        // no-op.
        customer = arguments?.getSerializable("sdkCustomer") as SdkCustomer?

        (findView(ViewIds.clear_ib) as ImageButton).setOnClickListener(this)
        (findView(ViewIds.cancel_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.ok_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.title_rl) as ValririoDialogTitleBar).getCloseIb().setOnClickListener(this)
        (findView(ViewIds.search_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.recharge_amount_tv) as AppCompatTextView).setOnClickListener(this)

        // 连接刷卡器
        needsCardRead = true
        // The reader is started as soon as the view exists, so reader events can fill the keyword
        // field before any click.
        scanListener = UsbCardReaderManager().also { it.startRead2() }

        // 输入权限控制
        softKeyboardDisabled = RamStatic.hasCashierAuth(1356752201808131018L)
        if (softKeyboardDisabled) {
            (findView(ViewIds.keyword_et) as EditText).inputType = InputType.TYPE_NULL
        }

        (findView(ViewIds.keyword_et) as EditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Both the unspecified action and the search action run the lookup; returning true
                // consumes the event, so other actions fall through.
                searchCard()
                true
            } else false
        }
    }

    private fun searchCard() {
        val keywordEt = findView(ViewIds.keyword_et) as EditText
        val keyword = keywordEt.text.toString()
        if (keyword.isEmpty()) return
        // Quotes and line breaks are stripped before the query, e.g. "12'34\n" becomes "1234".
        val keyword2 = keyword.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
        if (keywordEt.length() > 0) {
            // Moves the caret to the end of the text before the request is sent and the keyboard
            // is hidden.
            keywordEt.setSelection(keywordEt.length())
            queryCard(keyword2)
            ClickGuard.hideKeyboard(keywordEt)
        }
    }

    private fun queryCard(number: String) {
        // The loading indicator is hidden in both callbacks before anything else runs.
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryPrepaidCard")
        // Copies the common parameters into a new map, so adding "number" leaves the shared map
        // unchanged.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["number"] = number

        ApiClient.addRequest(url, activity, params, PrepaidCard::class.java, 111, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                hideLoading()
                // Clearing the card on error means confirm does nothing until a later query
                // succeeds.
                prepaidCard = null
                (findView(ViewIds.prepaid_ll) as LinearLayout).visibility = View.GONE
                showToast(response.allErrorMessage)
                focusKeyword()
            }

            override fun success(response: ApiRespondData<*>) {
                hideLoading()
                (findView(ViewIds.prepaid_ll) as LinearLayout).visibility = View.GONE
                if (response.isSuccess) {
                    val card = response.result as PrepaidCard
                    // A balance of zero or less is rejected before the status checks. A null
                    // balance skips this check.
                    if (card.balance != null && card.balance.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastRes(R.string.prepaid_card_balance_down)
                    } else if (card.status != null && card.status == 1) {
                        showToastRes(R.string.prepare_card_disabled)
                    } else if (card.enable != 1) {
                        showToastRes(R.string.the_card_is_not_activated)
                    } else {
                        // 校验有效期
                        val rules: ArrayList<SdkPrepaidCardRule>? = PrepaidCardRuleDao.getInstance().queryRules("uid=?", arrayOf(card.ruleUid.toString()))
                        if (rules != null && rules.size > 0) {
                            card.sdkPrepaidCardRule = rules[0]
                            val startTime = card.sdkPrepaidCardRule.beginDateTime
                            val endTime = card.sdkPrepaidCardRule.endDateTime
                            val currentTime = DateUtil.getNowDateTime()
                            if (!TextUtils.isEmpty(endTime)) {
                                // The card counts as expired unless now is strictly before the end
                                // time, so it is rejected at the exact end moment. This return and
                                // the one below skip the focusKeyword call at the end of success.
                                if (!DateUtil.isBefore(currentTime, endTime)) {
                                    showToastRes(R.string.prepaid_card_expired)
                                    return
                                }
                            }
                            if (!TextUtils.isEmpty(startTime)) {
                                // Likewise the start must be strictly before now for the card to
                                // count as started.
                                val started = DateUtil.isBefore(startTime, currentTime)
                                // Only the first 10 characters of the start time appear in the
                                // not-yet-valid message.
                                val startTime10 = startTime.substring(0, 10)
                                if (!started) {
                                    showToast(getString(R.string.card_is_not_yet_valid, startTime10))
                                    return
                                }
                            }
                        }
                        // Stored only here, after the balance, status, enable and date checks have
                        // passed.
                        prepaidCard = card
                        // Face value comes from the first rule's cardAmount; without one it is an
                        // empty string, so only the currency symbol is shown.
                        val faceValue = if (ListUtil.isNotEmpty(rules) && rules!![0].cardAmount != null) {
                            AmountUtils.formatDefault(rules[0].cardAmount)
                        } else ""

                        (findView(ViewIds.card_number_tv) as TextView).text = card.cardNumber
                        // Balance text with the currency symbol, e.g. symbol plus "50.00".
                        val decimalFormat = DeviceUtil.currencySymbol +
                                AmountUtils.formatDefault(card.balance)
                        val str = getString(R.string.value_balance,
                            DeviceUtil.currencySymbol + faceValue, decimalFormat)
                        val ss = SpannableString(str)
                        val red = activity!!.resources.getColor(R.color.color_red)
                        val span = ForegroundColorSpan(red)
                        // Colours the last decimalFormat.length characters red, which hits the
                        // balance only when value_balance ends with that argument. E.g. a
                        // 20-character string with a 6-character balance text colours characters
                        // 14 to 20.
                        ss.setSpan(span, str.length - decimalFormat.length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        (findView(ViewIds.face_value_tv) as TextView).text = ss

                        // 默认充值金额 = 余额
                        (findView(ViewIds.recharge_amount_tv) as AppCompatTextView).text =
                            AmountUtils.formatDefault(card.balance)
                        (findView(ViewIds.prepaid_ll) as LinearLayout).visibility = View.VISIBLE
                    }
                } else {
                    // A non-success response also clears the card, so confirm stays inert.
                    prepaidCard = null
                    showToast(response.allErrorMessage)
                }
                // Returns focus to the keyword field after accepted and rejected cards alike,
                // except the two date rejections that return early.
                focusKeyword()
            }
        })
    }

    private fun focusKeyword() {
        (findView(ViewIds.keyword_et) as EditText?)?.requestFocus()
    }

    override fun onClick(view: View?) {
        // Rapid repeated taps are dropped before any action runs.
        if (ClickGuard.isFastClick()) return
        when (view?.id) {
            R.id.search_btn -> searchCard()
            R.id.clear_ib -> {
                (findView(ViewIds.keyword_et) as EditText).setText("")
                focusKeyword()
            }
            R.id.recharge_amount_tv -> {
                if (amountKeyboard == null) {
                    amountKeyboard = PopupNumberKeyboard(findView(ViewIds.recharge_amount_tv) as AppCompatTextView)
                }
                // Each tap re-attaches and re-anchors the keyboard to the amount field before
                // showing it.
                amountKeyboard!!.attach(findView(ViewIds.recharge_amount_tv) as AppCompatTextView)
                amountKeyboard!!.setInputType(InputType.TYPE_NULL)
                amountKeyboard!!.setAnchorView(findView(ViewIds.recharge_amount_tv) as AppCompatTextView)
                amountKeyboard!!.show()
            }
            R.id.ok_btn -> {
                // Without a queried card or a customer the confirm tap is ignored.
                val card = prepaidCard ?: return
                val cust = customer ?: return
                val amountStr = (findView(ViewIds.recharge_amount_tv) as AppCompatTextView).text.toString()
                if (TextUtils.isEmpty(amountStr)) {
                    showToastRes(R.string.please_enter_amount)
                    return
                }
                // BigDecimal(String) throws NumberFormatException on text that is not a number.
                rechargeAmount = BigDecimal(amountStr)
                // Zero and negative amounts are rejected.
                if (BigDecimal.ZERO >= rechargeAmount!!) {
                    showToastRes(R.string.recharge_more_than_zero)
                    return
                }
                // An amount above the balance is rejected, e.g. balance 50 and amount 60 gives
                // compareTo −1; an amount equal to the balance is allowed, and a null balance
                // skips the check.
                if (card.balance != null && card.balance.compareTo(rechargeAmount) < 0) {
                    showToastRes(R.string.prepaid_card_balance_not_enough)
                    return
                }
                // 调用后台预先卡充值到用户余额接口
                showLoading()
                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/transferCardBalanceToCustomer")
                val params = HashMap<String, Any>(ApiConfig.commonParams)
                params["account"] = RamStatic.valririoAccount.account
                // A new id is generated for every confirm tap.
                params["uid"] = AmountUtils.generateLongId()
                params["customerUid"] = cust.uid
                params["transferBalance"] = rechargeAmount!!
                params["cardUid"] = card.uid
                // cashierUid is sent only when a cashier is logged in.
                RamStatic.cashierData.loginCashier?.let { params["cashierUid"] = it.uid }

                AppLogger.getInstance().logMessage("url = pos/v1/prepaidCard/transferCardBalanceToCustomer")
                AppLogger.getInstance().logMessage("请求 = " + JsonUtil.getGson().toJson(params))

                // No result class is given, so only isSuccess and the error messages are used.
                ApiClient.addRequest(url, activity, params, null, 0, object : ApiCallback {
                    override fun error(response: ApiRespondData<*>) {
                        hideLoading()
                        // Failures show a dialog without a cancel button and leave the fragment
                        // open, so the cashier can correct the amount and confirm again.
                        val warningDialogFragment = WarningDialogFragment.withMessage(response.allErrorMessage)
                        warningDialogFragment.setHideCancel(true)
                        warningDialogFragment.showInFragment(this@PrepaidCardRechargeFragment)
                    }

                    override fun success(response: ApiRespondData<*>) {
                        hideLoading()
                        if (response.isSuccess) {
                            AppLogger.getInstance().logMessage("预付卡充值到余额成功")
                            val warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.customer_recharge_success))
                            warningDialogFragment.setHideCancel(true)
                            // The success dialog's listener is what closes the fragment as
                            // successful.
                            warningDialogFragment.setListener(RechargeSuccessListener(this@PrepaidCardRechargeFragment))
                            warningDialogFragment.showInFragment(this@PrepaidCardRechargeFragment)
                        } else {
                            val warningDialogFragment = WarningDialogFragment.withMessage(response.allErrorMessage)
                            warningDialogFragment.setHideCancel(true)
                            warningDialogFragment.showInFragment(this@PrepaidCardRechargeFragment)
                        }
                    }
                })
            }
            // Cancel and close finish without a receipt or customer event.
            R.id.cancel_btn, R.id.close_ib -> finishWithResult(false)
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Only type 1 events are handled, and none while cardReadStopped is set.
        if (event.type != 1 || cardReadStopped) return
        // Debounce: with an event accepted at 700 ms, one at 1000 ms is dropped. The timestamp is
        // updated even when the data then turns out empty.
        if (System.currentTimeMillis() - lastScanTime < 500L) return
        lastScanTime = System.currentTimeMillis()
        val data = event.data
        if (data != null && data != "") {
            val keywordEt = findView(ViewIds.keyword_et) as EditText
            // If the field already holds the same text, the event is skipped, which avoids
            // repeating the same query.
            if (keywordEt.text.toString() != data) {
                // Filling and searching are deferred to the root view's message queue.
                rootView.post { fillKeyword(data) }
            }
        }
    }

    private fun fillKeyword(data: String) {
        (findView(ViewIds.keyword_et) as EditText).setText(data)
        // A non-empty filled value starts the lookup straight away.
        if ((findView(ViewIds.keyword_et) as EditText).length() > 0) {
            searchCard()
        }
    }

    override fun onResume() {
        super.onResume()
        // The keyword field regains focus each time the fragment resumes, so reader or typed input
        // goes there.
        focusKeyword()
    }

    override fun onDestroyView() {
        // The keyboard is hidden and the reader stopped while views can still be found; the cache
        // is cleared after super so later lookups read from any new view.
        ClickGuard.hideKeyboard(findView(ViewIds.keyword_et) as EditText?)
        scanListener?.stopRead()
        super.onDestroyView()
        clearViews()
    }

    /**
     * Closes the fragment. Only when isSuccess is true can it print a receipt and post the
     * customer event. Otherwise it goes straight to popping back and dispatching RESULT_CANCELED.
     */
    fun finishWithResult(isSuccess: Boolean) {
        if (isSuccess) {
            // 打印充值小票
            if ((findView(ViewIds.checkbox) as CheckBox).isChecked) {
                // Receipt takes the customer's money, the recharge amount and a zero value;
                // customer is non-null on this path because confirm needs it to reach the success
                // dialog.
                val job = RechargeReceiptJob(RamStatic.cashierData, customer, customer!!.money,
                    rechargeAmount, BigDecimal.ZERO, DateUtil.getNowDateTime())
                job.setPaymentType(getString(R.string.prepaid_card))
                job.setOperationType(0)
                PrinterManager.getInstance().print(job)
            }
            // 通知客户信息刷新
            val e = CustomerEvent()
            e.setType(3)
            BusProvider.getInstance().post(e)
        }
        // Back navigation happens before the result is dispatched.
        activity?.onBackPressed()
        dispatchActivityResult(if (isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /**
     * All three dialog outcomes (cancel, confirm, result) finish with success, because the
     * transfer has already succeeded whichever way the dialog is closed.
     */
    private class RechargeSuccessListener(
        private val fragment: PrepaidCardRechargeFragment
    ) : BaseDialogFragment.DialogCallback {
        override fun onCancelled() {
            fragment.finishWithResult(true)
        }

        override fun onConfirmed() {
            fragment.finishWithResult(true)
        }

        override fun onResult(data: Intent?) {
            fragment.finishWithResult(true)
        }
    }

    fun clearViews() {
        viewCache.clear()
    }

    fun findView(id: Int): View? {
        // Returns the cached view when present. Otherwise it searches the current view and caches
        // a non-null hit. It returns null when no view exists or the id is absent.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    companion object {
        /**
         * Puts the customer under the "sdkCustomer" key that onViewCreated reads back.
         */
        fun newInstance(customer: SdkCustomer): PrepaidCardRechargeFragment {
            val fragment = PrepaidCardRechargeFragment()
            val args = Bundle()
            args.putSerializable("sdkCustomer", customer)
            fragment.arguments = args
            return fragment
        }
    }
}
