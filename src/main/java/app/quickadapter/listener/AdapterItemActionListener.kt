/*
 * Callback for an action on a QuickAdapter item, receiving adapter, view and position.
 */
package app.quickadapter.listener

import android.view.View

import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter

interface AdapterItemActionListener {
    
    fun onItemAction(adapter: QuickAdapter<*, *>, view: View, position: Int)
}
