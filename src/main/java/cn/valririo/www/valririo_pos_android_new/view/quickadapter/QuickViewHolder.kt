package cn.valririo.www.valririo_pos_android_new.view.quickadapter

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of the quick adapters: finds the row's views by id once and keeps them.
 */
open class QuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    fun getView(viewId: Int): View {
        return views.get(viewId) ?: itemView.findViewById<View>(viewId)!!.also { views.put(viewId, it) }
    }

    fun setText(viewId: Int, text: CharSequence?): QuickViewHolder {
        (getView(viewId) as TextView).text = text
        return this
    }
}
