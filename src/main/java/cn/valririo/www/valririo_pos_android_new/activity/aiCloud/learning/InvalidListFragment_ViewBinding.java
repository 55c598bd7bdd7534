/*
 * Connects an InvalidListFragment to its inflated layout. The constructor looks up the back row,
 * the product list and the clear-all button by id and stores them in the fragment's fields. Clicks
 * on the back row and the button go to the fragment's onViewClicked. Those two views are also kept
 * here so unbind can detach their listeners. unbind can succeed only once; a second call throws
 * because target is already null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class InvalidListFragment_ViewBinding implements Unbinder {
  private InvalidListFragment target;

  /**
   * Kept apart from target.backLl so unbind can still reach the view after clearing the fragment's
   * fields.
   */
  private View viewBackLl;

  private View viewClearAll;

  @UiThread
  public InvalidListFragment_ViewBinding(final InvalidListFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, with the quoted text naming the field, rather than failing
    // later on a null field.
    view = Utils.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = Utils.castView(view, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    viewBackLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share this handler, so onViewClicked must tell them apart by the id
        // of v.
        target.onViewClicked(v);
      }
    });
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clear_all, "field 'clear_all' and method 'onViewClicked'");
    target.clear_all = Utils.castView(view, R.id.clear_all, "field 'clear_all'", Button.class);
    viewClearAll = view;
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
    // The local copy lets the fields be cleared after this.target is nulled; the null check turns
    // a second unbind into an exception.
    InvalidListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backLl = null;
    target.productRv = null;
    target.clear_all = null;

    // Each listener holds the fragment, so removing it stops the view from keeping the fragment
    // reachable.
    viewBackLl.setOnClickListener(null);
    viewBackLl = null;
    viewClearAll.setOnClickListener(null);
    viewClearAll = null;
  }
}
