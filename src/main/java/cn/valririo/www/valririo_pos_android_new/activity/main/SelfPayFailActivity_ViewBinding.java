/*
 * Binds the views of the pay-failure layout to the activity's fields and sends taps on its retry
 * and back text views to one click handler, with unbind reversing both. The constructor and unbind
 * use the same lookup, cast and clear steps as the other binding class. unbind throws if it is
 * called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SelfPayFailActivity_ViewBinding implements Unbinder {
  private SelfPayFailActivity target;

  /**
   * Kept so unbind can detach the retry listener without depending on the activity field, which is
   * nulled first.
   */
  private View retryTvView;

  private View backTvView;

  @UiThread
  public SelfPayFailActivity_ViewBinding(SelfPayFailActivity target, View source) {
    this.target = target;

    View view;
    target.saleLs = Utils.findRequiredViewAsType(source, R.id.sale_ls, "field 'saleLs'", ListView.class);
    // Retry and back both pass the tapped view to onViewClicked, so that method decides from the
    // view which action to take.
    view = Utils.findRequiredView(source, R.id.retry_tv, "field 'retryTv' and method 'onViewClicked'");
    target.retryTv = Utils.castView(view, R.id.retry_tv, "field 'retryTv'", TextView.class);
    retryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfPayFailActivity target = this.target;
    // A null target means unbind already ran. Failing here keeps the listener fields, which are
    // already null, from being dereferenced a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saleLs = null;
    target.retryTv = null;
    target.backTv = null;
    target.contentLl = null;
    target.contentRl = null;

    // Removing the listeners drops the reference to the activity that these views held through
    // them.
    retryTvView.setOnClickListener(null);
    retryTvView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
  }
}
