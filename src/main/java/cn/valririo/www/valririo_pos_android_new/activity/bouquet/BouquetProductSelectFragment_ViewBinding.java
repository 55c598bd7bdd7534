/*
 * Wires a BouquetProductSelectFragment to the views under a source view. The constructor looks up
 * each required view by id and assigns it to a field on the fragment. It also sends clicks on the
 * close and clear buttons to the fragment's onClick through debouncing listeners. unbind undoes
 * all of this: it nulls the fields and detaches both listeners, and it may run only once per
 * binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class BouquetProductSelectFragment_ViewBinding implements Unbinder {
  private BouquetProductSelectFragment target;

  /**
   * Kept here because unbind nulls the fragment's closeIb field but still needs this view to
   * detach its click listener.
   */
  private View viewCloseIb;

  private View viewClearIb;

  @UiThread
  public BouquetProductSelectFragment_ViewBinding(final BouquetProductSelectFragment target,
      View source) {
    this.target = target;

    View view;
    // barcodeTv is bound to the view with id title_tv.
    target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'barcodeTv'", TextView.class);
    target.barcodeAndName = Utils.findRequiredViewAsType(source, R.id.barcode_and_name, "field 'barcodeAndName'", TextView.class);
    // findRequiredView throws if no view has this id; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    // castView fails if the found view is not an ImageView.
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageView.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    viewClearIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BouquetProductSelectFragment target = this.target;
    // A second call throws here, before the listener views are touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeTv = null;
    target.barcodeAndName = null;
    target.closeIb = null;
    target.inputEt = null;
    target.clearIb = null;
    target.productList = null;
    target.rootRl = null;

    // Clearing the listener drops the anonymous listener's reference to the fragment.
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
  }
}
