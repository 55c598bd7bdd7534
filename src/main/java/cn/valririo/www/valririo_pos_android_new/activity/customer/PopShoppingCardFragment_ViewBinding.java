/*
 * Connects a PopShoppingCardFragment to the views of its inflated layout and sends clicks on four
 * of them to the fragment's single onClick method. The constructor looks up each required id in
 * the source view, casts it, and stores it in the fragment's fields. It also keeps the clickable
 * views in its own fields so that unbind can detach their listeners. unbind may run only once: it
 * nulls target and throws if called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopShoppingCardFragment_ViewBinding implements Unbinder {
  private PopShoppingCardFragment target;

  private View viewCancelBtn;

  private View viewOkBtn;

  private View viewGuiderLl;

  private View viewCloseIb;

  @UiThread
  public PopShoppingCardFragment_ViewBinding(final PopShoppingCardFragment target, View source) {
    this.target = target;

    View view;
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    // findRequiredView throws an exception carrying this description if the layout lacks the id,
    // so every id used here must exist in the fragment's layout.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession. It
    // then passes the view to onClick, which tells the controls apart by view id.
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
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    viewGuiderLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    // close_ib has no matching field, only a click handler, so the view is kept solely so its
    // listener can be removed in unbind.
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
    // The field is read into a local and nulled before anything is cleared, so a repeated call
    // fails fast with IllegalStateException.
    PopShoppingCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_rl = null;
    target.productList = null;
    target.amountTv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.guiderLl = null;
    target.guiderTv = null;

    // The listeners are detached because the anonymous classes capture the fragment, and the views
    // would otherwise keep holding it.
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewGuiderLl.setOnClickListener(null);
    viewGuiderLl = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
