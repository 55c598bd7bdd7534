/*
 * Narrows host notifications down to action notifications whose callback data carries the given
 * tag and type. For each of these it hands the code and message to a callback on the application
 * handler. Every other notification is ignored.
 */
package app.order2

import app.hostclient.NotifyListener
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.NotifyInformation

/**
 * Host 回调通知监听器
 *
 * 监听特定的 actionTag 和 actionType 的通知，并在主线程执行回调
 *
 * @param actionTag 要监听的操作标签
 * @param actionType 要监听的操作类型
 * @param callback 收到通知后的回调，参数为 (code, msg)
 */
class NotifyActionListener(
    private val actionTag: String?,
    private val actionType: Int,
    private val callback: ((Int?, String) -> Unit)?
) : NotifyListener {

    override fun onNotify(notifyInformation: NotifyInformation) {
        val callbackData = notifyInformation.callbackData
        // The tag comparison uses ==, so a null actionTag matches only notifications whose tag is
        // also null.
        if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION
            && callbackData.actionTag == actionTag
            && callbackData.actionType == actionType
        ) {
            // Code and message are read when the posted block runs. With a null callback the block
            // is still posted but does nothing.
            ManagerApp.getInstance().handler.post {
                if (callback != null) {
                    val code = notifyInformation.code
                    val msg = notifyInformation.msg
                    callback.invoke(code, msg)
                }
            }
        }
    }
}
