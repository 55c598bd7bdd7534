/*
 * Binds AppointmentFragment's views: the constructor finds each required view in source, casts it
 * onto the fragment's field, and routes four of them to onViewClicked. unbind reverses this once,
 * clearing the fields and click listeners so that the fragment no longer holds destroyed views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary.PanelListLayout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AppointmentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AppointmentFragment target;

  /**
   * These four views are kept only so that unbind can remove their click listeners.
   */
  private View backView;
  private View clearView;
  private View dayView;
  private View daySelectView;

  @UiThread
  public AppointmentFragment_ViewBinding(final AppointmentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every bound view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one fast double
    // tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.search_ib = Utils.findRequiredViewAsType(source, R.id.search_ib, "field 'search_ib'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputLl = Utils.findRequiredViewAsType(source, R.id.input_ll, "field 'inputLl'", RelativeLayout.class);
    // day_ll gets a listener too, though onViewClicked has no case for it.
    view = Utils.findRequiredView(source, R.id.day_ll, "field 'dayLl' and method 'onViewClicked'");
    target.dayLl = Utils.castView(view, R.id.day_ll, "field 'dayLl'", LinearLayout.class);
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_select_tv, "field 'daySelectTv' and method 'onViewClicked'");
    target.daySelectTv = Utils.castView(view, R.id.day_select_tv, "field 'daySelectTv'", TextView.class);
    daySelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.idLvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'idLvContent'", ListView.class);
    target.plRoot = Utils.findRequiredViewAsType(source, R.id.pl_root, "field 'plRoot'", PanelListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentFragment target = this.target;
    // A second call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.inputEt = null;
    target.search_ib = null;
    target.clearIb = null;
    target.inputLl = null;
    target.dayLl = null;
    target.daySelectTv = null;
    target.idLvContent = null;
    target.plRoot = null;

    // Removing the listeners drops their references to target, so the views cannot keep the
    // fragment alive.
    backView.setOnClickListener(null);
    backView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    dayView.setOnClickListener(null);
    dayView = null;
    daySelectView.setOnClickListener(null);
    daySelectView = null;
  }
}
