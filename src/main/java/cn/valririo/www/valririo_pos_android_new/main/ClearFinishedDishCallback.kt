/*
 * Confirm handler for a dialog that deletes stored kitchen orders and products for the activity's
 * current tab. It then calls onSyncStopped and logs the clear. Cancel does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.kds.widget.BaseDialog
import app.log.SdkLogger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 清除完成菜品回调 - 确认清除已完成菜品
 * CORE LOGIC: Clear finished dishes on confirm
 */
class ClearFinishedDishCallback(private val activity: MainActivity) : BaseDialog.ActionCallback {
    override fun onConfirm(data: Intent?) {
        // Orders are deleted before products, and both deletes receive the same getTabType()
        // value.
        KitchenOrderDao.getInstance().deleteByV2State(activity.getTabType())
        KitchenProductDao.getInstance().deleteByState(activity.getTabType())
        activity.onSyncStopped()
        SdkLogger.getInstance().info(activity.getString(R.string.log_clear_finish_dish))
    }

    override fun onCancel() {}
}
