/*
 * Shows the rows of one Cursor in a RecyclerView with a single row layout. onCreateViewHolder
 * inflates a QuickViewHolder and attaches click listeners to the registered child ids.
 * onBindViewHolder moves the shared cursor to the row and then calls convertCursor. The next bind
 * moves the same cursor again, so values must be read inside convertCursor. Child ids must be
 * added before rows are created.
 */
package cn.valririo.www.valririo_pos_android_new.view.quickadapter

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over the rows of a cursor, all in one layout; the cursor is moved to the
 * row before convertCursor. Taps on the views named in addChildClickViewIds go to the item action
 * listener.
 */
abstract class QuickCursorAdapter<VH : QuickViewHolder>(@LayoutRes private val layoutId: Int, val cursor: Cursor) : RecyclerView.Adapter<VH>() {
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemActionListener: ((QuickCursorAdapter<*>, View, Int) -> Unit)? = null

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemActionListener(listener: (QuickCursorAdapter<*>, View, Int) -> Unit) {
        onItemActionListener = listener
    }

    protected abstract fun convertCursor(holder: VH, item: Cursor)

    /**
     * A closed cursor counts as zero rows, so the list goes empty instead of reading from it.
     */
    override fun getItemCount(): Int = if (cursor.isClosed) 0 else cursor.count

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = QuickViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) as VH
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.adapterPosition
                // The position is taken at tap time, so it still names the row's current place
                // after items shift. NO_POSITION means the row is being removed, and the listener
                // is skipped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemActionListener?.invoke(this, v, position)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        cursor.moveToPosition(position)
        convertCursor(holder, cursor)
    }
}
