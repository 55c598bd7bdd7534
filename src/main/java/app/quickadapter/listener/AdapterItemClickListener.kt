/*
 * Callback for a click on a QuickAdapter item, receiving adapter, view and position.
 */
package app.quickadapter.listener

import android.view.View

import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter

interface AdapterItemClickListener {
    
    fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int)
}
