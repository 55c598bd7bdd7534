/*
 * Fills each grid cell of the bouquet product list from a product cursor row: display name, stock,
 * a price with the currency symbol and an optional unit suffix, and a cover picture. Each row is
 * read through ProductDao. The cover image needs a second query per row on the product's barcode.
 * The two mode views are registered for child clicks, so click handling is left to whoever listens
 * on the adapter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import android.database.Cursor

import app.config.DeviceUtil
import app.config.RamStatic
import app.db.ProductDao
import app.db.ProductImageDao
import app.net.ApiConfig
import app.selling.SellingManager
import app.ui.ResourceUtil

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickCursorAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

class BouquetMakingAdapter(cursor: Cursor) : QuickCursorAdapter<QuickViewHolder>(R.layout.adapter_bouquet_making, cursor) {
    init {
        addChildClickViewIds(
            R.id.tvModeStandard,
            R.id.tvModeDiy
        )
    }

    private val tableProduct = ProductDao.getInstance()

    override fun convertCursor(holder: QuickViewHolder, item: Cursor) {
        val newProduct = tableProduct.readProduct(cursor)
        val sdkProduct = newProduct.sdkProduct
        holder.setText(
            R.id.tvName,
            SellingManager.productDisplayLabel(sdkProduct, true)
        )
        holder.setText(R.id.tvNumber, AmountUtils.formatDefault(sdkProduct.stock))
        val minPrice = newProduct.showMinPrice
        // With the feature flag on, the cell shows the product's sellPrice2. Otherwise it shows
        // the product's showMinPrice, so the same product can show different prices depending on
        // that flag.
        val priceStr = if (RamStatic.isFeatureEnabled()) {
            val defaultPrice = sdkProduct.sellPrice2
            AmountUtils.formatDefault(defaultPrice)
        } else {
            AmountUtils.formatDefault(minPrice)
        }
        holder.setText(R.id.tvPrice, DeviceUtil.currencySymbol + priceStr)
        val unit = sdkProduct.baseUnitName
        // The unit becomes a suffix after the price text, e.g. unit "kg" gives "/kg". An empty
        // unit name gives no suffix.
        val weight = if (StringUtil2.isNotEmpty(unit)) {
            "/$unit"
        } else ""
        holder.setText(R.id.tvUnitName, weight)

        // Only images flagged as cover for this barcode are fetched. When several have a non-empty
        // path, the loop keeps the last one. Each kept path is converted in place before use.
        var productImage: SdkProductImage? = null
        val imageList = ProductImageDao.getInstance().queryImages(
            "barcode=? AND isCover=?",
            arrayOf(sdkProduct.barcode, "1")
        )

        if (imageList.size > 0) {
            for (sdkImage in imageList) {
                if (sdkImage.path != null && sdkImage.path != "") {
                    sdkImage.path = ImagePathUtil.convertPath(sdkImage.path)
                    productImage = sdkImage
                }
            }
        }

        // Without a usable cover, the URL is cleared after the default background is set, so a
        // recycled cell does not keep showing another product's picture.
        if (productImage != null && productImage.path != null) {
            val imgUrl = ApiConfig.getImageHost() + productImage.path
            (holder.getView(R.id.ivPicture) as NetworkImageView).setImageUrl(imgUrl, ManagerApp.getImageLoader())
        } else {
            (holder.getView(R.id.ivPicture) as NetworkImageView).setDefaultImageResId(
                ResourceUtil.getProductBackground(false)
            )
            (holder.getView(R.id.ivPicture) as NetworkImageView).setImageUrl(null, ManagerApp.getImageLoader())
        }
    }
}
