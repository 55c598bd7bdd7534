/*
 * Wires HangGetActivity's view fields from the layout, connects the back_tv and clear_ib clicks to
 * its onClick, and undoes all of this in unbind. findRequiredView and the casts look each view up
 * by its id and type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HangGetActivity_ViewBinding implements Unbinder {
  private HangGetActivity target;

  private View backTvView;

  private View clearIbView;

  /**
   * Each required lookup carries a description used in the error when a view is missing or has the
   * wrong type.
   */
  @UiThread
  public HangGetActivity_ViewBinding(final HangGetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // DebouncingOnClickListener drops clicks that arrive right after another one before forwarding
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.orderList = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'orderList'", ListView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'searchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'searchClearIb' and method 'onClick'");
    target.searchClearIb = Utils.castView(view, R.id.clear_ib, "field 'searchClearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.input_out_ll, "field 'searchLl'", LinearLayout.class);
    // Bound as a plain View, so no cast is needed.
    target.searchDv = Utils.findRequiredView(source, R.id.search_dv, "field 'searchDv'");
    target.orderLl = Utils.findRequiredViewAsType(source, R.id.order_ll, "field 'orderLl'", LinearLayout.class);
  }

  /**
   * A second call throws, because target is already null; otherwise it nulls every bound field and
   * removes both click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    HangGetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.orderList = null;
    target.contentLl = null;
    target.searchEt = null;
    target.searchClearIb = null;
    target.searchLl = null;
    target.searchDv = null;
    target.orderLl = null;

    backTvView.setOnClickListener(null);
    backTvView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
  }
}
