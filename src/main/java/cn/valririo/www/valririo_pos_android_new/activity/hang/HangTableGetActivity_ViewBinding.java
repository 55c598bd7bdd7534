/*
 * Binds HangTableGetActivity's views into the activity's fields: a RadioGroup and three
 * RadioButtons, a ListView, two FrameLayouts, LinearLayouts, TextViews and the plain View
 * input_dv. Only back_tv and tv_self_order respond to clicks, and both forward to onClick through
 * debouncing listeners. unbind nulls the bound fields and detaches both listeners, and it may run
 * only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HangTableGetActivity_ViewBinding implements Unbinder {
  private HangTableGetActivity target;

  private View backTvView;

  /**
   * tv_self_order is wired for clicks only and has no field on the activity, so this reference
   * exists solely for unbind.
   */
  private View selfOrderView;

  @UiThread
  public HangTableGetActivity_ViewBinding(final HangTableGetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // areaTv, listTv and temporary_tv are cast to RadioButton, so the layout must declare them as
    // RadioButton or the lookup throws.
    target.type_rg = Utils.findRequiredViewAsType(source, R.id.type_rg, "field 'type_rg'", RadioGroup.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", RadioButton.class);
    target.listTv = Utils.findRequiredViewAsType(source, R.id.list_tv, "field 'listTv'", RadioButton.class);
    target.areaLs = Utils.findRequiredViewAsType(source, R.id.area_ls, "field 'areaLs'", ListView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", FrameLayout.class);
    target.tv_self_order_cnt = Utils.findRequiredViewAsType(source, R.id.tv_self_order_cnt, "field 'tv_self_order_cnt'", TextView.class);
    target.ll_self_order = Utils.findRequiredViewAsType(source, R.id.ll_self_order, "field 'll_self_order'", LinearLayout.class);
    target.input_ll = Utils.findRequiredViewAsType(source, R.id.input_ll, "field 'input_ll'", LinearLayout.class);
    // Looked up without a type check, so any View subclass is accepted for input_dv.
    target.input_dv = Utils.findRequiredView(source, R.id.input_dv, "field 'input_dv'");
    target.temporary_tv = Utils.findRequiredViewAsType(source, R.id.temporary_tv, "field 'temporary_tv'", RadioButton.class);
    // tv_self_order_cnt above is only bound; clicks are taken from tv_self_order.
    view = Utils.findRequiredView(source, R.id.tv_self_order, "method 'onClick'");
    selfOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share onClick, which has to tell them apart by v's id.
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HangTableGetActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.type_rg = null;
    target.areaTv = null;
    target.listTv = null;
    target.areaLs = null;
    target.contentLl = null;
    target.detailLl = null;
    target.tv_self_order_cnt = null;
    target.ll_self_order = null;
    target.input_ll = null;
    target.input_dv = null;
    target.temporary_tv = null;

    // Removing the listeners releases the captured activity from back_tv and tv_self_order.
    backTvView.setOnClickListener(null);
    backTvView = null;
    selfOrderView.setOnClickListener(null);
    selfOrderView = null;
  }
}
