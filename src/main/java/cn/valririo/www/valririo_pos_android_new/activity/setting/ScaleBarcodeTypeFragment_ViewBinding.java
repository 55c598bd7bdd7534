/*
 * Connects ScaleBarcodeTypeFragment's annotated view fields to the views in its inflated layout,
 * and disconnects them again. The fragment's ButterKnife.bind call creates this class; its
 * constructor looks up each id in source and casts the view to the field's type. unbind drops the
 * target reference and nulls all twelve fields, so the fragment must not use those views after it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ScaleBarcodeTypeFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null means the bindings have already been cleared.
   */
  private ScaleBarcodeTypeFragment target;

  @UiThread
  public ScaleBarcodeTypeFragment_ViewBinding(ScaleBarcodeTypeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is not in source or the view has another
    // type, so a layout missing any of these views fails at bind time rather than later.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.scaleBarcodeSearchCb = Utils.findRequiredViewAsType(source, R.id.scale_barcode_search_cb, "field 'scaleBarcodeSearchCb'", CheckBox.class);
    target.scaleBarcodeSearchLl = Utils.findRequiredViewAsType(source, R.id.scale_barcode_search_ll, "field 'scaleBarcodeSearchLl'", LinearLayout.class);
    target.weighing_code_ll = Utils.findRequiredViewAsType(source, R.id.weighing_code_ll, "field 'weighing_code_ll'", LinearLayout.class);
    target.weight_code_tv = Utils.findRequiredViewAsType(source, R.id.weight_code_tv, "field 'weight_code_tv'", TextView.class);
    target.barcode_format_tv = Utils.findRequiredViewAsType(source, R.id.barcode_format_tv, "field 'barcode_format_tv'", TextView.class);
    target.scale_barcode_13_ll = Utils.findRequiredViewAsType(source, R.id.scale_barcode_13_ll, "field 'scale_barcode_13_ll'", LinearLayout.class);
    target.barcode_format_13_tv = Utils.findRequiredViewAsType(source, R.id.barcode_format_13_tv, "field 'barcode_format_13_tv'", TextView.class);
    target.scale_barcode_18_ll = Utils.findRequiredViewAsType(source, R.id.scale_barcode_18_ll, "field 'scale_barcode_18_ll'", LinearLayout.class);
    target.barcode_format_18_tv = Utils.findRequiredViewAsType(source, R.id.barcode_format_18_tv, "field 'barcode_format_18_tv'", TextView.class);
    target.scale_barcode_13_tv = Utils.findRequiredViewAsType(source, R.id.scale_barcode_13_tv, "field 'scale_barcode_13_tv'", TextView.class);
    target.scale_barcode_18_tv = Utils.findRequiredViewAsType(source, R.id.scale_barcode_18_tv, "field 'scale_barcode_18_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields means a second unbind throws IllegalStateException
    // instead of running again.
    ScaleBarcodeTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reads these fields sees null.
    target.list = null;
    target.scaleBarcodeSearchCb = null;
    target.scaleBarcodeSearchLl = null;
    target.weighing_code_ll = null;
    target.weight_code_tv = null;
    target.barcode_format_tv = null;
    target.scale_barcode_13_ll = null;
    target.barcode_format_13_tv = null;
    target.scale_barcode_18_ll = null;
    target.barcode_format_18_tv = null;
    target.scale_barcode_13_tv = null;
    target.scale_barcode_18_tv = null;
  }
}
