/*
 * Handles confirmation of the LAN sync role dialog. It reads the chosen LanSyncRole from the
 * intent, compares it with the role stored in AppSettings, and tells the activity's printer state
 * to switch to host, switch to client, restart the client connection or stop all links. Feedback
 * goes through loading messages, toasts and refreshAll, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.kds.widget.BaseDialog
import app.lan.LanLog
import app.prefs.AppSettings
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole

// 局域网主分机连接弹窗的动作监听器：
// 按选中的角色与当前角色派发到不同分支，
// 当前已是主机模式或已连接主机时只提示，不再切换或重连。
class LanSyncRoleListener internal constructor(private val activity: MainFoodActivity) : BaseDialog.ActionCallback {

    override fun onConfirm(intent: Intent?) {
        // The dialog must put a LanSyncRole under "type"; a null intent or a missing extra makes
        // this non-null cast throw.
        val selectedType = intent?.getSerializableExtra("type") as LanSyncRole
        // A stored role name that is unknown or unparsable is caught and treated as NONE.
        val currentRole = try {
            LanSyncRole.valueOf(AppSettings.getLanSyncRole())
        } catch (e: Exception) {
            LanSyncRole.NONE
        }
        when (selectedType) {
            LanSyncRole.HOST -> {
                if (currentRole == LanSyncRole.HOST) {
                    LanLog.info("[APP] 当前已是主机模式，无需切换")
                    activity.showToast("当前已是主机模式")
                    return
                }
                // Nothing in this branch clears busy; setBusy(false) is called elsewhere, for
                // example by HostStartupPoller when its polling ends.
                activity.setBusy(true)
                activity.refreshAll()
                activity.showLoadingMessage("正在启动主机模式...")
                activity.getPrinterState()?.switchToHost()
            }
            LanSyncRole.CLIENT -> {
                // From HOST or NONE this switches into client mode; rejoining while already CLIENT
                // takes the else path.
                if (currentRole != LanSyncRole.CLIENT) {
                    activity.showLoadingMessage("正在启动分机模式，搜索主机中...")
                    activity.getPrinterState()?.switchToClient()
                } else {
                    // A true clientAutoConnect is read as an already working connection, so only a
                    // toast is shown.
                    if (activity.clientAutoConnect) {
                        LanLog.info("[APP] 当前已连接主机，无需重连")
                        activity.showToast("当前已连接主机")
                        return
                    }

                    LanLog.info("[APP] 分机离线，开始重试连接主机")

                    // Resets the client link flags: not connected, sync flag raised, retry counter
                    // at 1, pending count 0. This must happen before refreshAll and the dialog
                    // update so both show the reset state.
                    activity.hostConnected = false
                    activity.clientAutoConnect = false
                    activity.clientSyncFlag = true
                    activity.clientPendingFlag = false
                    activity.clientRetryCount = 1
                    activity.pendingCount = 0

                    activity.refreshAll()
                    activity.activeDialog?.updateConnectionStatus(
                        activity.hostConnected,
                        activity.clientAutoConnect,
                        activity.clientSyncFlag,
                        activity.clientPendingFlag
                    )

                    activity.showLoadingMessage("正在重新连接主机，搜索主机中...")

                    // stopAll runs now, while startClientWithRetry is posted to the main looper,
                    // so the restart never runs in the same call as the stop.
                    activity.getPrinterState()?.stopAll()
                    // 延迟 500ms 后再重新连接主机
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.getPrinterState()?.startClientWithRetry()
                    }, 500)
                }
            }
            LanSyncRole.NONE -> {
                activity.showLoadingMessage("正在停止主分机连接...")
                activity.getPrinterState()?.stopAll()
                activity.setBusy(false)
                // Busy is cleared first; stopLanConnection, the toast and the refresh then run on
                // the UI thread.
                activity.runOnUiThread { finishLanStop(activity) }
            }
            else -> {}
        }
    }

    override fun onCancel() {}

    companion object {
        /**
         * stopLanConnection comes before refreshAll so that the refresh sees the stopped
         * connection.
         */
        private fun finishLanStop(activity: MainFoodActivity) {
            activity.stopLanConnection()
            activity.showToast("已停止主分机连接")
            activity.refreshAll()
        }
    }
}
