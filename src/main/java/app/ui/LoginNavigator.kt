/*
 * Holds static login helpers. One queues a cashier-info request, and the others open a login
 * screen from a given activity. AppSettings.enableSpeakAmount picks the screen: the mobile login
 * activity when it is true, otherwise the cashier login activity. Each launcher returns without
 * doing anything when the activity is null.
 */
package app.ui

import android.content.Intent
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WalmartMobileLoginActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkCashier
import app.net.ApiConfig
import app.callback.ApiRequest
import config.AppSettings

/**
 * 登录导航管理器
 * 封装登录入口的启动逻辑
 */
class LoginNavigator {

    companion object {
        /**
         * 获取收银员信息
         */
        fun fetchCashierInfo(token: String, requestTag: String) {
            // baseUrl is joined by plain concatenation, so it must end with a slash for the path
            // to be formed correctly.
            val url = ApiConfig.baseUrl + "shanmu/cashier/getCashierInfo"
            // The copy of COMMON_PARAMS is typed to allow null values, and it gets the token and a
            // fixed app id.
            val params: HashMap<String, Any?> = HashMap(ApiConfig.COMMON_PARAMS)
            params["token"] = token
            params["shanMuAppId"] = "AP000318"
            val request = ApiRequest(url, params, SdkCashier::class.java, requestTag)
            request.retryPolicy = ApiRequest.defaultRetryPolicy()
            // The request is queued on the app-wide request queue, and nothing is returned to the
            // caller.
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 启动登录
         */
        fun startLogin(base: BaseActivity?) {
            if (base == null) return
            // Both branches get the from=1 extra below, while startCashierLogin and
            // startWalmartLogin add no extras.
            val intent = if (AppSettings.enableSpeakAmount) {
                Intent(base, WalmartMobileLoginActivity::class.java)
            } else {
                Intent(base, CashierLoginActivity::class.java)
            }
            intent.putExtra("from", 1)
            base.startActivity(intent)
        }

        /**
         * 启动收银员登录
         */
        fun startCashierLogin(base: BaseActivity?) {
            if (base == null) return
            // With enableSpeakAmount on, this hands off to startWalmartLogin, which opens the same
            // screen as startLogin but without the from extra.
            if (AppSettings.enableSpeakAmount) {
                startWalmartLogin(base)
                return
            }
            val intent = Intent(base, CashierLoginActivity::class.java)
            base.startActivity(intent)
        }

        /**
         * 启动沃尔玛登录
         */
        fun startWalmartLogin(base: BaseActivity?) {
            if (base == null) return
            base.startActivity(Intent(base, WalmartMobileLoginActivity::class.java))
        }
    }
}
