/*
 * Keeps a sticky area header and an area list in step with the table grid as it scrolls. The
 * constructor receives a shared header height and the linkage view, whose fields it reads and
 * writes: layout manager, items, current area position and uid, header binding, area adapter and
 * click flag. Each scroll-state change re-reads the header's measured height. Each scroll step
 * does three things in order: it offsets the header when an area row pushes into it, updates the
 * header title, and, when the area uid changes, selects that area in the area list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.util.concurrent.atomic.AtomicReference

class EvvoVelTableLinkageViewInitLinkageScrollClosure2 internal constructor(
    private val headerHeight: AtomicReference<Int?>,
    private val linkageView: EvvoVelTableLinkageView
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Until the first state change this reference may still hold null, and the code below then
        // treats the height as 0.
        headerHeight.set(linkageView.findViewById<FrameLayout>(R.id.header_container).measuredHeight)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val currentFirst = linkageView.tableGridLayoutManager.findFirstVisibleItemPosition()
        val nextFirst = linkageView.tableGridLayoutManager.findFirstCompletelyVisibleItemPosition()

        // Push the sticky header up while the next group header reaches it
        if (nextFirst > 0 && nextFirst < linkageView.tableItems.size && linkageView.tableItems[nextFirst].isArea) {
            val nextView = linkageView.tableGridLayoutManager.findViewByPosition(nextFirst)
            if (nextView != null){
                // Worked example: with a header height of 40 and the next area row's top at 25,
                // deltaY is -15, so the header slides up 15 px as that row pushes into it.
                if (nextView.top <= (headerHeight.get() ?: 0)) {
                    val deltaY = nextView.top - (headerHeight.get() ?: 0)
                    linkageView.findViewById<FrameLayout>(R.id.header_container).y = deltaY.toFloat()
                } else {
                    linkageView.findViewById<FrameLayout>(R.id.header_container).y = 0F
                }
            }
        } else {
            linkageView.findViewById<FrameLayout>(R.id.header_container).y = 0F;
        }

        var isGroupChanged = false
        // currentAreaPosition follows the first visible item, so the title updates whenever that
        // position changes. A negative position, which signals no visible item, is ignored. On a
        // move down the list the header offset is reset to 0.
        if (linkageView.currentAreaPosition != currentFirst && currentFirst >= 0) {
            if (linkageView.currentAreaPosition < currentFirst) {
                linkageView.findViewById<FrameLayout>(R.id.header_container).y = 0F
            }
            linkageView.currentAreaPosition = currentFirst
            val group = linkageView.tableItems[linkageView.currentAreaPosition]

            linkageView.headerBinding!!.areaNameTv.text = linkageView.tableItems[linkageView.currentAreaPosition].title
            // A currentAreaUid of 0 is treated as "no area yet", so the first visible item always
            // counts as a change.
            if (linkageView.currentAreaUid == 0L || group.uid != linkageView.currentAreaUid) {
                linkageView.currentAreaUid = group.uid
                isGroupChanged = true
            }
        }

        if (isGroupChanged) {
            linkageView.areaList.forEachIndexed { index, area ->
                if (linkageView.currentAreaUid == area.uid) {
                    // When the scroll was started by a click in the area list, selection is not
                    // pushed back. The flag is cleared once the uid reached matches the adapter's
                    // selected area, and scroll-driven syncing then resumes.
                    if (linkageView.ifFromAreaClick) {
                        if (linkageView.areaAdapter.selectedArea?.uid == area.uid) {
                            linkageView.ifFromAreaClick = false
                        }
                    } else {
                        linkageView.areaAdapter.selectArea(area)
                        linkageView.findViewById<RecyclerView>(R.id.area_recycler_view).layoutManager?.scrollToPosition(index)
                        linkageView.areaSelectedListener?.invoke(area)
                    }
                }
            }
        }
    }
}
