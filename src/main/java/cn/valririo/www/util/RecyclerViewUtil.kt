package cn.valririo.www.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Kotlin扩展函数 - RecyclerView工具函数。
 */

/**
 * 滚动到指定位置并延迟执行点击事件。
 * - 如果目标 item 尚未布局，自动监听 OnLayoutChange 重试
 * - 若指定了 childResId 则点击 itemView 内的该子视图，否则点击 itemView 本身
 *
 * @param position 要滚动到的位置
 * @param childResId item 内部要查找的子视图 ID，null 表示使用 itemView 本身
 * @param delayMillis 滚动后延迟执行点击的毫秒数，0 表示立即执行
 */
fun RecyclerView.performItemClick(
    position: Int,
    childResId: Int? = null,
    delayMillis: Long = 0L
) {
    scrollToPosition(position)
    // The click is posted so it runs after the scroll's layout pass. A delay of 0 still defers it
    // to a later message.
    postDelayed({ clickViewHolder(position, childResId) }, delayMillis)
}

private fun RecyclerView.clickViewHolder(position: Int, childResId: Int?) {
    // This is null while the item at position is not yet laid out.
    val holder = findViewHolderForAdapterPosition(position)
    if (holder != null) {
        val clickTarget = if (childResId != null) {
            holder.itemView.findViewById<View>(childResId)
        } else {
            holder.itemView
        }
        // If childResId is not found in the item, no click happens.
        clickTarget?.performClick()
    } else {
        // This one-shot listener waits for the next layout and then repeats the scroll and click.
        // It keeps retrying each layout until a holder is found.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // The listener is removed first so each layout triggers only one retry.
                removeOnLayoutChangeListener(this)
                performItemClick(position, childResId, 0L)
            }
        })
    }
}
