/*
 * Binds the views of a PopPointExProductFragment layout to that fragment's fields and sends clicks
 * on seven of those views to its single onClick method. The constructor finds each view by
 * resource id inside the given source view and casts it where a typed field is needed. For
 * clickable views it also attaches a DebouncingOnClickListener that forwards to target.onClick.
 * Those views are kept in private fields so unbind can detach their listeners later. unbind is
 * meant to run once after construction: it nulls the fragment's view fields and the stored views,
 * and a second call throws.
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

public class PopPointExProductFragment_ViewBinding implements Unbinder {
  private PopPointExProductFragment target;

  /**
   * Held only so unbind can clear the listener set on this view; the other View fields down to
   * closeIbView follow the same pattern.
   */
  private View manualExchangeView;

  private View giftExchangeView;

  private View cancelBtnView;

  private View okBtnView;

  private View pointTvView;

  private View clearIbView;

  /**
   * The close button has no matching field on the fragment, so this is the only reference to it,
   * and unbind needs it to remove the listener.
   */
  private View closeIbView;

  @UiThread
  public PopPointExProductFragment_ViewBinding(final PopPointExProductFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.manual_exchange, "field 'manualExchange' and method 'onClick'");
    target.manualExchange = Utils.castView(view, R.id.manual_exchange, "field 'manualExchange'", TextView.class);
    manualExchangeView = view;
    // All listeners forward to the same target.onClick, so the fragment has to tell the views
    // apart from the View passed in, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line is declared as a plain View, so it is assigned without a cast.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.gift_exchange, "field 'giftExchange' and method 'onClick'");
    target.giftExchange = Utils.castView(view, R.id.gift_exchange, "field 'giftExchange'", TextView.class);
    giftExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step and is used for views that
    // get no click handler.
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
    target.maxPointTv = Utils.findRequiredViewAsType(source, R.id.max_point_tv, "field 'maxPointTv'", TextView.class);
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
    target.giftExchangeLl = Utils.findRequiredViewAsType(source, R.id.gift_exchange_ll, "field 'giftExchangeLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.point_tv, "field 'pointTv' and method 'onClick'");
    // pointTv is an EditText but still gets a click listener, so a tap on it reaches onClick as
    // well as focusing the field.
    target.pointTv = Utils.castView(view, R.id.point_tv, "field 'pointTv'", EditText.class);
    pointTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    target.manualExchangeLl = Utils.findRequiredViewAsType(source, R.id.manual_exchange_ll, "field 'manualExchangeLl'", LinearLayout.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.inputLl = Utils.findRequiredViewAsType(source, R.id.input_ll, "field 'inputLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only a listener is attached here; no fragment field is assigned.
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
    // The local copy lets this.target be cleared first, so a repeated call finds null and throws
    // instead of nulling fields twice.
    PopPointExProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every fragment field that the constructor set, including views that have no listener.
    target.manualExchange = null;
    target.line = null;
    target.giftExchange = null;
    target.productList = null;
    target.maxPointTv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.giftExchangeLl = null;
    target.pointTv = null;
    target.remarkEt = null;
    target.manualExchangeLl = null;
    target.inputEt = null;
    target.inputLl = null;
    target.clearIb = null;

    // Each anonymous listener captured the fragment, so removing the listeners stops the views
    // from keeping the fragment reachable.
    manualExchangeView.setOnClickListener(null);
    manualExchangeView = null;
    giftExchangeView.setOnClickListener(null);
    giftExchangeView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    pointTvView.setOnClickListener(null);
    pointTvView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
