/*
 * Opens the page given by the "url" extra in an smtt SDK WebView with JavaScript and DOM storage
 * enabled, and shows a progress bar while the page loads. The binding created in onCreate is also
 * used by the back handler and by onDestroy, so both require onCreate to have run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report

import android.os.Bundle
import android.view.View
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityReportDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.removeUnsafeInterfaces
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Shows one back-office report page; ReportActivity passes its "title" and "url".
 */
class ReportDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityReportDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportDetailBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.titleBar.setPageName(intent.getStringExtra("title"))
        binding.titleBar.findViewById<View>(R.id.back_tv)?.setOnClickListener { finish() }
        // Runs before JavaScript is enabled and before any page loads.
        binding.webview.removeUnsafeInterfaces()
        binding.webview.settings.setJavaScriptEnabled(true)
        binding.webview.settings.setDomStorageEnabled(true)
        binding.webview.setWebViewClient(WebViewClient())
        binding.webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webview: WebView?, progress: Int) {
                binding.pbMain.progress = progress
                // The bar is hidden once progress reaches 100 and shown again for any later load
                // that reports less, for example 35.
                binding.pbMain.visibility = if (progress == 100) View.GONE else View.VISIBLE
            }
        })
        binding.webview.loadUrl(intent.getStringExtra("url"))
    }

    override fun onBackPressed() {
        // Back first steps through the WebView's page history. It leaves the screen only when no
        // earlier page is left.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        binding.webview.destroy()
        super.onDestroy()
    }
}
