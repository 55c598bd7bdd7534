/*
 * Routes a scanned or typed coupon code to one of three flows, chosen by whichever source checkbox
 * is checked on the scan panel: own-coupon validation, a third-party lookup that can expand one
 * code into several codes, or a prepaid-coupon lookup by pay method code. Own coupons that pass
 * validation collect matching products or combo groups and their pending coupons in lists shared
 * by the whole object. When no queued codes remain, the panel lists the collected items, and
 * addSuitableItems later moves the coupons into the selling data and adds the item to the cart.
 * Because this state is shared, clearState runs before each new input and after any cancelled add,
 * so the lists only ever hold one scan's results. Prepaid-coupon results skip those lists and
 * write the cart product and a PrepareCoupon straight into the selling data.
 */
package app.coupon

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import api.CouponApi
import app.jalsazo.CustomerApi
import app.checkout.discount.PromotionScopeKt
import app.combo.ComboSelectHandler
import app.combo.showComboSelectNew3
import config.AppSettings
import app.config.RamStatic
import app.db.ProductDao
import app.db.PromotionComboDao
import app.db.PromotionComboGroupDao
import app.log.AppLogger
import app.net.queryCouponSuitableDetails
import app.selling.CouponHelper
import app.selling.DiscountCalculator

import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.mo.jalsaLio.ThirdCouponTypeResponse
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.fillCouponIncome
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.coupon.CouponTabEnum
import cn.valririo.www.vo.coupon.ScanOrderCouponTypeEnum

import com.android.volley.VolleyError

import java.math.BigDecimal

import log.Logger2

object CouponSelectHelper {

    var couponTab: CouponTabEnum? = null

    var couponType: ScanOrderCouponTypeEnum = ScanOrderCouponTypeEnum.Valririo

    /**
     * Set from the third-party type response and reset to 0 by clearState; onValririoCodeValidated
     * reads a local of the same name, not this field.
     */
    private var sourceType: Int = 0

    /**
     * Queue of codes still to be validated. Only onThirdPartyDetailResult fills it. On the
     * own-coupon path it stays empty, so removeCodeAndNext removes nothing and shows the items
     * right away.
     */
    private val codes = arrayListOf<String>()
    /**
     * Each successful validation adds one entry here or to suitableComboGroups, and one coupon to
     * pendingCoupons. pendingCoupons.size therefore equals the number of items collected.
     */
    private val suitableProducts = arrayListOf<SdkProduct>()
    private val suitableComboGroups = arrayListOf<PromotionComboGroup>()
    private val pendingCoupons = arrayListOf<CustomerPromotionCoupon>()

    /**
     * Result of the product detail dialog for a prepaid-coupon product. The PrepareCoupon is
     * stored only on RESULT_OK, so a cancelled dialog leaves no prepaid coupon in the selling
     * data.
     */
    private fun onPrepareCouponAdded(code: String, detail: ThirdCouponSuitableDetail, f: CouponSelectFragmentNew, rc: Int, data: Intent?) {
        if (rc == Activity.RESULT_OK) {
            RamStatic.AppStateHolder.sellingData.prepareCoupon = PrepareCoupon(code, detail.maxConsume)
            f.binding.scanLayout.codeEt.setText("")
            f.hideScanPanel()
            f.showToastRes(R.string.added_cart)
        } else {
            clearState()
        }
    }

    private fun showNetError(f: CouponSelectFragmentNew, error: VolleyError) {
        f.showToastRes(R.string.net_error_warning)
        f.hideLoading()
    }

    /**
     * True only when enableCustomCode is exactly 1, customCode is non-empty and the input equals
     * it. For example, enableCustomCode 1 with customCode "ABC" and input "ABC" gives true, and a
     * null enableCustomCode gives false. A match lets the coupon skip the duplicate check.
     */
    private fun matchesCustomCode(couponDetail: SdkPromotionCoupon, inputCode: String): Boolean {
        val enableCustomCode = couponDetail.enableCustomCode
        if (enableCustomCode == null || enableCustomCode != 1) return false
        val customCode = couponDetail.customCode
        return !customCode.isNullOrEmpty() && inputCode == couponDetail.customCode
    }

    /**
     * Clears earlier results first, so a new code never merges with items from a previous scan.
     * Only the first checked box is acted on. If none is checked, nothing happens after the clear.
     */
    fun handleCodeInput(f: CouponSelectFragmentNew, code: String) {
        clearState()
        when {
            f.binding.scanLayout.valririoCouponCb.isChecked -> {
                // couponSource 0 marks the own-coupon path. Douyin-sourced codes are rejected on
                // this path in onValririoCodeValidated.
                f.couponSource = 0
                validateValririoCode(f, code)
            }
            f.binding.scanLayout.thirdCouponCb.isChecked -> {
                // Starts as 3. onThirdPartyTypeResult changes it to 5 for source types that
                // FormatUtil.isDouyinSourceType accepts, and otherwise keeps 3 when it falls back
                // to own-coupon validation.
                f.couponSource = 3
                validateThirdPartyCode(f, code)
            }
            // The string literal is passed as the pay method code to queryCouponSuitableDetails.
            // couponSource is left unchanged on this path.
            f.binding.scanLayout.payCode5000Cb.isChecked -> fetchPrepareCoupon(f, "-5000", code)
            f.binding.scanLayout.payCode5011Cb.isChecked -> fetchPrepareCoupon(f, "-5011", code)
        }
    }

    /**
     * Products take priority: when any are collected, combo groups are not listed. Names are
     * joined with '\n' and the trailing one is deleted. That delete cannot underflow because the
     * list was checked to be non-empty. For example, products A and B give "A\nB".
     */
    private fun showSelectedItems(f: CouponSelectFragmentNew) {
        if (suitableProducts.isEmpty() && suitableComboGroups.isEmpty()) {
            f.hideScanPanel()
            return
        }
        f.showScanPanel()
        val sb = StringBuilder(256)
        if (suitableProducts.isNotEmpty()) {
            for (product in suitableProducts) {
                sb.append(product.name).append('\n')
            }
            sb.deleteCharAt(sb.length - 1)
            f.binding.scanLayout.suitableItemsTv.text = sb
        } else {
            for (group in suitableComboGroups) {
                val comboText = f.getString(R.string.combo) + group.comboName
                sb.append(comboText).append('\n')
            }
            sb.deleteCharAt(sb.length - 1)
            f.binding.scanLayout.suitableItemsTv.text = sb
        }
    }

    /**
     * Shows the loader; each result branch in the callbacks decides when to hide it.
     * removeCodeAndNext calls this again for each queued code, so validation runs one request at a
     * time.
     */
    fun validateValririoCode(f: CouponSelectFragmentNew, validCode: String) {
        f.showLoading()
        CustomerApi.validatePromotionCoupon(validCode, null)
            .onSuccess { data -> onValririoCodeValidated(f, validCode, data) }
            .onError { error -> onValidateError(f, error) }
    }

    /**
     * Checks run in this order, and each failure returns or ends with a toast: usage limit, then
     * customer binding, then source type, then the promotion scope from DiscountCalculator. Only a
     * coupon that passes all of them is collected.
     */
    private fun onValririoCodeValidated(f: CouponSelectFragmentNew, validCode: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            val coupon = data.result as SdkPromotionCoupon
            // Called with a one-element list, so the warning reports this coupon's name, its usage
            // limit and the customer's used count.
            val overLimitCoupons = CouponHelper.findOverLimitCoupons(arrayListOf(coupon))
            if (overLimitCoupons.isNotEmpty()) {
                f.hideLoading()
                val overLimitCoupon = overLimitCoupons[0]
                val msg = f.getString(
                    R.string.invalid_coupon_warning,
                    overLimitCoupon.name,
                    overLimitCoupon.usageLimitTimes,
                    overLimitCoupon.customerAlreadyUsedCodeCount
                )
                val dialog = WarningDialogFragment.withMessage(msg)
                dialog.hideCancel = true
                dialog.show(f)
                return
            }

            val simpleCodeInfo = coupon.simpleCodeInfo
            // With the setting on, a code created by a customer (non-zero uid) is accepted only
            // when the selected customer has that same uid. Having no customer selected gives the
            // same toast.
            if (AppSettings.enableTransportCheck && simpleCodeInfo != null) {
                val uid = simpleCodeInfo.createdByCustomerUid
                if (uid != null && uid.toLong() != 0L) {
                    val selectedCustomer = RamStatic.AppStateHolder.sellingData.customer
                    if (selectedCustomer == null) {
                        f.hideLoading()
                        f.showToastRes(R.string.coupon_need_customer)
                        return
                    }
                    if (uid.toLong() != selectedCustomer.uid.toLong()) {
                        f.hideLoading()
                        f.showToastRes(R.string.coupon_need_customer)
                        return
                    }
                }
            }

            val sourceType = simpleCodeInfo?.sourceType
            if (simpleCodeInfo != null && sourceType != null) {
                // Only the own-coupon path (couponSource 0) rejects these source types. On the
                // third-party path (3 or 5) the same coupon passes. Loop mode shows a longer toast
                // with different text.
                if (FormatUtil.isDouyinSourceType(sourceType) && f.couponSource == 0) {
                    f.hideLoading()
                    if (AppSettings.enableLoopMode) {
                        f.showToastResDuration(R.string.douyin_coupon_warning, Toast.LENGTH_LONG)
                    } else {
                        f.showToastRes(R.string.douyin_coupon_warning2)
                    }
                    return
                }
            }

            coupon.fillCouponIncome()
            // The coupon's type records the entry path (0, 3 or 5). sourceType defaults to 0
            // without simpleCodeInfo. Within this helper, currentCode is written only by
            // validateThirdPartyCode.
            val customerCoupon = CustomerPromotionCoupon.Builder(true, validCode, coupon).create()
            customerCoupon.type = f.couponSource
            customerCoupon.sourceType = simpleCodeInfo?.sourceType ?: 0
            customerCoupon.originalCode = f.currentCode

            val list = ArrayList<CustomerPromotionCoupon>()
            list.add(customerCoupon)
            val customer = RamStatic.AppStateHolder.sellingData.customer
            // Evaluates this single coupon against the current customer. Result codes 1 to 4 each
            // show a toast and drop the coupon. A code outside 0 to 4 falls through to hideLoading
            // with no message.
            val promotionScopeAndResultCode = DiscountCalculator.selectPromotion(customer, list)
            val scope = promotionScopeAndResultCode.promotionProductScope
            when (promotionScopeAndResultCode.resultCode) {
                1 -> f.showToastRes(R.string.scanning_code_order_warn_8)
                2 -> f.showToastRes(R.string.scanning_code_order_warn_9)
                3 -> f.showToastRes(R.string.scanning_code_order_warn_10)
                4 -> f.showToastRes(R.string.coupon_not_valid)
                0 -> {
                    when {
                        // A scope with several targets is refused, because each collected coupon
                        // maps to exactly one product or one combo group.
                        PromotionScopeKt.hasMultipleTargets(scope) -> f.showToastRes(R.string.bound_items_out_of_warning)
                        else -> {
                            // 自定义码的券允许重复添加
                            if (matchesCustomCode(coupon, validCode) || !isCouponAlreadyAdded(coupon)) {
                                if (PromotionScopeKt.isComboScope(scope)) {
                                    val group = scope.promotion as PromotionComboGroup
                                    // The query only confirms that the group exists. The scope's
                                    // own group object is what gets collected.
                                    val groups = PromotionComboGroupDao.getInstance().queryComboList("uid=?", arrayOf(group.uid.toString()))
                                    if (groups == null) {
                                        // This branch and the other toast-only branches below do
                                        // not call removeCodeAndNext, so any remaining queued
                                        // codes are not validated.
                                        f.showToastRes(R.string.scanning_code_order_warn_6)
                                    } else {
                                        suitableComboGroups.add(group)
                                        pendingCoupons.add(customerCoupon)
                                        removeCodeAndNext(f, validCode)
                                    }
                                } else {
                                    // Only the first included product uid is used. A null lookup
                                    // result stops the coupon with a product-not-exist toast.
                                    val indeedProducts = scope.includeProductUids
                                    if (indeedProducts.isEmpty()) {
                                        f.showToastRes(R.string.scanning_code_order_warn_7)
                                    } else {
                                        val productUid = indeedProducts[0]
                                        val pd = ProductDao.getInstance().getEnabledByUid(productUid)
                                        if (pd == null) {
                                            f.showToastRes(R.string.product_not_exist)
                                        } else {
                                            suitableProducts.add(pd)
                                            pendingCoupons.add(customerCoupon)
                                            removeCodeAndNext(f, validCode)
                                        }
                                    }
                                }
                            } else {
                                // Returns before the shared hideLoading below, so it hides the
                                // loader itself. The remaining queued codes are left unvalidated.
                                f.showToastRes(R.string.scanning_code_order_warn_5)
                                f.hideLoading()
                                return
                            }
                        }
                    }
                }
            }
            // Reached on every path of the isSuccess branch that did not return early, including
            // the result-code toasts above.
            f.hideLoading()
        } else {
            f.showToast(data.allErrorMessage)
            f.hideLoading()
        }
    }

    private fun onValidateError(f: CouponSelectFragmentNew, error: VolleyError) {
        f.showToastRes(R.string.net_error_warning)
        f.hideLoading()
    }

    /**
     * Products win over combo groups, matching showSelectedItems. When both lists are empty it
     * does nothing.
     */
    fun addSuitableItems(f: CouponSelectFragmentNew) {
        if (suitableProducts.isNotEmpty()) {
            addSuitableProduct(f)
        } else if (suitableComboGroups.isNotEmpty()) {
            addComboGroup(f)
        }
    }

    /**
     * Only the first collected group is opened, with pendingCoupons.size as its quantity, so three
     * coupons for one combo open a single selection for 3. Returns false, after hiding the panel,
     * when the group is not among the fragment's comboGroups or has no combos.
     */
    private fun addComboGroup(f: CouponSelectFragmentNew): Boolean {
        val comboGroup = suitableComboGroups[0]
        val group = f.comboGroups.firstOrNull { g -> g.uid == comboGroup.uid }
        if (group == null) {
            f.hideScanPanel()
            f.showToastRes(R.string.combo_product_not_exist)
            return false
        }
        val cps = PromotionComboDao.getInstance().queryCombos("promotionComboGroupUid=?", arrayOf(comboGroup.uid.toString()))
        Logger2.info("combos.size = " + cps.size)
        if (cps.size == 0) {
            f.hideScanPanel()
            f.showToastRes(R.string.combo_product_not_exist)
            return false
        }
        val sd = RamStatic.AppStateHolder.sellingData
        if (sd.customerCoupons == null) {
            sd.customerCoupons = arrayListOf()
        }
        // The coupons are put into the selling data before the combo screen opens. A non-OK result
        // from that screen removes them again and clears state. An OK result leaves them and the
        // lists in place until the next clearState.
        val customerPromotionCoupons = sd.customerCoupons
        customerPromotionCoupons?.addAll(pendingCoupons)

        f.activity?.onBackPressed()
        // The cast assumes the fragment is hosted by MainActivity.
        val comboFragment = (f.activity as MainActivity).openComboSelect(group.comboName, cps, group.comboPrice, group.comboPriceMax, -1, group.defaultImagePath, BigDecimal(pendingCoupons.size))
        comboFragment?.setResultListener { rc, data ->
            if (rc != Activity.RESULT_OK) {
                val list = RamStatic.AppStateHolder.sellingData.customerCoupons
                list?.removeAll(pendingCoupons)
                clearState()
            }
        }
        return true
    }

    /**
     * Adds the first collected product with quantity equal to the number of collected products.
     * For example, three codes all for product X become one X line of quantity 3. The coupons are
     * added before the stock check and removed again if stock is short. The collected lists are
     * kept in that case.
     */
    private fun addSuitableProduct(f: CouponSelectFragmentNew) {
        val sdkProduct = suitableProducts[0]
        val product = Product(sdkProduct, BigDecimal(suitableProducts.size))
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
        val sd = RamStatic.AppStateHolder.sellingData
        if (sd.customerCoupons == null) {
            sd.customerCoupons = arrayListOf()
        }
        sd.customerCoupons?.addAll(pendingCoupons)

        if (!RamStatic.AppStateHolder.hasEnoughStock(product)) {
            sd.customerCoupons?.removeAll(pendingCoupons)
            f.showToast(f.getString(R.string.products_stock_not_enough, product.sdkProduct.name))
            return
        }
        // Products with tag choices go through the detail dialog, whose result decides whether the
        // coupons stay. Other products are added directly and the coupons remain.
        if (product.tagHas2Select()) {
            f.productDetailHandler.showProductDetail(product, -1, 0, 3) { rc, data -> onProductAddResult(f, rc, data) }
        } else {
            RamStatic.AppStateHolder.addProduct(product)
            f.binding.scanLayout.codeEt.setText("")
            f.hideScanPanel()
            f.showToastRes(R.string.added_cart)
        }
    }

    /**
     * On cancel, the coupons are removed from the selling data before clearState. The order
     * matters because clearState empties pendingCoupons, which removeAll needs to know what to
     * remove.
     */
    private fun onProductAddResult(f: CouponSelectFragmentNew, rc: Int, data: Intent?) {
        if (rc == Activity.RESULT_OK) {
            f.binding.scanLayout.codeEt.setText("")
            f.hideScanPanel()
            f.showToastRes(R.string.added_cart)
        } else {
            RamStatic.AppStateHolder.sellingData.customerCoupons?.removeAll(pendingCoupons)
            clearState()
        }
    }

    /**
     * Resets only this helper's state. Coupons already pushed into the selling data stay there
     * unless the caller removes them first.
     */
    fun clearState() {
        sourceType = 0
        this.codes.clear()
        this.suitableProducts.clear()
        this.suitableComboGroups.clear()
        this.pendingCoupons.clear()
    }

    /**
     * Drops the code just validated, then either validates the new head of the queue or, when the
     * queue is empty, shows everything collected. Each successful validation therefore triggers
     * the next one.
     */
    private fun removeCodeAndNext(f: CouponSelectFragmentNew, code: String) {
        this.codes.remove(code)
        if (this.codes.isEmpty()) {
            showSelectedItems(f)
        } else {
            validateValririoCode(f, this.codes[0])
        }
    }

    /**
     * A duplicate needs the same coupon uid and the same non-null promotionCouponCode. Coupons
     * with a null code on either side never count as duplicates. Only coupons already in the
     * selling data are checked, not pendingCoupons.
     */
    private fun isCouponAlreadyAdded(sdkPromotionCoupon: SdkPromotionCoupon): Boolean {
        val sd = RamStatic.AppStateHolder.sellingData
        val customerPromotionCoupons = sd.customerCoupons
        if (customerPromotionCoupons == null || customerPromotionCoupons.isEmpty()) {
            return false
        }
        val size = customerPromotionCoupons.size
        for (i in 0 until size) {
            val coupon = customerPromotionCoupons[i]
            if (coupon.promotionCoupon.uid == sdkPromotionCoupon.uid) {
                val code = coupon.promotionCoupon.promotionCouponCode
                if (code != null) {
                    val code1 = sdkPromotionCoupon.promotionCouponCode
                    if (code1 != null && code == sdkPromotionCoupon.promotionCouponCode) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * currentCode is recorded before the request, so coupons validated later from this scan get it
     * as originalCode.
     */
    private fun validateThirdPartyCode(f: CouponSelectFragmentNew, code: String) {
        f.currentCode = code
        f.showLoading()
        CouponApi.queryThirdPartyType(code, null)
            .onSuccess { data -> onThirdPartyTypeResult(f, code, data) }
            .onError { error -> onThirdPartyTypeError(f, error) }
    }

    private fun onThirdPartyTypeResult(f: CouponSelectFragmentNew, code: String, data: ApiRespondData<*>) {
        // Skips the response when the fragment is no longer active. The same guard is used in the
        // other third-party callbacks.
        if (!f.isActive()) return
        if (data.isSuccess) {
            val typeResponse = data.result as ThirdCouponTypeResponse
            sourceType = typeResponse.sourceType
            if (FormatUtil.isDouyinSourceType(sourceType)) {
                f.couponSource = 5
                // The detail request gets the source type from the type response. Its result
                // supplies the actual codes to validate.
                CouponApi.queryThirdPartyDetail(code, null, sourceType, null)
                    .onSuccess { data -> onThirdPartyDetailResult(f, code, data) }
                    .onError { error -> onThirdPartyDetailError(f, error) }
            } else {
                // Any other source type is treated as an own coupon code. couponSource stays 3, so
                // the source-type rejection in onValririoCodeValidated does not apply.
                f.hideLoading()
                validateValririoCode(f, code)
            }
        } else {
            f.hideLoading()
            f.showToast(data.allErrorMessage)
        }
    }

    /**
     * A non-empty result array of codes is queued in full. The raw response is parsed into a
     * FindCouponResult and appended to the selling data. Then the first queued code starts the
     * validation chain. An empty or null array shows an error naming the scanned code.
     */
    private fun onThirdPartyDetailResult(f: CouponSelectFragmentNew, code: String, data: ApiRespondData<*>) {
        if (!f.isActive()) return
        f.hideLoading()
        if (data.isSuccess) {
            val orders = data.result as Array<*>?
            if (orders.isNullOrEmpty()) {
                val message = f.getString(R.string.coupon_info_error, code)
                f.showToast(message)
            } else {
                this.codes.addAll(data.result as Array<String>)
                val sd = RamStatic.AppStateHolder.sellingData
                if (sd.findCouponResults == null) {
                    // The list is created lazily, on the first third-party lookup.
                    sd.findCouponResults = ArrayList(8)
                }
                sd.findCouponResults?.add(JsonUtil.gson().fromJson(data.raw, FindCouponResult::class.java))
                validateValririoCode(f, this.codes[0])
            }
        } else {
            f.showToast(data.allErrorMessage)
        }
    }

    private fun onThirdPartyDetailError(f: CouponSelectFragmentNew, error: VolleyError) {
        if (!f.isActive()) return
        f.hideLoading()
        f.showToastRes(R.string.net_error_warning)
    }

    private fun onThirdPartyTypeError(f: CouponSelectFragmentNew, error: VolleyError) {
        if (!f.isActive()) return
        f.hideLoading()
        f.showToastRes(R.string.net_error_warning)
    }

    private fun fetchPrepareCoupon(f: CouponSelectFragmentNew, payMethodCode: String, code: String) {
        f.showLoading()
        queryCouponSuitableDetails(payMethodCode, code)
            .onSuccess { data -> onPrepareCouponResult(code, f, data) }
            .onError { error -> showNetError(f, error) }
    }

    /**
     * The code is rejected as a duplicate if it equals the stored prepareCoupon code or appears in
     * usePrepareCoupons. After that, the result must name exactly one product or exactly one
     * package. For example, both sets empty gives warn_12, both non-empty gives warn_1, two
     * products gives warn_2, and two packages gives warn_3.
     */
    private fun onPrepareCouponResult(code: String, f: CouponSelectFragmentNew, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            val pc = RamStatic.AppStateHolder.sellingData.prepareCoupon
            if (pc != null && pc.code == code) {
                f.showToastRes(R.string.scanning_code_order_warn_5)
                f.hideLoading()
                AppLogger.getInstance().logMessage("券重复添加：prepareCoupon=$code")
                return
            }
            val usePrepareCoupons = RamStatic.AppStateHolder.sellingData.usePrepareCoupons
            if (usePrepareCoupons != null && usePrepareCoupons.any { prepareCoupon ->
                prepareCoupon.prepareCoupon.couponCode == code
            }) {
                f.showToastRes(R.string.scanning_code_order_warn_5)
                f.hideLoading()
                // 输出券code
                AppLogger.getInstance().logMessage("券重复添加：usePrepareCoupon=$code")
                return
            }

            val detail = data.result as ThirdCouponSuitableDetail
            if ((detail.suitableProductSet.isNullOrEmpty() && detail.suitablePackageSet.isNullOrEmpty())) {
                f.showToastRes(R.string.scanning_code_order_warn_12)
                f.hideLoading()
                return
            } else if (!detail.suitableProductSet.isNullOrEmpty() && !detail.suitablePackageSet.isNullOrEmpty()) {
                f.showToastRes(R.string.scanning_code_order_warn_1)
                f.hideLoading()
                return
            } else if (!detail.suitableProductSet.isNullOrEmpty() && detail.suitableProductSet!!.size > 1) {
                f.showToastRes(R.string.scanning_code_order_warn_2)
                f.hideLoading()
                return
            } else if (!detail.suitablePackageSet.isNullOrEmpty() && detail.suitablePackageSet!!.size > 1) {
                f.showToastRes(R.string.scanning_code_order_warn_3)
                f.hideLoading()
                return
            }

            if (!detail.suitableProductSet.isNullOrEmpty() && detail.suitableProductSet!!.size > 1) {
                f.showToastRes(R.string.scanning_code_order_warn_11)
                f.hideLoading()
                return
            }

            if (!detail.suitableProductSet.isNullOrEmpty()) {
                val thirdProduct = detail.suitableProductSet!![0]
                // The local product is matched by barcode. With no match, the toast shows that
                // barcode.
                val product = ProductDao.getInstance().getByBarcode(thirdProduct.barcode)
                if (product == null) {
                    f.showToast(f.getString(R.string.scanning_code_order_warn_4, thirdProduct.barcode))
                    f.hideLoading()
                    return
                }

                // The quantity is maxConsume, or 1 when weight lock is on and maxConsume > 1, then
                // multiplied by the third-party quantity unless that quantity equals 1. compareTo
                // treats 1.00 as 1. For example, maxConsume 2 with quantity 1.5 gives 3, or 1.5
                // with weight lock on.
                var orderAddQty = if (AppSettings.enableWeightLock && detail.maxConsume > 1) BigDecimal.ONE else BigDecimal.valueOf(detail.maxConsume.toLong())
                if (thirdProduct.quantity.compareTo(BigDecimal.ONE) != 0) {
                    orderAddQty = orderAddQty.multiply(thirdProduct.quantity)
                }
                val cartProduct = Product(product, orderAddQty)
                cartProduct.disableMergeAndSplit = if (product.ignoreMergeOrSplit()) 1 else 0
                // A stock shortage only shows a toast. No PrepareCoupon is stored in that case.
                if (!RamStatic.AppStateHolder.hasEnoughStock(cartProduct)) {
                    f.showToast(f.getString(R.string.products_stock_not_enough, cartProduct.sdkProduct.name))
                } else if (cartProduct.tagHas2Select()) {
                    f.productDetailHandler.showProductDetail(cartProduct, -1, 0, 3) { rc, intent ->
                        onPrepareCouponAdded(code, detail, f, rc, intent)
                    }
                } else {
                    // A direct add stores the PrepareCoupon at once. The detail-dialog path defers
                    // this to onPrepareCouponAdded, and only an OK result stores it.
                    RamStatic.AppStateHolder.addProduct(cartProduct)
                    RamStatic.AppStateHolder.sellingData.prepareCoupon = PrepareCoupon(code, detail.maxConsume)
                    f.binding.scanLayout.codeEt.setText("")
                    f.hideScanPanel()
                    f.showToastRes(R.string.added_cart)
                }
                f.hideLoading()
                return
            }

            if (!detail.suitablePackageSet.isNullOrEmpty()) {
                // The loop body returns on every path, so only the first package is handled.
                for (suitablePackage in detail.suitablePackageSet!!) {
                    val group = f.comboGroups.firstOrNull { g -> g.uid == suitablePackage.comboGroupUid }
                    if (group == null) {
                        f.hideScanPanel()
                        f.showToastRes(R.string.combo_product_not_exist)
                        f.hideLoading()
                        return
                    }
                    val cps = PromotionComboDao.getInstance().queryCombos("promotionComboGroupUid=?", arrayOf(group.uid.toString()))
                    if (cps.size == 0) {
                        f.hideScanPanel()
                        f.showToastRes(R.string.combo_product_not_exist)
                        f.hideLoading()
                        return
                    }

                    // Uses the same rule as the product quantity: 1 under weight lock when
                    // maxConsume > 1, otherwise maxConsume. The value is passed as both quantity
                    // arguments.
                    val maxQty = if (AppSettings.enableWeightLock && detail.maxConsume > 1) BigDecimal.ONE else BigDecimal.valueOf(detail.maxConsume.toLong())

                    f.comboSelectHandler.showComboSelectNew3(
                        group.comboName, cps, maxQty, maxQty,
                        group.comboPrice, group.comboPriceMax, -1, group.defaultImagePath,
                        PrepareCouponCallback(code, detail)
                    )
                    f.hideLoading()
                    return
                }
                f.activity?.onBackPressed()
                f.hideLoading()
                return
            }
        } else {
            f.showToast(data.allErrorMessage)
            f.hideLoading()
        }
    }

    /**
     * Passed to the combo selection for a prepaid package. It ignores the reported quantities and
     * combos and stores only the code with the coupon's maxConsume.
     */
    class PrepareCouponCallback(
        private val code: String,
        private val coupon: ThirdCouponSuitableDetail
    ) : ComboSelectHandler.Callback {
        override fun onCallback(comboQty: BigDecimal, groupQty: BigDecimal, combos: List<*>) {
            RamStatic.AppStateHolder.sellingData.prepareCoupon = PrepareCoupon(code, coupon.maxConsume)
        }
    }

}
