/*
 * Reruns the fragment's search on the UI thread when the timer fires, skipping fragments with no
 * activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.search

import java.util.TimerTask

class RefreshTask(private val fragment: PopProductSearchFragment) : TimerTask() {

    override fun run() {
        fragment.activity?.runOnUiThread {
            fragment.performSearch()
        }
    }
}
