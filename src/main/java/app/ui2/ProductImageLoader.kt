/*
 * Loads a product cover into a NetworkImageView by barcode, using the local image table and the
 * configured image host. The function is exposed to Java under the class name ProductImageLoader.
 */
@file:JvmName("ProductImageLoader")

package app.ui2

import app.db.ProductImageDao
import app.net.ApiConfig
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView

/**
 * 按条码查询商品封面图并加载到当前 NetworkImageView，无图时显示占位图。
 *
 * @param barcode 商品条码
 */
fun NetworkImageView.loadCoverImage(barcode: String) {
    val images = ProductImageDao.getInstance()
        .queryImages("barcode=? AND isCover=?", arrayOf(barcode, "1"))

    var image: SdkProductImage? = null
    // Each cover with a non-empty path has its path converted in place. The last such cover in
    // result order is the one shown.
    if (images.size > 0) {
        for (i in images.indices) {
            val item = images[i]
            if (item.path != null && item.path != "") {
                item.path = ImagePathUtil.convertPath(item.path)
                image = item
            }
        }
    }

    if (image != null && image.path != null) {
        setImageUrl(ApiConfig.getImageHost() + image.path, ManagerApp.getImageLoader())
    } else {
        // With no usable cover, a null URL is set, so the default placeholder is shown.
        setImageUrl(null, ManagerApp.getImageLoader())
    }
    setDefaultImageResId(ResourceUtil.getProductBackground(true))
    setErrorImageResId(ResourceUtil.getProductBackground(true))
}
