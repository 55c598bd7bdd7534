package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import app.kds.widget.BaseDialog
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo

/**
 * 订单回调 - 确认后重新处理订单
 * CORE LOGIC: Handle the kitchen order again on confirm
 */
class OrderRefreshCallback(private val activity: MainActivity, private val kitchenOrder: KitchenOrderMo) : BaseDialog.ActionCallback {
    override fun onConfirm(data: Intent?) {
        // Confirm re-runs handleOrder with false as its flag; cancel leaves the order unhandled.
        activity.changeOrderState(kitchenOrder, false)
    }

    override fun onCancel() {}
}
