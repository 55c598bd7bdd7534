/*
 * Binds a list to a RecyclerView in a single row layout. setData swaps the list and redraws every
 * row. onCreateViewHolder inflates a QuickViewHolder and attaches click listeners to the
 * registered child ids. onBindViewHolder passes each item to the subclass's convert. Child ids
 * must be added before rows are created, because listeners are attached only then.
 */
package cn.valririo.www.valririo_pos_android_new.view.quickadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list whose rows all use one layout; subclasses fill a row in
 * convert. Taps on the views named in addChildClickViewIds go to the item action listener.
 */
abstract class QuickAdapter<T, VH : QuickViewHolder>(@LayoutRes private val layoutId: Int) : RecyclerView.Adapter<VH>() {
    private var data: List<T> = ArrayList()
    /**
     * A set keeps each id once in the order added, so adding an id twice still gives one listener
     * per view.
     */
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemActionListener: ((QuickAdapter<*, *>, View, Int) -> Unit)? = null

    fun setData(list: List<T>?) {
        // A null list is stored as an empty one, so getItemCount and binding never see null.
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemActionListener(listener: (QuickAdapter<*, *>, View, Int) -> Unit) {
        onItemActionListener = listener
    }

    protected abstract fun convert(holder: VH, item: T)

    override fun getItemCount(): Int = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = QuickViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) as VH
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemActionListener?.invoke(this, v, position)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
    }
}
