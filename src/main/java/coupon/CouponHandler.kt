/*
 * Callbacks that a coupon-scan flow calls on the screen it serves. They cover preparing a scanned
 * code with a pay method, reporting errors, asking the user to pick a combo or product, and
 * refreshing, hiding or clearing the scan display. Choices made by the user come back through a
 * BaseFragment.ResultListener, not as return values.
 */
package coupon

import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal

/** The screen a scanned coupon code is handled for (main screen or coupon selection). */
interface CouponHandler {
    fun onPrepareCoupon(couponCode: String, payMethodCode: Int, prepareCount: Int)
    fun onCouponError(scanString: String, errorMsg: String)
    fun updateScanningOrderDetail()
    /**
     * The chosen combos arrive later through onResultCallBack, not as a return value.
     */
    fun showComboSelect(showComboGroup: SdkPromotionComboGroup, combos: ArrayList<SdkPromotionCombo>, groupQty: BigDecimal, onResultCallBack: BaseFragment.ResultListener)
    fun showProductSelect(product: Product, qty: BigDecimal, onResultCallBack: BaseFragment.ResultListener)
    fun afterDetailGot(result: ThirdCouponSuitableDetail, scanString: String, payMethodCode: Int)
    /**
     * Either prepared result may be null; the code tells the handler which outcome it received.
     */
    fun onCouponPrepared(code: Int, usePrepareCouponV2: UsePrepareCouponV2?, usePrepareCoupon: UsePrepareCoupon?)
    fun clearInput()
    fun onPrepareSuccess()
    /**
     * Returns a Boolean that the calling flow acts on.
     */
    fun afterCouponGot(validCode: String, customerPromotionCoupon: CustomerPromotionCoupon): Boolean
    fun hideScanningCodeInfo()
}
