/*
 * Sends each string it receives to SdkLogger at info level, wherever a (String) -> Unit is
 * expected.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import app.log.SdkLogger

// 日志回调，把消息写入 SdkLogger。
internal object ErrorLogSink : (String) -> Unit {
    override fun invoke(msg: String) {
        SdkLogger.getInstance().info(msg)
    }
}
