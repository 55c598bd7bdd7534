/*
 * Routes every product-detail request to one of three fragments. All show methods funnel into
 * openProductFragment with defaults filled in: no group name, group position -1, from 0 unless
 * given, and no max quantity. A customer-ordering activity always gets its own detail fragment.
 * Otherwise AppSettings.posMode picks the new or the older detail fragment. For the new one, a
 * gift product is swapped for its parent in the shared cart, so the page opens on the parent's
 * cart row.
 */
package app.adapter

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingModeActivity
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingProductDetailFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductDetailFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import config.AppSettings
import app.config.RamStatic
import java.math.BigDecimal

/**
 * 商品详情导航辅助类 - 管理 ProductDetailFragment / ProductDetailFragmentNew / 中餐顾客点单之间的切换逻辑。
 */
class ProductDetailNavigator(private val activity: BaseActivity) {

    /** 打开商品详情页 */
    fun showProductDetail(product: Product, position: Int) {
        showProductDetailForTarget(product, position, 0)
    }

    /** 打开商品详情页，支持焦点目标 */
    fun showProductDetailForTarget(product: Product, position: Int, target: Int) {
        openProductFragment(product, position, null, -1, 0, target, null)
    }

    /** 打开商品详情页，指定来源标识 */
    fun showProductDetailFrom(
        product: Product,
        position: Int,
        target: Int,
        from: Int,
        onResultCallBack: BaseFragment.ResultListener?
    ) {
        openProductFragment(product, position, null, -1, from, target, null, onResultCallBack)
    }

    /** 打开商品详情页，指定最大数量限制 */
    fun showProductDetailWithMaxQty(
        product: Product,
        position: Int,
        target: Int,
        from: Int,
        maxQty: BigDecimal,
        onResultCallBack: BaseFragment.ResultListener?
    ) {
        openProductFragment(product, position, null, -1, from, target, maxQty, onResultCallBack)
    }

    /** 打开商品详情页（套餐/分组模式） */
    fun showProductDetailInGroup(
        product: Product,
        position: Int,
        groupName: String?,
        groupPosition: Int,
        from: Int
    ) {
        openProductFragment(product, position, groupName, groupPosition, from, 0, null, null)
    }

    /** 根据模式创建对应的商品详情 Fragment 并添加到 Activity */
    fun openProductFragment(
        product: Product,
        position: Int,
        groupName: String?,
        groupPosition: Int,
        from: Int,
        target: Int,
        maxQty: BigDecimal?,
        onResultCallBack: BaseFragment.ResultListener? = null
    ) {
        // 中餐顾客自助点餐模式
        if (activity is EvvoVelCustomerOrderingModeActivity) {
            // Only product is used here; position becomes -1, and group, source, target, max
            // quantity and the result listener are dropped.
            val fragment = EvvoVelCustomerOrderingProductDetailFragment.newInstance(product, -1)
            activity.addFragment(fragment)
            return
        }

        // 这些模式使用新版商品详情页
        when (AppSettings.posMode) {
            // The listed posMode values open ProductDetailFragmentNew; any other value falls
            // through to the older fragment below.
            0, 1, 5, 7, 6 -> {
                var parent = product.getGiftParentProductUid()
                var detailProduct = product
                var detailPosition = position
                // A gift parent UID of 0 means no parent; any other value starts a linear search
                // of the cart for a product with that UID.
                if (parent != 0L) {
                    // 赠品：改为打开购物车中的父商品；找不到父商品时清除关联
                    var has = false
                    val size = RamStatic.sellingMrg.sellingData.products.size
                    var index = 0
                    while (index < size) {
                        val cartProduct = RamStatic.sellingMrg.sellingData.products.get(index)
                        // The first match wins. For example, a gift at index 4 whose parent sits
                        // at index 1 opens the detail page on the parent at index 1.
                        if (cartProduct.getUid() == parent) {
                            detailProduct = cartProduct
                            detailPosition = index
                            has = true
                            break
                        }
                        index++
                    }
                    // If no cart item matches, the gift link on the passed product is reset to 0,
                    // and the page opens on the gift itself at its own position.
                    if (!has) {
                        product.setGiftParentProductUid(0L)
                    }
                }
                val pdfn = ProductDetailFragmentNew.newInstance(detailProduct, detailPosition)
                pdfn.setProduct(detailProduct)
                pdfn.setPosition(detailPosition)
                pdfn.setGroupName(groupName)
                pdfn.setGroupPosition(groupPosition)
                pdfn.setFrom(from)
                pdfn.setTargetType(target)
                // maxQty is handed in as the input value and is null on every path except
                // showProductDetailWithMaxQty.
                pdfn.setInputValue(maxQty)
                pdfn.setResultListener(onResultCallBack)
                activity.addFragment(pdfn)
            }
            else -> {
                // This branch uses the original product and position; no gift-parent lookup is
                // done.
                val fragment = ProductDetailFragment.newInstance(product, position)
                fragment.setProduct(product)
                fragment.setPosition(position)
                fragment.setGroupName(groupName)
                fragment.setGroupPosition(groupPosition)
                // In this fragment, the source value is fed into the from source and the target into the
                // pending action. The max quantity is not passed at all.
                fragment.setFromSource(from)
                fragment.setPendingAction(target)
                fragment.setResultListener(onResultCallBack)
                activity.addFragment(fragment)
            }
        }
    }
}
