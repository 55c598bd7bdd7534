/*
 * Drives a RecyclerView of quick-sale products that uses a single layout for every row.
 * onBindViewHolder fills each row with its name and a cover image found in ProductImageDao by
 * barcode. It also shows the price and, when there is one, the base unit in separate views, then
 * applies state badges. Finally it wires taps for the fixed mode to ProductActionListener. Unlike
 * the older adapter, there is no add tile, no view-type switch and no posMode check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProductActionListener
import app.config.DeviceUtil
import app.db.ProductImageDao
import log.Logger2
import app.net.ApiConfig
import app.zenvefen.applyStateBadges
import app.selling.SellingManager
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import me.grantland.widget.AutofitTextView

class QuickProductAdapterNew(
    private val sdkProducts: List<SdkProduct>,
    private val listener: ProductActionListener,
    private var mode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataManager: ProductImageDao

    init {
        dataManager = ProductImageDao.getInstance()
    }

    override fun getItemCount(): Int {
        // The count is always the product count. No extra slot is added, so every position maps
        // straight to a product.
        return sdkProducts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sdkProduct = sdkProducts[position]

        holder.itemView.findViewById<AutofitTextView>(R.id.name_tv).text =
            SellingManager.productDisplayLabel(sdkProduct, true)
        var totalPath: String? = null
        val imageInfoList =
            dataManager.queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
        val imageNum = imageInfoList.size
        if (imageNum > 0) {

            // As in the older adapter, the last non-null, non-empty path wins. If there is none,
            // totalPath stays null and the image URL is cleared below.
            for (imageInfo in imageInfoList) {
                if (imageInfo.getPath() == null || imageInfo.getPath() == "") {
                    continue
                }
                totalPath = ImagePathUtil.getImageUrl(imageInfo.getPath())
                imageInfo.setPath(totalPath)
            }
        }

        if (totalPath != null) {
            val surl = ApiConfig.getImageHost() + totalPath
            Logger2.debug("imgUrl = $surl")
            holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setImageUrl(surl, ManagerApp.getImageLoader())
        } else {
            holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setImageUrl(null, ManagerApp.getImageLoader())
        }
        // The unit name is read whatever the posMode is. It is null when there is no base unit or
        // no sync unit.
        val unit = sdkProduct.baseUnit?.getSyncProductUnit()?.name
        val price = AmountUtils.formatDefault(sdkProduct.getSellPrice())
        holder.itemView.findViewById<AutofitTextView>(R.id.price_et).text =
            "${DeviceUtil.currencySymbol}$price"

        // INVISIBLE keeps the unit views' space in the layout, so rows with and without a unit
        // line up alike.
        if (unit.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.unit_v).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.unit_tv).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.unit_v).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.unit_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.unit_tv).text = unit
        }

        //售罄、新品
        val soldOutIv = holder.itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv)
        val newIv = holder.itemView.findViewById<AppCompatImageView>(R.id.new_iv)
        applyStateBadges(sdkProduct, soldOutIv, newIv)

        // Mode 1 makes only del_iv tappable and also clears content_ll's handler. Any other mode
        // hides del_iv and sets separate handlers for the picture and the row.
        if (mode == 1) {
            holder.itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.del_iv).setOnClickListener { listener.onProductAdded(sdkProduct) }
            holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv).setOnClickListener(null)
            holder.itemView.setOnClickListener(null)
            holder.itemView.findViewById<LinearLayout>(R.id.content_ll).setOnClickListener(null)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.del_iv).setOnClickListener(null)
            holder.itemView.findViewById<NetworkImageView>(R.id.picture_iv)
                .setOnClickListener { listener.onProductChanged(sdkProduct) }
            holder.itemView.setOnClickListener { listener.onProductRemoved(sdkProduct) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_quick_cash_product_new, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * The default and error placeholders are set once per holder and are reused across binds.
     */
    internal inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<NetworkImageView>(R.id.picture_iv)
                .setDefaultImageResId(ResourceUtil.getProductBackground(false))
            itemView.findViewById<NetworkImageView>(R.id.picture_iv)
                .setErrorImageResId(ResourceUtil.getProductBackground(false))
        }
    }

    companion object
}
