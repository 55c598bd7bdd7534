/*
 * The confirm intent is ignored, so which button the user presses makes no difference to what
 * happens next.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import cn.valririo.www.app.ManagerApp
import app.kds.widget.BaseDialog

// 弹窗确认或取消都调用 ManagerApp.exitApp()。
class RestartAppCallback internal constructor() : BaseDialog.ActionCallback {
    override fun onConfirm(intent: Intent?) {
        ManagerApp.exitApp()
    }

    override fun onCancel() {
        ManagerApp.exitApp()
    }
}
