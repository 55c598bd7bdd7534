package app.weborder;

import com.tencent.smtt.sdk.WebView;

/**
 * JS bridge "ProductRequest" of the web pages (CommWebFragment, CommWebActivity); the tree holds
 * none of the calls the pages make into it, so it has only the constructor its callers use.
 */
public class ProductRequestBridge {

    private final WebView webView;

    public ProductRequestBridge(WebView webView) {
        this.webView = webView;
    }
}
