/*
 * Looks up each view of a PopPassProductUseFragment layout by resource id, stores it in the
 * fragment's fields, and sends clicks on the two stepper buttons, the cancel and ok buttons, the
 * root and guider layouts and the close button to the fragment's single onClick method. The
 * constructor runs on the UI thread once the layout under source exists, and a lookup throws if an
 * id is absent or the view has another class. The views that get listeners are also kept here so
 * that unbind can detach them. unbind then nulls the fragment's fields, and it may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopPassProductUseFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private PopPassProductUseFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the fragment's own field is cleared
   * separately.
   */
  private View subtractIbView;

  private View addIbView;

  private View cancelBtnView;

  private View okBtnView;

  private View rootLlView;

  private View guiderLlView;

  private View closeIbView;

  @UiThread
  public PopPassProductUseFragment_ViewBinding(PopPassProductUseFragment target, View source) {
    this.target = target;

    // The text passed with each lookup names the field and method, so a failure message shows
    // which binding needed the missing view.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.subtract_ib, "field 'subtractIb' and method 'onClick'");
    target.subtractIb = Utils.castView(view, R.id.subtract_ib, "field 'subtractIb'", ImageButton.class);
    subtractIbView = view;
    // Every listener forwards to the same target.onClick, so the fragment must tell the sources
    // apart by v's id. The debouncing base drops a click that arrives before clicks are re-enabled
    // after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.useTimeTv = Utils.findRequiredViewAsType(source, R.id.use_time_tv, "field 'useTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_ib, "field 'addIb' and method 'onClick'");
    target.addIb = Utils.castView(view, R.id.add_ib, "field 'addIb'", ImageButton.class);
    addIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remainderTimeTv = Utils.findRequiredViewAsType(source, R.id.remainder_time_tv, "field 'remainderTimeTv'", TextView.class);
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
    // The root layout is also wired to onClick, so a tap on its own area reaches the handler too.
    view = Utils.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = Utils.castView(view, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    rootLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guider_ll' and method 'onClick'");
    target.guider_ll = Utils.castView(view, R.id.guider_ll, "field 'guider_ll'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.guider_tv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guider_tv'", TextView.class);
    target.print_cb = Utils.findRequiredViewAsType(source, R.id.print_cb, "field 'print_cb'", CheckBox.class);
    target.single_pass_product_ll = Utils.findRequiredViewAsType(source, R.id.single_pass_product_ll, "field 'single_pass_product_ll'", LinearLayout.class);
    // This lookup has no type cast, so the divider is stored as a plain View.
    target.single_pass_product_dv = Utils.findRequiredView(source, R.id.single_pass_product_dv, "field 'single_pass_product_dv'");
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
    // close_ib has no fragment field; only its listener is bound, and its view is remembered here
    // for unbind.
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
    // Reading and nulling target before anything else makes a second unbind throw instead of
    // clearing twice.
    PopPassProductUseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the view hierarchy be released even while the
    // fragment object lives on.
    target.title_rl = null;
    target.subtractIb = null;
    target.useTimeTv = null;
    target.addIb = null;
    target.remainderTimeTv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.rootLl = null;
    target.guider_ll = null;
    target.guider_tv = null;
    target.print_cb = null;
    target.single_pass_product_ll = null;
    target.single_pass_product_dv = null;
    target.guiderStrTv = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // anonymous listener.
    subtractIbView.setOnClickListener(null);
    subtractIbView = null;
    addIbView.setOnClickListener(null);
    addIbView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    rootLlView.setOnClickListener(null);
    rootLlView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
