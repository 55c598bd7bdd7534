/*
 * Dialog fragment that keeps views in a map keyed by integer and empties the map when its view is
 * torn down.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.promotion_gift_selector

import android.view.View

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class PopOptionalGiftSelector : BaseDialogFragment() {
    @JvmField
    var viewCache = mutableMapOf<Int, View?>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass teardown, so the map keeps no views of the destroyed layout.
        clearViewCache()
    }

    fun clearViewCache() {
        this.viewCache.clear()
    }
}
