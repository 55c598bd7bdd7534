/*
 * Shows a two-button dialog. One button returns an empty result to the caller and closes. The
 * other clears local orders only on a second press within two seconds of the first, then notifies
 * listeners on the event bus and closes.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.kitchen.BaseDialog
import app.kitchen.KitchenType
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import kitchen.KitchenActions

/**
 * 清空本地单据确认对话框
 * 两次点击确认，二次点击间隔2秒内才执行
 */
class ClearLocalOrderDialog(context: Context?) : BaseDialog(context, R.style.customerDialog) {

    companion object {
        /**
         * Returns null when there is no context, so callers must check before showing.
         */
        fun create(context: Context?): ClearLocalOrderDialog? {
            return if (context == null) null else ClearLocalOrderDialog(context)
        }
    }

    /**
     * Holds the time of the press that armed the clear; because it starts at 0, the first press
     * always arms rather than clears.
     */
    private var lastClearClickTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_control_ok_fun_list)
        applyDialogLayout(this@ClearLocalOrderDialog)

        // 进入弹窗先聚焦切换显示模式按钮
        findViewById<TextView>(ViewIds.switch_show_model_tv).post {
            findViewById<TextView>(ViewIds.switch_show_model_tv).requestFocus()
        }

        // 切换显示模式按钮：回传空结果并关闭
        findViewById<TextView>(ViewIds.switch_show_model_tv).setOnClickListener {
            dispatchIntent(null)
            dismiss()
        }

        // 清空本地单据按钮
        findViewById<TextView>(ViewIds.clear_order_tv).setOnClickListener {
            clearLocalOrder()
        }
    }

    private fun clearLocalOrder() {
        val now = System.currentTimeMillis()
        // 第一次点击后2秒内再次点击才生效
        if (now - lastClearClickTime > 2000) {
            showToast("\u518d\u6309\u4e00\u6b21\u6e05\u7a7a\u672c\u5730\u5355\u636e")
            lastClearClickTime = now
            return
        }
        // Example: a press at 10000 ms arms the clear. A press at 11500 ms is 1500 ms later,
        // inside the window, so it clears. A press at 13000 ms would be 3000 ms later and would
        // only re-arm.
        KitchenActions.clearLocalOrders()
        showToast("\u5df2\u6e05\u7a7a\u672c\u5730\u5355\u636e")
        BusProvider.getInstance().post(KitchenType(8883))
        dismiss()
    }
}
