/*
 * Shows products in a RecyclerView, one row per product with its name, a non-standard marker and a
 * standard weight range. Each row looks up the product's quality-control record by uid at bind
 * time. Without a record, the range shows a placeholder string. Taps on the replace and delete
 * icons go to the caller's OnItemClickListener with the row position and product. Only replace
 * taps are filtered through ClickGuard.isFastClick.
 */
package cn.valririo.www.valririo_pos_android_new.main.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductAIQualityControl
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterAiRecognizeDishBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import app.db.ProductAiQualityControlTable

class BakeryAiProductAdapter(private val products: List<Product>, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<BakeryAiProductAdapter.ViewHolder>() {
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // A row is bound only when the list is non-empty and holds a non-null entry at this
        // position.
        if (ListUtil.isNotEmpty(products) && products[i] != null) {
            viewHolder.bind(i, products[i])
        }
    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(AdapterAiRecognizeDishBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
    }

    override fun getItemCount(): Int {
        return if (ListUtil.isNotEmpty(this.products)) this.products.size else 0
    }

    inner class ViewHolder(private val binding: AdapterAiRecognizeDishBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(i: Int, product: Product) {
            val sdkProduct = product.sdkProduct
            binding.nameTv.text = sdkProduct.name
            binding.replaceIv.setOnClickListener {
                // Rapid repeated taps are dropped before they reach onReplace.
                if (ClickGuard.isFastClick()) return@setOnClickListener
                onItemClickListener.onReplace(i, product, binding.replaceIv)
            }
            binding.delIv.setOnClickListener {
                // The delete icon reports through onSelect, with no fast-click filter.
                onItemClickListener.onSelect(i, product)
            }
            // The activated state marks a non-standard product on the row itself. INVISIBLE keeps
            // the status label's space, so row layout does not shift.
            itemView.isActivated = product.isUnStandard
            binding.statusTv.visibility = if (product.isUnStandard) View.VISIBLE else View.INVISIBLE
            // Reset to the placeholder first because holders are recycled, and a previous
            // product's range would otherwise stay.
            binding.standardWeightTv.text = FormatUtil.getString(R.string.null_str)
            val checkedItemByDishId: SyncProductAIQualityControl? =
                ProductAiQualityControlTable.getByProductUid(sdkProduct.uid)
            // When a record exists, its min and max weights are formatted with the default amount
            // format into the range string.
            if (checkedItemByDishId != null) {
                binding.standardWeightTv.text =
                    FormatUtil.getFormattedString(
                        R.string.dish_standard_weight_scope,
                        DecimalUtil.formatDefault(checkedItemByDishId.weightMinValue),
                        DecimalUtil.formatDefault(checkedItemByDishId.weightMaxValue)
                    )
            }
        }
    }

    interface OnItemClickListener {
        fun onSelect(i: Int, product: Product?)
        fun onReplace(i: Int, product: Product?, replaceIv: View?)
    }
}
