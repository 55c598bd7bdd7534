/*
 * Runs when its dialog returns a result: it calls updateStockFromTemplate for the activity's
 * current template uid, then reloads the product list so the screen shows the change. Cancel and
 * confirm do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import stocktaking.StockTakingTemplateDao2

class TemplateDeleteListener : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        StockTakingTemplateDao2.updateStockFromTemplate(activity.template.uid)
        activity.reloadProducts()
    }

    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }

    internal constructor(activity: StocktakingTemplateCheckActivity) {
        this.activity = activity
    }

    private val activity: StocktakingTemplateCheckActivity
}
