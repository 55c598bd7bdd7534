/*
 * Shows a bottom-anchored popup that summarises ordered dishes. It takes the grouped items from
 * getGroupOrderItems, drops two specific product uids and any group left empty, totals the
 * quantities, and lists the groups fully expanded. buildFilteredMap must run before setupView,
 * because setupView sums filteredMap and hands it to the adapter. The map is built once per popup.
 */
package app.ui.order

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import evvovel.adapter.EvvoVelOrderedDishesAdapter
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutPopEvvoVelOrderedDishesBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as CartPopupWindow
import cn.valririo.www.util.FormatUtil
import java.math.BigDecimal

class OrderedDishesPopup(private val activity: BaseActivity) {
    
    private lateinit var popup: CartPopupWindow
    private lateinit var binding: LayoutPopEvvoVelOrderedDishesBinding
    private lateinit var contentView: View
    private lateinit var filteredMap: MutableMap<String, List<EvvoVelGroupOrderItem>>
    
    init {
        buildFilteredMap()
        setupView()
    }
    
    private fun buildFilteredMap() {
        val sourceMap = getGroupOrderItems()
        filteredMap = if (sourceMap != null) {
            // An item with no pendingOrderItem has a null uid and is kept. Groups emptied by the
            // filter are removed, so a group that holds only excluded items disappears from both
            // the list and the total.
            sourceMap.mapValues { entry ->
                entry.value.filter { item ->
                    val uid = item.pendingOrderItem?.productUid
                    uid != 999912388869479999L && uid != 88881238886947888L
                }
            }.filter { it.value.isNotEmpty() }.toMutableMap()
        } else {
            mutableMapOf()
        }
    }
    
    private fun setupView() {
        binding = LayoutPopEvvoVelOrderedDishesBinding.inflate(LayoutInflater.from(activity))
        contentView = binding.root
        
        val height = activity.getDimenPx(R.dimen.ordered_dishes_container_height)
        popup = CartPopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            height,
            true
        )
        
        popup.isOutsideTouchable = true
        popup.animationStyle = R.style.popStyle
        popup.setBackgroundDrawable(ColorDrawable(0))
        
        binding.closeButton.setOnClickListener {
            if (popup.isShowing) {
                popup.dismiss()
            }
        }
        
        // A null pending quantity counts as zero, and combined sub-items are added on top: a
        // pending quantity of 2 with sub-items 1 and 1 contributes 4.
        var totalQuantity = BigDecimal.ZERO
        filteredMap.values.forEach { itemList ->
            itemList.forEach { groupItem ->
                groupItem.pendingOrderItem?.let { pendingItem ->
                    totalQuantity = totalQuantity.add(pendingItem.quantity ?: BigDecimal.ZERO)
                }
                groupItem.combPendingOrderItems?.forEach { subItem ->
                    totalQuantity = totalQuantity.add(subItem.quantity)
                }
            }
        }
        
        binding.totalText.text = FormatUtil.formatDecimal(totalQuantity)
        
        setupList()
    }
    
    private fun setupList() {
        val adapter = EvvoVelOrderedDishesAdapter(activity, filteredMap)
        binding.dishList.setAdapter(adapter)
        
        // Read once before any group is expanded, when the list's count equals the group count, so
        // expanding inside the loop does not move the bound.
        val groupCount = binding.dishList.count
        for (i in 0 until groupCount) {
            binding.dishList.expandGroup(i)
        }
        
        // Groups stay expanded; consume group clicks
        binding.dishList.setOnGroupClickListener { parent, v, groupPosition, id ->
            true
        }
    }
    
    fun show(parent: View) {
        if (!popup.isShowing) {
            // Anchored to the parent's bottom-start corner with a dp_12 inset on both axes; the
            // background dims to 0.2 alpha until dismissal.
            val padding = activity.getDimenPx(R.dimen.dp_12)
            popup.showAtLocation(parent, Gravity.BOTTOM or Gravity.START, padding, padding)
            activity.setBackgroundAlpha(0.2f)
            
            popup.setOnDismissListener {
                activity.setBackgroundAlpha(1f)
            }
        }
    }
}
