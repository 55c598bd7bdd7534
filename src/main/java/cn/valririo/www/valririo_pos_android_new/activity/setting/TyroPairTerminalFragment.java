/*
 * Shows a payment-terminal web page inside a settings fragment, choosing the page from an integer
 * passed through newInstance. onCreateView binds the views and sets the WebView up for zooming,
 * wide viewport, DOM storage and JavaScript. It then ties a progress bar to page load progress and
 * loads the page for the requested type. Back presses and back keys step through the WebView's
 * history before the host handles them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import settings.AppSettings;

public class TyroPairTerminalFragment extends SettingFragment {

    @BindView(R.id.pb_main)
    ProgressBar pbMain;
    @BindView(R.id.webview)
    WebView webview;

    /**
     * Base addresses that get a page path appended below;
     * AppSettings.isTyroSimulatorConfiguration() decides between the live and simulator base.
     */
    private final String tyroUrl = "https://iclient.tyro.com";
    private final String testUrl = "https://iclient.test.tyro.com";
    private final String simulatorUrl = "https://iclientsimulator.test.tyro.com";

    /**
     * Replaced by the args_type argument when arguments exist; 1 selects the configuration page, 2
     * the logs page and 3 a fixed store page.
     */
    private int type = 1;//默认是配置

    public static TyroPairTerminalFragment newInstance(int type) {
        TyroPairTerminalFragment fragment = new TyroPairTerminalFragment();
        Bundle args = new Bundle();
        args.putInt("args_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tyro_pair_terminal, container, false);
        ButterKnife.bind(this, rootView);
        // The host must be a SettingActivity, otherwise this cast throws ClassCastException.
        SettingActivity settingActivity = (SettingActivity) getActivity();
        settingActivity.showReturnButton();
        WebSettings webSettings = webview.getSettings();
        //支持缩放
        webSettings.setSupportZoom(true);
        //自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        //比例缩放
        webSettings.setLoadWithOverviewMode(true);

//DOM storage API，缺省状态下为不支持，需要设置为支持，不设置的情况下，该网页中通过window.localStorage无法进行存储数据
        webSettings.setDomStorageEnabled(true);

//使能Javascript
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new page load
                // makes it reappear.
                if (newProgress == 100) {
                    pbMain.setProgress(100);
                    pbMain.setVisibility(View.GONE);
                } else {
                    pbMain.setProgress(newProgress);
                    pbMain.setVisibility(View.VISIBLE);
                }
            }
        });
        //用来处理网页加载中的一些通知，比如网页开始加载，网页加载结束，网页加载失败等等。
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        if (getArguments() != null) {
            type = getArguments().getInt("args_type");
        }
        // A type other than 1, 2 or 3 loads nothing and leaves the WebView blank.
        if (type == 1) {
            //设置
            if (AppSettings.isTyroSimulatorConfiguration()) {
                // With the simulator setting on, this yields the simulator base with
                // /configuration.html appended; otherwise the live base gets the same path.
                webview.loadUrl(String.format("%1$s/configuration.html", simulatorUrl));
            } else {
                webview.loadUrl(String.format("%1$s/configuration.html", tyroUrl));
            }
        } else if (type == 2) {
            //日志
            if (AppSettings.isTyroSimulatorConfiguration()) {
                webview.loadUrl(String.format("%1$s/logs.html#", simulatorUrl));
            } else {
                webview.loadUrl(String.format("%1$s/logs.html#", tyroUrl));
            }
        } else if (type == 3) {
            webview.loadUrl("http://stores.shop-host.example/iclient.html");
        }


        return rootView;
    }

    @Override
    public void notifyClose() {

    }

    /**
     * Only the type 3 page consumes the back press, and only while it has history to go back to;
     * returning false leaves the back press to the caller.
     */
    @Override
    public boolean handleBackPressed() {
        if (type == 3 && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    /**
     * Unlike handleBackPressed, this steps back for every page type whenever the WebView has
     * history, otherwise deferring to the superclass.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }
}
