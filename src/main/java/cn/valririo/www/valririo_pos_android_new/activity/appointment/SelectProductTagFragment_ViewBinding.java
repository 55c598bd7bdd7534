/*
 * Binds SelectProductTagFragment's title, tag list and OK button from a source view. Clicks on
 * both ok_btn and close_ib reach its onViewClicked along with the clicked view, so the fragment
 * can tell them apart by id. unbind clears the fields and listeners once and throws on a second
 * call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SelectProductTagFragment_ViewBinding implements Unbinder {
  private SelectProductTagFragment target;

  private View viewOkBtn;

  private View viewCloseIb;

  @UiThread
  public SelectProductTagFragment_ViewBinding(SelectProductTagFragment target, View source) {
    this.target = target;

    View view;
    // The title_tv id fills the field named nameTv.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
    target.tagRcv = Utils.findRequiredViewAsType(source, R.id.tag_rcv, "field 'tagRcv'", RecyclerView.class);
    // The OK button is both a field and a click source, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // close_ib is only a click source; no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
    viewCloseIb = view;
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
    SelectProductTagFragment target = this.target;
    // Target is cleared before anything else, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.tagRcv = null;
    target.okBtn = null;

    // Both listeners are detached so neither view keeps the fragment reachable.
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
