/*
 * Sells a contiguous range of coupons of one chosen coupon type in a single payment. The operator
 * picks a type through PopCouponSelector, enters start and end codes, and searches; the server's
 * matches fill searchedCouponList, which backs the list adapter, and every match is also put into
 * the base class's selected list. Tapping rows toggles selection, the discount dialog reprices
 * selectedCoupon and all selected coupons, and next sums those prices into the pay dialog.
 * Changing the coupon type discards results and selections, and views must exist (setContentView,
 * then initViews) before any list refresh because the adapter is lateinit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.CouponApi
import com.squareup.otto.Subscribe
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import com.android.volley.VolleyError
import app.config.DeviceUtil as CurrencyConstants
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal
import app.ui.ResourceUtil

/**
 * 批量售券
 */
class CouponBatchSaleActivity : CouponSaleBaseActivity(), View.OnClickListener {

    // 选中的券
    private var selectedCoupon: SdkPromotionCoupon? = null

    // 批量售券结果
    private val searchedCouponList = ArrayList<SdkPromotionCoupon>()

    // 批量售券结果适配器
    private lateinit var promotionCouponAdapter: CommonRecyclerViewAdapter<SdkPromotionCoupon>

    /**
     * Attaches this activity as click listener to all buttons and the coupon label, builds the
     * result list, and keeps search enabled only while both code fields hold text; it looks up
     * views, so it must follow setContentView.
     */
    private fun initViews() {
        findViewById<AppCompatTextView>(ViewIds.back_tv).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.discount_price_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.replace_btn).setOnClickListener(this)
        val searchBtn = findViewById<AppCompatButton>(ViewIds.search_btn)
        searchBtn.setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.clean_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(ViewIds.next_btn).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.coupon_tv).setOnClickListener(this)

        findViewById<AppCompatTextView>(ViewIds.coupon_selected_subtotal_tv).setText(getSubtotalText())

        // Sets the starting state, because the watcher below fires only on later edits.
        searchBtn.setEnabled(
            findViewById<AppCompatEditText>(ViewIds.start_coupon_no_et).length() > 0 &&
                findViewById<AppCompatEditText>(ViewIds.end_coupon_no_et).length() > 0
        )
        // One watcher is shared by both fields and re-reads both on each change instead of using
        // s, so editing either field re-applies the same rule, e.g. start "1001" with end empty
        // leaves search disabled.
        val couponNoTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<AppCompatButton>(ViewIds.search_btn).setEnabled(
                    findViewById<AppCompatEditText>(ViewIds.start_coupon_no_et).length() > 0 &&
                        findViewById<AppCompatEditText>(ViewIds.end_coupon_no_et).length() > 0
                )
            }
        }
        findViewById<AppCompatEditText>(ViewIds.start_coupon_no_et)
            .addTextChangedListener(couponNoTextWatcher)
        findViewById<AppCompatEditText>(ViewIds.end_coupon_no_et)
            .addTextChangedListener(couponNoTextWatcher)

        findViewById<RecyclerView>(ViewIds.coupon_rv).setLayoutManager(
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        )
        findViewById<RecyclerView>(ViewIds.coupon_rv).addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray06),
                1,
                0
            )
        )

        // The adapter holds searchedCouponList by reference, so results reach the screen by
        // mutating that list and then notifying the adapter.
        promotionCouponAdapter = object : CommonRecyclerViewAdapter<SdkPromotionCoupon>(
            activity,
            searchedCouponList,
            R.layout.adapter_coupon_batch_sale_item
        ) {
            override fun convert(
                holder: ViewHolder?,
                item: SdkPromotionCoupon,
                position: Int
            ) {
                holder?.setText(R.id.code_tv, item.getPromotionCouponCode().toString())
                holder?.setText(
                    R.id.expiry_date_tv,
                    formatDateRange(item.getStartDate(), item.getEndDate())
                )
                // A row is drawn activated while its coupon is in the selected list, so the row
                // has to be rebound after every toggle.
                holder?.setActivated(
                    R.id.item_ll,
                    containsCoupon(item)
                )
                // Toggles the coupon in or out of the selected list, rebinds only this row so its
                // activated state follows, then refreshes the subtotal label.
                holder?.setOnClickListener(R.id.item_ll) {
                    if (containsCoupon(item)) {
                        removeCoupon(item)
                    } else {
                        this@CouponBatchSaleActivity.getSelectedCouponList().add(item)
                    }
                    notifyItemChanged(position)
                    findViewById<AppCompatTextView>(ViewIds.coupon_selected_subtotal_tv).setText(
                        getSubtotalText()
                    )
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.coupon_rv).setAdapter(promotionCouponAdapter)
    }

    /**
     * 批量售券查询
     */
    private fun searchCouponBatch() {
        val startCouponCode = findViewById<AppCompatEditText>(ViewIds.start_coupon_no_et)
            .getText().toString()
        val endCouponCode = findViewById<AppCompatEditText>(ViewIds.end_coupon_no_et)
            .getText().toString()

        // Codes of differing length are refused before any request, e.g. "0001" and "100" (4
        // against 3 characters) show a warning dialog.
        if (startCouponCode.length != endCouponCode.length) {
            val dialog = SimpleWarningDialogFragment.newInstance(R.string.batch_query_coupon_warn)
            dialog.setSingleButtonMode(true)
            dialog.showInActivity(activity)
            return
        }

        // Nothing is sent without a chosen coupon type; onClick already checks this before
        // calling.
        if (selectedCoupon != null) {
            showLoadingDefault()
            // The range is queried under the chosen type's uid; the loading indicator shown above
            // is hidden again in both the success and the error callback.
            CouponApi.queryCouponsByRange(selectedCoupon!!.getUid(), startCouponCode, endCouponCode)
                .setSuccessListener { data -> onQuerySuccess(data) }
                .setErrorListener { error -> onQueryFailure(error) }
        }
    }

    /**
     * Found coupons take the chosen type's current price, so a discount set before searching
     * carries over to every match; the previous results and selection are then replaced, with all
     * matches selected by default.
     */
    private fun onQuerySuccess(response: ApiRespondData<*>) {
        hideLoading()
        if (response.isSuccess) {
            @Suppress("UNCHECKED_CAST")
            val resultCoupons = response.result as? Array<SdkPromotionCoupon>
            if (resultCoupons != null) {
                for (coupon in resultCoupons) {
                    coupon.setCurPrice(selectedCoupon!!.getCurPrice())
                }
            }

            // Clearing first makes a new search replace the earlier results rather than append to
            // them; an empty result leaves both lists empty and shows a toast.
            searchedCouponList.clear()
            getSelectedCouponList().clear()
            if (resultCoupons == null || resultCoupons.isEmpty()) {
                showToastRes(R.string.batch_query_coupon_none)
            } else {
                resultCoupons.forEach { searchedCouponList.add(it) }
                resultCoupons.forEach { getSelectedCouponList().add(it) }
            }
            promotionCouponAdapter.notifyDataSetChanged()
            findViewById<AppCompatTextView>(ViewIds.coupon_selected_subtotal_tv)
                .setText(getSubtotalText())
        } else {
            // A rejected query shows the server's messages and leaves the current lists and
            // selection as they were.
            showToast(response.getAllErrorMessage())
        }
    }

    /**
     * Transport errors only hide the loading indicator and show a generic toast; lists are
     * unchanged.
     */
    private fun onQueryFailure(error: VolleyError?) {
        hideLoading()
        showToastRes(R.string.query_fail)
    }

    /**
     * 刷新显示
     */
    private fun refreshCouponPrices() {
        // Renders the chosen coupon's label and prices; while no coupon is chosen the views stay
        // as they are.
        if (selectedCoupon != null) {
            findViewById<AppCompatTextView>(ViewIds.coupon_tv).setActivated(true)
            val sellingPrice = selectedCoupon!!.getSellingPrice()
            val curPrice = selectedCoupon!!.getCurPrice()

            // compareTo, not equals, decides equality, so BigDecimal values with different scale
            // such as 10.0 and 10.00 count as equal and only one price is shown.
            if (sellingPrice == null || curPrice == null || sellingPrice.compareTo(curPrice) == 0) {
                // 没有售价或现价为空或两者相等时，显示只有原价的情况
                findViewById<AppCompatTextView>(ViewIds.coupon_tv)
                    .setText("${selectedCoupon!!.getName()} ${getString(R.string.product_add_sell_price)}")

                findViewById<AppCompatTextView>(ViewIds.coupon_real_price_tv)
                    .setText(CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(selectedCoupon!!.getSellingPrice()))

                findViewById<AppCompatTextView>(ViewIds.coupon_real_price_tv)
                    .setVisibility(View.VISIBLE)

                findViewById<AppCompatTextView>(ViewIds.coupon_real_price_tv)
                    .setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray01))

                findViewById<AppCompatTextView>(ViewIds.coupon_origin_price_tv)
                    .setVisibility(View.GONE)
            } else {
                // 原价和现价不同时，显示折扣价和原价
                findViewById<AppCompatTextView>(ViewIds.coupon_tv)
                    .setText("${selectedCoupon!!.getName()} ${getString(R.string.current_price)}")

                // With differing prices the current price is shown in the main colour and the
                // selling price struck through beside it, e.g. selling 20.00 and current 15.00
                // show 15.00 highlighted next to the struck original 20.00.
                findViewById<AppCompatTextView>(ViewIds.coupon_real_price_tv)
                    .setText(CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(selectedCoupon!!.getCurPrice()))

                findViewById<AppCompatTextView>(ViewIds.coupon_real_price_tv)
                    .setVisibility(View.VISIBLE)

                findViewById<AppCompatTextView>(ViewIds.coupon_real_price_tv)
                    .setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))

                findViewById<AppCompatTextView>(ViewIds.coupon_origin_price_tv)
                    .setVisibility(View.VISIBLE)

                findViewById<AppCompatTextView>(ViewIds.coupon_origin_price_tv)
                    .setText(
                        getString(R.string.original_price) +
                            DecimalUtil.formatDefault(selectedCoupon!!.getSellingPrice())
                    )

                findViewById<AppCompatTextView>(ViewIds.coupon_origin_price_tv)
                    .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            }
        }
    }

    /**
     * Clears the search results and both code fields after a purchase; emptying the fields fires
     * the watcher, which disables search again.
     */
    override fun onBuyFinished() {
        searchedCouponList.clear()
        promotionCouponAdapter.notifyDataSetChanged()
        findViewById<AppCompatEditText>(ViewIds.start_coupon_no_et).setText("")
        findViewById<AppCompatEditText>(ViewIds.end_coupon_no_et).setText("")
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are ignored.
        if (ClickGuard.isFastClick()) return

        when (v?.id) {
            R.id.back_tv -> {
                finish()
            }
            // The discount dialog opens with the current price; a new price is written to the
            // chosen type and to every selected coupon, while unselected results keep their old
            // price.
            R.id.discount_price_btn -> {
                if (selectedCoupon != null) {
                    val popCouponDiscount = PopCouponDiscount.newInstance(selectedCoupon!!.getCurPrice())
                    popCouponDiscount.setCouponDiscountListener(object : PopCouponDiscount.CouponDiscountListener {
                        override fun onDiscountChanged(newPrice: BigDecimal) {
                            selectedCoupon!!.setCurPrice(newPrice)

                            refreshCouponPrices()

                            for (i in 0 until getSelectedCouponList().size) {
                                getSelectedCouponList()[i].setCurPrice(newPrice)
                            }

                            findViewById<AppCompatTextView>(ViewIds.coupon_selected_subtotal_tv)
                                .setText(getSubtotalText())
                        }
                    })
                    popCouponDiscount.showInActivity(activity)
                }
            }
            // Choosing the same coupon again changes nothing; a different one starts at its
            // selling price and drops results and selections, since they belong to the previous
            // type.
            R.id.replace_btn, R.id.coupon_tv -> {
                val selector = PopCouponSelector()
                selector.setSelectCallback(object : PopCouponSelector.SelectCallback {
                    override fun onCouponSelected(tempCoupon: SdkPromotionCoupon) {
                        if (tempCoupon != selectedCoupon) {
                            selectedCoupon = tempCoupon
                            selectedCoupon!!.setCurPrice(tempCoupon.getSellingPrice())
                            refreshCouponPrices()

                            searchedCouponList.clear()
                            getSelectedCouponList().clear()
                            promotionCouponAdapter.notifyDataSetChanged()
                            findViewById<AppCompatTextView>(ViewIds.coupon_selected_subtotal_tv)
                                .setText(getSubtotalText())
                        }
                    }
                })
                selector.showInActivity(activity)
            }
            R.id.search_btn -> {
                if (selectedCoupon == null) {
                    showToastRes(R.string.select_sale_coupon)
                } else {
                    searchCouponBatch()
                }
            }
            R.id.clean_btn -> {
                getSelectedCouponList().clear()
                promotionCouponAdapter.notifyDataSetChanged()
                findViewById<AppCompatTextView>(ViewIds.coupon_selected_subtotal_tv)
                    .setText(getSubtotalText())
            }
            // Sums the current prices of the selected coupons, skipping null prices, e.g. 15.00 +
            // 15.00 + null gives 30.00; with nothing selected no dialog opens.
            R.id.next_btn -> {
                if (!getSelectedCouponList().isEmpty()) {
                    var subtotal = BigDecimal.ZERO
                    for (i in 0 until getSelectedCouponList().size) {
                        val price = getSelectedCouponList()[i].getCurPrice()
                        if (price != null) {
                            subtotal = subtotal.add(price)
                        }
                    }
                    showPayDialog(subtotal)
                }
            }
        }
    }

    /**
     * The layout is set before initViews, which looks up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_batch_sale)
        initViews()
    }

    @Subscribe
    override fun onHttpRespond(response: ApiRespondData<*>) {
        super.onHttpRespond(response)
    }

    @Subscribe
    override fun onLoadingEvent(loadingEvent: LoadingEvent) {
        super.onLoadingEvent(loadingEvent)
    }
}
