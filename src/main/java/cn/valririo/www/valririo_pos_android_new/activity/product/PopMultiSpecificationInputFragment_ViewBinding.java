/*
 * Connects the popup's title, spec label, list, keyboard container and root layout fields to views
 * in the inflated layout. It also sends close-button clicks to the fragment's onClick. unbind
 * nulls those fields and detaches the click listener, and a second call throws because the target
 * is already cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopMultiSpecificationInputFragment_ViewBinding implements Unbinder {
  private PopMultiSpecificationInputFragment target;

  private View closeIbView;

  @UiThread
  public PopMultiSpecificationInputFragment_ViewBinding(final PopMultiSpecificationInputFragment target,
      View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
    target.specTv = Utils.findRequiredViewAsType(source, R.id.spec_tv, "field 'specTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    // ButterKnife's debouncing listener drops a further click that arrives while an earlier one is
    // still being handled, so one tap closes the popup only once.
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
    PopMultiSpecificationInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.specTv = null;
    target.recyclerView = null;
    target.keyboardLl = null;
    target.rootLl = null;

    // Detaching the listener keeps the button from holding a reference to the fragment after
    // unbinding.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
