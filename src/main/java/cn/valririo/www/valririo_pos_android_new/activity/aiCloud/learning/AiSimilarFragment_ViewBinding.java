/*
 * Binds AiSimilarFragment's back row and product list into its fields and routes back-row clicks,
 * with ButterKnife's debouncing, to onViewClicked. Both lookups are required, so a layout lacking
 * either id fails at construction. unbind nulls the fields and removes the listener, and calling
 * it a second time throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiSimilarFragment_ViewBinding implements Unbinder {
  private AiSimilarFragment target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View viewBackLl;

  @UiThread
  public AiSimilarFragment_ViewBinding(final AiSimilarFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = Utils.castView(view, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    viewBackLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiSimilarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backLl = null;
    target.productRv = null;

    viewBackLl.setOnClickListener(null);
    viewBackLl = null;
  }
}
