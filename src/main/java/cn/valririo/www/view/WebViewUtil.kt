package cn.valririo.www.view

import android.text.TextUtils
import android.util.Log
import com.tencent.smtt.sdk.WebView

/**
 *链接后面添加参数 isGoToCloud=false
 */
fun WebView.loadUrlAppendGoToCloud(url:String?){
    val builder = StringBuilder()
    // An empty or null url loads an empty string.
    if(!TextUtils.isEmpty(url)){
        builder.append(url!!)
        if(builder.startsWith("http")){
            val indexReturnUrl = builder.indexOf("ReturnUrl")
            if(indexReturnUrl>-1 && !builder.contains("forClientFrame")){
                //ReturnUrl 之后已有?则拼接%26，否则拼接?
               if(url.indexOf("?",indexReturnUrl)>-1) builder.append("%26") else builder.append("?")
                builder.append("forClientFrame=true")
            }
            if(!builder.contains("isGoToCloud")){
                // This checks the builder, not the original url, so a '?' added just above
                // turns this separator into '&'.
                if(builder.contains("?")) builder.append("&")else builder.append("?")
                builder.append("isGoToCloud=false")
            }
        }
    }
    Log.i("chlllll","url="+builder)
    this.loadUrl(builder.toString())

}

//删除JS 注入漏洞
fun WebView.removeUnsafeInterfaces() {
    // 1. 移除 searchBoxJavaBridge_ 接口
    this.removeJavascriptInterface("searchBoxJavaBridge_")
    // 2. 移除无障碍辅助功能接口
    this.removeJavascriptInterface("accessibility")
    this.removeJavascriptInterface("accessibilityTraversal")
}
