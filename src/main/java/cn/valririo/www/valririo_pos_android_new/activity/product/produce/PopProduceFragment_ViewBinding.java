/*
 * Connects the views of the produce popup layout to fields of PopProduceFragment and sends clicks
 * on five of them to its onClick, then undoes all of it in unbind. The constructor looks up each
 * view by id in the source view, casts it to the field's type and stores it in the fragment. For
 * the five clickable views it also keeps its own reference, so unbind can detach their listeners
 * even where the fragment has no field for the view. Build the binding once with a fragment and
 * its inflated view, then call unbind exactly once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.produce;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

public class PopProduceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private PopProduceFragment target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View viewCancelBtn;

  private View viewOkBtn;

  private View viewHelpIv;

  /**
   * close_ib and clear_ib have no field in the fragment, so these two references are the only
   * handles unbind has on them.
   */
  private View viewCloseIb;

  private View viewClearIb;

  @UiThread
  public PopProduceFragment_ViewBinding(final PopProduceFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is absent or the view has another type; the
    // quoted text names the field in that error.
    target.ctg_lv = Utils.findRequiredViewAsType(source, R.id.ctg_lv, "field 'ctg_lv'", ListView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    // The view is fetched untyped first because it is needed both as the field value and as the
    // click source; the description names the method too for the error text.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled. All five listeners call the same onClick with the clicked view.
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
    target.producerTv = Utils.findRequiredViewAsType(source, R.id.producer_tv, "field 'producerTv'", TextView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.inputLl = Utils.findRequiredViewAsType(source, R.id.input_ll, "field 'inputLl'", LinearLayout.class);
    target.print_pcb = Utils.findRequiredViewAsType(source, R.id.print_pcb, "field 'print_pcb'", ValririoCircleCheckBox.class);
    target.checkbox_ll = Utils.findRequiredViewAsType(source, R.id.checkbox_ll, "field 'checkbox_ll'", LinearLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.help_iv, "field 'helpIv' and method 'onClick'");
    target.helpIv = Utils.castView(view, R.id.help_iv, "field 'helpIv'", ImageView.class);
    viewHelpIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewSort = Utils.findRequiredViewAsType(source, R.id.viewstub_sort, "field 'viewSort'", ViewStub.class);
    // Only a click handler is bound here; the description therefore mentions the method alone.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_ib, "method 'onClick'");
    viewClearIb = view;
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
    PopProduceFragment target = this.target;
    // A second unbind fails here rather than calling setOnClickListener on views that were already
    // set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer keeps the fragment reachable.
    this.target = null;

    target.ctg_lv = null;
    target.productList = null;
    target.infoTv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.producerTv = null;
    target.inputEt = null;
    target.inputLl = null;
    target.print_pcb = null;
    target.checkbox_ll = null;
    target.checkbox = null;
    target.helpIv = null;
    target.viewSort = null;

    // Removing the listener drops the anonymous class, which holds a reference to the fragment,
    // from the view.
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewHelpIv.setOnClickListener(null);
    viewHelpIv = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
  }
}
