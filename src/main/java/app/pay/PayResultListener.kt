/*
 * Reports a payment outcome as a success result, an error with a code, or a plain message. The
 * companion holds the error code values.
 */
package app.pay

import cn.valririo.www.vo.SdkOnlinePayResult

interface PayResultListener {
    
    /**
     * 成功
     */
    fun onSuccess(result: SdkOnlinePayResult)
    
    /**
     * 错误
     */
    fun onError(code: Int, msg: String)
    
    /**
     * 消息
     */
    fun onMessage(msg: String?)
    
    companion object {
        val codeShowWarning = 1
        
        val codeRetryQuery = 2
        
        val codeNetError = 3
    }
}
