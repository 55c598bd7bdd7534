/*
 * Feeds a RecyclerView grid on the key scale screen with three kinds of cell: product tiles, blank
 * filler tiles and one paging tile. getItemViewType picks the kind from the position alone,
 * onCreateViewHolder inflates the matching layout, and the holders bind their data and pass clicks
 * back through ProductActionListener. The only state the adapter shares across holders is
 * selectedPosition: ProductViewHolder reads it while binding to set the activated highlight, and
 * rewrites it on a tap. Every product and paging cell is forced to itemHeight.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import config.AppSettings
import app.config.DeviceUtil
import kotlinx.android.synthetic.main.adapter_key_scale_page_product_item.view.*
import kotlinx.android.synthetic.main.adapter_key_scale_product_item.view.*
import app.sell.ProductActionListener
import app.ui.ResourceUtil

/**
 * getItemCount uses the full size of showProducts, but only positions below realProductSize, other
 * than the last, are bound as products.
 */
class KeyScaleProductAdapter(
    private val showProducts: MutableList<Product>,
    private val realProductSize: Int,
    private val itemHeight: Int,
    private val onItemClickListener: ProductActionListener?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val productViewType = 1
    private val pageViewType = 2
    private val emptyViewType = 3
    /**
     * -1 means no tile is selected; otherwise this is the adapter position of the highlighted
     * product.
     */
    private var selectedPosition = -1

    override fun getItemViewType(position: Int): Int {
        // The last position is checked first, so the final cell is always the paging tile, even if
        // it is below realProductSize. For example, 12 items with realProductSize 9 give products
        // at 0 to 8, filler at 9 and 10, and paging at 11.
        return when {
            position == itemCount - 1 -> {
                pageViewType
            }

            position > realProductSize - 1 -> {
                emptyViewType
            }

            else -> {
                productViewType
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Filler holders need no binding, so they match neither branch.
        if (holder is ProductViewHolder) {
            holder.bind(showProducts[position], position)
        } else if (holder is PageViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val holder = when (viewType) {
            pageViewType -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_key_scale_page_product_item, parent, false)
                PageViewHolder(itemView)
            }

            emptyViewType -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_key_scale_empty_product_item, parent, false)
                EmptyViewHolder(itemView)
            }

            else -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_key_scale_product_item, parent, false)
                ProductViewHolder(itemView)
            }
        }
        return holder
    }

    override fun getItemCount() = showProducts.size

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: Product, position: Int) {
            with(itemView) {
                // The rebind that follows notifyItemChanged is what moves the highlight from one
                // tile to another.
                this.isActivated = selectedPosition == position

                // The params are assigned back after the height is edited so that the view applies
                // the new size.
                product_cl.layoutParams.apply {
                    height = itemHeight
                }.also {
                    product_cl.layoutParams = it
                }

                img.loadBarcodeCover(product.sdkProduct.barcode, ResourceUtil.getProductBackground(false))

                name_tv.text = product.sdkProduct.name

                price_tv.text = toPlainStringOrZero(product.sdkProduct.sellPrice)
                symbol_tv.text = DeviceUtil.currencySymbol

                // A null or empty unit name clears the label, so a recycled view does not keep the
                // previous product's unit.
                if (!product.sdkProduct.baseUnitName.isNullOrEmpty()) {
                    unit_tv.text = "/${product.sdkProduct.baseUnitName}"
                } else {
                    unit_tv.text = ""
                }
                // The barcode line is shown only when labelPrintMode is 1.
                if (AppSettings.labelPrintMode == 1) {
                    barcode_tv.visibility = View.VISIBLE
                    barcode_tv.text = product.sdkProduct.barcode
                } else {
                    barcode_tv.visibility = View.GONE
                }
                // The listener keeps the position this view was bound with.
                setOnClickListener { onProductClick(position, product, it) }
            }
        }

        private fun onProductClick(position: Int, product: Product, view: View) {
            // Rapid repeat taps are dropped before any selection state changes.
            if (ClickGuard.isFastClick()) return

            // The old tile is redrawn first so it loses its highlight, then the new one so it
            // gains it.
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(selectedPosition)
            onItemClickListener?.onProductChecked(product, position)
        }
    }

    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            with(itemView) {
                page_ll.layoutParams.apply {
                    height = itemHeight
                }.also {
                    page_ll.layoutParams = it
                }

                page_up_iv.setOnClickListener { onPageUpClick(it) }
                page_down_iv.setOnClickListener { onPageDownClick(it) }
            }
        }

        /**
         * Page up is reported as onReset and page down as onRefresh; both do nothing when there is
         * no listener.
         */
        private fun onPageUpClick(view: View) {
            if (ClickGuard.isFastClick()) return

            onItemClickListener?.onReset()
        }

        private fun onPageDownClick(view: View) {
            if (ClickGuard.isFastClick()) return

            onItemClickListener?.onRefresh()
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
