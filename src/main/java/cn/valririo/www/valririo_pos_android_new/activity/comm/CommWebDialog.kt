/*
 * Shows the page from the "args_url" extra in a Tencent X5 WebView, with a progress bar tracking
 * the load. onCreate configures the WebView, then posts the JsBridge registration as "commUtil"
 * and the page load so they run on a later pass of the UI queue. Back walks the WebView history
 * first. Page script closes the screen through the bridge, and closeDialog destroys the WebView
 * and finishes with RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.removeUnsafeInterfaces
import cn.valririo.www.view.loadUrlAppendGoToCloud
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.dialog_comm_web.*

class CommWebDialog : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comm_web)

        val url = intent.getStringExtra("args_url")
        // With no URL there is nothing to show; the return keeps the WebView from being set up,
        // while closeDialog finishes on a later pass of the queue.
        if (TextUtils.isEmpty(url)) {
            closeDialog()
            return
        }

        webview.removeUnsafeInterfaces()
        webview.settings.apply {
            setSupportZoom(true)
            useWideViewPort = true //将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            domStorageEnabled = true
            javaScriptEnabled = true
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (pb_main != null) {
                    // Hidden at 100 and shown again for any lower value, for example when a new
                    // page starts.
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
        webview.webViewClient = PlainWebViewClient()

        webview.post {
            webview.addJavascriptInterface(this.JsBridge(), "commUtil")
            webview.loadUrlAppendGoToCloud(url)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun closeDialog() {
        // Posting moves the teardown onto the UI thread queue, so calls made during onCreate and
        // bridge calls from page script both finish after the current callback returns.
        pb_main.post {
            webview?.let {
                webview.stopLoading()
                webview.destroy()
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun close() {
            closeDialog()
        }

        @JavascriptInterface
        fun serviceRenewalSuccess() {
            closeDialog()
        }
    }

    class PlainWebViewClient : WebViewClient()

    companion object
}
