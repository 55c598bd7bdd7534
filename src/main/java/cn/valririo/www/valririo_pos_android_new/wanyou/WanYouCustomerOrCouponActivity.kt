/*
 * Looks up a customer by card number, 11-character mobile number or coupon number, lists that
 * customer's coupons priced against the current sale, and hands the chosen customer and coupon
 * back to the caller. A keyword from the popup number keyboard, an Enter key or an InputEvent goes
 * through performSearch to requestCustomer. The customer response on the event bus then triggers
 * requestCoupons, and that response refills the list behind the RecyclerView. requestCustomer sets
 * searchType and keyword, and onHttpRespond reads them later, so the two requests must run in that
 * order.
 */
package cn.valririo.www.valririo_pos_android_new.wanyou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import butterknife.ButterKnife

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.wanyou.WanYouCouponRequestData
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData
import cn.valririo.www.mo.wanyou.WanYouCustomerRequestData
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import com.andreabaccega.widget.FormEditText

import config.AppSettings as AppContext
import app.config.RamStatic

import log.Logger2 as Logger

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import sync.WanYouApi

import java.math.BigDecimal

/**
 * Results go back through setResult under the extras OUT_CUSTOMER and OUT_COUPON, which are the
 * same keys read in onCreate, so a caller can reopen the screen with its previous choice.
 */
class WanYouCustomerOrCouponActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null means no customer is loaded. refreshCustomerView, the choose button and the coupon
     * chain all branch on it.
     */
    private var customer: WanYouCustomerResponseData? = null
    /**
     * The adapter holds this same list, so it is only changed in place (clear/addAll) and followed
     * by notifyDataSetChanged.
     */
    private val coupons = ArrayList<WanYouCouponResponseData>()
    private var adapter: CommonRecyclerViewAdapter<WanYouCouponResponseData>? = null
    private var searchHelper: PopupNumberKeyboard? = null
    /**
     * 0 means the keyword is a coupon number and 1 means it identifies a customer. requestCustomer
     * writes it and onHttpRespond reads it to pick the coupon query.
     */
    private var searchType = 1
    /**
     * The last searched keyword, with spaces removed. It is reused as the coupon number when
     * searchType is 0.
     */
    private var keyword: String? = null
    /**
     * Coupons are matched to this selection by couponNo, not by object identity.
     */
    private var selectedCoupon: WanYouCouponResponseData? = null

    /**
     * Time in milliseconds of the last accepted InputEvent, used to drop repeats within 500 ms.
     */
    private var lastScanTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wanyou_customer_or_coupon)
        ButterKnife.bind(this)
        initWindow()

        // `as?` yields null when an extra is absent or of another type, so a fresh start has
        // neither customer nor coupon.
        customer = intent.getSerializableExtra("OUT_CUSTOMER") as? WanYouCustomerResponseData
        selectedCoupon = intent.getSerializableExtra("OUT_COUPON") as? WanYouCouponResponseData

        refreshCustomerView()

        // With a customer already chosen, fun_rl is hidden and the field is locked. In onClick, a
        // hidden fun_rl makes the choose button return an empty Intent, which clears the caller's
        // selection.
        if (customer != null) {
            findViewById<RelativeLayout>(ViewIds.fun_rl).visibility = View.GONE
            findViewById<Button>(ViewIds.choose_btn).isEnabled = true
            findViewById<Button>(ViewIds.choose_btn).setText(R.string.cancel_selection)
            findViewById<FormEditText>(ViewIds.keyword_tv).isEnabled = false
        } else {
            findViewById<Button>(ViewIds.choose_btn).isEnabled = false
            findViewById<Button>(ViewIds.choose_btn).setText(R.string.customer_detail_select)
            findViewById<FormEditText>(ViewIds.keyword_tv).isEnabled = true
        }

        // A coupon passed in is shown alone, and no request is sent. Otherwise, a passed-in
        // customer has its coupons fetched by card number (type 1).
        if (selectedCoupon != null) {
            coupons.add(selectedCoupon!!)
        } else if (customer != null) {
            // The clear icon and progress bar swap until the queryCoupon response swaps them back.
            findViewById<ImageView>(ViewIds.clear_iv).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
            requestCoupons(customer!!.custCardNo, 1)
        }

        // TYPE_NULL stops the soft keyboard from opening. Text arrives from PopupNumberKeyboard,
        // hardware keys or InputEvent instead.
        findViewById<FormEditText>(ViewIds.keyword_tv).inputType = InputType.TYPE_NULL

        findViewById<FormEditText>(ViewIds.keyword_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Keeps the cursor at the end of the text after every change and drops the selected
            // look that initKeywordInput sets.
            override fun afterTextChanged(s: Editable) {
                Logger.debug("hidden_et afterTextChanged: $s")
                findViewById<FormEditText>(ViewIds.keyword_tv).setSelection(s.length)
                findViewById<FormEditText>(ViewIds.keyword_tv).isSelected = false
            }
        })

        findViewById<FormEditText>(ViewIds.keyword_tv).setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    // DPAD_CENTER is treated like Enter, so either key starts a search on key-down
                    // only; returning true consumes the event.
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        performSearch()
                        return@setOnKeyListener true
                    }
                }
            }
            // Any other key, and every key-up, is left to the default handling.
            false
        }

        // Each row shows the coupon's name, number and type. The button label and selected state
        // depend on whether its couponNo equals selectedCoupon's.
        adapter = object : CommonRecyclerViewAdapter<WanYouCouponResponseData>(this@WanYouCustomerOrCouponActivity, coupons, R.layout.adapter_wanyou_customer_coupon) {
            override fun convert(holder: ViewHolder, coupon: WanYouCouponResponseData, position: Int) {
                with(holder) {
                    if (selectedCoupon?.couponNo == coupons[position].couponNo) {
                        setText(R.id.select_btn, getString(R.string.cancel_selection))
                        itemView.isSelected = true
                    } else {
                        setText(R.id.select_btn, getString(R.string.image_edit_choose))
                        itemView.isSelected = false
                    }

                    setText(R.id.coupon_name_tv, coupon.couponName)
                    setText(R.id.coupon_code_tv, coupon.couponNo)
                    setText(R.id.coupon_desc_tv, getString(R.string.type_str) + coupon.couponTypeName)

                    // Toggles and closes at once. Tapping the already-selected coupon A returns
                    // OUT_COUPON as null, while tapping coupon B returns B. Both cases finish with
                    // RESULT_OK.
                    setOnClickListener(R.id.select_btn) {
                        if (selectedCoupon?.couponNo == coupons[position].couponNo) {
                            selectedCoupon = null
                        } else {
                            selectedCoupon = coupons[position]
                        }

                        val intent = Intent().apply {
                            putExtra("OUT_CUSTOMER", customer)
                            putExtra("OUT_COUPON", selectedCoupon)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.customer_coupon_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.customer_coupon_rv).adapter = adapter
        // A tap anywhere on the row does the same toggle-and-return as the row's select button.
        adapter!!.setOnItemClickListener { view, viewHolder, position ->
            if (selectedCoupon?.couponNo == coupons[position].couponNo) {
                selectedCoupon = null
            } else {
                selectedCoupon = coupons[position]
            }

            val intent = Intent().apply {
                putExtra("OUT_CUSTOMER", customer)
                putExtra("OUT_COUPON", selectedCoupon)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<AppCompatTextView>(ViewIds.close_tv).setOnClickListener(this)
        findViewById<FormEditText>(ViewIds.keyword_tv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.clear_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.choose_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_tv -> closeActivity()
            R.id.keyword_tv -> {
                initKeywordInput()
            }
            // Resets the field, customer and list, but leaves selectedCoupon as it is.
            R.id.clear_iv -> {
                findViewById<FormEditText>(ViewIds.keyword_tv).setText("")
                findViewById<FormEditText>(ViewIds.keyword_tv).requestFocus()
                clearResults()
            }
            // The button works in three ways. With no customer, it only shows a toast. With the
            // search panel visible, it returns the customer and current coupon. With the panel
            // hidden (the screen opened with a customer), it returns an empty Intent.
            R.id.choose_btn -> {
                if (customer == null) {
                    showToast("请先登录会员")
                } else if (findViewById<RelativeLayout>(ViewIds.fun_rl).visibility == View.VISIBLE) {
                    val intent = Intent().apply {
                        putExtra("OUT_CUSTOMER", customer)
                        putExtra("OUT_COUPON", selectedCoupon)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        }
    }

    /**
     * A new popup is built on every tap of the field. Dismissing it always runs performSearch, so
     * closing it on an empty field shows the input_first toast.
     */
    private fun initKeywordInput() {
        searchHelper = PopupNumberKeyboard(findViewById<FormEditText>(ViewIds.keyword_tv))
        searchHelper!!.setAnchorView(findViewById<FormEditText>(ViewIds.keyword_tv))
        searchHelper!!.setDismissListener {
            performSearch()
        }
        searchHelper!!.show()
        findViewById<FormEditText>(ViewIds.keyword_tv).isSelected = true
    }

    /**
     * All spaces are removed and the field is rewritten before the request. For example, "138 0013
     * 8000" becomes "13800138000", whose 11 characters make requestCustomer send it as a mobile
     * number.
     */
    fun performSearch() {
        if (findViewById<FormEditText>(ViewIds.keyword_tv).length() > 0) {
            val keyword = findViewById<FormEditText>(ViewIds.keyword_tv).text.toString().replace(" ", "")
            findViewById<FormEditText>(ViewIds.keyword_tv).setText(keyword)
            requestCustomer(keyword)
            findViewById<ImageView>(ViewIds.clear_iv).visibility = View.GONE
            // The progress bar stays up across the customer and coupon requests until
            // onHttpRespond hides it.
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        } else {
            showToastRes(R.string.input_first)
        }
    }

    /**
     * Empties the customer view and coupon list. selectedCoupon is not changed here.
     */
    private fun clearResults() {
        customer = null
        refreshCustomerView()
        coupons.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Fills or blanks the customer panel and ties the choose button's enabled state to whether a
     * customer is loaded.
     */
    private fun refreshCustomerView() {
        if (customer != null) {
            findViewById<LinearLayout>(ViewIds.customer_ll).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.name_tv).text = customer!!.custName
            findViewById<TextView>(ViewIds.num_tv).text = customer!!.custCardNo
            findViewById<TextView>(ViewIds.balance_tv).text = customer!!.balance
            findViewById<Button>(ViewIds.choose_btn).isEnabled = true
        } else {
            findViewById<LinearLayout>(ViewIds.customer_ll).visibility = View.GONE
            findViewById<TextView>(ViewIds.name_tv).text = ""
            findViewById<TextView>(ViewIds.num_tv).text = ""
            findViewById<TextView>(ViewIds.balance_tv).text = ""
            findViewById<Button>(ViewIds.choose_btn).isEnabled = false
        }
    }

    /**
     * Stores the keyword and searchType before sending, so that onHttpRespond can chain the
     * matching coupon query.
     */
    private fun requestCustomer(keyword: String) {
        this.keyword = keyword
        // Keywords starting with "WYC" are coupon numbers, everything else identifies a customer
        searchType = if (keyword.startsWith("WYC")) {
            0
        } else {
            1
        }

        val request = WanYouCustomerRequestData()
        request.shopNo = AppContext.wanYouConfig.shopNo
        when (searchType) {
            0 -> {
                request.couponInfo = WanYouCustomerRequestData.CouponInfo()
                request.couponInfo.couponNo = keyword
            }
            1 -> {
                val custInfo = WanYouCustomerRequestData.CustInfo()
                request.custInfo = custInfo
                // Any customer keyword of exactly 11 characters is sent as a mobile number; every
                // other length is sent as a card number. The "WYC" check runs first, so a coupon
                // number never reaches this branch.
                if (keyword.length == 11) {
                    custInfo.custMobile = keyword
                }else{
                    custInfo.custCardNo = keyword
                }
            }
            else -> {
            }
        }

        val json = JsonUtil.getGson().toJson(request)
        Logger.debug("json---->$json")
        // The tag is registered before the call. onHttpRespond tells the two responses apart by
        // checking whether the tag contains "queryCustomer" or "queryCoupon".
        addHandlerTag(tagPrefix + "queryCustomer")
        WanYouApi.requestCustomers(json, tagPrefix + "queryCustomer")
    }

    /**
     * Besides the customer or coupon key, each coupon request carries the whole current sale
     * (shop, total, time and one detail per product) from RamStatic.sellingMrg.
     */
    private fun requestCoupons(keyword: String, searchType: Int) {
        val request = WanYouCouponRequestData()
        when (searchType) {
            0 -> {
                request.couponInfo = WanYouCouponRequestData.CouponInfo()
                request.couponInfo.couponNo = keyword
            }

            1 -> {
                request.custInfo = WanYouCouponRequestData.CustInfo()
                request.custInfo.custCardNo = keyword
            }
            else -> {
            }
        }

        request.trade = WanYouCouponRequestData.Trade()
        request.trade.shopNo = AppContext.wanYouConfig.shopNo
        request.trade.tradeAmount = RamStatic.sellingMrg.sellingData.amount.toPlainString()
        request.trade.tradeTime = DateUtil.getNowDateTime()
        request.trade.details = ArrayList()
        for (product in RamStatic.sellingMrg.sellingData.products) {
            val detail = WanYouCouponRequestData.TradeDetail()
            detail.skuName = product.sdkProduct.name
            detail.num = product.qty.toPlainString()
            detail.unit = product.productUnitName
            // The unit price is the line amount divided by quantity at 9 decimals with HALF_EVEN
            // rounding, then formatted. For example, 10 / 3 gives 3.333333333 before
            // formatDefault.
            detail.price = AmountUtils.formatDefault(product.amount.divide(product.qty, 9, BigDecimal.ROUND_HALF_EVEN))
            detail.total = product.amount.toPlainString()
            request.trade.details.add(detail)
        }

        val json = JsonUtil.getGson().toJson(request)
        Logger.debug("json---->$json")
        addHandlerTag(tagPrefix + "queryCoupon")
        WanYouApi.requestCoupons(json, tagPrefix + "queryCoupon")
    }

    /**
     * Focus is moved to the keyword field before every key is dispatched, so keystrokes from a
     * scanner or keyboard land in it and reach its key listener.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (currentFocus != findViewById<FormEditText>(ViewIds.keyword_tv)) {
            findViewById<FormEditText>(ViewIds.keyword_tv).requestFocus()
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * On customer success, the reply is stored and coupons are requested: by the typed coupon
     * number for type 0, or by the returned card number for type 1. On customer failure, the panel
     * and list are cleared. Progress is hidden only after a coupon reply or a customer failure.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>?) {
        val tag = data!!.tag
        if (tag.contains("queryCustomer")) {
            if (data.errorCode == 0) {
                this.customer = data.result as WanYouCustomerResponseData
                refreshCustomerView()
                when (searchType) {
                    0 -> {
                        requestCoupons(keyword!!, 0)
                    }
                    1 -> {
                        requestCoupons(customer!!.custCardNo, 1)
                    }
                    else -> {
                    }
                }
            } else {
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                findViewById<ImageView>(ViewIds.clear_iv).visibility = View.VISIBLE
                clearResults()
                showToast(data.allErrorMessage)
                Logger.debug("getCurrentFocus(): $currentFocus")
            }
        } else if (tag.contains("queryCoupon")) {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            findViewById<ImageView>(ViewIds.clear_iv).visibility = View.VISIBLE
            if (data.errorCode == 0) {
                // A successful reply replaces the whole list, and a failed one empties it, so
                // stale coupons from an earlier customer never remain.
                val result = data.result as Array<WanYouCouponResponseData>
                coupons.clear()
                coupons.addAll(result)
                adapter?.notifyDataSetChanged()
            } else {
                coupons.clear()
                adapter?.notifyDataSetChanged()
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * Only event types 0, 1 and 5 are handled. They are dropped while the screen is inactive or a
     * loading dialog is shown.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) return

        val data = event.data
        val type = event.type
        when (type) {
            0, 1, 5 -> {
                if (isLoadingShown()) return

                // Ignore input arriving within 500 ms of the previous one
                val now = System.currentTimeMillis()
                if (now - lastScanTime < 500L) return
                lastScanTime = now

                // Blank data, or data equal to the current field text, starts no search. The rest
                // is posted to the field so that the text is set and searched on the UI thread
                // after the current event.
                if (data != null && data != "" && findViewById<FormEditText>(ViewIds.keyword_tv).text.toString() != data) {
                    findViewById<FormEditText>(ViewIds.keyword_tv).post {
                        findViewById<FormEditText>(ViewIds.keyword_tv).setText(data)
                        performSearch()
                    }
                }
            }
        }
    }

    override fun onPause() {
        // resumed is cleared before super.onPause and set again after super.onResume.
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Focus returns to the keyword field on every resume, so scanned input goes there without
        // a tap.
        findViewById<FormEditText>(ViewIds.keyword_tv).requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
