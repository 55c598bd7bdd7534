package app.jalsazo

import app.callback.ApiCallback
import app.callback.ApiClient
import app.callback.ApiRequest
import app.callback.ResultCallback
import app.net.ApiConfig
import app.net.ApiListener
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.BrotherUser

/**
 * Account configuration calls: user config values and the brother stores of the account.
 */
object ConfigApi {

    @JvmField
    val instance: ConfigApi = this

    // written from its callers; the tree shows no listener that ConfigApi reports to
    @JvmStatic
    var listener: Any? = null

    /** Brother stores of the account, kept once fetched (null until then). */
    private var cachedBrotherUsers: Array<BrotherUser>? = null

    @JvmStatic
    fun getBrotherUsers(): Array<BrotherUser>? = cachedBrotherUsers

    @JvmStatic
    fun setBrotherUsers(users: Array<BrotherUser>?) {
        cachedBrotherUsers = users
    }

    /**
     * Saves one user config value (configTypeNumber = configValue) on the server.
     */
    @JvmStatic
    fun setConfig(configTypeNumber: Int?, configValue: String?, callback: ResultCallback) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/userConfig/save")
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.baseParams)
        params["configTypeNumber"] = configTypeNumber
        params["configValue"] = configValue
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, null, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                callback.error(response.allErrorMessage)
            }

            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    callback.success()
                } else {
                    callback.error(response.allErrorMessage)
                }
            }
        })
    }

    fun queryBrotherUsers(tag: String?, listener: ApiListener<Array<BrotherUser>>) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllBrotherUsers")
        val request = ApiRequest(url, HashMap(ApiConfig.baseParams), Array<BrotherUser>::class.java, tag, listener)
        ManagerApp.getRequestQueue().add(request)
    }
}
