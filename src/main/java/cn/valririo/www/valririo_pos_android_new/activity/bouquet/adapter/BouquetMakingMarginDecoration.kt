/*
 * Computes per-item spacing for a RecyclerView grid of bouquet items. getItemOffsets works out the
 * orientation, reverse flag and span index from whichever layout manager is attached. It then
 * passes them, with the adapter position and item count, to setOffsetsForPosition, which fills
 * outRect. Spacing and span count come from the BaseLayoutMargin getters. Horizontal spacing
 * between spans is split so that two neighbouring cells together make up one full gap.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.ui.ResourceUtil

import cn.valririo.www.valririo_pos_android_new.view.quickadapter.itemdecoration.BaseLayoutMargin

/**
 * The base class receives 5 and two sizes of 16dp converted to whole pixels. Conversion happens
 * when the decoration is created, so it uses the density at that moment.
 */
class BouquetMakingMarginDecoration : BaseLayoutMargin(
    5,
    ResourceUtil.dpToPxFloat(
        16f
    ).toInt(),
    ResourceUtil.dpToPxFloat(
        16f
    ).toInt()
) {
    override fun setOffsetsForPosition(
        outRect: Rect,
        position: Int,
        spanCurrent: Int,
        itemCount: Int,
        orientation: Int,
        isReverse: Boolean,
        isRTL: Boolean
    ) {
        // The cross-axis gap is shared between spans. With a span count of 5 and a spacing of
        // 40px, span 0 gets 0 and 32, span 2 gets 16 and 16, and span 4 gets 32 and 0. Adjacent
        // cells therefore always add up to 40.
        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                outRect.top = getVerticalSpacing() * spanCurrent / getSpanCount()
                outRect.bottom = getVerticalSpacing() - (spanCurrent + 1) * getVerticalSpacing() / getSpanCount()
                // Along the scroll axis, only items past the first span count get a gap. Reversed
                // layouts put it on the right instead of the left.
                if (!isReverse) {
                    if (position >= getSpanCount()) {
                        outRect.left = getHorizontalSpacing()
                    }
                } else {
                    if (position >= getSpanCount()) {
                        outRect.right = getHorizontalSpacing()
                    }
                }
            }
            RecyclerView.VERTICAL -> {
                // The first and last items get no offset on any side, whatever span they fall in.
                if (position == 0 || position == itemCount - 1) {
                    outRect.top = 0
                    outRect.left = 0
                    outRect.right = 0
                    outRect.bottom = 0
                } else if (position == getSpanCount()) {
                    outRect.left = getHorizontalSpacing() * spanCurrent / getSpanCount()
                    outRect.right = getHorizontalSpacing() - (spanCurrent + 1) * getHorizontalSpacing() / getSpanCount()
                    outRect.top = 0
                    outRect.bottom = 0
                } else {
                    outRect.left = getHorizontalSpacing() * spanCurrent / getSpanCount()
                    outRect.right = getHorizontalSpacing() - (spanCurrent + 1) * getHorizontalSpacing() / getSpanCount()
                    // In a vertical grid, the top gap starts from the second row. Positions 1 to
                    // span count minus one only get the horizontal share. Reversed layouts move
                    // the gap to the bottom.
                    if (!isReverse) {
                        if (position >= getSpanCount()) {
                            outRect.top = getVerticalSpacing()
                        }
                    } else {
                        if (position >= getSpanCount()) {
                            outRect.bottom = getVerticalSpacing()
                        }
                    }
                }
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base offsets are applied first. setOffsetsForPosition then overwrites only the sides
        // it assigns for the given case.
        super.getItemOffsets(outRect, view, parent, state)
        var itemPosition: Int = parent.getChildAdapterPosition(view)
        // Without a known layout manager: vertical, span taken from the position
        var orientation = RecyclerView.VERTICAL
        var spanIndex = itemPosition % getSpanCount()
        var isReverse = false
        // GridLayoutManager is a LinearLayoutManager, so it must be checked before the linear
        // case. Otherwise a grid would be treated as a single span.
        when {
            parent.layoutManager is StaggeredGridLayoutManager -> {
                orientation =
                    (parent.layoutManager as StaggeredGridLayoutManager).orientation
                isReverse = (parent.layoutManager as StaggeredGridLayoutManager).reverseLayout
                spanIndex =
                    (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
            }
            parent.layoutManager is GridLayoutManager -> {
                orientation = (parent.layoutManager as GridLayoutManager).orientation
                isReverse = (parent.layoutManager as GridLayoutManager).reverseLayout
                spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
            }
            parent.layoutManager is LinearLayoutManager -> {
                orientation = (parent.layoutManager as LinearLayoutManager).orientation
                isReverse = (parent.layoutManager as LinearLayoutManager).reverseLayout
                itemPosition = parent.getChildAdapterPosition(view)
                spanIndex = 0
            }
        }
        // The item count comes from the RecyclerView state, which is what the first and last
        // position checks compare against. isRTL is passed as false and is not read when offsets
        // are set.
        val itemCount = state.itemCount
        setOffsetsForPosition(
            outRect,
            itemPosition,
            spanIndex,
            itemCount,
            orientation,
            isReverse,
            false
        )
    }

}
