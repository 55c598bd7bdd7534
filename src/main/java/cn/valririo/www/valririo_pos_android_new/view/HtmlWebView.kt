/*
 * Shows HTML input as escaped plain text in a transparent, non-scrolling WebView, optionally
 * clamped by CSS to a set number of lines, and reports whether the text was cut off. setMaxLines
 * must come before setHtmlSource, because the line limit is baked into the page when it is built.
 * After each load, a script compares the content's scroll and client heights. It reports the
 * result through the JavaScript bridge, and the dispatcher then hands it to the listener on the UI
 * thread.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

class HtmlWebView@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var overflowListener: ((Boolean) -> Unit)? = null

    /**
     * Read only in setHtmlSource, and any value of zero or below, not just -1, turns the clamp
     * off.
     */
    private var maxLines: Int = -1 // -1 表示不限制

    init {
        setBackgroundColor(Color.TRANSPARENT)

        settings.javaScriptEnabled = true

        settings.defaultFontSize = 14

        setVerticalScrollBarEnabled(false)

        setHorizontalScrollBarEnabled(false)

        // Returning true consumes every touch, so the view never scrolls or reacts to taps.
        setOnTouchListener { _, _ ->
            true
        }

        // The name "Android" must match the object the injected script calls. Bridge calls arrive
        // off the UI thread, which is why the dispatcher posts.
        addJavascriptInterface(JavascriptOverflowBridge(OverflowResultDispatcher(this)), "Android")

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished load, so each setHtmlSource triggers one overflow
                // check.
                evaluateJavascript(getOverflowCheckJs(), null)
            }
        }
    }

    fun setHtmlSource(rawHtml: String) {
        // Tags are stripped here and the text is escaped again below, so markup in rawHtml shows
        // as literal text rather than formatting.
        val cleanText = androidx.core.text.HtmlCompat.fromHtml(
            rawHtml,
            androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
        ).toString()

        // 如果需要限制行数，生成 CSS
        val containerStyle = if (maxLines > 0) {
            """
        display: -webkit-box !important;
        -webkit-line-clamp: $maxLines !important;
        -webkit-box-orient: vertical !important;
        overflow: hidden !important;
        text-overflow: ellipsis !important;
        white-space: normal !important;
        """.trimIndent()
        } else {
            ""
        }

        val basicHtml = """
        <html>
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            <style>
                body { 
                    margin: 0; padding: 0; 
                    background-color: transparent; 
                    font-family: sans-serif;
                    line-height: 1.5;
                    font-size: 14px;
                }
                /* 关键：强制让内容容器表现为块级盒模型 */
                #content { 
                    $containerStyle
                    word-break: break-all;
                }
                /* 解决嵌套 span 导致 line-clamp 失效的问题 */
                #content * {
                    display: inline; /* 强制内部所有标签保持行内属性，不破坏 box 模型 */
                    /* 如果内部有 br 或 div 强制换行，也会被包含在 4 行内计算 */
                }
            </style>
        </head>
        <body>
            <div id="content">${TextUtils.htmlEncode(cleanText)}</div>
        </body>
        </html>
    """.trimIndent()

        loadDataWithBaseURL(null, basicHtml, "text/html", "UTF-8", null)
    }

    fun setOnContentOverflowListener(listener: (Boolean) -> Unit) {
        this.overflowListener = listener
    }

    private fun getOverflowCheckJs(): String {
        return """
            (function() {
                var element = document.getElementById('content');
                if (element) {
                    // 判断元素的滚动高度是否大于其可见高度
                    // 如果是，则表示内容被截断了
                    var isOverflowing = element.scrollHeight > element.clientHeight;
                    // 通过 JS 接口将结果回调给 Android 端
                    Android.onCheckResult(isOverflowing);
                }
            })();
        """.trimIndent()
    }

    fun setMaxLines(lines: Int) {
        this.maxLines = lines
    }

    // Forwards the JS result to the listener on the UI thread
    private class OverflowResultDispatcher(private val webView: HtmlWebView) : (Boolean) -> Unit {
        /**
         * The listener is read when the posted block runs, so if none is set then, the result is
         * dropped.
         */
        override fun invoke(isOverflowed: Boolean) {
            webView.post {
                webView.overflowListener?.invoke(isOverflowed)
            }
        }
    }

    /**
     * Only methods marked with JavascriptInterface, here just onCheckResult, can be called from
     * page script.
     */
    private class JavascriptOverflowBridge(private val onResult: (Boolean) -> Unit) {
        @android.webkit.JavascriptInterface
        fun onCheckResult(isOverflowed: Boolean) {
            onResult(isOverflowed)
        }
    }
}
