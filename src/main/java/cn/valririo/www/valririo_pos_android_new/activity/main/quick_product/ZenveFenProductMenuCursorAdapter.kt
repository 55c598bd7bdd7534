/*
 * RecyclerView adapter that draws product cards from a database cursor. Each bind reads an
 * SdkProduct from the current cursor row. It sizes the card, and the optional image, to itemHeight
 * and shows the name. It also marks the card selected when the product is in selectedProducts.
 * Callers set itemHeight and the selection through setters that do not refresh the list, so the
 * new values reach only rows bound afterwards. A click on a card passes that card's product to the
 * optional callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import config.AppSettings
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkProduct

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductDao

class ZenveFenProductMenuCursorAdapter(
    private val context: Context,
    productCursor: Cursor,
    val onItemClickListener: ((SdkProduct) -> Unit)?,
    ) : CursorRecyclerViewAdapter<RecyclerView.ViewHolder>(context, productCursor) {

    /**
     * This is read once when the adapter is built, so later changes to the setting have no effect
     * here. Any nonzero value shows images.
     */
    private val imageSize = AppSettings.unitPriceMode
    /**
     * This stays 0 until setItemHeight is called, so earlier binds give cards and images no
     * height.
     */
    private var itemHeight: Int = 0

    /**
     * When this is null, no card is marked as selected.
     */
    private var selectedProducts: List<SdkProduct>? = null

    fun setSelectedProducts(selectedProducts: List<SdkProduct>) {
        this.selectedProducts = selectedProducts
    }

    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, cursor: Cursor) {
        // Holders of any other type are left unbound.
        if (viewHolder is ViewHolder) {
            viewHolder.bind(cursor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_quick_cash_product_item, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cursor: Cursor) {
            val sdkProduct = ProductDao.getInstance().readSdkProduct(cursor, true)

            // The image is made square at the card height. For example, an itemHeight of 120 gives
            // a 120×120 image.
            if (imageSize != 0) {
                itemView.findViewById<RoundAngleImageView>(ViewIds.img).visibility = View.VISIBLE
                val avatarLayoutParams = itemView.findViewById<RoundAngleImageView>(ViewIds.img).layoutParams
                avatarLayoutParams.width = itemHeight
                avatarLayoutParams.height = itemHeight
                itemView.findViewById<RoundAngleImageView>(ViewIds.img).layoutParams = avatarLayoutParams
                itemView.findViewById<RoundAngleImageView>(ViewIds.img).loadBarcodeCover(sdkProduct.barcode, ResourceUtil.getProductBackground(false))
            } else {
                itemView.findViewById<RoundAngleImageView>(ViewIds.img).visibility = View.GONE
            }


            // 菜品卡片整个区域都具有同一个高度
            val layoutParams = itemView.layoutParams
            layoutParams.height = itemHeight
            itemView.layoutParams = layoutParams

            itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = sdkProduct.name

            // Matching uses SdkProduct equality, and a null list gives false. The activated state
            // also drives any state-list drawables.
            itemView.isActivated = selectedProducts?.contains(sdkProduct) ?: false

            if (itemView.isActivated) {
                itemView.findViewById<RelativeLayout>(ViewIds.checked_rl).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RelativeLayout>(ViewIds.checked_rl).visibility = View.GONE
            }

            // The listener is set again on every bind, so a recycled card reports its current
            // product. With no callback, a click does nothing.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(sdkProduct)
            }
        }
    }
}
