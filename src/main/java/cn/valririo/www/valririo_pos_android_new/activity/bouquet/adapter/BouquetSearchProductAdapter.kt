/*
 * Shows search results as one list mixing category header rows and product rows. The view type is
 * chosen from each item's isHeader flag. Header rows show the category name. Product rows show
 * either a combo group with default images, or a product with cover, label and a single price or
 * price range. Tapping any row passes its item to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import app.config.DeviceUtil
import app.config.RamStatic
import app.db.ProductDao
import app.selling.SellingManager
import app.ui.ResourceUtil

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import com.android.volley.toolbox.NetworkImageView

import bouquet.BouquetSearchProductItem as SearchProductItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ItemViewIds
import log.Logger2

import java.math.BigDecimal

class BouquetSearchProductAdapter(
    context: Context,
    private val items: List<SearchProductItem>,
    var listener: ((SearchProductItem) -> Unit)?
) : RecyclerView.Adapter<ViewHolder>() {
    private val headerViewType = 0
    private val productViewType = 1
    /**
     * The context must be an Activity, or this cast throws while the adapter is built. The width
     * is later used as each product row's height.
     */
    private val imageWidth = ResourceUtil.getDimenPx(context as Activity, R.dimen.productItemImageWidth) // 获取图片宽度

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Any item that is not a header is treated as a product row.
        return when {
            item.isHeader -> headerViewType
            else -> productViewType
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Binding is dispatched by holder class, so it has to match the view type chosen in
        // getItemViewType.
        when (holder) {
            is ProductHeaderViewHolder -> holder.bind(item)
            is ProductViewHolder -> holder.bind(item)
        }
    }

    /**
     * Any view type other than the header type inflates the product layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            headerViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_bouquet_search_header_item,
                    parent,
                    false
                )
                ProductHeaderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_main_product_mini_picture, parent, false
                )
                ProductViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ProductHeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(item: SearchProductItem) {
            itemView.findViewById<AppCompatTextView>(ItemViewIds.header_tv).text = item.categoryName
        }
    }

    inner class ProductViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(item: SearchProductItem) {
            // 设置view的高度
            val lp = itemView.layoutParams
            // The height is reset on every bind, so a recycled view always gets the same size.
            lp.height = imageWidth
            itemView.layoutParams = lp
            // A combo group shows its own name and price with default images. Its picture URL is
            // cleared so the default image is shown.
            if (item.promotionComboGroup != null) {
                itemView.findViewById<TextView>(ItemViewIds.name_tv).text = item.promotionComboGroup.comboName
                itemView.findViewById<TextView>(ItemViewIds.price_et).text =
                    DeviceUtil.currencySymbol + toPlainStringOrZero(item.promotionComboGroup.comboPrice)
                itemView.findViewById<ImageView>(ItemViewIds.detail_iv).visibility = View.INVISIBLE
                itemView.findViewById<NetworkImageView>(ItemViewIds.picture_iv)
                    .setDefaultImageResId(ResourceUtil.getProductBackground(false))
                itemView.findViewById<NetworkImageView>(ItemViewIds.picture_iv)
                    .setErrorImageResId(ResourceUtil.getProductBackground(false))
                itemView.findViewById<NetworkImageView>(ItemViewIds.picture_iv)
                    .setImageUrl(null, null)
                // loadBarcodeCover skips a path equal to the tag, so the tag goes with the URL.
                itemView.findViewById<NetworkImageView>(ItemViewIds.picture_iv).tag = null
            } else {
                itemView.findViewById<ImageView>(ItemViewIds.detail_iv).visibility = View.VISIBLE
                // A non-combo item must carry a product, or this throws.
                var product = item.product!!
                // When a product has more variants and a non-empty attribute5, the enabled
                // products sharing that attribute5 are queried. The last one with attribute7 "1"
                // replaces it for price and unit. It takes over the original's shown min and max
                // price and barcode.
                if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
                    val sdkProducts = ProductDao.getInstance().queryProducts("attribute5=? AND enable=1", arrayOf(product.sdkProduct.attribute5))
                    if (sdkProducts.isNotEmpty()) {
                        for (sdkProduct in sdkProducts) {
                            if ("1" == sdkProduct.attribute7) {
                                val p = Product(sdkProduct, RamStatic.productStockUnit(sdkProduct))
                                p.setShowMinPrice(product.getShowMinPrice())
                                p.setShowMaxPrice(product.getShowMaxPrice())
                                p.setShowBarcode(product.getShowBarcode())
                                product = p
                            }
                        }
                    }
                }

                // The image and name come from the item's own product, not from a replacement
                // chosen above.
                val sdkProduct = item.product.sdkProduct
                val image = itemView.findViewById<NetworkImageView>(ItemViewIds.picture_iv)
                image.loadBarcodeCover(
                    sdkProduct.barcode,
                    ResourceUtil.getProductBackground(false)
                )
                itemView.findViewById<TextView>(ItemViewIds.name_tv).text =
                    SellingManager.productDisplayLabel(sdkProduct, true)
                itemView.findViewById<ImageView>(ItemViewIds.stock_check_iv).visibility = View.GONE
                var minPrice: BigDecimal? = product.getShowMinPrice()
                var maxPrice: BigDecimal? = product.getShowMaxPrice()
                val unit = product.sdkProduct.baseUnitName

                // A time product shows its atLeastAmount as both min and max, so it always takes
                // the single-price branch.
                if (product.sdkProduct.isTimeProduct) {
                    minPrice = product.sdkProduct.timeAttribute.atLeastAmount
                    maxPrice = minPrice
                }

                // compareTo ignores scale, so 5.0 and 5.00 count as one price. When the two prices
                // differ, or only one is null, the range form is shown: the minimum and maximum,
                // each with the currency symbol, joined by "~", then "/unit" when there is a unit
                // name.
                if (minPrice != maxPrice && (minPrice == null || maxPrice == null || minPrice.compareTo(maxPrice) != 0)) {
                    val minStr = AmountUtils.formatDefault(minPrice)
                    val maxStr = AmountUtils.formatDefault(maxPrice)
                    itemView.findViewById<TextView>(ItemViewIds.price_et).text = DeviceUtil.currencySymbol +
                            minStr + "~" + DeviceUtil.currencySymbol +
                            maxStr + if (!StringUtil2.isEmpty(unit)) "/$unit" else ""
                } else {
                    val priceStr = AmountUtils.formatDefault(minPrice)
                    // When the session applies the current price to this product, its sellPrice
                    // replaces the minimum price in the single-price text.
                    itemView.findViewById<TextView>(ItemViewIds.price_et).text = DeviceUtil.currencySymbol +
                            (if (RamStatic.session.applyCurrentPrice(sdkProduct)) AmountUtils.formatDefault(sdkProduct.sellPrice) else priceStr) +
                            if (!StringUtil2.isEmpty(unit)) "/$unit" else ""
                }
            }
            // The listener is read when the row is tapped, so a listener assigned after binding
            // still receives the click. A null listener ignores taps.
            itemView.setOnClickListener {
                listener?.invoke(item)
                Logger2.debug("chllll clikecasDFAS")
            }
        }
    }
}
