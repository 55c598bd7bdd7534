/*
 * Attaches a TyroPairTerminalFragment to its inflated layout by finding the required progress bar
 * and WebView and assigning them to pbMain and webview. unbind nulls both and drops the target.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class TyroPairTerminalFragment_ViewBinding implements Unbinder {
  private TyroPairTerminalFragment target;

  @UiThread
  public TyroPairTerminalFragment_ViewBinding(TyroPairTerminalFragment target, View source) {
    this.target = target;

    target.pbMain = Utils.findRequiredViewAsType(source, R.id.pb_main, "field 'pbMain'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyroPairTerminalFragment target = this.target;
    // The target is cleared on the first unbind, so calling it again fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbMain = null;
    target.webview = null;
  }
}
