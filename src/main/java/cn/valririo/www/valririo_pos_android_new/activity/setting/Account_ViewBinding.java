/*
 * Binds six views of the Account screen to target's fields and forwards clicks on five of them to
 * target.onClick through debounced listeners. Every lookup is required, so a missing or mistyped
 * view throws during construction and every clickViews slot ends up non-null. unbind clears the
 * fields and removes the listeners; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of fragment_setting_account to Account's fields and routes the clicks of its
 * @OnClick ids to target.onClick.
 */
public class Account_ViewBinding implements Unbinder {
  private Account target;

  private View[] clickViews;

  @UiThread
  public Account_ViewBinding(final Account target, View source) {
    this.target = target;
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.aboutLl = Utils.findRequiredViewAsType(source, R.id.about_ll, "field 'aboutLl'", LinearLayout.class);
    target.sync = Utils.findRequiredViewAsType(source, R.id.sync, "field 'sync'", Button.class);
    target.data_sync = Utils.findRequiredViewAsType(source, R.id.data_sync, "field 'data_sync'", Button.class);
    target.data_upload = Utils.findRequiredViewAsType(source, R.id.data_upload, "field 'data_upload'", Button.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
    // All five ids are also bound as fields above. about_ll is a LinearLayout, and its clicks
    // reach onClick the same way the buttons' clicks do.
    int[] ids = {R.id.logout, R.id.sync, R.id.data_sync, R.id.data_upload, R.id.about_ll};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The quoted text names onClick as the consumer in the error raised when a view is missing.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    Account target = this.target;
    // Guards against unbinding twice; the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountTv = null;
    target.aboutLl = null;
    target.sync = null;
    target.data_sync = null;
    target.data_upload = null;
    target.logout = null;
    // No null check is needed here, because every slot was filled by a required lookup.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
