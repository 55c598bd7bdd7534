/*
 * Drives a RecyclerView of quick-sale products whose look and tap behaviour depend on the integer
 * mode. getItemCount and getItemViewType work together to add one trailing "add" tile in mode 1,
 * and onCreateViewHolder inflates a layout for each view type. onBindViewHolder fills a product
 * row with its name, a cover image found in ProductImageDao by barcode, the price with an optional
 * unit and state badges. It then wires taps for the current mode to ProductActionListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProductActionListener
import config.AppSettings
import app.config.DeviceUtil
import app.db.ProductImageDao
import log.Logger2
import app.net.ApiConfig
import app.zenvefen.applyStateBadges
import app.selling.SellingManager
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import me.grantland.widget.AutofitTextView

class QuickProductAdapter(
    private val sdkProducts: List<SdkProduct>,
    private val listener: ProductActionListener,
    var mode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataManager: ProductImageDao

    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val typeItem = 1
    private val typeAdd = 2

    init {
        dataManager = ProductImageDao.getInstance()
    }

    override fun getItemCount(): Int {
        // In mode 1 one extra slot holds the add tile. For example, 3 products give a count of 4.
        return if (mode == 1) {
            sdkProducts.size + 1
        } else {
            sdkProducts.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (mode == 1) {
            // Only the last slot in mode 1 is the add tile. With 3 products, positions 0 to 2 are
            // products and position 3 is the add tile.
            return if (position == itemCount - 1) {
                typeAdd
            } else {
                typeItem
            }
        }
        return typeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == typeAdd) {
            // The add tile only needs its click handler. Its layout has no product fields to fill.
            holder.itemView.setOnClickListener { listener.onSelectionCleared() }
        } else {
            // This index never goes past the list. The add tile is skipped above, and outside mode
            // 1 the count equals the list size.
            val sdkProduct = sdkProducts[position]
            holder.itemView.findViewById<AutofitTextView>(R.id.name_tv).text =
                SellingManager.productDisplayLabel(sdkProduct, true)
            var totalPath: String? = null
            // Runs a database query for cover images on every bind of a row.
            val imageInfoList =
                dataManager.queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
            val imageNum = imageInfoList.size
            if (imageNum > 0) {

                // Each usable path overwrites totalPath, so the last non-null, non-empty path
                // wins. With no rows, or only blank paths, totalPath stays null.
                for (imageInfo in imageInfoList) {
                    if (imageInfo.getPath() == null || imageInfo.getPath() == "") {
                        continue
                    }
                    totalPath = ImagePathUtil.getImageUrl(imageInfo.getPath())
                    imageInfo.setPath(totalPath)
                }
            }

            if (totalPath != null) {
                // The full URL is the image host followed by the path that ImagePathUtil produced.
                val surl = ApiConfig.getImageHost() + totalPath
                Logger2.debug("imgUrl = $surl")
                holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setImageUrl(surl, ManagerApp.getImageLoader())
            } else {
                // A null URL clears whatever a recycled row showed before, leaving the default
                // image set in ViewHolder.
                holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setImageUrl(null, ManagerApp.getImageLoader())
            }
            var unit: SyncProductUnit? = null
            // The unit is only looked up when posMode is 7. In any other posMode the name stays
            // null and the price gets no suffix.
            if (AppSettings.posMode == 7) {
                unit = sdkProduct.getBaseUnit()?.getSyncProductUnit()
            }
            val name = unit?.name
            val price = AmountUtils.formatDefault(sdkProduct.getSellPrice())
            // The unit is appended after a slash. With a formatted price P and unit "box", the
            // text is the currency symbol, then P, then "/box". With no unit it is the symbol
            // followed by P.
            holder.itemView.findViewById<AutofitTextView>(R.id.price_et).text =
                "${DeviceUtil.currencySymbol}$price${if (StringUtil2.isEmpty(name)) "" else "/$name"}"

            //售罄、新品
            val soldOutIv = holder.itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv)
            val newIv = holder.itemView.findViewById<AppCompatImageView>(R.id.new_iv)
            applyStateBadges(sdkProduct, soldOutIv, newIv)

            // Each branch sets del_iv visibility and all three click targets. Holders are
            // recycled, so a target left unset would keep the previous row's handler.
            when (mode) {
                1 -> {
                    holder.itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.del_iv).setOnClickListener { listener.onProductAdded(sdkProduct) }
                    holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setOnClickListener(null)
                    holder.itemView.setOnClickListener(null)
                }
                2 -> {
                    holder.itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.del_iv).setOnClickListener(null)
                    holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setOnClickListener(null)
                    holder.itemView.setOnClickListener(null)
                }
                else -> {
                    holder.itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.del_iv).setOnClickListener(null)
                    holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv)
                        .setOnClickListener { listener.onProductChanged(sdkProduct) }
                    holder.itemView.setOnClickListener { listener.onProductRemoved(sdkProduct) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == typeItem) {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_quick_cash_product, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_add_product_quick, parent, false)
            AddViewHolder(view)
        }
    }

    /**
     * The default and error images are set once, when the holder is created, and they apply to
     * every later URL load.
     */
    internal inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<NetworkImageView>(R.id.picture_iv)
                .setDefaultImageResId(ResourceUtil.getProductBackground(false))
            itemView.findViewById<NetworkImageView>(R.id.picture_iv)
                .setErrorImageResId(ResourceUtil.getProductBackground(false))
        }
    }

    /**
     * Has no view lookups. Its click is attached in onBindViewHolder.
     */
    internal inner class AddViewHolder(itemV: View) : RecyclerView.ViewHolder(itemV)

    companion object
}
