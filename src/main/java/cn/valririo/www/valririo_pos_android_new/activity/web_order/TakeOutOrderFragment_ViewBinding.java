/*
 * Connects TakeOutOrderFragment to its inflated layout. The constructor resolves every required
 * view by id inside source and stores 29 of them in the fragment's fields, casting each to its
 * declared type. It also gives 13 views a DebouncingOnClickListener, and every one of them
 * forwards to target.onClick, which therefore has to tell clicks apart by view id. The listener
 * views are kept in private fields only so unbind can detach them. unbind nulls every fragment
 * field, removes every listener and throws if called twice.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class TakeOutOrderFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private TakeOutOrderFragment target;

  /**
   * These thirteen references are kept only so unbind can call setOnClickListener(null) on the
   * same views.
   */
  private View backView;

  private View helpView;

  private View clearView;

  private View startTimeView;

  private View endTimeView;

  private View batchView;

  private View cameraView;

  private View koubeiView;

  private View returnView;

  private View pickupView;

  /**
   * The last three views get a click listener but no fragment field.
   */
  private View sourceLayout;

  private View deliveryTypeLayout;

  private View stateLayout;

  @UiThread
  public TakeOutOrderFragment_ViewBinding(final TakeOutOrderFragment target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click target are found once, cast, and remembered for
    // unbind. A missing id throws, with the description text naming the field and method.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backView = view;
    // Debouncing drops quick repeat taps, so one double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The lookup is limited to source, so reusing the input_et id from HeXiaoInputFragment's
    // layout does not clash.
    target.searchInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'searchInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'searchClearBtn' and method 'onClick'");
    target.searchClearBtn = Utils.castView(view, R.id.clear_ib, "field 'searchClearBtn'", ImageButton.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // startTimeEt and endTimeEt are cast to TextView, so an EditText in the layout also passes,
    // because EditText extends TextView.
    view = Utils.findRequiredView(source, R.id.start_time_et, "field 'startTimeEt' and method 'onClick'");
    target.startTimeEt = Utils.castView(view, R.id.start_time_et, "field 'startTimeEt'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_et, "field 'endTimeEt' and method 'onClick'");
    target.endTimeEt = Utils.castView(view, R.id.end_time_et, "field 'endTimeEt'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The views from here to orderDetailRecyclerview are fields only and get no click listener.
    target.sourceCheckbox = Utils.findRequiredViewAsType(source, R.id.source_checkbox, "field 'sourceCheckbox'", CheckBox.class);
    target.allSourceTv = Utils.findRequiredViewAsType(source, R.id.all_source_tv, "field 'allSourceTv'", TextView.class);
    target.sourceRecyclerview = Utils.findRequiredViewAsType(source, R.id.source_recyclerview, "field 'sourceRecyclerview'", RecyclerView.class);
    target.stateCheckbox = Utils.findRequiredViewAsType(source, R.id.state_checkbox, "field 'stateCheckbox'", CheckBox.class);
    target.allStateTv = Utils.findRequiredViewAsType(source, R.id.all_state_tv, "field 'allStateTv'", TextView.class);
    target.stateRecyclerview = Utils.findRequiredViewAsType(source, R.id.state_recyclerview, "field 'stateRecyclerview'", RecyclerView.class);
    target.orderDetailRecyclerview = Utils.findRequiredViewAsType(source, R.id.order_detail_recyclerview, "field 'orderDetailRecyclerview'", RecyclerView.class);
    // batchBtn is cast to TextView, so a Button in the layout also passes the cast.
    view = Utils.findRequiredView(source, R.id.batch_btn, "field 'batchBtn' and method 'onClick'");
    target.batchBtn = Utils.castView(view, R.id.batch_btn, "field 'batchBtn'", TextView.class);
    batchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.orderNullRL = Utils.findRequiredViewAsType(source, R.id.order_null_rl, "field 'orderNullRL'", RelativeLayout.class);
    target.batchRl = Utils.findRequiredViewAsType(source, R.id.batch_rl, "field 'batchRl'", RelativeLayout.class);
    // Reuses the camera_ib id that HeXiaoInputFragment's layout uses, which works because each
    // lookup stays inside its own source view.
    view = Utils.findRequiredView(source, R.id.camera_ib, "field 'cameraIb' and method 'onClick'");
    target.cameraIb = Utils.castView(view, R.id.camera_ib, "field 'cameraIb'", ImageButton.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.hexiaoLl = Utils.findRequiredViewAsType(source, R.id.hexiao_ll, "field 'hexiaoLl'", LinearLayout.class);
    // The cast requires a Button, unlike batchBtn's looser TextView cast.
    view = Utils.findRequiredView(source, R.id.koubei_hexiao_btn, "field 'koubeiHexiaoBtn' and method 'onClick'");
    target.koubeiHexiaoBtn = Utils.castView(view, R.id.koubei_hexiao_btn, "field 'koubeiHexiaoBtn'", Button.class);
    koubeiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.leftLl = Utils.findRequiredViewAsType(source, R.id.left_ll, "field 'leftLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.return_tv, "field 'returnTv' and method 'onClick'");
    target.returnTv = Utils.castView(view, R.id.return_tv, "field 'returnTv'", TextView.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sourceRl = Utils.findRequiredViewAsType(source, R.id.source_rl, "field 'sourceRl'", RelativeLayout.class);
    target.deliveryTypeCheckBox = Utils.findRequiredViewAsType(source, R.id.delivery_type_checkbox, "field 'deliveryTypeCheckBox'", CheckBox.class);
    target.deliveryTypeRecyclerview = Utils.findRequiredViewAsType(source, R.id.delivery_type_recyclerview, "field 'deliveryTypeRecyclerview'", RecyclerView.class);
    target.allDeliveryTypeTv = Utils.findRequiredViewAsType(source, R.id.all_delivery_type_tv, "field 'allDeliveryTypeTv'", TextView.class);
    // pickupBtn is also required, so a layout without pickup_btn fails to bind.
    view = Utils.findRequiredView(source, R.id.pickup_btn, "field 'pickupBtn' and method 'onClick'");
    target.pickupBtn = Utils.castView(view, R.id.pickup_btn, "field 'pickupBtn'", Button.class);
    pickupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    // locationDv is stored as a plain View with no cast, so any widget type at that id is
    // accepted.
    target.locationDv = Utils.findRequiredView(source, R.id.location_dv, "field 'locationDv'");
    // source_ll, delivery_type_ll and state_ll get no field and exist here only to route clicks to
    // onClick.
    view = Utils.findRequiredView(source, R.id.source_ll, "method 'onClick'");
    sourceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_type_ll, "method 'onClick'");
    deliveryTypeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.state_ll, "method 'onClick'");
    stateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeOutOrderFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the fragment's references to views of a layout it no longer
    // shows.
    target.backTv = null;
    target.helpTv = null;
    target.searchInputEt = null;
    target.searchClearBtn = null;
    target.startTimeEt = null;
    target.endTimeEt = null;
    target.sourceCheckbox = null;
    target.allSourceTv = null;
    target.sourceRecyclerview = null;
    target.stateCheckbox = null;
    target.allStateTv = null;
    target.stateRecyclerview = null;
    target.orderDetailRecyclerview = null;
    target.batchBtn = null;
    target.orderNullRL = null;
    target.batchRl = null;
    target.cameraIb = null;
    target.hexiaoLl = null;
    target.koubeiHexiaoBtn = null;
    target.leftLl = null;
    target.returnTv = null;
    target.sourceRl = null;
    target.deliveryTypeCheckBox = null;
    target.deliveryTypeRecyclerview = null;
    target.allDeliveryTypeTv = null;
    target.pickupBtn = null;
    target.locationLl = null;
    target.locationTv = null;
    target.locationDv = null;

    // Each anonymous listener captures target, so leaving one attached would keep the fragment
    // reachable from its view.
    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    batchView.setOnClickListener(null);
    batchView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    koubeiView.setOnClickListener(null);
    koubeiView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    pickupView.setOnClickListener(null);
    pickupView = null;
    sourceLayout.setOnClickListener(null);
    sourceLayout = null;
    deliveryTypeLayout.setOnClickListener(null);
    deliveryTypeLayout = null;
    stateLayout.setOnClickListener(null);
    stateLayout = null;
  }
}
