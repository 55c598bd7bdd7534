/*
 * Loads the "args_url" page in a Tencent X5 WebView with progress tracking, like CommWebDialog,
 * but adds a title bar fed from the "args_title" extra, a close button and zoom settings. JsBridge
 * is registered as "commUtil" and the page is loaded in a post after setup. The bridge, the close
 * button and back with no history left all close through closeDialog, which destroys the WebView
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
import cn.valririo.www.view.loadUrlAppendGoToCloud
import cn.valririo.www.view.removeUnsafeInterfaces
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.dialog_comm_web_with_title.*

class CommWebWithTitleDialog : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comm_web_with_title)

        val title = intent.getStringExtra("args_title")
        val url = intent.getStringExtra("args_url")
        // Returning skips title and WebView setup; closeDialog still finishes on a later queue
        // pass.
        if (TextUtils.isEmpty(url)) {
            closeDialog()
            return
        }

        // title may be null when the extra is absent; only the URL is checked.
        title_rl.setTitleName(title)
        // The close button finishes through closeDialog, which also destroys the WebView.
        title_rl.getCloseIb().setOnClickListener {
            closeDialog()
        }

        webview.removeUnsafeInterfaces()
        webview.settings.apply {
            setSupportZoom(true)
            // setInitialScale takes a percentage; 1 asks for the smallest starting scale, leaving
            // the wide-viewport and overview settings below to size the page.
            setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
            webview.setInitialScale(1)
            useWideViewPort = true //将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            domStorageEnabled = true
            javaScriptEnabled = true
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (pb_main != null) {
                    // Hidden at 100 and shown again for any lower value.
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

        // Unlike CommWebDialog, back is always consumed here: with no history left it closes
        // through closeDialog instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Sets RESULT_CANCELED on destroy as well, covering finishes that do not pass through
        // closeDialog.
        setResult(Activity.RESULT_CANCELED)
        super.onDestroy()
    }

    fun closeDialog() {
        // The post runs the teardown on the UI thread after the current callback, including bridge
        // calls from page script.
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
