package app.pay

import app.resources.StringIds
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkOnlinePayResult

/**
 * 把支付结果回调转交给 [OnlinePayListener]
 */
class OnlinePayCallback (
    private val listener: OnlinePayListener,
    private val manager: OnlinePayManager,
) : PayResultCallback {
    /**
     * Passes the SDK result through unchanged; no status code is attached on success.
     */
    override fun onSuccess(sdkOnlinePayResult: SdkOnlinePayResult) {
        listener.onSuccess(sdkOnlinePayResult)
    }

    /**
     * Pending and timeout are reported as distinct codes so the listener can tell them apart from
     * a hard failure; each call carries the manager's last result.
     */
    override fun onError(code: Int, msg: String) {
        when (code) {
            PayResultCallback.CODE_PENDING -> {
                listener.onResult(OnlinePayListener.CODES.pending(), msg, manager.getLastResult())
            }
            PayResultCallback.CODE_TIMEOUT -> {
                listener.onResult(OnlinePayListener.CODES.timeout(), msg,manager.getLastResult())
            }
            else -> {
                listener.onResult(OnlinePayListener.CODES.failed(), msg,manager.getLastResult())
            }
        }
    }

    /**
     * Any message from the SDK is treated as a cancellation, whatever its text, and reported with
     * the cancelled status string.
     */
    override fun onMessage(msg: String?) {
        listener.onFailure(true, ManagerApp.getInstance().getString(StringIds.online_pay_status_has_cancelled))
    }

}
