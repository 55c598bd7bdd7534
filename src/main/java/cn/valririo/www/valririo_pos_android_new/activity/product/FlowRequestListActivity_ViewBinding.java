/*
 * The activity's fifteen view fields are filled from source by id, and eight ids are given
 * listeners that all call onClick. unbind nulls the fields and removes the listeners; it works
 * once, and a repeat call throws. Construction throws if any listed id is absent from source or
 * its view is not of the field's class, so the layout and this list must stay in step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of activity_flow_order to FlowRequestListActivity's fields and routes the clicks
 * of its @OnClick ids to target.onClick.
 */
public class FlowRequestListActivity_ViewBinding implements Unbinder {
  private FlowRequestListActivity target;

  private View[] clickViews;

  @UiThread
  public FlowRequestListActivity_ViewBinding(final FlowRequestListActivity target, View source) {
    this.target = target;
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
    target.addLl = Utils.findRequiredViewAsType(source, R.id.add_ll, "field 'addLl'", LinearLayout.class);
    target.allQtyTv = Utils.findRequiredViewAsType(source, R.id.all_qty_tv, "field 'allQtyTv'", TextView.class);
    target.deliveryDateTv = Utils.findRequiredViewAsType(source, R.id.delivery_date_tv, "field 'deliveryDateTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    // The field name and the id differ: orderList is read from R.id.order_ls.
    target.orderList = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'orderList'", ListView.class);
    target.productLs = Utils.findRequiredViewAsType(source, R.id.product_ls, "field 'productLs'", ListView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.repeatBtn = Utils.findRequiredViewAsType(source, R.id.repeat_btn, "field 'repeatBtn'", Button.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    target.printBtn = Utils.findRequiredViewAsType(source, R.id.print_btn, "field 'printBtn'", Button.class);
    target.reuseBtn = Utils.findRequiredViewAsType(source, R.id.reuse_btn, "field 'reuseBtn'", Button.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    // remarkLl is both a field and a click target, while remarkTv is only a field.
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    // onClick receives the clicked view and must branch on its id to tell these eight apart. The
    // order here sets only the order of clickViews.
    int[] ids = {R.id.add_ll, R.id.back_tv, R.id.help_tv, R.id.repeat_btn, R.id.delete_btn, R.id.print_btn, R.id.reuse_btn, R.id.remark_ll};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // Clicks are debounced across all such listeners: once one fires, any other is ignored until
      // a task posted to the view re-enables them.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowRequestListActivity target = this.target;
    // Clearing target first means a second call fails here rather than touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpTv = null;
    target.backTv = null;
    target.addLl = null;
    target.allQtyTv = null;
    target.deliveryDateTv = null;
    target.numberTv = null;
    target.orderList = null;
    target.productLs = null;
    target.contentLl = null;
    target.repeatBtn = null;
    target.deleteBtn = null;
    target.printBtn = null;
    target.reuseBtn = null;
    target.remarkTv = null;
    target.remarkLl = null;
    // The anonymous listeners hold the activity, so they are removed along with the field
    // references.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
