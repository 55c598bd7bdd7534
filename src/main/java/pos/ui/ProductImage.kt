/*
 * Points a NetworkImageView at a barcode's cover image, read from the local product image table,
 * with the product background as both placeholder and error image.
 */
@file:JvmName("ProductImage")

package pos.ui

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import app.db.ProductImageDao
import app.ui.ResourceUtil
import app.net.ApiConfig

/**
 * 商品图片
 */
fun NetworkImageView.loadImage(barcode: String) {
    // 商品封面
    val productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(
        barcode, "1"
    ))
    var productImage: SdkProductImage? = null
    if (productImages.isNotEmpty()) {
        // Each non-empty path is rewritten in place, and the last such row wins when several
        // covers match.
        for (pi in productImages) {
            if (pi.path != null && pi.path != "") {
                pi.path = ImagePathUtil.convertPath(pi.path)
                productImage = pi
            }
        }
    }

    if (productImage != null && productImage.path != null) {
        setImageUrl(ApiConfig.getImageHost() + productImage.path, ManagerApp.getImageLoader())
    } else {
        // A null URL tells the view there is no image to fetch.
        setImageUrl(null, ManagerApp.getImageLoader())
    }
    setDefaultImageResId(ResourceUtil.getProductBackground(true))
    setErrorImageResId(ResourceUtil.getProductBackground(true))
}
