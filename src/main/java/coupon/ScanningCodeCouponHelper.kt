/*
 * Handles coupon scanning at checkout. A server lookup first classifies each scanned string, and
 * the code then takes one of three routes: it validates the string as a store coupon, splits it
 * into several third-party codes and validates them one at a time, or resolves it to suitable
 * products or packages and pre-redeems it under a coupon pay method. Validated coupons, and the
 * products or combo groups they unlock, wait in file-level pending lists until the item reaches
 * the cart. At that point the coupons join the session coupon list, or are rolled back if adding
 * fails. Callers enter through handleScanString, onCouponCodeScanned or handleCouponCode and
 * receive results through a CouponHandler. clearPendingState must run before each new scan, and
 * removeComboGroupCoupons drops the coupons tied to a combo when that combo leaves the cart.
 */
@file:JvmName("ScanningCodeCouponHelper")

package coupon

import android.app.Activity
import android.text.TextUtils
import api.CouponApi
import app.net.prepareCoupon
import app.net.queryCouponSuitableDetails
import app.selling.DiscountCalculator
import app.selling.CouponHelper
import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.mo.jalsaLio.ThirdCouponTypeResponse
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayStatusChecker
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.CouponSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.fillCouponIncome
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.coupon.CouponOriginType
import cn.valririo.www.vo.coupon.CouponTabEnum
import config.AppSettings
import app.config.RamStatic
import app.db.PromotionComboGroupDao
import app.db.ProductDao
import app.db.PromotionComboDao
import app.log.SdkLogger
import log.Logger2 as Logger
import app.promotion.PromotionScopeUtils
import app.adapter.ProductDetailNavigator as ProductDetailHandler
import api.CouponApi as CouponRequests
import app.weborder.CustomerApi
import java.math.BigDecimal

/**
 * 扫码下单工具
 * 处理优惠券/套餐扫码逻辑
 */

var tabMode: Int = 0

/**
 * Backing slot for couponTab while tabMode is 0; normalCouponTab below serves every other tabMode
 * value, so switching tabMode keeps each mode's last tab.
 */
private var scanCouponTab: CouponTabEnum? = null
private var normalCouponTab: CouponTabEnum? = null

// 按 tabMode 分别保存的券 Tab
var couponTab : CouponTabEnum?
    get() = if (tabMode == 0) scanCouponTab else normalCouponTab
    set(value) { if (tabMode == 0) scanCouponTab = value else normalCouponTab = value }

// 首次扫描的原始券码，用于重复检测
var originalCode: String? = null
/**
 * First code returned when an aggregated third-party code is split by findCoupons; set in
 * fetchCouponSourceType before the first validation and reset by clearPendingState.
 */
var firstCode: String? = null

/**
 * Holds one entry per split code, each initialised to 0 when the split succeeds; stays null for
 * single-code scans and is nulled again by clearPendingState.
 */
var codeCountMap: HashMap<String, Int>? = null

// 写入 CustomerPromotionCoupon.type 的券类型
var couponType: Int = 0

/**
 * Source type reported by getCouponSourceType for the current scan; it decides whether the code is
 * split into several codes, and clearPendingState resets it to 0.
 */
private var couponSourceType: Int = 0

// 待逐个校验的券码
private val pendingCodes = ArrayList<String>()
/**
 * Products unlocked by validated coupons, filled by validateCouponCode in scan order; only the
 * first entry is added to the cart, with the list size as its quantity.
 */
val suitableProducts = ArrayList<SdkProduct>()
/**
 * Combo groups unlocked by validated coupons; only read when suitableProducts is empty, and only
 * the first entry is opened for selection.
 */
val suitableComboGroups = ArrayList<PromotionComboGroup>()
// 扫码得到、等待随商品或套餐加入会话的券
private val pendingCoupons = ArrayList<CustomerPromotionCoupon>()

// 当前选择的支付方式
var payMethod : SdkCustomerPayMethod = SdkCustomerPayMethod()

/**
 * 将待处理的商品或套餐加入购物车
 */
fun addSuitableItem(fragment: CouponSelectFragmentNew) {
    // Products win over combo groups: when a scan produced both, only the product path runs.
    if (suitableProducts.isNotEmpty()) {
        // The success callback runs only once the product is really in the cart, either directly
        // or after the detail dialog returns RESULT_OK.
        addSuitableProduct(fragment.requireActivity() as MainActivity, fragment.productDetailHandler) {
            // Clears the manual code entry so the next scan starts from an empty field.
            fragment.binding.layoutScanningCodeOrder.orderCouponEt.setText("")
            fragment.hideScanningCodeInfo()
        }
    } else if (suitableComboGroups.isNotEmpty()) {
        // Passes the fragment's own hide method so a missing combo group or empty combo list also
        // closes the scanning info panel.
        showComboSelection(fragment.requireActivity() as MainActivity, fragment::hideScanningCodeInfo)
    }
}

/**
 * 显示套餐选择页面，让用户选择具体的套餐组合后加入购物车
 */
private fun showComboSelection(activity: MainActivity, hideScanningCodeInfo: () -> Unit): Boolean {
    // 将 PromotionComboGroup 转换为 SdkPromotionComboGroup
    val promotionComboGroup = suitableComboGroups[0]
    // Reads the local combo group again because the display fields used below (name, price range,
    // image) come from the stored SdkPromotionComboGroup, not from the scope object.
    val sdkPromotionComboGroup = PromotionComboGroupDao.getInstance().queryComboList("uid=?", arrayOf("" + promotionComboGroup.uid)).firstOrNull()
    // A group that is no longer stored locally cannot be shown; the pending coupons have not been
    // added to the session at this point, so nothing needs rolling back.
    if (sdkPromotionComboGroup == null) {
        hideScanningCodeInfo()
        activity.showToastRes(R.string.combo_product_not_exist)
        return false
    }

    // Loads the selectable combos of the group; an empty result means the customer would have
    // nothing to pick.
    val combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf("${promotionComboGroup.uid}"))
    Logger.info("combos.size = ${combos.size}")
    if (combos.isEmpty()) {
        hideScanningCodeInfo()
        // 没有可选的套餐
        activity.showToastRes(R.string.combo_product_not_exist)
        return false
    }

    // 把扫码得到的券放入会话券列表
    if (RamStatic.sdkClientContext.sellingData.customerCoupons == null) {
        // The session list can be null after removeComboGroupCoupons empties it, so it is
        // recreated before appending.
        RamStatic.sdkClientContext.sellingData.customerCoupons = ArrayList()
    }
    // Coupons are committed to the session before the combo is chosen; onComboAddResult removes
    // them again if the selection is cancelled.
    RamStatic.sdkClientContext.sellingData.customerCoupons!!.addAll(pendingCoupons)
    SdkLogger.getInstance().debug("ScanningCodeOrderHelper 添加套餐，customerPromotionCoupons = ${RamStatic.sdkClientContext.sellingData.customerCoupons?.size}")

    // 当前停留在券选择页时先返回
    if (activity.currentFragment is CouponSelectFragmentNew) {
        // Leaves the coupon selection page first so the combo selector opens on top of the sale
        // screen instead of over that page.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
    }

    // 显示套餐选择页面
    val csfn = activity.openComboSelect(
        sdkPromotionComboGroup.comboName,
        combos,
        sdkPromotionComboGroup.comboPrice,
        sdkPromotionComboGroup.comboPriceMax,
        -1,
        sdkPromotionComboGroup.defaultImagePath,
        BigDecimal(pendingCoupons.size)
    )

    // Caps the selectable quantity at the number of scanned coupons, e.g. two valid codes for the
    // same group allow at most two combos.
    csfn?.setMaxQty(BigDecimal(pendingCoupons.size))
    // The listener only acts on a non-OK result; on success the coupons stay in the session and
    // the pending state is left as is.
    csfn?.setResultListener { i, _ -> onComboAddResult(i) }
    // True means the selector was requested; csfn may still be null, in which case no listener is
    // set and no rollback can follow.
    return true
}

/**
 * Rollback for a cancelled combo selection: takes the pending coupons out of the session and
 * clears all scan state.
 */
private fun onComboAddResult(i: Int) {
    // Any code other than RESULT_OK, including a plain back press, counts as not added.
    if (i != Activity.RESULT_OK) {
        // 套餐未添加，移除已放入会话的券
        RamStatic.sdkClientContext.sellingData.customerCoupons!!.removeAll(pendingCoupons)
        SdkLogger.getInstance().debug("ScanningCodeOrderHelper 套餐添加失败，customerPromotionCoupons = ${RamStatic.sdkClientContext.sellingData.customerCoupons?.size}")
        // Clearing here also empties pendingCoupons, so it must come after the removeAll above,
        // which relies on that list.
        clearPendingState()
    }

}

/**
 * 将第一个待处理商品添加到购物车
 */
private fun addSuitableProduct(activity: BaseActivity, productDetailHandler: ProductDetailHandler, addSuccess: () -> Unit) {
    // Only the first collected product is used; each validated code for it adds one unit through
    // the quantity below.
    val sdkProduct = suitableProducts[0]
    // Quantity equals the number of collected entries, e.g. three validated codes for the same
    // product give one cart line with quantity 3.
    val product = Product(sdkProduct, BigDecimal(suitableProducts.size))
    // Copies the product's merge/split setting onto the cart line as the 1/0 flag Product expects.
    product.setDisableMergeAndSplit(if (sdkProduct.ignoreMergeOrSplit()) 1 else 0)

    // Same lazy creation as in showComboSelection, because the session list may have been reset to
    // null.
    if (RamStatic.sdkClientContext.sellingData.customerCoupons == null) {
        RamStatic.sdkClientContext.sellingData.customerCoupons = ArrayList()
    }
    // Coupons are added before the stock check so the detail dialog path and the direct path share
    // one rollback point.
    RamStatic.sdkClientContext.sellingData.customerCoupons!!.addAll(pendingCoupons)
    SdkLogger.getInstance().debug("ScanningCodeOrderHelper 添加商品，customerPromotionCoupons = ${RamStatic.sdkClientContext.sellingData.customerCoupons?.size}")

    // Stock is checked against the whole computed quantity, not a single unit.
    if (RamStatic.sdkClientContext.hasEnoughStock(product)) {
        // Products with tags that must be chosen cannot be added silently; the detail dialog
        // collects them and reports back through onProductAddResult.
        if (product.tagHas2Select()) {
            // 有需选择的标签时弹出商品详情
            productDetailHandler.showProductDetailFrom(product, -1, 0, 3) { i, _ ->
                onProductAddResult(i, addSuccess, activity)
            }
        } else {
            // Direct add for products with nothing to select; the coupons committed above stay in
            // the session.
            RamStatic.sdkClientContext.addProduct(product)
            addSuccess()
            activity.showToastRes(R.string.added_cart)
        }
    } else {
        // The message names the product that lacks stock, then the coupons committed above are
        // withdrawn.
        activity.showToast(activity.getString(R.string.products_stock_not_enough, product.sdkProduct.name))
        RamStatic.sdkClientContext.sellingData.customerCoupons!!.removeAll(pendingCoupons)
        clearPendingState()
    }
}

/**
 * Completes a product add started through the detail dialog: success runs the caller's hook,
 * anything else rolls back the pending coupons and clears scan state.
 */
private fun onProductAddResult(i: Int, addSuccess: () -> Unit, activity: BaseActivity) {
    if (i == Activity.RESULT_OK) {
        addSuccess()
        activity.showToastRes(R.string.added_cart)

    } else {
        // The customerCoupons list was created in addSuitableProduct before the dialog opened, so
        // it is expected to be present here.
        RamStatic.sdkClientContext.sellingData.customerCoupons!!.removeAll(pendingCoupons)
        SdkLogger.getInstance().debug("ScanningCodeOrderHelper 商品添加失败，customerPromotionCoupons = ${RamStatic.sdkClientContext.sellingData.customerCoupons?.size}")
        clearPendingState()
    }

}

/**
 * 清空扫码处理过程中的暂存状态
 */
fun clearPendingState() {
    // Resets every piece of per-scan state; callers run this before starting a scan, and it is
    // also the rollback step after a failed or cancelled add.
    couponType = 0
    // Clearing originalCode switches off the substring duplicate check in isDuplicateCode until
    // another aggregated scan sets it.
    originalCode = null
    firstCode = null
    codeCountMap = null
    couponSourceType = 0
    pendingCodes.clear()
    suitableProducts.clear()
    suitableComboGroups.clear()
    pendingCoupons.clear()
}

// 从会话券中移除属于该套餐组的券（最多 groupQty 张），返回实际移除数
private fun consumeCouponsForGroup(groupUid: Long, groupQty: Int): Int {
    // Works on a copy of the session list and only writes it back when at least one coupon
    // matched, so an unchanged list keeps its identity. Removal stops after groupQty matches, e.g.
    // groupQty 2 with three matching coupons leaves the third in place.
    var count = 0
    val sessionCoupons = RamStatic.sdkClientContext.sellingData.customerCoupons
    if (sessionCoupons == null) return count
    val mutable = sessionCoupons.toMutableList()
    val iter = mutable.iterator()
    while (iter.hasNext() && count < groupQty) {
        // Each coupon is classified by running the discount selection on it alone, see
        // isComboCouponOfGroup.
        if (isComboCouponOfGroup(iter.next(), groupUid)) {
            iter.remove(); count++
        }
    }
    if (count > 0) RamStatic.sdkClientContext.sellingData.customerCoupons = mutable
    return count
}

/**
 * 删除套餐时，同步清理该套餐使用的券信息。
 * @return 是否清理了券信息
 */
fun removeComboGroupCoupons(baseActivity: BaseActivity,groupProduct: GroupProduct): Boolean {
    // A combo line without a group uid cannot be matched to any coupon, so nothing is cleaned.
    val groupUid : Long = groupProduct.groupUid ?: return false
    // Fractional quantities are truncated, and zero, negatives or a missing value all become 1, so
    // at least one coupon per list may be removed.
    val groupQty = groupProduct.groupQty?.toInt()?.coerceAtLeast(1) ?: 1
    // Business uids of the combo's member lines are the preferred key for matching V2 coupons.
    val groupBusinessUids : Set<Long> = groupProduct.groupProducts?.mapNotNull { it.businessUid }?.toSet() ?: emptySet()
    // Batch uids of the member lines are the fallback key for V2 matching; 0 is treated as absent
    // and dropped.
    val groupBatchUids : Set<Long> = groupProduct.groupProducts?.map { it.groupBatchUId }?.filter { it != 0L }?.toSet() ?: emptySet()
    val f = RamStatic.sdkClientContext.sellingData
    // Clears the three coupon stores in turn: session coupons, V2 pre-redeemed coupons and legacy
    // pre-redeemed coupons. Each count is reported separately in the log below.
    val v1Count = consumeCouponsForGroup(groupUid, groupQty)
    val v2Count = removeV2CouponsForGroup(groupUid, groupQty, groupBusinessUids, groupBatchUids)
    val v1ComboCount = removeLegacyCouponsForGroup(groupUid, groupQty)
    // Lists left empty are turned back into null so later null checks treat them as having no
    // coupons; this runs even when nothing was removed.
    if (f.customerCoupons?.isEmpty() == true) f.customerCoupons = null
    if (CouponApi.usedPrepareCoupons?.isEmpty() == true) CouponApi.usedPrepareCoupons = null
    if (f.usePrepareCoupons?.isEmpty() == true) f.usePrepareCoupons = null
    // Nothing matched, so the pending prepare record and the payment state stay untouched.
    if (v1Count <= 0 && v2Count <= 0 && v1ComboCount <= 0) return false
    val v2Coupons = CouponApi.usedPrepareCoupons
    SdkLogger.getInstance().debug("券扫码下单删除套餐同步清理券信息，groupUid=", groupUid, ", groupQty=", groupQty, ", 清理Acme券=", v1Count, ", 清理V2券=", v2Count, ", 清理旧团购券=", v1ComboCount, ", 剩余V2券=", v2Coupons?.size ?: 0)
    // Any pending prepare record and prepared coupon info are dropped, so a stale pre-redemption
    // cannot be applied after the combo is gone.
    f.prepareCoupon = null
    f.preparedCouponInfo = null
    // When V2 coupons remain, the coupon payment is reapplied with the first remaining coupon's
    // pay method code; otherwise a plain recalculation of the sale is enough.
    if (v2Coupons?.isNotEmpty() == true) {
        PayStatusChecker.applyCouponPayment(baseActivity,v2Coupons[0].payMethodCode)
    }else{
        RamStatic.sdkClientContext.recalculate()
    }
    return true
}

// 删除该套餐使用的 V2 券，不影响其他券
private fun removeV2CouponsForGroup(groupUid: Long, groupQty: Int, groupBusinessUids: Set<Long>, groupBatchUids: Set<Long>): Int {
    // Unlike the other two removals, this one is not capped: every V2 entry that matches is
    // removed, and count adds up their qty values rather than counting entries.
    var count = 0
    val v2List = CouponApi.usedPrepareCoupons
    if (v2List == null) return count
    val mutable = v2List.toMutableList()
    when {
        // 按 businessUid 匹配
        groupBusinessUids.isNotEmpty() -> {
            val iter = mutable.iterator()
            while (iter.hasNext()) {
                val it = iter.next()
                if (it.prepareCoupon.discountInfo.any { b -> b.businessUid in groupBusinessUids }) {
                    // An entry matches when any of its discount lines points at one of the combo's
                    // business uids, e.g. an entry with qty 2 adds 2 to the count.
                    count += it.qty; iter.remove()
                }
            }
        }
        // 按 groupBatchUId 匹配
        groupBatchUids.isNotEmpty() -> {
            val iter = mutable.iterator()
            while (iter.hasNext()) {
                val it = iter.next()
                // Discount lines without a batch uid never match, so the null check keeps them
                // out.
                if (it.prepareCoupon.discountInfo.any { b -> b.promotionComboGroupBatchUid != null && b.promotionComboGroupBatchUid in groupBatchUids }) {
                    count += it.qty; iter.remove()
                }
            }
        }
        else -> SdkLogger.getInstance().debug("券扫码下单删除套餐V2券缺少businessUid和groupBatchUid，不按groupUid清理，groupUid=$groupUid")
    }
    // Written back only when something was removed, as in the other removal helpers.
    if (count > 0) CouponApi.usedPrepareCoupons = mutable
    return count
}

// 删除旧版套餐券（UsePrepareCoupon），最多清理 groupQty 张
private fun removeLegacyCouponsForGroup(groupUid: Long, groupQty: Int): Int {
    // remaining counts how many coupon units may still be taken from legacy entries whose package
    // list references this group uid.
    var remaining = groupQty
    val usedList = RamStatic.sdkClientContext.sellingData.usePrepareCoupons
    if (usedList==null) return 0
    val mutable = usedList.toMutableList()
    val iter = mutable.iterator()
    while (iter.hasNext() && remaining > 0) {
        val acp = iter.next()
        // Group uids in the package list are strings; ones that do not parse as Long never match.
        if (acp.prepareCoupon.packageProductList?.any { it.promotionComboGroupUId?.toLongOrNull() == groupUid } != true) continue
        val qty = acp.qty
        // Whole entries are removed while they fit, and the last one is reduced instead. E.g.
        // groupQty 3 against entries of qty 2 and 2 removes the first, lowers the second to 1, and
        // reports 3 cleared.
        if (qty <= remaining) { iter.remove(); remaining -= qty }
        else { acp.qty = qty - remaining; remaining = 0 }
    }
    // Units actually cleared, which can be below groupQty when the matching entries hold fewer
    // units.
    val cleared = groupQty - remaining
    if (cleared > 0) RamStatic.sdkClientContext.sellingData.usePrepareCoupons = mutable
    return cleared
}

/**
 * 续接下一个待处理码或结束流程
 * @param code 刚处理完的券码
 */
private fun processNextCode(activity : BaseActivity, code: String, from: Int, afterSuccess: () -> Unit, updateScanningOrderDetail: () -> Unit, afterCouponGot: (String, CustomerPromotionCoupon) -> Boolean ) {
    // Drops the code just handled so pendingCodes[0] is the next one to validate; a code that
    // failed validation never reaches here, so the chain stops at it.
    pendingCodes.remove(code)
    // After the last code, the collected products or combos are handed on through
    // updateScanningOrderDetail.
    if (pendingCodes.isEmpty()) {
        updateScanningOrderDetail()
        activity.dismissLoading()
    } else {
        // Validation is chained one code at a time because each result arrives in an asynchronous
        // listener.
        validateCouponCode(activity,pendingCodes[0], from, afterSuccess, updateScanningOrderDetail, afterCouponGot)
    }
}

/**
 * 检测会话优惠券列表中是否存在相同券码的对象
 */
private fun isCouponAlreadyAdded(sdkPromotionCoupon: SdkPromotionCoupon): Boolean {
    // A coupon counts as already added only when both its uid and its non-null code equal those of
    // a session coupon; a null code never matches.
    RamStatic.sdkClientContext.sellingData.customerCoupons?.let { m ->
        if (m.isNotEmpty()) {
            for (i in m.indices) {
                val promotionCoupon = m[i].promotionCoupon
                if (promotionCoupon.uid == sdkPromotionCoupon.uid
                    && promotionCoupon.promotionCouponCode != null
                    && sdkPromotionCoupon.promotionCouponCode != null
                    && promotionCoupon.promotionCouponCode == sdkPromotionCoupon.promotionCouponCode) {
                    return true
                }
            }
        }
    }
    return false
}

/**
 * 查询券码的来源类型，按类型分别处理：
 * 0 直接校验券码；1 按券的支付方式处理；2 先查询第三方券来源类型
 */
fun handleCouponCode(
    activity: BaseActivity,
    scanString: String,
    from: Int,
    onResultCallBack: CouponHandler
) {
    // Loading stays visible across the chained requests; each branch below dismisses it or hands
    // it to the next step.
    activity.showLoadingDefault()
    CouponRequests.instance.getCouponOriginType(scanString, null).setSuccessListener { di ->
        if (di.isSuccess) {
            // couponMode selects the route: 0 validates the code directly, 1 treats it as a
            // pay-method coupon, 2 looks up a third-party source first, and any other value is
            // rejected.
            val couponOriginType = (di.result as CouponOriginType).couponMode
            when (couponOriginType) {
                1 -> {
                    activity.dismissLoading()
                    // With from equal to 1 the coupon goes straight to pre-redemption, with a
                    // prepare count of 1.
                    if (from == 1) {
                        // A missing pay method code falls back to a fixed default, so
                        // pre-redemption is still attempted.
                        val couponPayMethodCode = (di.result as CouponOriginType).couponPayMethodCode?.toInt() ?: -5000
                        onResultCallBack.onPrepareCoupon(scanString, couponPayMethodCode, 1)
                    } else {
                        val list = RamStatic.sdkPayMethods
                        // Without from equal to 1, the coupon's pay method must exist among the
                        // store's configured pay methods before its suitable items are fetched.
                        if (list.any { element -> element.code == (di.result as CouponOriginType).couponPayMethodCode }) {
                            // couponType is stored in file state and later copied into
                            // CustomerPromotionCoupon.type by validateCouponCode.
                            couponType = 2
                            val code = (di.result as CouponOriginType).couponPayMethodCode!!.toString()
                            fetchSuitableDetails(activity,code, scanString, onResultCallBack::afterDetailGot)
                        } else {
                            val msg = activity.getString(R.string.coupon_payment_not_found)
                            onResultCallBack.onCouponError(scanString, msg)
                        }
                    }
                }
                0 -> {

                    activity.dismissLoading()
                    couponType = 0
                    // The handler's clearInput serves as the success hook, so the input field
                    // empties once the server accepts the code.
                    validateCouponCode(
                        activity,scanString, from,
                        onResultCallBack::clearInput,
                        onResultCallBack::updateScanningOrderDetail,
                        onResultCallBack::afterCouponGot
                    )
                }

                2 -> {
                    // Loading is not dismissed here because fetchCouponSourceType continues with
                    // another request and shows loading again.
                    couponType = 3
                    fetchCouponSourceType(
                        activity,scanString, from,
                        onResultCallBack::clearInput,
                        onResultCallBack::updateScanningOrderDetail,
                        onResultCallBack::afterCouponGot
                    )
                }
                else -> {
                    activity.dismissLoading()
                    onResultCallBack.onCouponError(scanString,activity.getString(R.string.coupon_not_support_aggregated))
                }
            }
        } else {

            // A failed lookup goes to onCouponError; the main screen handler then treats the scan
            // as a barcode.
            onResultCallBack.onCouponError(scanString,di.allErrorMessage)
            activity.dismissLoading()
        }
    }.setErrorListener { _ ->
        val msg = activity.getString(R.string.net_error_warning)
        // Network errors use the same error callback, with a generic network message.
        onResultCallBack.onCouponError(scanString,msg)
        activity.dismissLoading()
    }
}

/**
 * 查询第三方券来源类型；聚合券先拆分出券码，再逐个校验。
 */
private fun fetchCouponSourceType(
    activity: BaseActivity,
    scanString: String,
    from: Int,
    afterSuccess: () -> Unit, updateScanningOrderDetail: () -> Unit, afterCouponGot: (String, CustomerPromotionCoupon) -> Boolean) {
    // Remembering the scanned string lets isDuplicateCode reject a later scan that contains it or
    // is contained in it.
    originalCode = scanString // 记录原始码
    activity.showLoadingDefault()

    CouponRequests.instance.getCouponSourceType(scanString, null).setSuccessListener { response ->
        if (!activity.isActive()) {
            return@setSuccessListener
        }
        if (response.isSuccess) {
            couponSourceType = (response.result as ThirdCouponTypeResponse).sourceType
            // Only source types that FormatUtil recognises as third-party go through the split
            // below; any other type is validated as a single code.
            val isSupportAggregated = FormatUtil.isThirdPartySourceType(couponSourceType)
            if (isSupportAggregated) {
                // Type 5 marks coupons that came from a split aggregated code; validateCouponCode
                // then keeps loading up and uses the server-returned code.
                couponType = 5
                CouponRequests.instance.findCoupons(scanString, null, couponSourceType, null)
                    .setSuccessListener { updateResponse ->
                        if (!activity.isActive()) {
                            return@setSuccessListener
                        }
                        if (updateResponse.isSuccess) {
                            @Suppress("UNCHECKED_CAST")
                            val rawCodes = updateResponse.result as Array<String>?
                            if (rawCodes.isNullOrEmpty()) {
                                activity.dismissLoading()
                                activity.showToast(activity.getString(R.string.coupon_info_error, scanString))
                                return@setSuccessListener
                            }
                            // Replaces any leftover codes so only this scan's codes are walked by
                            // processNextCode.
                            pendingCodes.clear()
                            pendingCodes.addAll(rawCodes)
                            if (RamStatic.sdkClientContext.sellingData.findCouponResults == null) RamStatic.sdkClientContext.sellingData.findCouponResults = ArrayList(8)
                            // The raw findCoupons response is parsed again as FindCouponResult and
                            // appended to the session, so each aggregated scan adds one entry.
                            RamStatic.sdkClientContext.sellingData.findCouponResults!!.add(JsonUtil.getGson().fromJson(updateResponse.raw, FindCouponResult::class.java))
                            // Creates the map already sized for the number of codes; every code
                            // starts at 0.
                            pendingCodes.size.let { count ->
                                codeCountMap = HashMap(count)
                                pendingCodes.forEach { code -> codeCountMap!![code] = 0 }
                            }
                            firstCode = pendingCodes[0]
                            // Starts the chain with the first split code; the others follow
                            // through processNextCode after each success.
                            validateCouponCode(activity,firstCode!!, from, afterSuccess, updateScanningOrderDetail, afterCouponGot)
                        } else {
                            activity.dismissLoading()
                            activity.showToast(updateResponse.allErrorMessage)
                        }
                    }.setErrorListener { if (!activity.isActive()) return@setErrorListener; activity.dismissLoading(); activity.showToastRes(R.string.net_error_warning) }
            } else {
                activity.dismissLoading()
                // A non-third-party source is validated as the single scanned string, with
                // couponType still 3 from the caller.
                validateCouponCode(activity,scanString, from, afterSuccess, updateScanningOrderDetail, afterCouponGot)
            }
        } else {
            activity.dismissLoading()
            activity.showToast(response.allErrorMessage)
        }
    }.setErrorListener { if (!activity.isActive()) return@setErrorListener; activity.dismissLoading(); activity.showToastRes(R.string.net_error_warning) }
}

/**
 * 获取券使用详情
 */
private fun fetchSuitableDetails(
    activity: BaseActivity,
    payMethodCode: String,
    scanString: String,
    afterDetailGot: (ThirdCouponSuitableDetail, String, Int) -> Unit
) {
    // Pay-method coupons are resolved to the items they unlock before anything reaches the cart;
    // no pending lists are touched here.
    activity.showLoadingDefault()
    queryCouponSuitableDetails(payMethodCode, scanString).setSuccessListener { useCoupon ->
        if (useCoupon.isSuccess) {
            val coupon = RamStatic.sdkClientContext.sellingData.prepareCoupon
            // The same code is already waiting to be pre-redeemed, so it is rejected before any
            // other check.
            if (coupon?.code == scanString) {
                activity.showToastRes(R.string.scanning_code_order_warn_5)
                activity.dismissLoading()
                SdkLogger.getInstance().debug("券重复添加：prepareCoupon=$scanString")
                return@setSuccessListener
            }

            // 已预核销的券中有相同券码时不再添加
            if (RamStatic.sdkClientContext.sellingData.usePrepareCoupons?.any { it.prepareCoupon.couponCode == scanString } == true ||
                CouponApi.usedPrepareCoupons?.any { it.prepareCoupon.couponCode == scanString } == true) {
                activity.showToastRes(R.string.scanning_code_order_warn_5)
                activity.dismissLoading()
                SdkLogger.getInstance().debug("券重复添加：usePrepareCoupon=$scanString")
                return@setSuccessListener
            }

            val result = useCoupon.result as ThirdCouponSuitableDetail
            // Rejected when it unlocks neither products nor packages.
            if (result.suitableProductSet.isNullOrEmpty() && result.suitablePackageSet.isNullOrEmpty()) {
                activity.showToastRes(R.string.scanning_code_order_warn_12)
                activity.dismissLoading()
                return@setSuccessListener
            }

            // Rejected when it unlocks both products and packages, since only one kind can be
            // handled per coupon.
            if (!result.suitableProductSet.isNullOrEmpty() && !result.suitablePackageSet.isNullOrEmpty()) {
                activity.showToastRes(R.string.scanning_code_order_warn_1)
                activity.dismissLoading()
                return@setSuccessListener
            }

            // Rejected when it unlocks more than one product, so applySuitableDetail always
            // receives at most one.
            if (!result.suitableProductSet.isNullOrEmpty() && result.suitableProductSet!!.size > 1) {
                activity.showToastRes(R.string.scanning_code_order_warn_2)
                activity.dismissLoading()
                return@setSuccessListener
            }

            // Rejected when it unlocks more than one package, mirroring the product rule.
            if (!result.suitablePackageSet.isNullOrEmpty() && result.suitablePackageSet!!.size > 1) {
                activity.showToastRes(R.string.scanning_code_order_warn_3)
                activity.dismissLoading()
                return@setSuccessListener
            }
            // The pay method code arrived as a string and is parsed back to Int; a non-numeric
            // code would throw here.
            afterDetailGot(result, scanString, Integer.parseInt(payMethodCode))
        } else {
            activity.showToast(useCoupon.allErrorMessage)
            activity.dismissLoading()
        }
    }.setErrorListener {
        activity.showToastRes(R.string.net_error_warning)
        activity.dismissLoading()
    }
}

/**
 * 主界面扫码时处理团购券
 */
fun handleScanString(activity : MainActivity, scanString: String): Boolean {
    // Main-screen scans are taken as coupons only when coupon scan ordering is enabled; returning
    // false leaves the scan to the caller's other handling.
    if (AppSettings.couponScanOrderEnabled && !TextUtils.isEmpty(scanString)) {
        Logger.info("主界面处理团购券")
        // Resets leftovers from an earlier scan before this one starts, with from fixed at 0.
        clearPendingState()
        handleCouponCode(activity,scanString, 0, createCouponHandler(activity))
        return true
    }
    return false
}

// 券是否为指定套餐组的套餐券
private fun isComboCouponOfGroup(coupon: CustomerPromotionCoupon, groupUid: Long): Boolean {
    // Runs the discount selection with only this coupon and the sale's customer, so the resulting
    // scope belongs to this coupon alone.
    val result = DiscountCalculator.selectPromotion(RamStatic.sdkClientContext.sellingData.customer, mutableListOf(coupon))
    // A non-zero result code means the coupon does not apply, so it is not treated as belonging to
    // any group.
    if (result.resultCode != 0) return false
    val promotionProductScope = result.promotionProductScope
    if (!PromotionScopeUtils.isComboScope(promotionProductScope)) return false
    val group = promotionProductScope.promotion as? PromotionComboGroup
    // The coupon belongs to the group only if its combo scope's promotion has the given uid.
    return group != null && group.uid == groupUid
}

// 检测券码是否已添加
fun isDuplicateCode(fragment : CouponSelectFragmentNew, scanString: String): Boolean {
    // First checks the session coupons by code.
    var isDuplicate = RamStatic.sdkClientContext.sellingData.customerCoupons?.any { it.promotionCoupon.promotionCouponCode == scanString } == true
    if (!isDuplicate) {
        // Then checks the coupons listed on the selection page, comparing each of the three entry
        // kinds by its own code field.
        isDuplicate = fragment.allCoupons.any {
            (it is CustomerPromotionCoupon && it.code == scanString) ||
                    (it is UsePrepareCoupon && it.prepareCoupon.couponCode == scanString) ||
                    (it is UsePrepareCouponV2 && it.prepareCoupon.couponCode == scanString)
        }
    }
    if (!isDuplicate) {
        // With no aggregated scan recorded, the substring test is skipped.
        val origin = originalCode ?: return false
        // Either string containing the other counts as a duplicate, e.g. after an aggregated scan
        // of "ABC123", scanning "123" or "XABC123" is rejected.
        isDuplicate = scanString.contains(origin) || origin.contains(scanString)
    }
    if (isDuplicate) {
        // Loading is hidden here, so callers can return at once on true.
        fragment.showToastRes(R.string.scanning_code_order_warn_5)
        fragment.hideLoading()
        return true
    }

    return false
}

/**
 * 根据券使用详情处理：商品加入购物车，或打开套餐选择
 */
fun applySuitableDetail(activity : BaseActivity, result: ThirdCouponSuitableDetail, scanString : String,payMethodCode: Int, onResultCallBack: CouponHandler) {
    // Product and package results are handled separately; fetchSuitableDetails has already
    // rejected results that carry both.
    if (!result.suitableProductSet.isNullOrEmpty()) {
        if (result.suitableProductSet!!.size > 1) {
            activity.showToastRes(R.string.scanning_code_order_warn_11)
            activity.dismissLoading()
            return
        }
        val suitableProduct = result.suitableProductSet!![0]
        // The suitable product is found in the local catalogue by barcode; a missing barcode ends
        // the flow with a toast naming it.
        val sdkProduct = ProductDao.getInstance().findByBarcodeSimple(suitableProduct.barcode)
        if (sdkProduct == null) {
            activity.showToast(activity.getString(R.string.scanning_code_order_warn_4, suitableProduct.barcode))
            activity.dismissLoading()
            return
        }
        // couponConsumeOne caps each coupon at a single use, e.g. maxConsume 3 becomes 1;
        // otherwise maxConsume is used as it is.
        val maxConsumeQty = if (AppSettings.couponConsumeOne && result.maxConsume > 1) {
            BigDecimal.ONE
        } else {
            BigDecimal.valueOf(result.maxConsume.toLong())
        }
        // The product's quantity per use scales the uses, e.g. 3 uses of a 2-unit product give 6,
        // or 2 when couponConsumeOne is on.
        val targetQty = if (suitableProduct.quantity.compareTo(BigDecimal.ONE) != 0) {
            maxConsumeQty.multiply(suitableProduct.quantity)
        } else {
            maxConsumeQty
        }
        val product = Product(sdkProduct, targetQty)
        product.setDisableMergeAndSplit(if (sdkProduct.ignoreMergeOrSplit()) 1 else 0)
        if (RamStatic.sdkClientContext.hasEnoughStock(product)) {
            // Products with tags to choose open a dialog limited to targetQty; the coupon is
            // recorded only if the dialog returns RESULT_OK.
            if (product.tagHas2Select()) {
                // 有需选择的标签时弹出商品详情
                onResultCallBack.showProductSelect(product, targetQty) { i, intent ->
                    if (i == Activity.RESULT_OK) {
                        // The confirmed quantity comes from the Product in the dialog result;
                        // without one, maxConsume is used.
                        val quantity = (intent?.getSerializableExtra("product") as? Product)?.qty?.toInt() ?: result.maxConsume
                        // The pending prepare records the code, the confirmed quantity and the
                        // pay method; prepareCoupon clears it after its request, whether it
                        // succeeds or fails.
                        RamStatic.sdkClientContext.sellingData.prepareCoupon = PrepareCoupon(scanString, quantity).also { it.payMethodCode = payMethodCode }
                        onResultCallBack.clearInput()
                        onResultCallBack.hideScanningCodeInfo()
                        activity.showToastRes(R.string.added_cart)
                    } else {
                        clearPendingState()
                    }
                }
            } else {
                RamStatic.sdkClientContext.addProduct(product)
                // The direct path records maxConsume as the prepare count, not targetQty, because
                // it counts coupon uses rather than product units.
                RamStatic.sdkClientContext.sellingData.prepareCoupon = PrepareCoupon(scanString, result.maxConsume).also { it.payMethodCode = payMethodCode }
                onResultCallBack.clearInput()
                onResultCallBack.hideScanningCodeInfo()
                activity.showToastRes(R.string.added_cart)
            }
        } else {
            // Without enough stock nothing is recorded and the pending state is not cleared.
            activity.showToast(activity.getString(R.string.products_stock_not_enough, product.sdkProduct.name))
        }
        activity.dismissLoading()
    } else if (!result.suitablePackageSet.isNullOrEmpty()) {
        // Every path through the loop body returns, so only the first package is handled;
        // fetchSuitableDetails already limits packages to one.
        for (suitablePackage in result.suitablePackageSet!!) {
            val showComboGroup = PromotionComboGroupDao.getInstance().queryComboList("uid=?", arrayOf("" + suitablePackage.comboGroupUid)).firstOrNull()
            if (showComboGroup == null) {
                onResultCallBack.hideScanningCodeInfo()
                activity.showToastRes(R.string.combo_product_not_exist)
                activity.dismissLoading()
                return
            }
            val combos = PromotionComboDao.getInstance().query(
                "promotionComboGroupUid=?",
                arrayOf("" + showComboGroup.uid)
            )
            if (combos.isEmpty()) {
                onResultCallBack.hideScanningCodeInfo()
                activity.showToastRes(R.string.combo_product_not_exist)
                activity.dismissLoading()
                return
            }
            // Same single-use cap as for products; it becomes both the group quantity and the
            // maximum in the combo selector.
            val maxConsumeQty = if (AppSettings.couponConsumeOne && result.maxConsume > 1) {
                BigDecimal.ONE
            } else {
                BigDecimal.valueOf(result.maxConsume.toLong())
            }
            onResultCallBack.showComboSelect(showComboGroup, combos, maxConsumeQty) { i, intent ->
                if (i == Activity.RESULT_OK) {
                    // The selector returns the chosen quantity as a BigDecimal under "data", and
                    // that quantity is recorded as the prepare count.
                    val quantity = (intent!!.getSerializableExtra("data") as BigDecimal).toInt()
                    RamStatic.sdkClientContext.sellingData.prepareCoupon = PrepareCoupon(scanString, quantity).also { it.payMethodCode = payMethodCode }
                } else {
                    clearPendingState()
                }
            }
            activity.dismissLoading()
            return
        }

        activity.onBackPressed()
        activity.dismissLoading()
    }
}

/**
 * 校验券码，并记录券对应的待添加商品或套餐。
 * @param afterSuccess 校验接口返回成功时的回调
 */
fun validateCouponCode(activity : BaseActivity, validCode: String, from: Int, afterSuccess: () -> Unit, updateScanningOrderDetail: () -> Unit, afterCouponGot: (String, CustomerPromotionCoupon) -> Boolean) {
    // Local copy because, for scans with couponType other than 0, the code returned by the server
    // replaces the scanned one.
    var validCode = validCode
    activity.showLoadingDefault()
    // All checks below run inside the success listener; every exit dismisses loading or passes
    // control to processNextCode.
    CustomerApi.validatePromotionCoupon(validCode, null).setSuccessListener {
        if (it.isSuccess) {
            // afterSuccess runs as soon as the server accepts the code, before the checks below,
            // so the input may be cleared even when the coupon is later refused.
            afterSuccess()
            val promotionCoupon = it.result as SdkPromotionCoupon
            // Single direct scans end loading right away. Other types keep it visible for the
            // chained steps and take the server's code, e.g. a split code is stored under the code
            // the server returns.
            if (couponType == 0) activity.dismissLoading()
            else validCode = promotionCoupon.promotionCouponCode

            // 券状态校验
            val list = ArrayList<SdkPromotionCoupon>(1)
            list.add(promotionCoupon)
            // Coupons over their usage limit are listed; the first one fills the warning with its
            // name, limit and times already used.
            val promotionValidateFailedArray = CouponHelper.findOverLimitCoupons(list)
            if (promotionValidateFailedArray.isNotEmpty()) {
                activity.dismissLoading()
                val p = promotionValidateFailedArray[0]
                val msg = activity.getString(R.string.invalid_coupon_warning, p.name, p.usageLimitTimes, p.customerAlreadyUsedCodeCount)
                val warningDialog = WarningDialogFragment.withMessage(msg)
                warningDialog.setHideCancel(true)
                warningDialog.showInActivity(activity)
                return@setSuccessListener
            }

            // 券所属会员校验
            val simpleCodeInfo = promotionCoupon.simpleCodeInfo
            // The ownership check applies only when the setting is on and the coupon records a
            // creating customer other than 0; the sale must have that same customer.
            if (AppSettings.couponCustomerCheck && simpleCodeInfo != null && simpleCodeInfo.createdByCustomerUid != null && simpleCodeInfo.createdByCustomerUid != 0L) {
                val promotionCouponMatchedCustomer = RamStatic.sdkClientContext.sellingData.customer
                if (promotionCouponMatchedCustomer == null || simpleCodeInfo.createdByCustomerUid != promotionCouponMatchedCustomer.uid) {
                    activity.dismissLoading()
                    activity.showToastRes(R.string.coupon_need_customer)
                    return@setSuccessListener
                }
            }

            // 抖音券提示
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null && FormatUtil.isThirdPartySourceType(simpleCodeInfo.sourceType.toInt()) && couponType == 0) {
                activity.dismissLoading()
                if (AppSettings.showDouyinCouponWarning) {
                    activity.showToastDuration(activity.getString(R.string.douyin_coupon_warning), 1)
                } else {
                    activity.showToastRes(R.string.douyin_coupon_warning2)
                }
                return@setSuccessListener
            }

            // Income figures are filled in on the coupon before the session wrapper is built from
            // it.
            promotionCoupon.fillCouponIncome()
            val customerPromotionCoupon = CustomerPromotionCoupon.Builder(true, validCode, promotionCoupon).create()
            // Tags the coupon with the scan route that produced it, together with its source type,
            // original aggregated code and origin screen.
            customerPromotionCoupon.type = couponType
            customerPromotionCoupon.sourceType = simpleCodeInfo?.sourceType?.toInt() ?: 0
            customerPromotionCoupon.originalCode = originalCode
            customerPromotionCoupon.from = from

            val list2 = ArrayList<CustomerPromotionCoupon>()
            list2.add(customerPromotionCoupon)
            // Runs the discount selection for this coupon alone to find the items it applies to;
            // resultCode values 1 to 4 each map to their own warning below.
            val promotionProductScopeResult = DiscountCalculator.selectPromotion(RamStatic.sdkClientContext.sellingData.customer, list2)
            val scope = promotionProductScopeResult.promotionProductScope
            when (promotionProductScopeResult.resultCode) {
                0 -> { // 0 成功
                    // Scans with from 0 refuse coupons whose scope covers several items, since
                    // only one item can be added from a scan.
                    if (from == 0 && PromotionScopeUtils.hasMultipleScopes(scope) == true) {
                        activity.showToastRes(R.string.bound_items_out_of_warning)
                        activity.dismissLoading()
                        return@setSuccessListener
                    }

                    if (isCouponAlreadyAdded(promotionCoupon)) {
                        activity.showToastRes(R.string.scanning_code_order_warn_5)
                        activity.dismissLoading()
                        return@setSuccessListener
                    }

                    // afterCouponGot can take over the coupon; returning true ends the flow here
                    // without collecting any item.
                    if (afterCouponGot(validCode, customerPromotionCoupon)) {
                        activity.dismissLoading()
                        return@setSuccessListener
                    }

                    // Combo-scoped coupons collect their group, as long as it exists locally, then
                    // continue with the next pending code.
                    if (PromotionScopeUtils.isComboScope(scope)) {
                        val promotionComboGroup = scope.promotion as PromotionComboGroup
                        val sdkPromotionComboGroup = PromotionComboGroupDao.getInstance().queryComboList("uid=?", arrayOf("" + promotionComboGroup.uid)).firstOrNull()
                        if (sdkPromotionComboGroup != null) {
                            suitableComboGroups.add(promotionComboGroup)
                            pendingCoupons.add(customerPromotionCoupon)
                            processNextCode(activity,validCode, from, afterSuccess, updateScanningOrderDetail, afterCouponGot)
                            return@setSuccessListener
                        } else {
                            activity.showToastRes(R.string.scanning_code_order_warn_6)
                        }
                    } else if (scope.includeProductUids.isEmpty()) {
                        activity.showToastRes(R.string.scanning_code_order_warn_7)
                    } else {
                        // Product-scoped coupons use only the first included product uid.
                        val uid = scope.includeProductUids.first()
                        val sdkProduct: SdkProduct? = ProductDao.getInstance().findByUid(uid)
                        if (sdkProduct != null) {
                            suitableProducts.add(sdkProduct)
                            pendingCoupons.add(customerPromotionCoupon)
                            processNextCode(activity,validCode, from, afterSuccess, updateScanningOrderDetail, afterCouponGot)
                            return@setSuccessListener
                        } else {
                            activity.showToastRes(R.string.product_not_exist)
                        }
                    }
                }
                1 -> activity.showToastRes(R.string.scanning_code_order_warn_8)
                2 -> activity.showToastRes(R.string.scanning_code_order_warn_9)
                3 -> activity.showToastRes(R.string.scanning_code_order_warn_10)
                4 -> activity.showToastRes(R.string.coupon_not_valid)
            }
            // Reached by every refused branch; pendingCodes is not advanced, so an aggregated
            // chain stops at this code.
            activity.dismissLoading()
        } else {
            activity.showToast(it.allErrorMessage)
            activity.dismissLoading()
        }
    }.setErrorListener {
        activity.showToastRes(R.string.net_error_warning)
        activity.dismissLoading()
    }
}


/**
 * 预核销券，成功后交给 onResultCallBack 记录。
 * 支付方式开启了新接口时使用 V2 接口。
 */
fun prepareCoupon( activity : BaseActivity,couponCode: String,payMethodCode: Int,prepareCount: Int, onResultCallBack: CouponHandler) {
    // The V2 request is used only when the pay method switch map holds true for this pay method
    // code; a missing entry means the legacy request.
    val useNewApi = run {
        var result = false
        for (entry in CouponApi.getPayMethodSwitches() as Map<Int, Boolean>) {
            if (entry.key == payMethodCode && entry.value) {
                result = true
                break
            }
        }
        result
    }
    if (useNewApi) {
        CouponApi.prepareCouponV2(couponCode, payMethodCode.toString(), prepareCount).setSuccessListener { prepareResponse ->
            activity.dismissLoading()
            if (prepareResponse.isSuccess) {
                // onPrepareSuccess runs before onCouponPrepared, so the handler can react before
                // the record is stored.
                onResultCallBack.onPrepareSuccess()
                // V2 keeps the requested prepareCount, except that with couponConsumeOne and a
                // response maxConsume above 1 both the response and the quantity become 1.
                val qty = if (AppSettings.couponConsumeOne && (prepareResponse.result as PrepareCouponResponse).maxConsume > 1) {
                    (prepareResponse.result as PrepareCouponResponse).maxConsume = 1
                    1
                } else {
                    prepareCount
                }
                onResultCallBack.onCouponPrepared(payMethodCode, UsePrepareCouponV2(prepareResponse.result as PrepareCouponResponse, qty, payMethodCode), null)
            } else {
                activity.showToast(prepareResponse.allErrorMessage)
            }
            // The pending prepare record is cleared after every V2 response, success or not, so
            // the same code can be scanned again.
            RamStatic.sdkClientContext.sellingData.prepareCoupon = null
        }.setErrorListener {
            activity.dismissLoading()
            activity.showToast(it.message)
            RamStatic.sdkClientContext.sellingData.prepareCoupon = null
        }
    } else {
        prepareCoupon(couponCode, payMethodCode.toString()).setSuccessListener { prepareResponse ->
            activity.dismissLoading()
            if (prepareResponse.isSuccess) {
                onResultCallBack.onPrepareSuccess()
                // The legacy path takes its quantity from the response's maxConsume rather than
                // prepareCount, capped at 1 when couponConsumeOne is on, e.g. maxConsume 4 gives
                // 1.
                val qty = if (AppSettings.couponConsumeOne) {
                    val mc = (prepareResponse.result as PrepareCouponResponseDTO).maxConsume
                    if (mc > 1) {
                        (prepareResponse.result as PrepareCouponResponseDTO).maxConsume = 1
                        1
                    } else {
                        (prepareResponse.result as PrepareCouponResponseDTO).maxConsume
                    }
                } else {
                    (prepareResponse.result as PrepareCouponResponseDTO).maxConsume
                }
                // Legacy results are reported in the third argument with the V2 slot null;
                // onCouponPrepared stores whichever one is present.
                onResultCallBack.onCouponPrepared(payMethodCode, null, UsePrepareCoupon(prepareResponse.result as PrepareCouponResponseDTO, qty, payMethodCode))
            } else {
                activity.showToast(prepareResponse.allErrorMessage)
            }
            // Cleared here on every path too, matching the V2 branch.
            RamStatic.sdkClientContext.sellingData.prepareCoupon = null
        }.setErrorListener {
            activity.dismissLoading()
            activity.showToast(it.message)
            RamStatic.sdkClientContext.sellingData.prepareCoupon = null
        }
    }
}


/**
 * Builds the CouponHandler used for scans on the main screen. It routes failures back to barcode
 * handling and commits pre-redeemed coupons to the shared lists. The input and info panel hooks do
 * nothing, and afterCouponGot never takes over a coupon.
 */
fun createCouponHandler(activity : MainActivity): CouponHandler {
    return object : CouponHandler {
        override fun onPrepareCoupon(couponCode: String, payMethodCode: Int, prepareCount: Int) {
            // Passes this handler along so prepareCoupon can report back to it.
            prepareCoupon(activity, couponCode, payMethodCode, prepareCount, this)
        }

        override fun onCouponError(scanString: String, errorMsg: String) {
            // On the sell screen a scan that is not a usable coupon is handled as a product
            // barcode; errorMsg is not shown here.
            if (activity.currentFragment.javaClass == MainSellFragment::class.java) {
                activity.handleBarcodeScan(scanString)
            }

            if (activity.currentFragment.javaClass == MainSearchFragment::class.java) {
                val fragment = activity.currentFragment as MainSearchFragment
                // On the search screen the scan becomes a keyword search only when the search type
                // is 0 and scan-to-search is on; otherwise it is handled as a barcode. The keyword
                // is cleared in both cases.
                if (AppSettings.searchType == 0 && AppSettings.scanToSearch) {
                    fragment.searchByKeywordType(scanString, 4)
                    fragment.clearKeyword()
                } else {
                    activity.handleBarcodeScan(scanString)
                    fragment.clearKeyword()
                }
            }
        }

        override fun updateScanningOrderDetail() {
            // Called when the last pending code is done; it adds the product or opens combo
            // selection, with products taking precedence as in addSuitableItem.
            if (suitableProducts.isNotEmpty()) {
                addSuitableProduct(activity, ProductDetailHandler(activity)) {}
            } else if (suitableComboGroups.isNotEmpty()) {
                showComboSelection(activity, this::hideScanningCodeInfo)
            }
        }

        override fun showComboSelect(showComboGroup: SdkPromotionComboGroup, combos: ArrayList<SdkPromotionCombo>, groupQty: BigDecimal, onResultCallBack: BaseFragment.ResultListener) {
            // If the selector cannot be opened, loading is dismissed and no listener is attached,
            // so the coupon is not recorded.
            val csfn = activity.showComboSelector(showComboGroup.comboName,combos,showComboGroup.comboPrice,showComboGroup.comboPriceMax,-1,showComboGroup.defaultImagePath)
            if (csfn == null) {
                activity.dismissLoading()
                return
            }
            // The group quantity and the upper limit both equal the allowed coupon uses.
            csfn.setGroupQty(groupQty)
            csfn.setMaxQty(groupQty)
            csfn.setResultListener(onResultCallBack)
            activity.dismissLoading()
        }

        override fun showProductSelect(product: Product, qty: BigDecimal, onResultCallBack: BaseFragment.ResultListener) {
            // Opens the detail dialog with the allowed quantity as the limit; the listener
            // receives the outcome.
            ProductDetailHandler(activity).showProductDetailWithMaxQty(product, -1, 0, 3, qty, onResultCallBack)
        }

        override fun afterDetailGot(result: ThirdCouponSuitableDetail, scanString: String, payMethodCode: Int) {
            applySuitableDetail(activity,result, scanString, payMethodCode, this)
        }

        /**
         * V2 results are added to CouponApi.usedPrepareCoupons and the coupon payment is applied
         * at once with the pay method code.
         */
        override fun onCouponPrepared(code: Int, usePrepareCouponV2: UsePrepareCouponV2?, usePrepareCoupon: UsePrepareCoupon?) {
            if (usePrepareCouponV2 != null) {
                if (RamStatic.sdkClientContext.sellingData.usePrepareCoupons == null) {
                    RamStatic.sdkClientContext.sellingData.usePrepareCoupons = ArrayList()
                }
                if (CouponApi.usedPrepareCoupons == null) {
                    CouponApi.usedPrepareCoupons = ArrayList()
                }
                CouponApi.usedPrepareCoupons!!.add(usePrepareCouponV2)
                PayStatusChecker.applyCouponPayment(activity,code)
            }

            // Legacy results are added to the session's usePrepareCoupons, which is created first
            // if null.
            if (usePrepareCoupon != null) {
                if (RamStatic.sdkClientContext.sellingData.usePrepareCoupons == null) {
                    RamStatic.sdkClientContext.sellingData.usePrepareCoupons = ArrayList()
                }
                RamStatic.sdkClientContext.sellingData.usePrepareCoupons!!.add(usePrepareCoupon)
            }
        }

        override fun clearInput() {}
        override fun onPrepareSuccess() {}
        /**
         * Returning false lets validateCouponCode continue collecting items for main-screen scans.
         */
        override fun afterCouponGot(validCode: String, customerPromotionCoupon: CustomerPromotionCoupon): Boolean = false
        override fun hideScanningCodeInfo() {}
    }
}

/**
 * Entry point for scans on the coupon selection page; the pay method selected there decides the
 * route.
 */
fun onCouponCodeScanned(fragment : CouponSelectFragmentNew, scanString: String) {
    // The duplicate check reads originalCode, so it must run before clearPendingState resets it.
    if (isDuplicateCode(fragment, scanString)) return
    clearPendingState()

    val activity = fragment.requireActivity() as BaseActivity
    // The selected pay method code is compared with three fixed values; any other code, or none,
    // is treated as a pay-method coupon.
    val c = payMethod.code
    when {
        // First fixed value: the full classification of handleCouponCode, with the fragment as
        // handler and from set by the prepare checkbox.
        c != null && c.toInt() == -999999997 ->
            handleCouponCode(activity,scanString, if (fragment.binding.prepareCb.isChecked) 1 else 0, fragment)
        // Second fixed value: direct validation as a store coupon, with the fragment's own hooks.
        c != null && c.toInt() == -999999996 -> {
            couponType = 0
            validateCouponCode(activity,scanString, if (fragment.binding.prepareCb.isChecked) 1 else 0,{ fragment.binding.layoutScanningCodeOrder.orderCouponEt.text.clear() }, { fragment.updateScanningOrderDetail() }, { vc, cpc -> fragment.afterCouponGot(vc, cpc) })
        }
        // Third fixed value: third-party source lookup, including splitting aggregated codes.
        c != null && c.toInt() == -999999995 -> {
            couponType = 3
            fetchCouponSourceType(activity,scanString, if (fragment.binding.prepareCb.isChecked) 1 else 0,{ fragment.binding.layoutScanningCodeOrder.orderCouponEt.text.clear() }, { fragment.updateScanningOrderDetail() }, { vc, cpc -> fragment.afterCouponGot(vc, cpc) })
        }
        else -> {
            // Otherwise the code is resolved against the selected pay method; a null pay method
            // code is passed on as the string "null".
            fetchSuitableDetails(activity,"${payMethod.code}", scanString) { result, sc, payCode -> fragment.afterDetailGot(result, sc, payCode) }
        }
    }
}
