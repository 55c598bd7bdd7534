/*
 * Polls, on the activity's delayHandler, whether the printer state reports a connection, and
 * counts attempts in the activity's retryCount. Each run ends in one of three ways: it succeeds,
 * it gives up once the counter reaches 15, or it posts itself again 200 ms later. Success and
 * timeout both clear busy state, refresh and toast on the UI thread, and null retryRunnable.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

// 轮询主机模式是否已连通，最多 15 轮，每轮间隔 200ms。
class HostStartupPoller internal constructor(private val activity: MainFoodActivity) : Runnable {
    override fun run() {
        // The counter is only ever incremented here, so the caller must reset it before the first
        // post, or fewer rounds run.
        activity.retryCount = activity.retryCount + 1
        if (activity.getPrinterState()?.isConnected() == true) {
            activity.setBusy(false)
            activity.broadcastConfig("host_online")
            activity.runOnUiThread { showStartSuccess(activity) }
            activity.retryRunnable = null
            return
        }
        // With retryCount starting at 0, runs 1 to 14 reschedule, 14 × 200 ms = 2.8 s, and the
        // 15th run times out unless it connects first.
        if (activity.retryCount >= 15) {
            activity.setBusy(false)
            activity.runOnUiThread { showStartTimeout(activity) }
            activity.retryRunnable = null
            return
        }
        activity.delayHandler.postDelayed(this, 200)
    }

    companion object {
        private fun showStartSuccess(activity: MainFoodActivity) {
            activity.refreshAll()
            activity.showToast("主机模式启动成功")
        }

        private fun showStartTimeout(activity: MainFoodActivity) {
            // Refreshes and reports the failure on timeout.
            activity.refreshAll()
            activity.showToast("主机模式启动失败")
        }
    }
}
