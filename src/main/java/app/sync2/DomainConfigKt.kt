/*
 * Fetches the area domain configuration for an account, and can also refresh it and sign in again.
 * loadAreaDomains asks the primary dispatch host first. Any primary failure, whether a non-success
 * reply or a network error, falls through to a fixed backup host. Each branch ends in one listener
 * call: 0 on success, -1 when the backup reports failure, or -2 when the backup request errors.
 * Every successful reply is stored in both ApiConfig and AppSettings. refreshDomainConfig uses
 * only the primary host and, on success, calls signIn, whose reply is handled by
 * TokenResponseListener.
 */
@file:JvmName("DomainConfigKt")

package app.sync2

import app.config.RamStatic
import app.db.NotifyFlagDao
import app.log.AppLogger
import app.net.ApiConfig
import app.callback.ApiRequest
import settings.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.AreaDomainConfig
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil2 as CryptoUtil
import cn.valririo.www.util.JsonUtil
import com.android.volley.Response
import com.android.volley.VolleyError
import java.util.HashMap

/**
 * 加载区域域名配置（AreaDomainConfig[] 请求），主域名失败时改用备用 dispatch 域名。
 * [listener] 成功回调 code=0，失败 code=-1 或 -2。
 */
fun loadAreaDomains(
    account: String,
    listener: (Int, String?) -> Unit
) {
    // 主域名请求
    val url1 = ApiConfig.dispatchUrl +
            "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" +
            account.trim()

    // The dispatch host is the tag here, while the fallback request below passes the dispatch2
    // host instead.
    val request = ApiRequest(
        url1,
        HashMap<String, Any>(0),
        Array<AreaDomainConfig>::class.java,
        ApiConfig.dispatchUrl,
        null as String?
    )

    ManagerApp.requestQueue().add(request)

    // Success goes to onDomainResponse and errors go to onDomainError; both can end in
    // loadFallbackDomain, so the caller's listener is not called from here directly.
    request
            .setSuccessListener(Response.Listener { data ->
                onDomainResponse(listener, account, data)
            })

            .setErrorListener(Response.ErrorListener { error ->
                onDomainError(account, listener, error)
            })
}

/**
 * 主域名响应
 */
private fun onDomainResponse(
    listener: (Int, String?) -> Unit,
    account: String,
    data: ApiRespondData<*>
) {
    if (data.isSuccess()) {
        // The cast relies on the Array<AreaDomainConfig> response class that was passed to
        // ApiRequest.
        val list = (data.result as Array<AreaDomainConfig>).toList()

        // The domains are saved in both places before the listener runs, so a caller told code 0
        // already sees the new domains.
        ApiConfig.saveDomains(list)
        AppSettings.saveDispatchConfigs(list)

        listener(0, null)

    } else {
        // 主域名请求失败，尝试备选域名
        loadFallbackDomain(account, listener)
    }
}

/**
 * 主域名错误
 */
private fun onDomainError(
    account: String,
    listener: (Int, String?) -> Unit,
    error: VolleyError
) {
    // This error is only logged; the caller hears about a failure only if the backup also fails.
    AppLogger.getInstance().logError("getDomain1异常：${ApiRespondData.getVolleyErrorString(error)}")

    // 主域名失败，尝试备选域名
    loadFallbackDomain(account, listener)
}

/**
 * 备用域名请求
 */
private fun loadFallbackDomain(
    account: String,
    listener: (Int, String?) -> Unit
) {
    // The backup URL is fixed instead of built from ApiConfig, so it does not depend on the stored
    // dispatch host.
    val url2 = "https://dispatch2.pos-cloud.example/valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" +
            account.trim()

    val request = ApiRequest(
        url2,
        HashMap<String, Any>(0),
        Array<AreaDomainConfig>::class.java,
        "https://dispatch2.pos-cloud.example/",
        null as String?
    )

    ManagerApp.requestQueue().add(request)

    request
            .setSuccessListener(Response.Listener { data ->
                onFallbackResponse(listener, data)
            })

            .setErrorListener(Response.ErrorListener { error ->
                onFallbackError(listener, error)
            })
}

/**
 * 备用域名响应
 */
private fun onFallbackResponse(
    listener: (Int, String?) -> Unit,
    data: ApiRespondData<*>
) {
    if (data.isSuccess()) {

        val list = (data.result as Array<AreaDomainConfig>).toList()

        ApiConfig.saveDomains(list)
        AppSettings.saveDispatchConfigs(list)

        listener(0, null)

    } else {
        // The backup is the last attempt, so its failure reaches the caller: -1 with the server's
        // messages here, or -2 with the network error text in onFallbackError.
        listener(-1, data.getAllErrorMessage())
    }
}

/**
 * 备用域名错误
 */
private fun onFallbackError(
    listener: (Int, String?) -> Unit,
    error: VolleyError
) {
    AppLogger.getInstance().logError("getDomain2异常：${ApiRespondData.getVolleyErrorString(error)}")

    listener(-2, ApiRespondData.getVolleyErrorString(error))
}

/**
 * 刷新域名配置，成功后重新登录获取 token
 */
fun refreshDomainConfig() {

    // 清除通知标志
    NotifyFlagDao.getInstance().deleteAll()

    // The notify flags above are deleted even when this check returns early.
    val account = RamStatic.valririoAccount

    if (account == null || !account.isCorrect()) {
        return
    }

    val url =
            ApiConfig.dispatchUrl +
            "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" +
            RamStatic.valririoAccount.account.trim()

    // Unlike loadAreaDomains, this path sets no error listener and tries no backup host; only a
    // success reply has any effect.
    val request = ApiRequest(
        url,
        HashMap<String, Any>(0),
        Array<AreaDomainConfig>::class.java,
        ""
    )

    request.setSuccessListener(Response.Listener { data ->
        onRefreshResponse(data)
    })

    request.setRetryPolicy(ApiRequest.defaultRetryPolicy())

    ManagerApp.requestQueue().add(request)
}

/**
 * 刷新域名成功后登录
 */
private fun onRefreshResponse(data: ApiRespondData<*>) {

    // A non-success reply is ignored: the stored domains stay as they were and no sign-in happens.
    if (data.isSuccess()) {

        val list =
            (data.result as Array<AreaDomainConfig>).toMutableList()

        ApiConfig.saveDomains(list)
        AppSettings.saveDispatchConfigs(list)

        // Sign-in runs only after the new domains have been saved.
        signIn()
    }
}

/**
 * 登录流程
 */
private fun signIn() {

    val url = ApiConfig.buildUrl(
        "auth/user/signin/"
    )

    // The same three-entry map is sent as params and is also serialized into the encrypted value
    // below.
    val params = HashMap<String, Any?>(3)

    params["account"] =
        RamStatic.valririoAccount.account

    params["terminalType"] = 200

    params["clientDeviceUid"] =
        ClickGuard.getDeviceId()

    // 以登录密码加密请求参数
    val cryptoKey =
        CryptoUtil.encrypt(
            JsonUtil.gson().toJson(params),
            RamStatic.valririoAccount.password
        )

    // The request is built with a null response class and the encrypted JSON as its last argument,
    // where loadAreaDomains passes null; the account password is the encryption key.
    val request = ApiRequest<Any?>(
        url,
        params,
        null,
        "",
        cryptoKey
    )

    // TokenResponseListener is a single shared object, so every sign-in reply goes to the same
    // handler, which stores the token and restarts sync.
    request.setSuccessListener(TokenResponseListener)

    ManagerApp.requestQueue().add(request)
}
