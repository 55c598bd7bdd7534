/*
 * Connects the fragment's four row fields to views in the inflated layout and routes each row's
 * clicks, through a debouncing listener, to onViewClicked. The constructor binds; unbind reverses
 * it. Each row view is also kept here, so unbind can detach its listener after the fragment's own
 * fields have been nulled. Nulling target first marks the binding as used, so a second unbind
 * throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CalculateRodsFaceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is the marker the repeated-unbind check tests.
   */
  private CalculateRodsFaceFragment target;

  /**
   * Private copies of the row views, kept so their listeners can still be removed once the
   * target's fields are cleared.
   */
  private View viewClearLib;

  private View viewLogUpload;

  private View viewSynchronousFaceLib;

  private View viewCalculateAccountSearch;

  @UiThread
  public CalculateRodsFaceFragment_ViewBinding(final CalculateRodsFaceFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.calculate_account_search_ll, "field 'calculateAccountSearchLl' and method 'onViewClicked'");
    // Also fails, with the field description, if the view is not a LinearLayout.
    target.calculateAccountSearchLl = Utils.castView(view, R.id.calculate_account_search_ll, "field 'calculateAccountSearchLl'", LinearLayout.class);
    viewCalculateAccountSearch = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before delegating, on top of any
    // ClickGuard checks inside onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_lib_ll, "field 'clearLibLl' and method 'onViewClicked'");
    target.clearLibLl = Utils.castView(view, R.id.clear_lib_ll, "field 'clearLibLl'", LinearLayout.class);
    viewClearLib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.synchronous_face_lib_ll, "field 'synchronousFaceLibLl' and method 'onViewClicked'");
    target.synchronousFaceLibLl = Utils.castView(view, R.id.synchronous_face_lib_ll, "field 'synchronousFaceLibLl'", LinearLayout.class);
    viewSynchronousFaceLib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_upload_ll, "field 'logUploadLl' and method 'onViewClicked'");
    target.logUploadLl = Utils.castView(view, R.id.log_upload_ll, "field 'logUploadLl'", LinearLayout.class);
    viewLogUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalculateRodsFaceFragment target = this.target;
    // Read into a local before clearing the field, so the fields below are still nulled on the
    // right object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calculateAccountSearchLl = null;
    target.clearLibLl = null;
    target.synchronousFaceLibLl = null;
    target.logUploadLl = null;

    // Detaching listeners stops the views from holding the fragment through their listeners after
    // unbinding.
    viewCalculateAccountSearch.setOnClickListener(null);
    viewCalculateAccountSearch = null;
    viewClearLib.setOnClickListener(null);
    viewClearLib = null;
    viewSynchronousFaceLib.setOnClickListener(null);
    viewSynchronousFaceLib = null;
    viewLogUpload.setOnClickListener(null);
    viewLogUpload = null;
  }
}
