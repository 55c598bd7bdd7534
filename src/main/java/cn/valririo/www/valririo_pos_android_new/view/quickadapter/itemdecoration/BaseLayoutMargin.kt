package cn.valririo.www.valririo_pos_android_new.view.quickadapter.itemdecoration

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * Item spacing for grids and lists: subclasses set each item's offsets from its position, span,
 * the item count and the layout's orientation and direction.
 */
abstract class BaseLayoutMargin(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    fun getSpanCount(): Int = spanCount

    fun getHorizontalSpacing(): Int = horizontalSpacing

    fun getVerticalSpacing(): Int = verticalSpacing

    abstract fun setOffsetsForPosition(
        outRect: Rect,
        position: Int,
        spanCurrent: Int,
        itemCount: Int,
        orientation: Int,
        isReverse: Boolean,
        isRTL: Boolean
    )
}
