/*
 * Answers payment questions from the shared cached list RamStatic.sdkPayMethods and from the
 * overseas-payment flag stored on each SdkCustomerPayMethod. The has* checks scan that list and
 * return false when it is null or empty; the *Code variants also require the matching entry to
 * carry the given code, and isLinkedPayCode combines them. Overseas permission is settled in two
 * ways: resolveOverseasPayment reuses the stored flag or falls back to a VIP record in the local
 * VIP table, while checkOverseasPayment asks the server and writes the answer onto the method when
 * the response arrives.
 */
@file:JvmName("PayMethodUtilsKt")

package pay.method

import app.callback.ResultCallback
import config.AppSettings
import app.config.RamStatic
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil as JsonFieldReader
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import adyen.AdyenRequests
import app.db.VipUserDao
import java.math.BigDecimal

/**
 * 是否具备海外支付功能
 * 当收款方式中存在海外支付方式时即满足条件
 */
fun hasOverseasCode() : Boolean {
  // A null or empty list short-circuits to false, so the scan below never runs on a missing list.
  return if (ListUtil.isNullOrEmpty(RamStatic.sdkPayMethods)) {
    false
  } else {
    // True as soon as one method's code is accepted by AdyenRequests.isRetryErrorCode; firstOrNull
    // stops at the first match.
    RamStatic.sdkPayMethods
        .firstOrNull { AdyenRequests.isRetryErrorCode(it.code) } != null
  }
}

/**
 *  是否支持 pax 联动
 *  当收款方式中存在 pax 联动时满足条件
 */
fun hasPaxPosLink(): Boolean{
  return if (ListUtil.isNullOrEmpty(RamStatic.sdkPayMethods)) {
    false
  } else {
    RamStatic.sdkPayMethods.firstOrNull{pay -> pay.isPaxPosLink} != null
  }
}

/**
 * 是否支持 Tyro
 * 当收款方式中存在 Tyro 方式时满足条件
 */
fun hasTyro(): Boolean{
  return if (ListUtil.isNullOrEmpty(RamStatic.sdkPayMethods)){
    false
  }else{
    RamStatic.sdkPayMethods.firstOrNull{ pay -> pay.isTyro} != null
  }
}

/**
 * 获取是否允许海外支付
 * 未设置时，若存在有效的海外支付 VIP 信息则设为允许
 */
fun resolveOverseasPayment(payMethod: SdkCustomerPayMethod) : Boolean? {
  // A stored flag wins, whether true or false, so a stored false is returned without looking at
  // VIP data.
  if (payMethod.availableOverseasPayment != null) {
    return payMethod.availableOverseasPayment
  }
  // Only a positive VIP result is written back onto the method; otherwise nothing is stored and
  // null means still unknown, so the next call checks VIP again.
  if (hasValidOverseasVip()) {
    val result = true
    payMethod.availableOverseasPayment = result
    return result
  }
  return null
}

/**
 * Reads only this method's own flags, unlike the *Code checks, which look the code up in the
 * cached list.
 */
fun isPaxOrTyro(payMethod: SdkCustomerPayMethod): Boolean{
  return payMethod.isPaxPosLink || payMethod.isTyro
}

/**
 * 是否是 pax 小票支付
 *
 * @param payMethod 小票支付
 *
 * @return Boolean 是否直连
 */
fun isTicketPaymentLinked(payMethod: SdkTicketPayment): Boolean {
  // Goes by code alone: the ticket payment counts as linked when a cached method with the same
  // code is PAX or Tyro.
  return isLinkedPayCode(payMethod.payMethodCode)
}

/**
 * 是否允许海外支付
 *
 * @param money 支付金额
 * @param listener 回调监听
 */
fun checkOverseasPayment(payMethod: SdkCustomerPayMethod, money: BigDecimal, listener: ResultCallback?) {

  val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/official/oversea/isOversea")
  // The common parameters are copied into a new map, so the keys added below are not put into
  // ApiConfig.commonParams.
  val information = HashMap<String, Any>(ApiConfig.commonParams)
  information["account"] = RamStatic.valririoAccount.account
  information["paymentCode"] = payMethod.code
  information["amount"] = money
  val request = ApiRequest<Any>(url, information, null, "slh/warehousing")

  ManagerApp.getRequestQueue().add(request)
  request.setSuccessListener { data ->
        if (data.isSuccess) {
          // The response's "result" field is read as a JSON string, and its "success" boolean
          // becomes the method's stored flag.
          payMethod.setAvailableOverseasPayment(JsonFieldReader.getBoolean(JsonFieldReader.getString(data.raw, "result"), "success"))
          listener?.success()
        } else {
          listener?.error(data.getAllErrorMessage())
        }
      }
      .setErrorListener { error ->
        listener?.error(ApiRespondData.getVolleyErrorString(error))
      }
}

fun isSpecialPayMethod(payMethod: SdkCustomerPayMethod): Boolean {
  // True for any of three criteria: an Adyen-accepted code, a PAX link or Tyro.
  return AdyenRequests.isRetryErrorCode(payMethod.code)
      || payMethod.isPaxPosLink || payMethod.isTyro
}

/**
 * 是否有及格的 VIP 信息
 */
fun hasValidOverseasVip(): Boolean {
  // Only the first returned row is examined.
  val vipUsers = VipUserDao.getInstance().queryVipUsers("vipTypeNumber=?", arrayOf("5102"))
  if (ListUtil.isNotEmpty(vipUsers)) {
    val vipUser = vipUsers[0]
    val startDatetime = vipUser.startDatetime
    val endDatetime = vipUser.endDatetime
    val now = DateUtil.getNowDateTime()
    val started = DateUtil.isBefore(startDatetime, now)
    val notEnded = DateUtil.isBefore(now, endDatetime)
    // The window is open on both ends: valid only when the start is before now and now is before
    // the end, as judged by DateUtil.isBefore.
    return started && notEnded
  }
  return false
}

fun hasPaxPosLinkCode(payMethodCode: Int): Boolean{
  // The code and the PAX flag must hold on the same entry.
  return if (ListUtil.isNullOrEmpty(RamStatic.sdkPayMethods)) false
  else RamStatic.sdkPayMethods.firstOrNull{ pay ->
    pay.code == payMethodCode && pay.isPaxPosLink
  } != null
}

fun hasTyroCode(payMethodCode: Int): Boolean{
  return if (ListUtil.isNullOrEmpty(RamStatic.sdkPayMethods)){
    false
  }else{
    RamStatic.sdkPayMethods.firstOrNull{ pay -> pay.code == payMethodCode && pay.isTyro } != null
  }
}

/**
 * 是否支持 pax Tyro同一设备支付（联动支付）
 * @param payMethodCode 支付方式编码
 * @return Boolean
 */
fun isLinkedPayCode(payMethodCode: Int): Boolean{
  return hasPaxPosLinkCode(payMethodCode) || hasTyroCode(payMethodCode)
}

fun isOverseasOrLandi(): Boolean{
  // Compares the configured app type against two fixed values.
  return AppSettings.appType == "overseasPayment" || AppSettings.appType == "landiPosLink"
}
