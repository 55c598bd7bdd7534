/*
 * Binds PopPointAddFragment's cancel and ok buttons, point field, remark field and close button
 * from an inflated layout, sending every click to the fragment's one onClick method. A lookup
 * throws if an id is absent or the view has another class. The views with listeners are kept here
 * so that unbind can detach them. unbind also nulls the fragment's fields and throws if it is
 * called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopPointAddFragment_ViewBinding implements Unbinder {
  private PopPointAddFragment target;

  private View cancelBtnView;

  private View okBtnView;

  private View pointTvView;

  private View closeIbView;

  @UiThread
  public PopPointAddFragment_ViewBinding(final PopPointAddFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The point EditText also gets a click listener, so a tap on it reaches onClick as well as
    // allowing text entry.
    view = Utils.findRequiredView(source, R.id.point_tv, "field 'pointTv' and method 'onClick'");
    target.pointTv = Utils.castView(view, R.id.point_tv, "field 'pointTv'", EditText.class);
    pointTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // remarkEt is only looked up and gets no listener, so no view needs to be saved for unbind.
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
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
    // Clearing target before the rest turns a repeated unbind into an IllegalStateException.
    PopPointAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.okBtn = null;
    target.pointTv = null;
    target.remarkEt = null;

    // Each saved view loses its listener, which holds the fragment, before the reference to the
    // view is dropped.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    pointTvView.setOnClickListener(null);
    pointTvView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
