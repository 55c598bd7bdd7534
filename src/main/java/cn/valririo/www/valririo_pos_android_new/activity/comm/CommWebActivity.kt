/*
 * Loads a URL passed in the intent extras into a WebView and keeps the page and the app connected
 * until the page is closed. onCreate reads the extras and sets up the title bar, debug panel, web
 * settings and clients. It then posts the bridge registration and page load so they run after
 * setup. Console output, page start and finish, and the kernel check all go through addDebugLog,
 * which records only in debug mode. Print events are passed to the shared WebPrintBridge. The
 * title-bar back button and both JS close calls end in closePage, which destroys the view and
 * finishes the activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.otto.PrintEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar
import cn.valririo.www.view.loadUrlAppendGoToCloud
import cn.valririo.www.view.removeUnsafeInterfaces
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.squareup.otto.Subscribe
import app.log.SdkLogger
import app.weborder.ProductRequestBridge
import app.weborder.WebPrintBridge
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows a web page in the X5 WebView with the app's JS bridges and an optional on-screen debug log.
 */
class CommWebActivity : BaseActivity() {
    /**
     * Created only inside the runnable posted from onCreate, so it stays null until then and print
     * events that arrive earlier are dropped.
     */
    private var webTemplatePrintBridge: WebPrintBridge? = null
    /**
     * Set from the intent before initDebugPanel runs; both the panel's visibility and addDebugLog
     * depend on it.
     */
    private var debugMode = false
    /**
     * Rolling buffer behind the on-screen log. addDebugLog caps it at 200 entries and the clear
     * button empties it.
     */
    private val debugLogs = ArrayList<String>()
    /**
     * Time of day with milliseconds, for example "14:03:07.125", used as each log entry's prefix.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initWindow()
        setContentView(R.layout.activity_comm_web)
        val url = intent.getStringExtra("args_url")
        val title = intent.getStringExtra("args_title")
        val hideTitleBar = intent.getBooleanExtra("args_hide_title_bar", false)
        debugMode = intent.getBooleanExtra("args_debug_mode", false)

        // A null or empty URL ends the page before any web setup. closePage posts its work, so
        // finish runs after onCreate returns.
        if (TextUtils.isEmpty(url)) {
            closePage()
            return
        }
        if (!TextUtils.isEmpty(title)) {
            findViewById<ValririoTitleBar>(R.id.title_bar).setPageName(title)
        }
        if (hideTitleBar) {
            findViewById<ValririoTitleBar>(R.id.title_bar).setVisibility(View.GONE)
        }
        findViewById<AppCompatTextView>(R.id.action_1_tv).setVisibility(View.GONE)
        // The title-bar back button closes the whole page. History navigation is only done for the
        // hardware back key in onKeyDown.
        findViewById<ValririoTitleBar>(R.id.title_bar).findViewById<View>(R.id.back_tv).setOnClickListener{ closePage() }
        initDebugPanel(url)

        // Runs before any of the app's own bridges are registered in the posted runnable below.
        findViewById<WebView>(R.id.webview).removeUnsafeInterfaces()
        val webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.setSupportZoom(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.webview).setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                addDebugLog("控制台[" + consoleMessage.messageLevel() + "] " + consoleMessage.message()
                        + "\n来源：" + consoleMessage.sourceId()
                        + ":" + consoleMessage.lineNumber())
                // Returning true marks the console message as handled after it is copied into the
                // debug log.
                return true
            }

            override fun onProgressChanged(webview: WebView?, i: Int) {
                if (findViewById<ProgressBar>(R.id.pb_main) == null) {
                    return
                }
                // At 100 the bar is set full and hidden. Any other value, such as 40, shows the
                // bar at that value.
                if (i == 100) {
                    findViewById<ProgressBar>(R.id.pb_main).setProgress(100)
                    findViewById<ProgressBar>(R.id.pb_main).setVisibility(View.GONE)
                } else {
                    findViewById<ProgressBar>(R.id.pb_main).setProgress(i)
                    findViewById<ProgressBar>(R.id.pb_main).setVisibility(View.VISIBLE)
                }
            }
        })
        findViewById<WebView>(R.id.webview).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(webview: WebView?, str: String?) {
                super.onPageFinished(webview, str)
                if (str != null && str.isNotEmpty()) {
                    addDebugLog("页面加载完成：$str")
                }
                // Runs after every finished load, so each page the view navigates to gets the
                // bridge script again.
                WebPrintBridge.injectBridgeScript(webview)
            }

            override fun onPageStarted(webView: WebView?, str: String?, bitmap: Bitmap?) {
                super.onPageStarted(webView, str, bitmap)
                if (str != null && str.isNotEmpty()) {
                    addDebugLog("开始加载URL：$str")
                }
            }
        })
        // Deferred with post so the kernel check, bridge registration and load happen after
        // onCreate's setup. Every interface is added before loadUrlAppendGoToCloud, so the first
        // page can call them.
        findViewById<WebView>(R.id.webview).post {
            logWebViewKernel()
            findViewById<WebView>(R.id.webview).addJavascriptInterface(CommUtilBridge(), "commUtil")
            findViewById<WebView>(R.id.webview).addJavascriptInterface(CommWebFragment.KeyboardJsBridge(url), "keyboardUtil")
            webTemplatePrintBridge = WebPrintBridge(findViewById<WebView>(R.id.webview))
            findViewById<WebView>(R.id.webview).addJavascriptInterface(ProductRequestBridge(findViewById<WebView>(R.id.webview)), "ProductRequest")
            // The same bridge instance is registered under both spellings, so pages using either
            // name reach one object.
            findViewById<WebView>(R.id.webview).addJavascriptInterface(webTemplatePrintBridge, "JsToAndroid")
            findViewById<WebView>(R.id.webview).addJavascriptInterface(webTemplatePrintBridge, "JSToAndroid")
            findViewById<WebView>(R.id.webview).loadUrlAppendGoToCloud(url)
        }
    }

    /**
     * The hardware back key steps back through web history first. Only when there is no history is
     * the key left to the default handling.
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
            return true
        }
        return super.onKeyDown(keyCode, keyEvent)
    }

    /**
     * Forwards each print event to the bridge once it exists; events are ignored while the bridge
     * is null.
     */
    @Subscribe
    fun onPrintEvent(printEvent: PrintEvent) {
        if (this.webTemplatePrintBridge != null) {
            webTemplatePrintBridge?.onPrintEvent(printEvent)
        }
    }

    /**
     * Lets page scripts close the page. Both methods end in closePage, which posts its work onto a
     * view, so they can be called from the thread that delivers JS calls.
     */
    inner class CommUtilBridge {
        @JavascriptInterface
        fun close() {
            closePage()
        }

        @JavascriptInterface
        fun serviceRenewalSuccess() {
            closePage()
        }
    }

    /**
     * Hides the panel when not in debug mode and stops there. Otherwise it wires the clear button
     * and writes the first log lines, including the URL when one was passed.
     */
    private fun initDebugPanel(url: String?) {
        val debugPanelLl = findViewById<LinearLayout>(R.id.debug_panel_ll)
        debugPanelLl.setVisibility(if (debugMode) View.VISIBLE else View.GONE)
        if (!debugMode) {
            return
        }
        findViewById<TextView>(R.id.debug_clear_tv).setOnClickListener{
            debugLogs.clear()
            findViewById<TextView>(R.id.debug_log_tv).setText("")
        }
        addDebugLog("调试模式已开启")
        if (!TextUtils.isEmpty(url)) {
            addDebugLog("传入URL：$url")
        }
    }

    /**
     * A non-null X5 extension is treated as the X5 kernel. Any Throwable is caught so this check
     * cannot break page setup, and both outcomes go to SdkLogger and the panel.
     */
    private fun logWebViewKernel() {
        try {
            val isX5Core = findViewById<WebView>(R.id.webview).getX5WebViewExtension() != null
            val msg = "CommWebActivity webview kernel=" + (if (isX5Core) "X5" else "SystemWebView") + ", isX5Core=" + isX5Core + ", tbsCoreVersion=" + QbSdk.getTbsVersion(this) + ", tbsSdkVersion=" + QbSdk.getTbsSdkVersion()
            SdkLogger.getInstance().debug(msg)
            addDebugLog(msg)
        } catch (throwable: Throwable) {
            val msg2 = "CommWebActivity webview kernel log error=" + throwable.message
            SdkLogger.getInstance().debug(msg2)
            addDebugLog(msg2)
        }
    }

    /**
     * Does nothing outside debug mode or for empty text. Each entry gets a timestamp prefix. When
     * the 201st entry is added, the oldest is removed, and the whole list is redrawn with blank
     * lines between entries.
     */
    private fun addDebugLog(value: String?) {
        if (!debugMode || TextUtils.isEmpty(value)) {
            return
        }
        val timeText = timeFormat.format(Date())
        debugLogs.add("[" + timeText + "] " + value)
        // Keep only the latest 200 entries
        while (debugLogs.size > 200) {
            debugLogs.removeAt(0)
        }
        findViewById<TextView>(R.id.debug_log_tv).setText(debugLogs.joinToString(separator = "\n\n") { it })
        // Scrolls in a posted runnable so it runs after the new text is laid out and lands on the
        // newest entry.
        findViewById<ScrollView>(R.id.debug_scroll_sv).post {
            findViewById<ScrollView>(R.id.debug_scroll_sv).fullScroll(android.view.View.FOCUS_DOWN)
        }
    }

    /**
     * All work is posted onto the title bar view. The page stops loading, the WebView is
     * destroyed, and then the activity finishes. Every close path, including
     * serviceRenewalSuccess, reports RESULT_CANCELED.
     */
    fun closePage() {
        findViewById<cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar>(R.id.title_bar).post { val webView = findViewById<WebView>(R.id.webview); webView?.apply { stopLoading(); destroy() }; setResult(android.app.Activity.RESULT_CANCELED); finish() }
    }
}
