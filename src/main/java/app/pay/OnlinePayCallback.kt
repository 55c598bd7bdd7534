/*
 * Adapts payment result callbacks to an OnlinePayListener. Successes pass straight through, error
 * codes become the listener's own result codes together with the manager's last result, and any
 * message is reported as a cancelled-payment failure.
 */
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
) : PayResultListener {
    override fun onSuccess(sdkOnlinePayResult: SdkOnlinePayResult) {
        listener.onSuccess(sdkOnlinePayResult)
    }

    /**
     * Retry-query maps to paying and net error maps to query timeout. Every other code, unknown
     * ones included, maps to pay failure.
     */
    override fun onError(code: Int, msg: String) {
        when (code) {
            PayResultListener.codeRetryQuery -> {
                listener.onResult(OnlinePayListener.codePaying, msg, manager.lastResult)
            }
            PayResultListener.codeNetError -> {
                listener.onResult(OnlinePayListener.codeQueryTimeout, msg,manager.lastResult)
            }
            else -> {
                listener.onResult(OnlinePayListener.codePayFail, msg,manager.lastResult)
            }
        }
    }

    override fun onMessage(msg: String?) {
        listener.onFailure(true, ManagerApp.getInstance().getString(StringIds.online_pay_status_has_cancelled))
    }

}
