/*
 * Keeps the category list, the sticky header container and the header title in step with scrolling
 * of the product grid. onScrollStateChanged refreshes the shared headerHeight from the header
 * container's measured height, and onScrolled then uses it to push the header up as the next group
 * header arrives. onScrolled also tracks the first visible item in the activity's currentPosition
 * and, when that item's title names a new category, selects and scrolls to the matching category
 * entry.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 商品列表滚动时与分类列表的联动监听：
 * 根据 GridLayoutManager 当前首项切换分类、推动吸顶分栏、在拖到顶部时清空顶部标题。
 */
internal class LinkageScrollListener(
    private val headerHeight: Ref.IntRef,
    private val activity: EvvoVelCustomerOrderingModeActivity,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Re-measured on every state change so the push offset follows the header's current
        // height.
        headerHeight.element = activity.findViewById<FrameLayout>(ViewIds.header_container).measuredHeight
        if (!recyclerView.canScrollVertically(-1)) {
            activity.headerTv.text = ""
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val firstVisiblePos = activity.gridLayoutManager.findFirstVisibleItemPosition()
        val firstCompletePos = activity.gridLayoutManager.findFirstCompletelyVisibleItemPosition()
        // Only a fully visible group header after index 0 can push the sticky header.
        if (firstCompletePos > 0
            && firstCompletePos < activity.items.size
            && activity.items[firstCompletePos].isHeader
        ) {
            val view = activity.gridLayoutManager.findViewByPosition(firstCompletePos)
            if (view != null && view.top <= headerHeight.element) {
                val stickHeader = activity.findViewById<FrameLayout>(ViewIds.header_container)
                // Example: a header 80 high with the next header's top at 30 gives y = -50,
                // sliding the sticky header up.
                val offset = view.top - headerHeight.element
                stickHeader.y = offset.toFloat()
            } else if (view != null) {
                activity.findViewById<FrameLayout>(ViewIds.header_container).y = 0f
            }
        } else {
            activity.findViewById<FrameLayout>(ViewIds.header_container).y = 0f
        }

        var changed = false
        if (activity.currentPosition != firstVisiblePos && firstVisiblePos >= 0) {
            // Scrolling forward resets the push offset before the title switches.
            if (activity.currentPosition < firstVisiblePos) {
                activity.findViewById<FrameLayout>(ViewIds.header_container).y = 0f
            }
            activity.currentPosition = firstVisiblePos
            val groupItem = activity.items[activity.currentPosition]
            activity.headerTv.text = activity.items[activity.currentPosition].title

            if (activity.currentCategoryName == "" || activity.currentCategoryName != groupItem.title) {
                activity.currentCategoryName = groupItem.title
                changed = true
            }
        }

        if (!changed) return

        val categoryOptions = activity.categoryOptions
        // There is no break, so if several options share the name, the last match stays selected.
        for (i in categoryOptions!!.indices) {
            if (activity.currentCategoryName == categoryOptions[i].sdkCategory.name) {
                activity.ctgAdapter.selectedPosition = i
                activity.binding.categoryRv.scrollToPosition(i)
                activity.ctgAdapter.notifyDataSetChanged()
            }
        }
    }
}
