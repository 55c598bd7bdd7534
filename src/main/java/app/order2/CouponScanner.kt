/*
 * Validates scanned coupon codes against remote services and collects the ones that apply to the
 * current sale. A subclass calls scanCoupon: type 2 goes to a suitability query, whose
 * single-product or single-package result is handed to onSuitableDetail, while other types first
 * ask for the code's source type. Source types that CouponHelper recognises expand into a list
 * held in codes, which are validated one after another. Each success appends to matchedCoupons and
 * starts the next request until the list is empty and onCouponsReady fires, while a failure stops
 * the chain through showMessage. buildComboTriple separately turns a combo group into
 * stock-checked products.
 */
package app.order2

import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.jalsaLio.CouponAndSuitableProduct
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.mo.jalsaLio.ThirdCouponTypeResponse
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.fillCouponIncome
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.TicketItemPackage
import config.AppSettings as AppConfig
import app.config.RamStatic
import app.resources.StringIds
import app.selling.CouponHelper
import app.selling.DiscountCalculator
import app.checkout.discount.hasMultipleTargets
import app.checkout.discount.isComboScope
import app.db.PromotionComboGroupDao
import app.db.ProductDao
import app.net.queryCouponSuitableDetails
import api.CouponApi
import app.jalsazo.CustomerApi

import com.android.volley.VolleyError

import java.math.BigDecimal
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Results arrive in network listeners, so the two lists are shared across successive responses of
 * one scan; fetchCouponType and fetchByScanningSource clear them before a new scan starts.
 */
abstract class CouponScanner {

    // Coupon codes still waiting to be validated one after another
    private val codes = ArrayList<String>()
    /**
     * Coupons accepted so far in the current scan; the list object itself is passed to
     * onCouponsReady, so a later scan clearing it also empties what the subclass received.
     */
    private val matchedCoupons = ArrayList<CouponAndSuitableProduct>()

    abstract fun onCouponsReady(couponAndSuitableProducts: List<CouponAndSuitableProduct>)
    abstract fun onSuitableDetail(code: String, thirdCouponSuitableDetail: ThirdCouponSuitableDetail)
    /**
     * Called when a scan starts; showMessage, onCouponsReady and onSuitableDetail are the calls
     * that end a chain.
     */
    abstract fun beginLoading()
    abstract fun showMessage(msg: String?)

    /**
     * The response handlers take the scanner as a parameter, and here it is always this instance.
     */
    private fun fetchPromotionCoupon(code: String, validCouponType: Int, sourceType: Int) {
        CustomerApi.validatePromotionCoupon(code, null).setSuccessListener { data ->
            onPromotionCouponFetched(this, sourceType, validCouponType, code, data)
        }.setErrorListener {
            onPromotionCouponError(this, it)
        }
    }

    /**
     * Runs the checks in order (over-limit usage, customer ownership, source type, promotion
     * result), and the first failing check reports a message and returns without advancing the
     * queue.
     */
    private fun onPromotionCouponFetched(
        scanner: CouponScanner,
        couponSourceType: Int,
        validCouponType: Int,
        code: String,
        data: ApiRespondData<*>
    ) {
        if (data.isSuccess) {
            val sdkPromotionCoupon = data.result as SdkPromotionCoupon

            val checkList = arrayListOf(sdkPromotionCoupon)
            // The coupon is wrapped in a one-element list because findOverLimitCoupons works on
            // lists; only the first over-limit entry is reported, with its name, limit and used
            // count.
            val overLimitList = CouponHelper.findOverLimitCoupons(checkList)
            if (overLimitList.isNotEmpty()) {
                val overLimitCoupon = overLimitList[0]
                val msg = ManagerApp.getInstance().getString(
                    StringIds.invalid_coupon_warning, overLimitCoupon.name, overLimitCoupon.usageLimitTimes,
                    overLimitCoupon.customerAlreadyUsedCodeCount
                )
                scanner.showMessage(msg)
                return
            }

            // Ensures the coupon has a SimpleCodeInfo with a sourceType: a missing one is created
            // and attached with the scanned source type, and an existing one with a null
            // sourceType is filled in. An existing non-null sourceType is kept and may differ from
            // couponSourceType.
            val simpleCodeInfo = (sdkPromotionCoupon.simpleCodeInfo ?: SdkPromotionCoupon.SimpleCodeInfo().also {
                it.sourceType = couponSourceType
                sdkPromotionCoupon.simpleCodeInfo = it
            }).also {
                if (it.sourceType == null) {
                    it.sourceType = couponSourceType
                }
            }
            simpleCodeInfo.type = validCouponType
            sdkPromotionCoupon.thirdPartCouponSourceType = couponSourceType

            // A coupon created for a customer may only be used by that customer
            if (AppConfig.enableTransportCheck) {
                // A creator uid of null or 0 means no restriction; otherwise having no selected
                // customer and having a different customer are both rejected with the same
                // message.
                val coupon2Uid = simpleCodeInfo.createdByCustomerUid
                if (coupon2Uid != null && coupon2Uid != 0L) {
                    val customer = RamStatic.session.sellingData.customer
                    if (customer != null) {
                        if (coupon2Uid != customer.uid) {
                            scanner.showMessage(ManagerApp.getInstance().getString(StringIds.coupon_need_customer))
                            return
                        }
                    } else {
                        scanner.showMessage(ManagerApp.getInstance().getString(StringIds.coupon_need_customer))
                        return
                    }
                }
            }

            val codeSourceType = simpleCodeInfo.sourceType
            // Codes whose own source type CouponHelper recognises are refused unless they arrived
            // through the scanning-source path, which always passes type 3.
            if (codeSourceType != null && CouponHelper.isCouponSourceType(codeSourceType) && validCouponType != 3) {
                val msg = if (AppConfig.supportDouyin) {
                    ManagerApp.getInstance().getString(StringIds.douyin_coupon_warning)
                } else {
                    ManagerApp.getInstance().getString(StringIds.douyin_coupon_warning2)
                }
                scanner.showMessage(msg)
                return
            }

            sdkPromotionCoupon.fillCouponIncome()
            val promotionCustomerCoupon = CustomerPromotionCoupon.Builder(true, code, sdkPromotionCoupon).create().apply {
                type = validCouponType
                sourceType = simpleCodeInfo.sourceType ?: 0
                originalCode = code
            }
            val coupons = arrayListOf(promotionCustomerCoupon)
            // selectPromotion is run with only this coupon for the session customer; result codes
            // 1 to 4 map to messages, and any other code ends the chain without a callback.
            val promotionResult = DiscountCalculator.selectPromotion(RamStatic.session.sellingData.customer, coupons)
            val promotionScope = promotionResult.promotionProductScope
            when (promotionResult.getResultCode()) {
                0 -> {
                    if (promotionScope.hasMultipleTargets()) {
                        scanner.showMessage(ManagerApp.getInstance().getString(StringIds.bound_items_out_of_warning))
                        return
                    }
                    // A duplicate is allowed when the input matched the coupon's enabled custom
                    // code; otherwise a coupon whose uid and code already appear in the session's
                    // customerCoupons is refused.
                    if (!scanner.matchesCustomCode(sdkPromotionCoupon, code) && scanner.isAlreadyAdded(sdkPromotionCoupon)) {
                        scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_5))
                        return
                    }
                    if (promotionScope.isComboScope()) {
                        // A combo scope must have its group stored locally, looked up by the
                        // promotion's uid; the match then carries the promotion and no product.
                        val promotionRuleConfiguration = promotionScope.getPromotion() as PromotionComboGroup
                        val promotionComboGroup = PromotionComboGroupDao.getInstance()
                            .queryComboList("uid=?", arrayOf(promotionRuleConfiguration.uid.toString())).firstOrNull()
                        if (promotionComboGroup == null) {
                            scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_6))
                            return
                        }
                        // sourceType cannot be null here because it was filled in from
                        // couponSourceType above when missing.
                        scanner.matchedCoupons.add(
                            CouponAndSuitableProduct(
                                promotionCustomerCoupon,
                                null as SdkProduct?,
                                promotionRuleConfiguration,
                                simpleCodeInfo.sourceType!!
                            )
                        )
                    } else {
                        // Only the first included product uid is used, and that product must be
                        // found by findEnabledByUid.
                        val cuids = promotionScope.includeProductUids
                        if (cuids.isEmpty()) {
                            scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_7))
                            return
                        }
                        val enabledByUid = ProductDao.getInstance().findEnabledByUid(cuids.first())
                        if (enabledByUid == null) {
                            scanner.showMessage(ManagerApp.getInstance().getString(R.string.product_not_exist))
                            return
                        }
                        scanner.matchedCoupons.add(CouponAndSuitableProduct(promotionCustomerCoupon, enabledByUid, null, simpleCodeInfo.sourceType!!))
                    }
                    // The queue advances only after a successful add, so a rejected code stops the
                    // rest of the batch and onCouponsReady is not reached.
                    scanner.processNextCode(code, validCouponType, couponSourceType)
                }
                1 -> scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_8))
                2 -> scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_9))
                3 -> scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_10))
                4 -> scanner.showMessage(ManagerApp.getInstance().getString(StringIds.coupon_not_valid))
            }
        } else {
            scanner.showMessage(data.allErrorMessage)
        }
    }

    private fun onPromotionCouponError(scanner: CouponScanner, volleyError: VolleyError) {
        scanner.showMessage(ApiRespondData.getVolleyErrorString(volleyError))
    }

    /**
     * For a single code fetched directly, codes is empty, so the remove does nothing and the one
     * match is reported at once. Later codes in a batch reuse the first code's type and source
     * type.
     */
    private fun processNextCode(code: String, validCouponType: Int, sourceType: Int) {
        codes.remove(code)
        if (codes.isEmpty()) {
            onCouponsReady(matchedCoupons)
            return
        }
        fetchPromotionCoupon(codes[0], validCouponType, sourceType)
    }

    /**
     * Matches only when the uid and a non-null coupon code both agree; a null or empty
     * customerCoupons list means the coupon is not added yet.
     */
    private fun isAlreadyAdded(sdkPromotionCoupon: SdkPromotionCoupon): Boolean {
        val coupons = RamStatic.session.sellingData.customerCoupons
        if (coupons == null || coupons.isEmpty()) return false
        for (i in coupons.indices) {
            val promotionCoupon = coupons[i]
            val pc = promotionCoupon.promotionCoupon
            if (pc.uid == sdkPromotionCoupon.uid &&
                pc.promotionCouponCode != null &&
                sdkPromotionCoupon.promotionCouponCode != null &&
                pc.promotionCouponCode == sdkPromotionCoupon.promotionCouponCode
            ) {
                return true
            }
        }
        return false
    }

    /**
     * True only when enableCustomCode is 1 and the input equals a non-empty customCode.
     */
    private fun matchesCustomCode(sdkPromotionCoupon: SdkPromotionCoupon, inputCode: String): Boolean {
        if (sdkPromotionCoupon.enableCustomCode != null && sdkPromotionCoupon.enableCustomCode == 1) {
            val customCode = sdkPromotionCoupon.customCode
            if (!customCode.isNullOrEmpty() && inputCode == sdkPromotionCoupon.customCode) {
                return true
            }
        }
        return false
    }

    private fun checkThirdPartyCoupon(paymethodCode: Int, code: String) {
        beginLoading()
        // The payment method code is sent as a string.
        queryCouponSuitableDetails(paymethodCode.toString(), code).setSuccessListener { data ->
            onThirdPartyDetailFetched(this, code, data)
        }.setErrorListener {
            onThirdPartyDetailError(this, it)
        }
    }

    private fun onThirdPartyDetailFetched(scanner: CouponScanner, code: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            val ds = data.result as ThirdCouponSuitableDetail
            val suitableProductSet = ds.suitableProductSet
            val suitablePackageSet = ds.suitablePackageSet
            // A detail is accepted only when exactly one product or exactly one package is
            // suitable. For example, one product and no package reaches onSuitableDetail, while
            // two products, or one product plus one package, produce a message.
            if (suitableProductSet.isNullOrEmpty() && suitablePackageSet.isNullOrEmpty()) {
                scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_12))
            } else if (!suitableProductSet.isNullOrEmpty() && !suitablePackageSet.isNullOrEmpty()) {
                scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_1))
            } else if (!suitableProductSet.isNullOrEmpty() && suitableProductSet.size > 1) {
                scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_2))
            } else if (!suitablePackageSet.isNullOrEmpty() && suitablePackageSet.size > 1) {
                scanner.showMessage(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_3))
            } else {
                scanner.onSuitableDetail(code, ds)
            }
        } else {
            scanner.showMessage(data.allErrorMessage)
        }
    }

    private fun onThirdPartyDetailError(scanner: CouponScanner, volleyError: VolleyError) {
        scanner.showMessage(ApiRespondData.getVolleyErrorString(volleyError))
    }

    private fun fetchCouponType(code: String, validCouponType: Int) {
        // Starts a fresh scan, dropping leftovers from a previous batch before the source-type
        // lookup.
        codes.clear()
        matchedCoupons.clear()
        beginLoading()
        CouponApi.instance.getCouponSourceType(code, null).setSuccessListener { data ->
            onCouponTypeFetched(this, code, validCouponType, data)
        }.setErrorListener {
            onCouponTypeError(this, it)
        }
    }

    private fun onCouponTypeFetched(scanner: CouponScanner, code: String, validCouponType: Int, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            val sourceType = (data.result as ThirdCouponTypeResponse).sourceType
            // Recognised source types expand into several codes; any other type is validated
            // directly as a single promotion coupon.
            if (CouponHelper.isCouponSourceType(sourceType)) {
                scanner.fetchByScanningSource(code, sourceType)
            } else {
                scanner.fetchPromotionCoupon(code, validCouponType, sourceType)
            }
        } else {
            scanner.showMessage(data.allErrorMessage)
        }
    }

    private fun onCouponTypeError(scanner: CouponScanner, volleyError: VolleyError) {
        scanner.showMessage(ApiRespondData.getVolleyErrorString(volleyError))
    }

    private fun fetchByScanningSource(code: String, scanningSourceType: Int) {
        codes.clear()
        matchedCoupons.clear()
        CouponApi.instance.findCoupons(code, null, scanningSourceType, null).setSuccessListener { data ->
            onScanningSourceFetched(this, scanningSourceType, code, data)
        }.setErrorListener {
            onScanningSourceError(this, it)
        }
    }

    private fun onScanningSourceFetched(scanner: CouponScanner, sourceType: Int, code: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            // This local codes shadows the field; scanner.codes is the field that gets filled.
            val codes = data.result as Array<String>?
            if (codes != null && codes.isNotEmpty()) {
                scanner.codes.addAll(codes)
                val results = RamStatic.session.sellingData.findCouponResults
                // The session keeps one FindCouponResult per scan, parsed from the raw response
                // body; an existing list is emptied rather than replaced.
                if (results == null) {
                    RamStatic.session.sellingData.findCouponResults = ArrayList(8)
                } else {
                    results.clear()
                }
                RamStatic.session.sellingData.findCouponResults.add(JsonUtil.getGson().fromJson(data.getRaw(), FindCouponResult::class.java))
                // Type 3 marks codes from this path, which lets them pass the source-type check in
                // onPromotionCouponFetched.
                scanner.fetchPromotionCoupon(scanner.codes[0], 3, sourceType)
            } else {
                scanner.showMessage(ManagerApp.getInstance().getString(StringIds.coupon_info_error, code))
            }
        } else {
            scanner.showMessage(data.allErrorMessage)
        }
    }

    private fun onScanningSourceError(scanner: CouponScanner, volleyError: VolleyError) {
        scanner.showMessage(ApiRespondData.getVolleyErrorString(volleyError))
    }

    /**
     * Returns a status, a problem product and the built list: 0 with products on success, -2 with
     * the product that lacks stock, and -1 with the product when tagHas2Select is true, or with
     * nulls when comboQty exceeds one. Each line's quantity is comboQty times its productQuantity,
     * for example 1 × 2 = 2 units, and the first failing line returns immediately.
     */
    fun buildComboTriple(
        promotionComboGroup: SdkPromotionComboGroup,
        combos: List<SdkPromotionCombo>,
        comboQty: BigDecimal
    ): Triple<Int, SdkProduct?, List<Product>?> {
        val products = ArrayList<Product>()
        for (combo in combos) {
            val sdkProduct = combo.sdkProduct
            val quantity = comboQty.multiply(combo.productQuantity)
            val product = Product(sdkProduct, quantity)
            if (RamStatic.session.hasEnoughStock(sdkProduct, quantity)) {
                if (product.tagHas2Select()) {
                    return Triple(-1, sdkProduct, null)
                }
                products.add(Product(sdkProduct, quantity))
                continue
            } else {
                return Triple(-2, sdkProduct, null)
            }
        }

        // This check runs only after every line has passed the stock check, so a quantity above
        // one still fails, with status -1 and no product.
        if (comboQty > BigDecimal.ONE) {
            return Triple(-1, null, null)
        }

        // Every product of one combo shares the group uid, a newly generated batch id and one
        // package priced at the group's comboPrice.
        val groupUId = promotionComboGroup.uid
        val groupBatchUId = AmountUtils.generateLongId()
        val packageUid = AmountUtils.generateLongId()

        val ticketItemPackage = TicketItemPackage.createTicketItemPackage(
            promotionComboGroup,
            comboQty,
            packageUid.toString(),
            promotionComboGroup.comboPrice
        )
        for (product2 in products) {
            product2.groupUid = groupUId
            product2.groupBatchUId = groupBatchUId
            product2.ticketItemPackage = ticketItemPackage
        }

        return Triple(0, null, products)
    }

    /**
     * paymethodCode is used only on the type 2 path.
     */
    fun scanCoupon(paymethodCode: Int, code: String, validCouponType: Int) {
        // Type 2 is checked against the third party's suitable products
        if (validCouponType == 2) {
            checkThirdPartyCoupon(paymethodCode, code)
        } else {
            fetchCouponType(code, validCouponType)
        }
    }
}
