/*
 * Connects a PopTagEditFragmentNew to its layout: it stores the RecyclerView and two buttons in
 * the fragment's fields and sends clicks on cancel, OK and close to the fragment's onClick. The
 * clickable views are also kept in this object's fields so unbind can detach their listeners.
 * unbind clears everything and throws if called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopTagEditFragmentNew_ViewBinding implements Unbinder {
  private PopTagEditFragmentNew target;

  private View viewCancelBtn;

  private View viewOkBtn;

  private View viewCloseIb;

  @UiThread
  public PopTagEditFragmentNew_ViewBinding(final PopTagEditFragmentNew target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must provide each of these ids.
    target.tagRcv = Utils.findRequiredViewAsType(source, R.id.tag_rcv, "field 'tagRcv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // close_ib has a click handler but no field, so this object's reference to it exists only so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before anything is cleared, so a repeated call fails fast with
    // IllegalStateException.
    PopTagEditFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagRcv = null;
    target.cancelBtn = null;
    target.okBtn = null;

    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
