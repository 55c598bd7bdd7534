/*
 * Shows a web page inside a Tencent X5 WebView with a button that leaves the screen. onCreateView
 * inflates the layout and stores it in rootView. onActivityCreated then finds the views through
 * requireView(), enables wide-viewport, overview and JavaScript settings, and allows third-party
 * cookies. It then loads the page, attaches default clients and wires the back button, so it
 * relies on the view already existing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.smtt.sdk.WebChromeClient
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class AiAdFragment : BaseFragment() {

    /**
     * The clicked view is ignored. The back press goes to the host activity, and nothing happens
     * if the fragment is detached and activity is null.
     */
    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView() throws if onCreateView returned null. Here onCreateView always returns the
        // inflated layout, so the lookup can go ahead.
        val webView = requireView().findViewById<WebView>(ViewIds.webview)

        Logger.info("webview..." + webView)

        val webSettings = webView.getSettings()

        // Together these two settings lay the page out at its own viewport width and zoom it out
        // to fit the screen.
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setJavaScriptEnabled(true)

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        val url: String = "https://www.vendor.example/landing//ai-fresh/index.html"
        webView.loadUrl(url)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()

        requireView().findViewById<ImageButton>(ViewIds.ai_mode_ib).setOnClickListener { onBackClick(it) }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ai_ad, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
