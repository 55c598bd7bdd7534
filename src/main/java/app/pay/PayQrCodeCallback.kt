/*
 * Reports a QR code fetch: the data on success, otherwise an error message.
 */
package app.pay

import cn.valririo.www.vo.PayQrCodeData

interface PayQrCodeCallback {
    
    /**
     * 收到二维码数据
     */
    fun onQrCodeReceived(data: PayQrCodeData)
    
    /**
     * 二维码获取错误
     */
    fun error(message: String)
}
