/*
 * Shows a pageable list of discard records in a RecyclerView, followed by one footer row that
 * shows either a loading message or an end-of-list message. Callers fill the list with
 * replaceItems for a fresh page and appendItems for later pages, and toggle setLoading while a
 * request is in flight; both page methods reset loading. The footer always sits at position
 * data.size, so every footer refresh targets that index. Selection is kept here as one item and
 * drawn by ItemViewHolder, while a row click only reports the item to clickListener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.databinding.ItemDiscardHistoryBinding
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutListFooterBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.DiscardHistory
import java.math.BigDecimal

class DiscardHistoryListAdapter(
    private val context: Context,
    private var data: MutableList<DiscardHistory>,
    private val clickListener: (DiscardHistory) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * These are the view types returned by getItemViewType; any type other than TYPE_ITEM inflates
     * the footer.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }

    /**
     * FooterViewHolder reads these two flags, and loading takes precedence over hasMore when both
     * apply.
     */
    private var loading = false
    private var hasMore = true
    /**
     * Binding compares this by id, so the highlight survives replaceItems or updateItem as long as
     * a row with the same id remains.
     */
    private var selectedItem: DiscardHistory? = null

    /**
     * New rows go right after the old ones and the footer moves down. For example, with 10 rows
     * and 5 new ones, positions 10..14 are inserted and the footer, now at 15, is rebound to
     * reflect the new hasMore.
     */
    fun appendItems(newData: List<DiscardHistory>, hasMore: Boolean) {
        val startIndex = data.size
        data.addAll(newData)
        this.hasMore = hasMore
        this.loading = false
        notifyItemRangeInserted(startIndex, newData.size)
        notifyItemChanged(data.size) // Update footer
    }

    fun setLoading(loading: Boolean) {
        // Returning early on an unchanged value avoids rebinding the footer needlessly.
        if (this.loading == loading) return
        this.loading = loading
        notifyItemChanged(data.size) // Update footer
    }

    /**
     * Both the previous and the new row are refreshed so the highlight moves. The previous row is
     * found by id and the new row by equality, and an item not in data causes no update.
     */
    fun setSelectedItem(item: DiscardHistory?) {
        val oldSelected = selectedItem
        selectedItem = item
        if (oldSelected != null) {
            val oldIndex = data.indexOfFirst { it.id == oldSelected.id }
            if (oldIndex != -1) notifyItemChanged(oldIndex)
        }
        val newSelected = selectedItem
        if (newSelected != null) {
            val newIndex = data.indexOf(newSelected)
            if (newIndex != -1) notifyItemChanged(newIndex)
        }
    }

    /**
     * Replaces every row and redraws the whole list; selectedItem is kept, so a row in the new
     * page with the same id is still drawn as selected.
     */
    fun replaceItems(newData: List<DiscardHistory>, hasMore: Boolean) {
        data.clear()
        data.addAll(newData)
        this.hasMore = hasMore
        this.loading = false
        notifyDataSetChanged()
    }

    fun updateItem(history: DiscardHistory) {
        // Rows are matched by id, and nothing happens when no loaded row has that id.
        val index = data.indexOfFirst { it.id == history.id }
        if (index != -1) {
            data[index] = history
            notifyItemChanged(index)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The position one past the last data row is the footer; for example, with 3 rows,
        // positions 0..2 are items and 3 is the footer.
        return if (position == data.size) TYPE_FOOTER else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_ITEM -> {
                val binding = ItemDiscardHistoryBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
            else -> {
                val binding = LayoutListFooterBinding.inflate(inflater, parent, false)
                FooterViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This dispatches by holder class rather than by view type, and data is indexed only for
        // item holders, whose positions are below data.size.
        when (holder) {
            is ItemViewHolder -> holder.bind(data[position])
            is FooterViewHolder -> holder.bind()
        }
    }

    /**
     * The extra slot is for the footer, so an empty list still shows one row.
     */
    override fun getItemCount(): Int = data.size + 1

    inner class ItemViewHolder(private val binding: ItemDiscardHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DiscardHistory) {
            // Quantities are summed from zero, so a record with no items shows 0. For example,
            // quantities 1.5 and 2 give 3.5 spread over 2 kinds.
            val totalQuantity = item.items.fold(BigDecimal(0)) { acc, currentItem -> acc + currentItem.quantity }
            binding.summaryText.text = "共报损 ${item.items.size} 款 ${DecimalUtil.formatDefault(totalQuantity)} 件"
            binding.dateTimeText.text = item.createdDateTime

            // Rejected, canceled and done share the gray style; every other status, including 1,
            // falls through to the blue pending style.
            when (item.status) {
                -1 -> { // rejected
                    binding.statusText.text = context.getString(R.string.state_rejected)
                    binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray03))
                    binding.statusText.setBackgroundResource(R.drawable.bg_gray_f5_corner)
                }
                2 -> { // canceled
                    binding.statusText.text = context.getString(R.string.state_canceled)
                    binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray03))
                    binding.statusText.setBackgroundResource(R.drawable.bg_gray_f5_corner)
                }
                100 -> { // done
                    binding.statusText.text = context.getString(R.string.done_check)
                    binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray03))
                    binding.statusText.setBackgroundResource(R.drawable.bg_gray_f5_corner)
                }
                else -> {
                    binding.statusText.text = context.getString(R.string.wait_check)
                    binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.mainBlue))
                    binding.statusText.setBackgroundResource(R.drawable.bg_blue_corner_light)
                }
            }

            // Selection here compares ids, while setSelectedItem locates the new row by equality.
            val isSelected = selectedItem != null && item.id == selectedItem!!.id
            itemView.isSelected = isSelected

            // Change text color when selected
            if (isSelected) {
                binding.summaryText.setTextColor(context.resources.getColor(R.color.password_login_send_verify_code))
            } else {
                binding.summaryText.setTextColor(
                    if (item.status == 1) {
                        context.resources.getColor(R.color.gray01)
                    } else {
                        context.resources.getColor(R.color.gray02)
                    }
                )
            }
            
            if (isSelected) {
                binding.dateTimeText.setTextColor(context.resources.getColor(R.color.password_login_send_verify_code))
            } else {
                binding.dateTimeText.setTextColor(context.resources.getColor(R.color.gray02))
            }

            // The click only reports the item; the highlight moves only when the caller then calls
            // setSelectedItem.
            itemView.setOnClickListener { clickListener(item) }
        }
    }

    inner class FooterViewHolder(private val binding: LayoutListFooterBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Loading wins over the end marker; while more pages remain and nothing is loading,
            // the footer is hidden.
            if (loading) {
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.text = "加载中..."
            } else if (!hasMore) {
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.text = "--- 到底了 ---"
            } else {
                binding.footerText.visibility = View.GONE
            }
        }
    }
}
