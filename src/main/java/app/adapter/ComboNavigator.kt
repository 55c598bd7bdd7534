/*
 * Opens the combo screens on the owning activity. Each method builds one fragment, configures it
 * through setters, attaches the caller's callback and passes it to the activity's addFragment.
 * Both combo-selection paths first write the combo list into the shared selling data and then
 * create ComboSelectFragmentNew3. That fragment is not given the list as an argument. Both paths
 * only log and return when that fragment is already the current one. showComboSelectWithPrice
 * delegates to showComboSelectNew3 with no quantities and no callback.
 */
package app.adapter

import android.content.Intent
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboOrderUnitQtyInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboProductTagSelectorFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew2
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.SdkPromotionCombo
import java.math.BigDecimal
import app.config.RamStatic
import app.log.AppLogger

/**
 * 套餐导航辅助类 - 集中管理套餐相关的 Fragment 创建和跳转。
 */
class ComboNavigator(private val activity: BaseActivity) {

    /** 打开套餐商品标签选择器 */
    fun showComboProductTagSelector(
        product: Product?,
        position: Int,
        optionQty: Int,
        products: List<Product>,
        callback: (Product, Int) -> Unit
    ) {
        // The !! throws a NullPointerException when product is null, despite the nullable
        // parameter type, so callers must pass a product.
        val fragment = ComboProductTagSelectorFragment.Factory.create(product!!, position)
        fragment.callBack = callback
        fragment.setProductCount(optionQty)
        fragment.setProducts(products)
        // indexOf compares with equals; if product is not in products, -1 is passed as the
        // selected position.
        fragment.setSelectedPosition(products.indexOf(product))
        activity.addFragment(fragment)
    }

    /** 打开套餐选择页面（带 Intent 结果回调） */
    fun showComboSelectNew3(
        groupName: String?,
        combos: List<SdkPromotionCombo>?,
        groupQty: BigDecimal?,
        maxQty: BigDecimal?,
        minPrice: BigDecimal?,
        maxPrice: BigDecimal?,
        groupPosition: Int,
        imageUrl: String?,
        isReturnProducts: Boolean = false,
        fromCouponProductUse: Boolean = false,
        callback: ((Int, Intent?) -> Unit)?
    ) {
        // A repeat call while this fragment is on top is logged and ignored, so its callback never
        // fires and the shared combo list is not overwritten.
        if (activity.currentFragment is ComboSelectFragmentNew3) {
            AppLogger.getInstance().logMessage("优惠券扫码重复打开套餐界面: groupName=" + groupName)
            return
        }
        // This is written before the fragment is built, and any later successful open replaces it
        // in the shared selling data.
        RamStatic.sellingMrg.sellingData.promotionCombos = combos
        val fragment = ComboSelectFragmentNew3.newInstance(groupName, minPrice, maxPrice, imageUrl)
        fragment.setGroupPosition(groupPosition)
        // Null quantities are skipped, so these setters are only called with a real value.
        if (groupQty != null) fragment.setGroupQty(groupQty)
        if (maxQty != null) fragment.setMaxQty(maxQty)
        fragment.setReturnProducts(isReturnProducts)
        fragment.setFromCouponProductUse(fromCouponProductUse)
        // The Kotlin lambda is adapted to ResultListener, passing the request code and Intent
        // straight through; a null callback hands null to the fragment.
        fragment.setResultListener(callback?.let { cb ->
            BaseFragment.ResultListener { requestCode, data -> cb(requestCode, data) }
        })
        activity.addFragment(fragment)
    }

    /** 打开套餐选择页面（带简单回调） */
    fun showComboSelect(
        groupName: String?,
        combos: List<SdkPromotionCombo>?,
        minPrice: BigDecimal?,
        maxPrice: BigDecimal?,
        imageUrl: String?,
        callback: BaseFragment.ResultListener?
    ) {
        // The guard checks for ComboSelectFragmentNew3, the fragment opened below, so a repeat
        // open is blocked while it is on top.
        if (activity.currentFragment is ComboSelectFragmentNew3) {
            AppLogger.getInstance().logMessage("优惠券扫码重复打开套餐界面: groupName=" + groupName)
            return
        }
        RamStatic.sellingMrg.sellingData.promotionCombos = combos
        val fragment = ComboSelectFragmentNew3.newInstance(groupName, minPrice, maxPrice, imageUrl)
        // Unlike showComboSelectNew3, this path fixes the group position at -1 and the group
        // quantity at one, and sets the pass-product flag; it never calls the return-products or
        // coupon setters.
        fragment.setGroupPosition(-1)
        fragment.setGroupQty(BigDecimal.ONE)
        fragment.setFromPassProduct(true)
        fragment.setResultListener(callback)
        activity.addFragment(fragment)
    }

    /** 打开套餐选择页面（带 groupPosition 和价格范围） */
    fun showComboSelectWithPrice(
        groupName: String?,
        combos: List<SdkPromotionCombo>?,
        minPrice: BigDecimal?,
        maxPrice: BigDecimal?,
        groupPosition: Int,
        imageUrl: String?
    ) {
        // Null group and max quantities mean neither quantity setter runs; both flags are false
        // and no result callback is attached.
        showComboSelectNew3(groupName, combos, null, null, minPrice, maxPrice, groupPosition, imageUrl, false, false, null)
    }

    /** 打开称重套餐商品的基本+辅助单位数量输入 */
    fun selectWeight(product: Product, maxQty: BigDecimal?, callback: (Product) -> Unit) {
        // maxQty may be null and is handed over as is; the callback is assigned to onConfirm after
        // creation.
        val fragment = ComboOrderUnitQtyInputFragment.newInstance(product, maxQty)
        fragment.onConfirm = callback
        activity.addFragment(fragment)
    }
}
