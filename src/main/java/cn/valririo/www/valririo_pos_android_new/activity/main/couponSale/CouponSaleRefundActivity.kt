/*
 * Lets staff look up a sold coupon order by coupon code, list its coupons and refund them. A
 * search can come from typing, the Enter key or a scan result that arrives as an Otto InputEvent.
 * It strips and uppercases the keyword, queries the order and, if the order passes the state
 * check, replaces the selected-coupon list with that order's coupons. Each change to that list
 * refreshes the adapter, the subtotal text and couponOrderNos, the distinct order numbers the
 * refund step walks through. After the warning dialog is confirmed, refundOrderAt and
 * refundCouponOrder call each other to send one refund request per order in turn, collecting
 * failures in failedCoupons and errorMessages until the last step shows the outcome.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CouponCodeInfo
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CountCallback
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import com.android.volley.Response
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.HashMap
import app.config.DeviceUtil as CurrencyConstants
import cn.valririo.www.util.JsonUtil as JsonParser2
import config.AppSettings as AppConfig
import app.ui.ResourceUtil

class CouponSaleRefundActivity : CouponSaleBaseActivity(), View.OnClickListener {
    private lateinit var promotionCouponAdapter: CommonRecyclerViewAdapter<SdkPromotionCoupon>
    /**
     * Set by searchCoupon before a query starts and cleared in both the success and error
     * listeners, so a second search is ignored while a request is in flight.
     */
    private var querying = false
    /**
     * Distinct couponOrderNo values of the selected coupons, in order of first appearance;
     * refundOrderAt indexes into it, so it must be rebuilt after every change to the selected
     * list.
     */
    private val couponOrderNos = ArrayList<String>()
    /**
     * Coupons whose order refund failed during the current refund chain; at the end they replace
     * the selected list so the user can retry them.
     */
    private val failedCoupons = ArrayList<SdkPromotionCoupon>()
    /**
     * Server error messages of failed orders, each followed by a comma; the final toast drops the
     * trailing comma.
     */
    private var errorMessages = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_sale_refund)
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.back_tv).setOnClickListener(this)
        findViewById<View>(R.id.text_clear_ib).setOnClickListener(this)
        findViewById<View>(R.id.scan_ib).setOnClickListener(this)
        findViewById<View>(R.id.search_btn).setOnClickListener(this)
        findViewById<View>(R.id.clean_btn).setOnClickListener(this)
        findViewById<View>(R.id.next_btn).setOnClickListener(this)

        // Scan visibility depends on an asynchronous camera count, so it is set from a callback
        // rather than here.
        bindScanButtonVisibility()

        (findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv)).text = buildSubtotalText(R.string.coupon_refund_selected_subtotal)

        // Hardware or keyboard Enter (DPAD center, Enter or numpad Enter) triggers the same search
        // as the search button; only ACTION_DOWN is handled, so one key press searches once.
        findViewById<AppCompatEditText>(R.id.keyword_et).setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                searchCoupon()
                true
            } else false
        }

        findViewById<RecyclerView>(R.id.coupon_rv).let { rv ->
            rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            rv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(activity, R.attr.gray06), 1, 0))

            // The adapter is built over the list from getSelectedCouponList(); every change in
            // this class clears or adds to that list and then calls notifyDataSetChanged.
            promotionCouponAdapter = object : CommonRecyclerViewAdapter<SdkPromotionCoupon>(activity, getSelectedCouponList(), R.layout.adapter_coupon_sale_refund_item) {
                override fun convert(viewHolder: ViewHolder?, item: SdkPromotionCoupon, position: Int) {
                    // A coupon with a non-empty reason is drawn activated and shows the reason
                    // after its code, for example ABC123(reason); such coupons are left out of the
                    // subtotal check and the refund code list.
                    viewHolder?.convertView?.isActivated = !TextUtils.isEmpty(item.reason)
                    viewHolder?.setText(R.id.code_tv, if (TextUtils.isEmpty(item.reason)) item.promotionCouponCode.toString() else "${item.promotionCouponCode}(${item.reason})")
                    viewHolder?.setText(R.id.name_tv, item.name)
                    viewHolder?.setText(R.id.expiry_date_tv, formatDateRange(item.startDate, item.endDate))
                    viewHolder?.setText(R.id.original_price_tv, CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(item.sellingPrice))
                    viewHolder?.setText(R.id.cur_price_tv, CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(item.curPrice))
                    // Removing a coupon must also refresh the subtotal and rebuild couponOrderNos,
                    // otherwise the refund chain could visit an order that no longer has selected
                    // coupons.
                    viewHolder?.setOnClickListener(R.id.remove_ib) {
                        removeCoupon(item)
                        notifyDataSetChanged()
                        findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText(R.string.coupon_refund_selected_subtotal)
                        rebuildOrderNos()
                    }
                }
            }
            rv.adapter = promotionCouponAdapter
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are dropped, which also keeps the next button
        // from starting two refund chains.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.back_tv -> finish()
            R.id.text_clear_ib -> resetKeyword()
            R.id.scan_ib -> addFragment(SearchQrCodeFragment.newInstance(8))
            R.id.search_btn -> searchCoupon()
            // Clears the whole selection and updates the subtotal and order numbers the same way
            // removing a single coupon does.
            R.id.clean_btn -> {
                getSelectedCouponList().clear()
                promotionCouponAdapter.notifyDataSetChanged()
                findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText(R.string.coupon_refund_selected_subtotal)
                rebuildOrderNos()
            }
            R.id.next_btn -> {
                if (getSelectedCouponList().isEmpty()) return
                // Sums curPrice over coupons that have a price and no reason. For example, 10 with
                // no reason plus 5 with a reason gives 10 and the dialog opens; if every coupon
                // has a reason the sum is 0 and the tap does nothing.
                var subtotal = BigDecimal.ZERO
                for (coupon in getSelectedCouponList()) {
                    if (coupon.curPrice != null && TextUtils.isEmpty(coupon.reason)) {
                        subtotal = subtotal.add(coupon.curPrice)
                    }
                }
                if (subtotal.compareTo(BigDecimal.ZERO) <= 0) return

                SimpleWarningDialogFragment.newInstance(R.string.coupon_refund_warn).apply {
                    setListener(object : BaseDialogFragment.DialogCallback {
                        // Confirming the warning shows the loading indicator and starts the refund
                        // chain at the first order; refundOrderAt hides the indicator when the
                        // chain ends.
                        override fun onResult(data: Intent?) {
                            this@CouponSaleRefundActivity.showLoadingDefault()
                            refundOrderAt(0)
                        }

                        override fun onConfirmed() {}
                        override fun onCancelled() {}
                    })
                    showInActivity(this@CouponSaleRefundActivity)
                }
            }
        }
    }

    private fun queryCoupon(couponCode: String) {
        showLoadingDefault()
        val coupon = SdkPromotionCoupon()
        coupon.promotionCouponCode = couponCode
        queryCouponOrder(coupon)
    }

    private fun queryCouponOrder(promotionCoupon: SdkPromotionCoupon) {
        // Sends the coupon code and takes the order number, order state and coupon list from the
        // "result" object of the response.
        val url = ApiConfig.baseUrl + "coupon-service/coupon_code/queryCouponOrderByCouponCode"
        val params = HashMap(ApiConfig.baseParams)
        params["couponCode"] = promotionCoupon.promotionCouponCode
        val request = ApiRequest<Any?>(url, params, null, tag + "coupon-service/coupon_code/queryCouponOrderByCouponCode")
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { result ->
            querying = false
            hideLoading()

            // The querying flag and loading indicator are reset before any early return, so every
            // failure path leaves searching possible again.
            if (!result.isSuccess) {
                showToast(result.allErrorMessage)
                return@Listener
            }

            val resultStr = JsonFieldUtil.getString(result.raw, "result")
            val couponOrderNo = JsonFieldUtil.getString(resultStr, "couponOrderNo")
            val couponOrderState = JsonFieldUtil.getInt(resultStr, "couponOrderState")
            val couponInfoListString = JsonFieldUtil.getString(resultStr, "couponCodeInfoList")

            if (TextUtils.isEmpty(couponOrderNo) || TextUtils.isEmpty(couponInfoListString)) {
                showToastRes(R.string.query_fail)
                return@Listener
            }

            // Only orders whose couponOrderState is 4 are accepted; any other state shows the
            // coupon_refund_state message and the current list stays as it was.
            if (couponOrderState != 4) {
                showToastRes(R.string.coupon_refund_state)
                return@Listener
            }

            val infos = JsonParser2.parseList(couponInfoListString, CouponCodeInfo::class.java)
            if (ListUtil.isEmpty(infos)) {
                showToastRes(R.string.query_fail)
                return@Listener
            }

            // The list is replaced, not appended to, so after a successful query it holds only the
            // coupons of this one order, all tagged with its couponOrderNo.
            getSelectedCouponList().clear()
            infos.forEach {
                // Null entries from the parsed list are skipped rather than added as empty
                // coupons.
                if (it == null) return@forEach
                val c = SdkPromotionCoupon().apply {
                    this.couponOrderNo = couponOrderNo
                    promotionCouponCode = it.couponCode
                    name = it.couponName
                    reason = it.reason
                    sellingPrice = it.originalSellPrice
                    // When sellPrice is null the current price falls back to originalSellPrice, so
                    // the subtotal still counts the coupon.
                    curPrice = it.sellPrice ?: it.originalSellPrice
                }
                getSelectedCouponList().add(c)
            }

            promotionCouponAdapter.notifyDataSetChanged()
            findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText(R.string.coupon_refund_selected_subtotal)
            resetKeyword()
            rebuildOrderNos()
        }).setErrorListener { _ ->
            querying = false
            hideLoading()
            showToastRes(R.string.query_fail)
        }
    }

    private fun searchCoupon() {
        if (querying) return
        // Quotes, newlines and carriage returns are removed and the result is uppercased, so
        // typing ab"c and pressing Enter searches for ABC; an empty result starts no query.
        val keyword = findViewById<AppCompatEditText>(R.id.keyword_et).text.toString().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
        if (TextUtils.isEmpty(keyword)) return
        querying = true
        queryCoupon(keyword.uppercase())
    }

    private fun rebuildOrderNos() {
        couponOrderNos.clear()
        // Keeps each order number once, in list order: coupons from orders A, A and B give [A, B].
        if (ListUtil.isNotEmpty(getSelectedCouponList())) {
            getSelectedCouponList().forEach {
                if (!couponOrderNos.contains(it.couponOrderNo)) couponOrderNos.add(it.couponOrderNo)
            }
        }
    }

    // Refunds the coupons of one order at a time, then shows the overall result after the last order.
    private fun refundOrderAt(orderIndex: Int) {
        // Reached once every order index has been processed; it hides loading and either clears
        // the selection on full success or puts only the failed coupons back.
        if (orderIndex >= couponOrderNos.size) {
            hideLoading()
            if (ListUtil.isEmpty(failedCoupons)) {
                showToastRes(R.string.coupon_refund_success)
                getSelectedCouponList().clear()
                promotionCouponAdapter.notifyDataSetChanged()
                findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText(R.string.coupon_refund_selected_subtotal)
                resetKeyword()
            } else {
                getSelectedCouponList().clear()
                getSelectedCouponList().addAll(failedCoupons)
                failedCoupons.clear()
                promotionCouponAdapter.notifyDataSetChanged()
                findViewById<AppCompatTextView>(R.id.coupon_selected_subtotal_tv).text = buildSubtotalText(R.string.coupon_refund_selected_subtotal)
                resetKeyword()

                // Network errors add failed coupons without a message, so when no server message
                // was collected a generic failure text is shown instead.
                if (TextUtils.isEmpty(errorMessages)) {
                    showToastRes(R.string.coupon_refund_fail)
                } else {
                    // Drops the final comma: messages "X," and "Y," become "X,Y".
                    showToast(errorMessages.substring(0, errorMessages.length - 1))
                    errorMessages = ""
                }
            }
            return
        }

        val orderNo = couponOrderNos[orderIndex]
        val needRefundCoupons = ArrayList<SdkPromotionCoupon>()
        // Collects the selected coupons that belong to the current order; an order with none is
        // skipped by moving straight on to the next index.
        for (i in 0 until getSelectedCouponList().size) {
            val coupon = getSelectedCouponList()[i]
            if (coupon.couponOrderNo == orderNo) needRefundCoupons.add(coupon)
        }

        if (ListUtil.isNotEmpty(needRefundCoupons)) {
            refundCouponOrder(needRefundCoupons, orderIndex)
        } else {
            refundOrderAt(orderIndex + 1)
        }
    }

    private fun refundCouponOrder(promotionCoupons: ArrayList<SdkPromotionCoupon>, orderIndex: Int) {
        val url = ApiConfig.baseUrl + "coupon-service/coupon_code/refundCouponCodeOfCouponOrder"
        val params = HashMap(ApiConfig.baseParams)
        // All coupons passed in share one order number, so the first coupon's number identifies
        // the order.
        params["couponOrderNo"] = promotionCoupons[0].couponOrderNo

        val couponCodes = ArrayList<String>()
        promotionCoupons.forEach {
            // Only coupons without a reason have their codes sent for refund.
            if (TextUtils.isEmpty(it.reason)) couponCodes.add(it.promotionCouponCode)
        }
        params["couponCodeList"] = couponCodes

        val request = ApiRequest<Any?>(url, params, null, tag + "coupon-service/coupon_code/refundCouponCodeOfCouponOrder")
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        // Both outcomes continue with the next order index, so requests run one after another and
        // one failing order does not stop the rest; a failure marks every coupon of that order as
        // failed.
        request.setSuccessListener(Response.Listener { result ->
            if (!result.isSuccess) {
                errorMessages += result.allErrorMessage + ","
                failedCoupons.addAll(promotionCoupons)
            }
            refundOrderAt(orderIndex + 1)
        }).setErrorListener {
            failedCoupons.addAll(promotionCoupons)
            refundOrderAt(orderIndex + 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen returns to the foreground the keyword box is emptied and focused,
        // ready for the next entry or scan.
        resetKeyword()
    }

    override fun onBuyFinished() {
        getSelectedCouponList().clear()
        promotionCouponAdapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onInputEvent(inputEvent: InputEvent) {
        // Only events with type 7 and resultType 8 are handled; the scan button opens
        // SearchQrCodeFragment with the same value 8. The scanned text is put in the keyword box
        // and searched right away.
        if (inputEvent.type == 7 && inputEvent.resultType == 8) {
            val data = inputEvent.data
            findViewById<AppCompatEditText>(R.id.keyword_et).apply {
                setText(data)
                setSelection(length())
            }
            searchCoupon()
        }
    }

    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    @Subscribe
    override fun onLoadingEvent(loadingEvent: LoadingEvent) {
        super.onLoadingEvent(loadingEvent)
    }

    private fun resetKeyword() {
        findViewById<AppCompatEditText>(R.id.keyword_et).let {
            it.setText("")
            it.requestFocus()
            it.setSelection(0)
            it.requestFocus()
        }
    }

    private fun bindScanButtonVisibility() {
        ClickGuard.queryCameraCount(object : CountCallback {
            override fun onCount(count: Int) {
                // The scan button is hidden when scanning is disabled in AppConfig or no camera is
                // counted, and shown otherwise.
                findViewById<View>(R.id.scan_ib)?.visibility = if (AppConfig.scanDisabled || count <= 0) View.GONE else View.VISIBLE
            }
        })
    }
}
