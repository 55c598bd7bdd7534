/*
 * Turns the category spinner selection into the activity's category filter and reloads products
 * only when the filter really changes. Clearing the selection removes the filter the same way.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.view.View
import android.widget.AdapterView

class TemplateSpinnerListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val ctgUid: Long?
        ctgUid = if (position == 0) null else _ctgList.get(position).second
        // Reselecting the current category, for example a uid of 15 while ctgUid is already 15,
        // causes no reload.
        if (activityState.ctgUid != ctgUid) {
            activityState.ctgUid = ctgUid
            activityState.reloadProducts()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        if (activityState.ctgUid != null) {
            activityState.ctgUid = null
            activityState.reloadProducts()
        }
    }

    internal constructor(_ctgList: List<Pair<String, Long>>, activityState: StocktakingTemplateCheckActivity) {
        this._ctgList = _ctgList
        this.activityState = activityState
    }

    private val _ctgList: List<Pair<String, Long>>
    private val activityState: StocktakingTemplateCheckActivity
}
