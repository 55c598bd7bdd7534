/*
 * Binds the view fields of AiZenveFenFragment2 from its inflated layout and wires five clickable
 * views to its single onViewClicked method through debouncing click listeners. The constructor
 * fills every field and listener in one pass, and unbind undoes both: it nulls the fragment's
 * fields, then detaches each listener. The views held here exist only so unbind can reach the
 * listeners after the fragment's fields are cleared. unbind may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Butter Knife binding for AiZenveFenFragment2: fills its view fields from the inflated layout
 * and routes five click targets to onViewClicked. Construct and unbind on the UI thread only.
 */
public class AiZenveFenFragment2_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; a null value marks a binding that has already
   * been released.
   */
  private AiZenveFenFragment2 target;

  /**
   * Each clickable view is also held here, apart from the fragment's field, so unbind can remove
   * its listener after those fields are nulled.
   */
  private View viewCashIconLl;

  private View viewAddLl;

  private View viewCloseIb;

  private View viewGoAllTv;

  private View viewContentRl;

  @UiThread
  public AiZenveFenFragment2_ViewBinding(final AiZenveFenFragment2 target, View source) {
    this.target = target;

    View view;
    target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'emptyLl'", LinearLayout.class);
    // Clickable views use findRequiredView and then castView: the untyped view gets the listener
    // and the cast result goes into the fragment. The description string names both the field and
    // the method, so a missing id reports both in its error.
    view = Utils.findRequiredView(source, R.id.cash_icon_ll, "field 'cashIconLl' and method 'onViewClicked'");
    target.cashIconLl = Utils.castView(view, R.id.cash_icon_ll, "field 'cashIconLl'", LinearLayout.class);
    viewCashIconLl = view;
    // All five listeners call the same onViewClicked, so the fragment has to tell the clicks apart
    // by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_ll, "field 'addLl' and method 'onViewClicked'");
    target.addLl = Utils.castView(view, R.id.add_ll, "field 'addLl'", LinearLayout.class);
    viewAddLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clearUpLl = Utils.findRequiredViewAsType(source, R.id.clear_up_ll, "field 'clearUpLl'", LinearLayout.class);
    // The id close_ib fills the field closeIv; the view and field names differ here, unlike the
    // other bindings.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both grid views are bound without listeners, so any item handling has to be attached by the
    // fragment itself.
    target.categoryGv = Utils.findRequiredViewAsType(source, R.id.category_gv, "field 'categoryGv'", GridView.class);
    target.productGv = Utils.findRequiredViewAsType(source, R.id.product_gv, "field 'productGv'", GridView.class);
    view = Utils.findRequiredView(source, R.id.go_all_tv, "field 'goAllTv' and method 'onViewClicked'");
    target.goAllTv = Utils.castView(view, R.id.go_all_tv, "field 'goAllTv'", TextView.class);
    viewGoAllTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_rl, "field 'contentRl' and method 'onViewClicked'");
    target.contentRl = Utils.castView(view, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    viewContentRl = view;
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
    AiZenveFenFragment2 target = this.target;
    // A second call throws IllegalStateException instead of doing nothing, so each binding must be
    // released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLl = null;
    target.cashIconLl = null;
    target.addLl = null;
    target.clearUpLl = null;
    target.closeIv = null;
    target.categoryGv = null;
    target.productGv = null;
    target.goAllTv = null;
    target.contentRl = null;

    // Removing the listeners drops the views' references to the fragment, which each anonymous
    // listener captures as target.
    viewCashIconLl.setOnClickListener(null);
    viewCashIconLl = null;
    viewAddLl.setOnClickListener(null);
    viewAddLl = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewGoAllTv.setOnClickListener(null);
    viewGoAllTv = null;
    viewContentRl.setOnClickListener(null);
    viewContentRl = null;
  }
}
