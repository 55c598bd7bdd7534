/*
 * Callback for a click on a QuickCursorAdapter item, receiving adapter, view and position.
 */
package app.quickadapter.listener

import android.view.View

import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickCursorAdapter

interface CursorItemClickListener {
    
    fun onItemClick(adapter: QuickCursorAdapter<*>, view: View, position: Int)
}
