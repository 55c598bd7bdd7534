/*
 * Throttles clicks with one shared timestamp; showToastIfNotRapid plays the given sound resource
 * only when isRapidClick reports false.
 */
package cn.valririo.www.util

import android.content.Context

/**
 * 快速点击节流
 */
object ClickGuard2 {
    private var lastClickTime: Long = 0
    //判断用户点击时间，时间触发小于200ms为快速点击
    fun isRapidClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Rejected taps leave lastClickTime unchanged, so tapping every 150 ms is accepted at 0
        // and 300 ms.
        if (currentTime - lastClickTime < 200) {
            return true
        }
        lastClickTime = System.currentTimeMillis()
        return false
    }

    // 仅在非快速点击时执行
    fun showToastIfNotRapid( context: Context, resid: Int) {
        if (isRapidClick()) return
        SoundPlayer.getInstance().play(context,resid)
    }
}
