/*
 * Looks up four views under a fragment's root view and stores them in that fragment's fields,
 * using ButterKnife's helper lookups. The constructor runs the lookups, and unbind later sets the
 * same fields back to null. Unbind may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.StaticListView;

public class OemPayMethodSetFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment's fields; it becomes null once unbind has run.
   */
  private OemPayMethodSetFragment target;

  @UiThread
  public OemPayMethodSetFragment_ViewBinding(OemPayMethodSetFragment target, View source) {
    this.target = target;

    // If the id is absent or the view has the wrong type, the lookup throws, and the quoted field
    // description appears in the message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", StaticListView.class);
    target.ums_pay_channel_ll = Utils.findRequiredViewAsType(source, R.id.ums_pay_channel_ll, "field 'ums_pay_channel_ll'", LinearLayout.class);
    target.ums_pay_channel_cb = Utils.findRequiredViewAsType(source, R.id.ums_pay_channel_cb, "field 'ums_pay_channel_cb'", CheckBox.class);
    target.ums_pay_param_ll = Utils.findRequiredViewAsType(source, R.id.ums_pay_param_ll, "field 'ums_pay_param_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OemPayMethodSetFragment target = this.target;
    // A second unbind finds the null left by the line below and throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while the fragment itself lives on.
    target.listView = null;
    target.ums_pay_channel_ll = null;
    target.ums_pay_channel_cb = null;
    target.ums_pay_param_ll = null;
  }
}
