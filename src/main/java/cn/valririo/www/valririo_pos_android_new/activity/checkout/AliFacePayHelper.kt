/*
 * Builds a JSON string describing an Alipay face payment and stores it as reserve1 on the current
 * online pay order's ticket extension. It only acts when a current token exists and isNorbeVan is
 * true. One of three JSON shapes is chosen from the pay method code and channel, and each shape
 * ends with the optional face fields taken from alipayFaceCode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.config.RamStatic
import cn.valririo.www.mo.TicketExt
import app.settings.OperateLogger
import log.Logger2
import org.json.JSONObject

object AliFacePayHelper {

    /**
     * 存储支付宝刷脸结果信息
     */
    fun PayFragment.setAliFaceReserve1() {
        if (RamStatic.currentToken != null && isNorbeVan) {
            // Creates the extension when it is missing, so the non-null assertion when reserve1 is
            // stored cannot fail.
            if (onlinePayOrder.ticketExt == null) {
                onlinePayOrder.ticketExt = TicketExt()
            }
            try {
                Logger2.debug("saveAliFacePay payExtInfo = $alipayFaceCode")
                var ftoken = ""
                // A null alipayFaceCode leaves the suffix empty. Otherwise paymentType AlipayFace
                // is always added, followed by ftoken only when that key exists. For example,
                // {"ftoken":"x"} yields ,"paymentType":"AlipayFace","ftoken":"x".
                if (alipayFaceCode != null) {
                    val jsonObject = JSONObject(alipayFaceCode)
                    if (jsonObject.has("ftoken")) {
                        ftoken = ",\"ftoken\":\"" + jsonObject.getString("ftoken") + "\""
                    }
                    ftoken = ",\"paymentType\":\"AlipayFace\"$ftoken"
                }
                var reserve1: String
                val code = currentPayMethod2.getCode()
                // Code 11 gets the fullest shape, with externalOrderNo, and alipayUid is filled
                // from adyenRedirectNo.
                if (code != null && code == 11) {
                    reserve1 = "{\"payDeviceInfo\":\"" + RamStatic.currentToken + "\"" +
                            ",\"externalOrderNo\":\"" + externalOrderNo + "\"" +
                            ",\"barCode\":\"" + onlinePayCode + "\"" +
                            ",\"alipayUid\":\"" + adyenRedirectNo + "\"" +
                            ",\"payChannel\":\"alipay\"" + ftoken + "}"
                } else if ((currentPayMethod2.getPayChannel() == "Alipay" ||
                            currentPayMethod2.getPayChannel() == "Anypay") &&
                    RamStatic.payTypeFromAuthCode(onlinePayCode) == "alipay"
                ) {
                    // This is an Alipay or Anypay channel whose auth code is classified as alipay,
                    // so only the device info and bar code are sent.
                    reserve1 = "{\"payDeviceInfo\":\"" + RamStatic.currentToken + "\"" +
                            ",\"barCode\":\"" + onlinePayCode + "\"" +
                            ",\"payChannel\":\"alipay\"" + ftoken + "}"
                } else {
                    // Every other case is labelled wechat and carries externalOrderNo.
                    reserve1 = "{\"payDeviceInfo\":\"" + RamStatic.currentToken + "\"" +
                            ",\"externalOrderNo\":\"" + externalOrderNo + "\"" +
                            ",\"barCode\":\"" + onlinePayCode + "\"" +
                            ",\"payChannel\":\"wechat\"" + ftoken + "}"
                }
                OperateLogger.logWarning("saveAliFacePay reverse1 = $reserve1")

                onlinePayOrder.ticketExt!!.setReserve1(reserve1)
            } catch (e: Exception) {
                // Any failure, such as alipayFaceCode not being valid JSON, is printed and
                // swallowed, and reserve1 is left unchanged.
                e.printStackTrace()
            }
        }
    }
}
