/*
 * Connects a CustomerHistoryOrderActivity to the views of its layout. The constructor finds each
 * view by resource id under the given root and stores it in the matching field of the activity.
 * For nine of those views it also installs a click listener that forwards to the activity's
 * onClick. The binding keeps the activity and those nine clickable views in its own fields, so
 * that unbind can later null the activity's view fields and detach every listener. Construction
 * runs on the UI thread once the layout exists, and unbind may run only once because a second call
 * throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class CustomerHistoryOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the bindings as already cleared.
   */
  private CustomerHistoryOrderActivity target;

  /**
   * These View fields duplicate the target's clickable fields so that unbind can still reach the
   * views to remove their listeners after the target's own fields have been set to null.
   */
  private View backTvView;

  private View inputEtView;

  private View clearIbView;

  private View helpTvView;

  private View customerLlView;

  private View remarkLlView;

  private View backBtnView;

  private View reverseBtnView;

  private View printBtnView;

  /**
   * Every lookup below is required: a missing id throws IllegalStateException carrying the quoted
   * field description. castView throws if the found view is not of the given class, so the layout
   * must supply every listed id with a matching type.
   */
  @UiThread
  public CustomerHistoryOrderActivity_ViewBinding(final CustomerHistoryOrderActivity target,
      View source) {
    this.target = target;

    // One local is reused for each clickable lookup so the same object is cast into the target
    // field, remembered in this binding, and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // All nine listeners call the single onClick, which has to tell the views apart by the View it
    // receives, such as by its id. DebouncingOnClickListener drops a rapid repeat click instead of
    // passing it to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_et, "field 'inputEt' and method 'onClick'");
    target.inputEt = Utils.castView(view, R.id.input_et, "field 'inputEt'", EditText.class);
    inputEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and cast in one step and are not kept by the binding,
    // since unbind only needs to null their target fields.
    target.orderLs = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'orderLs'", ListView.class);
    target.saleListLl = Utils.findRequiredViewAsType(source, R.id.sale_list_ll, "field 'saleListLl'", LinearLayout.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.customerTv = Utils.findRequiredViewAsType(source, R.id.customer_tv, "field 'customerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onClick'");
    target.customerLl = Utils.castView(view, R.id.customer_ll, "field 'customerLl'", LinearLayout.class);
    customerLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    remarkLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", Button.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reverse_btn, "field 'reverseBtn' and method 'onClick'");
    target.reverseBtn = Utils.castView(view, R.id.reverse_btn, "field 'reverseBtn'", Button.class);
    reverseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
    target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
    printBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.historyOrderLs = Utils.findRequiredViewAsType(source, R.id.history_order_ls, "field 'historyOrderLs'", ListView.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.originalAmountTv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'originalAmountTv'", TextView.class);
    target.promotionTv = Utils.findRequiredViewAsType(source, R.id.promotion_tv, "field 'promotionTv'", TextView.class);
    target.caculateAmountTv = Utils.findRequiredViewAsType(source, R.id.caculate_amount_tv, "field 'caculateAmountTv'", TextView.class);
    target.payTypeTv = Utils.findRequiredViewAsType(source, R.id.pay_type_tv, "field 'payTypeTv'", TextView.class);
    target.realPayTv = Utils.findRequiredViewAsType(source, R.id.real_pay_tv, "field 'realPayTv'", TextView.class);
    target.backQtyTv = Utils.findRequiredViewAsType(source, R.id.back_qty_tv, "field 'backQtyTv'", TextView.class);
    target.backTypeTv = Utils.findRequiredViewAsType(source, R.id.back_type_tv, "field 'backTypeTv'", TextView.class);
    target.backAmountTv = Utils.findRequiredViewAsType(source, R.id.back_amount_tv, "field 'backAmountTv'", TextView.class);
    target.backLl = Utils.findRequiredViewAsType(source, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    // backDv and bottomDv are stored as plain View without a cast, so any view type under those
    // ids passes.
    target.backDv = Utils.findRequiredView(source, R.id.back_dv, "field 'backDv'");
    target.promotionLl = Utils.findRequiredViewAsType(source, R.id.promotion_ll, "field 'promotionLl'", LinearLayout.class);
    target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
    target.funLl = Utils.findRequiredViewAsType(source, R.id.fun_ll, "field 'funLl'", LinearLayout.class);
    // The pull-to-refresh frame comes from the imported cptr library; any other widget under
    // swipe_pfl fails the cast here at bind time.
    target.swipePfl = Utils.findRequiredViewAsType(source, R.id.swipe_pfl, "field 'swipePfl'", PtrClassicFrameLayout.class);
  }

  /**
   * Subclasses overriding unbind must call this method, as required by CallSuper. The target is
   * copied to a local before the field is nulled so the method can still clear the activity's
   * fields; a second call finds null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerHistoryOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer references the view tree, and any later
    // access in the activity sees null rather than a stale view.
    target.backTv = null;
    target.inputEt = null;
    target.clearIb = null;
    target.orderLs = null;
    target.saleListLl = null;
    target.numberTv = null;
    target.helpTv = null;
    target.customerTv = null;
    target.customerLl = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.backBtn = null;
    target.reverseBtn = null;
    target.printBtn = null;
    target.contentLl = null;
    target.historyOrderLs = null;
    target.qtyTv = null;
    target.originalAmountTv = null;
    target.promotionTv = null;
    target.caculateAmountTv = null;
    target.payTypeTv = null;
    target.realPayTv = null;
    target.backQtyTv = null;
    target.backTypeTv = null;
    target.backAmountTv = null;
    target.backLl = null;
    target.backDv = null;
    target.promotionLl = null;
    target.bottomDv = null;
    target.funLl = null;
    target.swipePfl = null;

    // Each anonymous listener captures the target, so detaching the listeners and then dropping
    // the view references leaves neither the views nor this binding pointing at the activity.
    backTvView.setOnClickListener(null);
    backTvView = null;
    inputEtView.setOnClickListener(null);
    inputEtView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    customerLlView.setOnClickListener(null);
    customerLlView = null;
    remarkLlView.setOnClickListener(null);
    remarkLlView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    reverseBtnView.setOnClickListener(null);
    reverseBtnView = null;
    printBtnView.setOnClickListener(null);
    printBtnView = null;
  }
}
