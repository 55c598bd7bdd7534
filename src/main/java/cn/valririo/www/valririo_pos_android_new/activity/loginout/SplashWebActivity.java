/*
 * Shows a splash web page from the intent's "url" extra, then moves to the next screen based on
 * login state. A missing URL or one whose scheme is not http or https skips the page and navigates
 * at once. Otherwise the page loads in a WebView whose interfaces are stripped by
 * WebViewUtilKt.removeUnsafeInterfaces, with JavaScript and DOM storage on; the loading overlay
 * hides when the page finishes, and the page title fills the header. Back and the title's left
 * button both call navigateAfterSplash, which starts the next activity and finishes this one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppSettings;
import app.config.RamStatic;
import app.ui.LoginNavigator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.WebViewUtilKt;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import lifecycle.BusRegistry;

import log.Logger2;

public class SplashWebActivity extends BaseActivity {

    private WebSettings webSettings;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.pb_main)
    ProgressBar pbMain;

    @BindView(R.id.Rl_loading)
    RelativeLayout RlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        // Rejected URLs never reach the WebView; navigateAfterSplash finishes the activity, and
        // return stops setup.
        if (!isWebUrl(url)) {
            Logger2.debug("splash url rejected..." + url);
            navigateAfterSplash();
            return;
        }
        WebViewUtilKt.removeUnsafeInterfaces(webview);
        webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // 2: compatibility mode, passive mixed content only
        webSettings.setMixedContentMode(2);
        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug("url..." + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            //加载完成时处理
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading overlay once a page finishes loading.
                RlLoading.setVisibility(View.GONE);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }

        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * A valid stored account sets the crash report user id and the bus account. It then goes to
     * IndustrySelectorActivity when posMode is -1, or to cashier login otherwise. Without a valid
     * account it opens AccountLoginActivity. In every branch this activity finishes afterwards.
     */
    private void navigateAfterSplash() {
        //检查登录
        ValririoAccount valririoAccount = RamStatic.valririoAccount;
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            CrashReport.setUserId(RamStatic.valririoAccount.getAccount());
            BusRegistry.setAccount(RamStatic.valririoAccount.getAccount());

            if (AppSettings.posMode == -1) {
                Intent intent = new Intent(this, IndustrySelectorActivity.class);
                startActivity(intent);
            } else {
                LoginNavigator.Companion.startCashierLogin(activity);
            }
        } else {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the WebView's own history; it always leaves the splash, and returning
        // false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateAfterSplash();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Referenced by name from the layout or base class; it gives the same exit as back.
     */
    public void onTitleLeftClick(View v) {
        navigateAfterSplash();
    }
}
