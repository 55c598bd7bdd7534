/*
 * Attaches a StartNumSelector to its inflated layout by finding the required list view and
 * assigning it to the target's list field. unbind later nulls that field and drops the target, so
 * the binding can be cleared only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class StartNumSelector_ViewBinding implements Unbinder {
  private StartNumSelector target;

  @UiThread
  public StartNumSelector_ViewBinding(StartNumSelector target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartNumSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
