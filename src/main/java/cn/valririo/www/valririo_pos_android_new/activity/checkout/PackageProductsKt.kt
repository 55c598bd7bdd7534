/*
 * Keeps the session's selling products in step with the delivery type: for TAKE the package
 * products of the session's group products are added, and for any other type the ones added
 * earlier are removed. Returns true when products were added or removed and false when there were
 * none.
 */
@file:JvmName("PackageProductsKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.config.RamStatic
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import productpackage.ProductPackageTable

/**
 * 配送方式为 TAKE 时把套包商品加入销售数据，否则移除已加入的套包商品
 */
fun PayFragment.syncPackageProducts(): Boolean {
    if (deliveryType == SdkTicketDeliveryTypeEnum.TAKE.sdkTicketDeliveryType) {
        packageProducts = ProductPackageTable.instance.getPackageProducts(RamStatic.session.groupProducts)
        if (packageProducts.isNullOrEmpty()) {
            return false
        }
        RamStatic.session.sellingData.products.addAll(packageProducts)
        return true
    }

    if (!packageProducts.isNullOrEmpty()) {
        RamStatic.session.sellingData.products.removeAll(packageProducts)
        packageProducts?.clear()
        return true
    }
    return false
}
