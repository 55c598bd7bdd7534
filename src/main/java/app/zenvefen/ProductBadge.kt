/*
 * Sets the stop-selling, sold-out and new-product badges on two ImageViews for one product. It
 * hides both views first. It then reads the product's first common-attribute row whose isNewly is
 * set. A sold-out check against stock runs last and only when no stop-selling badge was applied,
 * so stop-selling takes precedence.
 */
package app.zenvefen

import android.os.Build
import android.view.View
import android.widget.ImageView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.setImageResOrHide
import cn.valririo.www.vo.SdkProduct

import config.AppSettings
import app.config.RamStatic

import app.db.ProductCommonAttributeDao

/**
 * Applies the new product badge and stop selling badge to the given ImageViews.
 */
fun applyStateBadges(sdkProduct: SdkProduct, stateImage: ImageView, newImage: ImageView) {
    // Both badges start hidden, so badges set by an earlier call on the same views are cleared.
    stateImage.visibility = View.GONE
    newImage.visibility = View.GONE
    val productCommonAttributeList = ProductCommonAttributeDao.getInstance().queryAttributes(
        "productUid=? AND isNewly IS NOT NULL", arrayOf(sdkProduct.uid.toString())
    )
    if (productCommonAttributeList.isNotEmpty()) {
        // Only the first matching attribute row is used; any further rows are ignored.
        val productCommonAttribute = productCommonAttributeList[0]
        if (AppSettings.isEnableKeyboard) {
            val isNewly = productCommonAttribute.isNewly
            // isNewly 3 gives the stop-selling badge, but only while AppSettings.isEnableKeyboard
            // is on.
            if (isNewly != null && isNewly == 3) {
                stateImage.setImageResOrHide(R.drawable.ic_stop_selling)
            }
        }
        val isNewly = productCommonAttribute.isNewly
        // The new badge needs both isNewly 1 and the product's own isNewProduct flag.
        if (isNewly != null && isNewly == 1
            && sdkProduct.isNewProduct
        ) {
            // API 24 and later use the v24 drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newImage.setImageResOrHide(R.drawable.ic_new_product_v24)
            } else {
                newImage.setImageResOrHide(R.drawable.ic_new_product)
            }
        }
    }
    // stateImage is still GONE only if no stop-selling badge was set above.
    if (stateImage.visibility == View.GONE) {
        // Stock is checked for the product's minimum sell quantity, not for a single unit.
        if (!RamStatic.session.hasEnoughStock(sdkProduct, sdkProduct.sellMiniQty)) {
            stateImage.setImageResOrHide(R.drawable.sold_out_cover)
        }
    }
}
