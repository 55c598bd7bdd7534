/*
 * Wires a PopUseServicePassProductFragment to its inflated layout. The constructor finds the title
 * bar, product list and cancel and OK buttons by id and stores them in the fragment's fields. It
 * sends clicks on cancel, OK and close to the fragment's one onClick. unbind reverses this by
 * nulling those fields and detaching each listener, and it works once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopUseServicePassProductFragment_ViewBinding implements Unbinder {
  private PopUseServicePassProductFragment target;

  /**
   * These views are kept so unbind can detach their listeners, including the close button's, which
   * has no field on the fragment.
   */
  private View viewCancelBtn;

  private View viewOkBtn;

  private View viewCloseIb;

  @UiThread
  public PopUseServicePassProductFragment_ViewBinding(final PopUseServicePassProductFragment target,
      View source) {
    this.target = target;

    View view;
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    // A required lookup throws if source lacks the id, so a layout that drops one of these ids
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap reaches onClick once.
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
    PopUseServicePassProductFragment target = this.target;
    // Nulling target first makes a second unbind throw here rather than touch the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_rl = null;
    target.productList = null;
    target.cancelBtn = null;
    target.okBtn = null;

    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
