/*
 * Binds PopupAppointmentSelector's list and root views from a source view and wires close_ib to
 * its onViewClicked, which takes no argument. unbind reverses this once and throws if called
 * again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupAppointmentSelector_ViewBinding implements Unbinder {
  private PopupAppointmentSelector target;

  /**
   * The close button has no field on the target, so this is the only handle unbind has to detach
   * its listener.
   */
  private View viewCloseIb;

  @UiThread
  public PopupAppointmentSelector_ViewBinding(PopupAppointmentSelector target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    View view;
    // Throws if close_ib is missing from source, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupAppointmentSelector target = this.target;
    // Target is cleared before the views, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.rootRl = null;

    // Removing the listener drops the view's reference to the target.
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
