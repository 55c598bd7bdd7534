/*
 * Connects the fragment's view fields to views in its inflated layout and clears them again on
 * unbind. The constructor looks up each id and checks its type through ButterKnife's Utils, which
 * fails with the field name when a required view is missing. unbind nulls the same fields and may
 * run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MessageBirthdayCtgFragment_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind; null marks the bindings as already cleared.
   */
  private MessageBirthdayCtgFragment target;

  @UiThread
  public MessageBirthdayCtgFragment_ViewBinding(MessageBirthdayCtgFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the error message, so a layout that lacks an id fails here at
    // bind time rather than later.
    target.messagesRecycleView = Utils.findRequiredViewAsType(source, R.id.messages_recycle_view, "field 'messagesRecycleView'", RecyclerView.class);
    target.msgNullRl = Utils.findRequiredViewAsType(source, R.id.msg_null_rl, "field 'msgNullRl'", RelativeLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.name2Tv = Utils.findRequiredViewAsType(source, R.id.name2_tv, "field 'name2Tv'", TextView.class);
    target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
    target.customerBirthdayTv2 = Utils.findRequiredViewAsType(source, R.id.customer_birthday_tv2, "field 'customerBirthdayTv2'", TextView.class);
    target.customerBirthdayTv = Utils.findRequiredViewAsType(source, R.id.customer_birthday_tv, "field 'customerBirthdayTv'", TextView.class);
    target.tabLl = Utils.findRequiredViewAsType(source, R.id.tab_ll, "field 'tabLl'", LinearLayout.class);
    // tabDivider is a plain View, so it needs no type check.
    target.tabDivider = Utils.findRequiredView(source, R.id.tab_divider, "field 'tabDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageBirthdayCtgFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.messagesRecycleView = null;
    target.msgNullRl = null;
    target.nameTv = null;
    target.name2Tv = null;
    target.birthdayTv = null;
    target.telTv = null;
    target.balanceTv = null;
    target.customerBirthdayTv2 = null;
    target.customerBirthdayTv = null;
    target.tabLl = null;
    target.tabDivider = null;
  }
}
