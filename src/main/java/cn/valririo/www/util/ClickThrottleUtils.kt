package cn.valririo.www.util

import android.content.Context

/**
 * 点击/调用节流工具
 *
 * 提供 200 毫秒内的重复调用拦截，以及结合提示音的快速调用拦截。
 */
object ClickThrottleUtils {

    /**
     * A single timestamp is shared by the whole process, so an accepted call from any caller
     * throttles all other callers.
     */
    private var lastClickTime = 0L
    /**
     * 检查是否应该拦截快速点击
     *
     * 逻辑：如果距上次记录的时间不足 200 毫秒，则拦截；否则记录当前时间
     *
     * @return 如果应该拦截返回 true
     */
    @JvmStatic
    fun isRapidClick(): Boolean {
        // Rejected calls leave the timestamp alone, so the 200 ms window is counted from the last
        // accepted call.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return true
        }
        lastClickTime = System.currentTimeMillis()
        return false
    }

    /**
     * 显示提示声音（带节流保护）
     *
     * 如果在 200 毫秒内已调用过此方法，则不再播放提示音。
     *
     * @param context 上下文
     * @param resId   提示音资源 ID
     */
    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        if (isRapidClick()) return
        SoundPlayer.getInstance().play(context, resId)
    }
}
