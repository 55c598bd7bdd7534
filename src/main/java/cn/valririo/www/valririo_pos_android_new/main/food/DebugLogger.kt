/*
 * Adapts SdkLogger to a plain string callback and writes each message at info level.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import app.log.SdkLogger

// 把消息写入 SdkLogger 的日志回调。
internal object DebugLogger : (String) -> Unit {
    override fun invoke(msg: String) {
        SdkLogger.getInstance().info(msg)
    }
}
