/*
 * Connects a PopupRemark to the views of its inflated layout. The constructor stores thirteen
 * views in the target's fields. It gives cancel, ok, ok-next and close a debounced listener that
 * forwards to target.onClick. close_ib is held only here, so its listener can be removed. unbind
 * may run once; it nulls every target field and detaches all four listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.view.PredicateLayout;

public class PopupRemark_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private PopupRemark target;

  /**
   * These views are kept only so unbind can clear their click listeners.
   */
  private View viewCancelBtn;

  private View viewOkBtn;

  private View viewOkNextBtn;

  private View viewCloseIb;

  /**
   * Every lookup is required, so a layout missing any of these ids makes construction throw.
   */
  @UiThread
  public PopupRemark_ViewBinding(final PopupRemark target, View source) {
    this.target = target;

    View view;
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    // Looked up once, then cast into the field and wired to onClick, which switches on the view
    // id.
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
    // The views from here to tipsTv are bound as fields only, with no click handling.
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    target.title_name_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_name_tv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.valririo_cb = Utils.findRequiredViewAsType(source, R.id.valririo_cb, "field 'valririo_cb'", ValririoCircleCheckBox.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.checkbox_tv = Utils.findRequiredViewAsType(source, R.id.checkbox_tv, "field 'checkbox_tv'", TextView.class);
    target.tag_pl = Utils.findRequiredViewAsType(source, R.id.tag_pl, "field 'tag_pl'", PredicateLayout.class);
    target.tipsLl = Utils.findRequiredViewAsType(source, R.id.tips_ll, "field 'tipsLl'", LinearLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    // ok_next_btn is cast to TextView to match the okNextBtn field, while the other buttons are
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.ok_next_btn, "field 'okNextBtn' and method 'onClick'");
    target.okNextBtn = Utils.castView(view, R.id.ok_next_btn, "field 'okNextBtn'", TextView.class);
    viewOkNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close button exists only as viewCloseIb and has no target field.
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
    PopupRemark target = this.target;
    // A second unbind fails here before touching the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the fragment's hold on the layout's views.
    target.remarkEt = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.rootRl = null;
    target.title_name_tv = null;
    target.descTv = null;
    target.valririo_cb = null;
    target.checkbox = null;
    target.checkbox_tv = null;
    target.tag_pl = null;
    target.tipsLl = null;
    target.tipsTv = null;
    target.okNextBtn = null;

    // The listeners capture target, so detaching them drops that reference from the views.
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewOkNextBtn.setOnClickListener(null);
    viewOkNextBtn = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
