/*
 * Binds SplashWebActivity's four view fields to the activity's inflated layout and clears them
 * again. The constructor looks up each required view by id and type, failing on a missing or
 * mistyped view. unbind nulls the fields and throws if it has already run. No click listeners are
 * attached here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.tencent.smtt.sdk.WebView;

public class SplashWebActivity_ViewBinding implements Unbinder {
    private SplashWebActivity target;
  
    /**
     * Must run on the UI thread against the root that holds all four ids.
     */
    @UiThread
    public SplashWebActivity_ViewBinding(SplashWebActivity target, View source) {
        this.target = target;
      
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
      
        target.pbMain = Utils.findRequiredViewAsType(source, R.id.pb_main, "field 'pbMain'", ProgressBar.class);
      
        target.RlLoading = Utils.findRequiredViewAsType(source, R.id.Rl_loading, "field 'RlLoading'", RelativeLayout.class);
      
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing target first makes a second unbind throw instead of repeating the
        // nulling.
        SplashWebActivity target=this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
      
        // The WebView field is nulled without stopping or destroying the view here.
        target.webview = null;
        target.pbMain = null;
        target.RlLoading = null;
        target.tvTitle = null;
      
    }
}
