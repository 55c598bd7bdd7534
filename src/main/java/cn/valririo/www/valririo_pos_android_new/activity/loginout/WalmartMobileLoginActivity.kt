/*
 * Runs a web login page, pulls a token out of the page's redirect URL, fetches the matching
 * cashier with that token and then starts the shared login sequence from the base activity. The
 * WebView client decodes each URL the page navigates to and passes it to dispatchUrl. dispatchUrl
 * requests the cashier under a per-activity tag. onHttpRespond matches that tag, stores the
 * cashier and continues the login, or restores the screen and reports the error. onLoginReady
 * later reads the stored cashier to fill in credentials and run the follow-up queries.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import ai.update.AiModelUpdater
import com.squareup.otto.Subscribe
import app.ui.LoginNavigator
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.removeUnsafeInterfaces
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCashierAuth
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.net.URLDecoder
import kotlinx.android.synthetic.main.activity_walmart_login.*
import log.Logger2
import org.json.JSONException
import org.json.JSONObject
import app.db.CashierDao

class WalmartMobileLoginActivity : BaseLoginActivity() {
    /**
     * Set only from a successful cashier-info response. It stays null until then, so onLoginReady
     * does nothing before that response arrives.
     */
    private var cashier: SdkCashier? = null

    private val loginUrl = "https://portal.example/portal/#/app?launch=MDEw&appId=YOUR_APP_ID&title=星河收银系统"
    /**
     * Appended to tagPrefix so that dispatchUrl and onHttpRespond build the same request tag.
     */
    private val cashierInfoTag = "tagGetWalmartCashierInfo"

    override val layoutId = R.layout.activity_walmart_login


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Runs before the settings below turn JavaScript on.
        webview.removeUnsafeInterfaces()
        webview.apply {
            settings.apply {
                //设置支持Zoom
                setSupportZoom(true)
                //设置自适应屏幕，两者合用
                useWideViewPort = true
                //将图片调整到适合webview的大小
                loadWithOverviewMode = true
                domStorageEnabled = true
                //设置启用JS
                javaScriptEnabled = true
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The synthetic view may be null once the layout is gone, so progress updates
                    // are skipped then. Reaching 100 hides the bar, and any lower value shows it
                    // again.
                    if (pb_main != null) {
                        if (newProgress == 100) {
                            pb_main.progress = 100
                            pb_main.visibility = View.GONE
                        } else {
                            pb_main.progress = newProgress
                            pb_main.visibility = View.VISIBLE
                        }
                    }
                }
            }

            webViewClient = object : WebViewClient() {

                override fun onPageFinished(webView: WebView?, s: String?) {
                    Logger2.debug("Acme onPageFinished>>>>", s)
                    super.onPageFinished(webView, s)
                }

                override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
                    Logger2.debug("Acme onPageStarted>>>> ", s)
                    super.onPageStarted(webView, s, bitmap)
                }

                override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                    Logger2.debug("Acme onReceivedError>>>>")
                    super.onReceivedError(webView, webResourceRequest, webResourceError)
                }

                override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
                    Logger2.debug("Acme shouldOverrideUrlLoading>>>> 2222", s);
                    // This String overload handles API levels below N, and the request overload
                    // handles N and above. A navigation is therefore dispatched once, whichever
                    // callback the platform uses.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (s != null) {
                            // A malformed percent escape throws IllegalArgumentException, so the
                            // raw URL is dispatched unchanged instead.
                            val decodedUrl = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }
                            dispatchUrl(decodedUrl)
                        }
                    }
                    return super.shouldOverrideUrlLoading(webView, s)
                }

                // Returns super's result, so the WebView still decides whether to load the URL
                // after it has been inspected.
                override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                    Logger2.debug("Acme shouldOverrideUrlLoading>>>> ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        webResourceRequest?.let {
                            val decodedUrl = try { URLDecoder.decode(it.url.toString(), "UTF-8") } catch (e: IllegalArgumentException) { it.url.toString() }
                            dispatchUrl(decodedUrl)
                        }
                    }
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest)
                }
            }
            loadUrl(loginUrl)
        }
    }

    private fun dispatchUrl(str: String) {
        Logger2.debug("Acme processUrl>>>> ", str)
        // Both the success marker and the word token must appear. Any other navigation is only
        // logged.
        if (str.contains("success=true&result=") && str.contains("token")) {
            // The marker "success=true&result=" is 20 characters long, so the substring starts
            // right after it. For example, "…?success=true&result={"token":"abc"}" gives
            // {"token":"abc"}, and everything after the marker is taken as JSON.
            val resultJson = str.substring(20 + str.indexOf("success=true&result="))
            Logger2.debug("Acme shouldOverrideUrlLoading>>>> resultJson>>>", resultJson);
            // Malformed JSON or a missing "token" key yields an empty token, so the empty check
            // below covers both.
            val token = try { JSONObject(resultJson).getString("token") } catch (e: JSONException) { "" }
            Logger2.debug("Acme shouldOverrideUrlLoading>>>> token>>>", token);
            if (!token.isNullOrEmpty()) {
                // Hides the page and shows a loading message while the cashier lookup runs.
                webview.visibility = View.GONE
                showLoadingMessage("登录中...")
                (tagPrefix + cashierInfoTag).run {
                    // The tag is recorded with addHandlerTag so that onHttpRespond accepts the
                    // reply for this request.
                    LoginNavigator.fetchCashierInfo(token, this)
                    addHandlerTag(this)
                }
            } else {
                showToast("获取token失败!")
            }
        }
    }

    override fun initViews() {
        initWebView()
    }

    /**
     * The order matters: the credentials and the cashier are set before the user, child-store and
     * commission queries are issued.
     */
    override fun onLoginReady() {
        cashier?.let {
            setJobNumber(it.jobNumber)
            setPassword(it.password)
            onPrepare()
            showLoadingDefault()
            setLoginCashier(cashier)
            queryUserInfo()
            queryChildStore()
            queryCommisionDistributed()
        }
    }

    @Subscribe
    override fun onProgress(event: ProgressEvent) {
        super.onProgress(event)
    }

    @Subscribe
    override fun onServiceInitedOK(event: InitEvent) {
        super.onServiceInitedOK(event)
    }

    @Subscribe
    override fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        super.onHttpRespond(httpRespond)

        val tag = httpRespond.tag
        // Replies whose tag was not registered by this activity are ignored after the base class
        // has seen them.
        if (requestTags.contains(tag)) {
            if (tag == tagPrefix + cashierInfoTag) {
                if (httpRespond.isSuccess) {
                    // A missing result or any type other than SdkCashier leaves the cashier null.
                    cashier = httpRespond.result as? SdkCashier
                    cashier?.let {
                        // The cashier is saved before its auth entries are enabled and before the
                        // login continues.
                        CashierDao.getInstance().insert(it)
                        if (!it.sdkCashierAuths.isNullOrEmpty()) {
                            val auths: MutableList<SdkCashierAuth> = it.sdkCashierAuths
                            // Every auth entry is marked enabled, with enable = 1. A null or empty
                            // list is skipped.
                            for (sdkCashierAuth in auths) {
                                sdkCashierAuth.enable = 1
                            }
                        }
                        checkComponentsAndLogin();
                    } ?: let {
                        initOnFirstFocus()
                        showToastRes(R.string.cashier_login_error)
                    }
                } else {
                    initOnFirstFocus()
                    // When there is no Volley error, the server's own message is shown. When there
                    // is a network error, a dialog is shown while the activity is active, and
                    // otherwise a toast.
                    if (httpRespond.volleyError == null) {
                        showToast(httpRespond.allErrorMessage)
                    } else {
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showInActivity(this@WalmartMobileLoginActivity)
                        } else {
                            showToastRes(R.string.net_error_warning)
                        }
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first steps through the page's history and only falls through to the activity once
        // there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns on AiModelUpdater's check flag each time the activity is created, then logs the
        // resource folder name.
        AiModelUpdater.checkEnabled = true
        Logger2.info("资源文件夹:${getString(R.string.res_folder_name)}")
    }
}
