package app.pay

import cn.valririo.www.vo.SdkOnlinePayResult

interface OnlinePayListener {
    /**
     * The codes passed to onResult: still paying, query timed out (state unknown), payment failed,
     * and no network.
     */
    companion object {
        val codePaying = 1
        val codeQueryTimeout = 2
        val codePayFail = 3
        val codeNetError = 4
    }

    fun onResult(code: Int, msg: String, sdkOnlinePayResult: SdkOnlinePayResult?)
    fun onSuccess(sdkOnlinePayResult: SdkOnlinePayResult)
    /**
     * clearLocalPreOrder tells the receiver whether the locally stored pre-order should be
     * discarded along with the failure.
     */
    fun onFailure(clearLocalPreOrder: Boolean, msg: String)
}
