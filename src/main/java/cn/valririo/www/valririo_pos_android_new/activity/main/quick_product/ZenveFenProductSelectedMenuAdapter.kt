/*
 * Lists the products already selected, one row each, showing the name, an optional square cover
 * image and a delete button. The rows take their height from setItemHeight. Each ViewHolder binds
 * its own row and passes delete taps to the optional callback with the position and product.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import config.AppSettings
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkProduct

class ZenveFenProductSelectedMenuAdapter(
    private val context: Context,
    val selectedProducts: List<SdkProduct>,
    val onItemDelListener: ((position: Int, sdkProduct: SdkProduct) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once at construction, so a later settings change is not picked up by this adapter.
     */
    private val imageMode: Int = AppSettings.unitPriceMode
    /**
     * Starts at 0. Rows bound before setItemHeight is called get a height of 0.
     */
    private var itemHeight = 0

    /**
     * Only affects rows bound afterwards. Rows already on screen keep their old height until they
     * are bound again.
     */
    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val sdkProduct = selectedProducts[position]

            // 0 means no product image is shown
            if (imageMode != 0) {
                itemView.findViewById<RoundAngleImageView>(R.id.img).let {
                    it.visibility = View.VISIBLE
                    val imgParam = it.layoutParams
                    // The image is made square, with both sides equal to the row height.
                    imgParam.width = itemHeight
                    imgParam.height = itemHeight
                    it.layoutParams = imgParam
                    it.loadBarcodeCover(sdkProduct.barcode, ResourceUtil.getProductBackground(false))
                }
            } else {
                itemView.findViewById<RoundAngleImageView>(R.id.img).visibility = View.GONE
            }

            //设置列表项高度
            val lp = itemView.layoutParams
            lp.height = itemHeight
            itemView.layoutParams = lp

            //名称
            itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = sdkProduct.name

            itemView.findViewById<AppCompatImageView>(R.id.del_iv).setOnClickListener {
                // The callback is optional. With null, the delete tap does nothing.
                if (onItemDelListener != null) {
                    // The position is the one captured when the row was bound.
                    onItemDelListener.invoke(position, sdkProduct)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.bind(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_quick_cash_product_selected_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return selectedProducts.size
    }
}
