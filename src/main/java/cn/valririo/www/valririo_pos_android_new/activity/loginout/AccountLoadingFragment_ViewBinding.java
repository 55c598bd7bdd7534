/*
 * Binds an AccountLoadingFragment to its layout: the constructor looks up the web view, progress
 * bar and two text views by id and stores them on the fragment. unbind clears those fields again
 * and works once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 账号加载进度页面
 */
public class AccountLoadingFragment_ViewBinding implements Unbinder {
  private AccountLoadingFragment target;

  @UiThread
  public AccountLoadingFragment_ViewBinding(AccountLoadingFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, so the layout must
    // hold all four views.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
    target.loadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'loadingTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLoadingFragment target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.percentTv = null;
    target.loadingTv = null;
  }
}
