/*
 * Lists the products of a stand package order, one row each with name, quantity, unit price,
 * amount, tags and remark. The host registers callbacks for row selection and for the action icon;
 * both receive the position passed to bind. setSelectedPosition marks which row is drawn as
 * activated. Both taps are dropped when ClickGuard reports a fast click, and action taps are also
 * dropped while SellingManager.delayedRecalcRunning is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.selling.SellingManager
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterRemarkTagBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterStandPackageSaleListBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import java.math.BigDecimal

class EvvoVelStandPackageOrderProductAdapter(
    private val context: Context,
    private val saleProducts: MutableList<Product>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onActionListener: ((Int) -> Unit)? = null
    private var onSelectListener: ((Int) -> Unit)? = null
    /**
     * -1 means no row is activated. setSelectedPosition only stores the value, so the caller must
     * notify the adapter for rows to redraw.
     */
    private var selectedPosition: Int = -1

    override fun getItemCount(): Int = saleProducts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bind(saleProducts[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(AdapterStandPackageSaleListBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    fun setOnActionListener(onActionListener: (Int) -> Unit) {
        this.onActionListener = onActionListener
    }

    fun setOnSelectListener(onSelectListener: (Int) -> Unit) {
        this.onSelectListener = onSelectListener
    }


    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }


    inner class ViewHolder(private val binding: AdapterStandPackageSaleListBinding) : RecyclerView.ViewHolder(binding.root) {
        private fun onRootClick(position: Int, v: View) {
            if (ClickGuard.isFastClick())
                return

            onSelectListener?.invoke(position)
        }

        private fun onActionClick(position: Int, v: View) {
            // Unlike row taps, action taps are also ignored while a delayed recalculation is
            // running.
            if (ClickGuard.isFastClick() || SellingManager.delayedRecalcRunning)
                return

            onActionListener?.invoke(position)
        }

        private fun bindTags(product: Product) {
            //如果当前Product存在属性
            if (product.tags == null || product.tags.isEmpty()) {
                binding.tagsLl.visibility = View.GONE
            } else {
                binding.tagsLl.visibility = View.VISIBLE
                // Recycled rows still hold the tag views of their previous product, so these are
                // removed before new ones are added.
                binding.tagsLl.removeAllViews()

                for (attribute in product.tags) {
                    val attributeStringBuilder = StringBuilder(20)

                    val price = DecimalUtil.parseDecimalOrZero(attribute.attributeValue)

                    // Each tag reads name(price), with X and the count appended when more than one
                    // is selected. For example, a tag Ice with value 2 chosen 3 times gives
                    // Ice(2)X3, with the 2 as formatted by formatDefault.
                    attributeStringBuilder.append("${attribute.attributeName}(${DecimalUtil.formatDefault(price)})")

                    if (attribute.selectedQty > 1) {
                        attributeStringBuilder.append("X")
                        attributeStringBuilder.append(attribute.selectedQty)
                    }

                    val tagBinding = AdapterRemarkTagBinding.inflate(LayoutInflater.from(context))
                    tagBinding.tagTv.text = attributeStringBuilder.toString()
                    binding.tagsLl.addView(tagBinding.root)
                }
            }
        }

        fun bind(mainProduct: Product, position: Int) {
            // Only the row whose position equals selectedPosition is activated; with -1 none is.
            binding.root.isActivated = selectedPosition == position
            val tagName = SellingManager.getProductSimpleName(mainProduct.sdkProduct)
            // The simple name is appended after a dash when it is not empty, for example
            // Latte-Large.
            val productName = StringBuilder(mainProduct.sdkProduct.name)
            if (!TextUtils.isEmpty(tagName)) {
                productName.append("-")
                productName.append(tagName)
            }

            binding.nameTv.text = productName.toString()
            binding.qtyTv.text = FormatUtil.formatNumber(mainProduct.qty)
            binding.priceTv.text = FormatUtil.formatNumber(mainProduct.sdkProduct.sellPrice)
            binding.amountTv.text = FormatUtil.formatNumber(mainProduct.amount)

            // Above one, the icon is the quantity-cut image; at one or less it is the clear image.
            // The action listener decides what a tap does.
            if (mainProduct.qty > BigDecimal.ONE) {
                binding.actionIv.setImageResource(R.drawable.ic_qty_cut_f16)
            } else {
                binding.actionIv.setImageResource(R.drawable.ic_text_clear_f16)
            }

            bindTags(mainProduct)


            if (!mainProduct.remarks.isNullOrEmpty()) {
                binding.remarkTv.visibility = View.VISIBLE
                binding.remarkTv.text = FormatUtil.getString(R.string.self_order_remark) + mainProduct.remarks
            } else {
                binding.remarkTv.visibility = View.GONE
            }

            // The lambdas capture the position given to bind, so after saleProducts changes the
            // adapter must be notified, or taps report the old index.
            binding.root.setOnClickListener { onRootClick(position, it) }
            binding.actionIv.setOnClickListener { onActionClick(position, it) }
        }
    }
}
