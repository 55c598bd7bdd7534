package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * The numbered cells of the products a combo item is split into, one per product, and while fewer
 * than productCount products exist a trailing "+" cell (position == products.size) that adds one.
 * A click selects the cell and hands its position to onClick.
 */
class ProductHeaderAdapter(
    private val activity: Activity,
    private val productCount: Int,
    private val products: List<Product>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<ProductHeaderAdapter.ViewHolder>() {
    private var selectedPosition = -1

    override fun getItemCount(): Int = if (products.size < productCount) products.size + 1 else products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_combo_product_header, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val isSelected = position == selectedPosition && position < products.size
        holder.nameView.text = if (position < products.size) (position + 1).toString() else "+"
        holder.itemView.isActivated = isSelected
        holder.nameView.isActivated = isSelected
        holder.nameView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            selectedPosition = pos
            onClick(pos)
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: AppCompatTextView = itemView.findViewById(R.id.name_tv)
    }
}
