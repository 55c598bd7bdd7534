/*
 * Wires the views of one activity layout into the activity's fields and routes taps on three text
 * views to a single click handler, then undoes both on request. The constructor looks up each view
 * under source by resource id, casts it to the declared widget type and stores it on the target.
 * unbind later nulls those fields and detaches the listeners. The constructor must run before
 * unbind, and unbind may run only once, because a second call finds the target already cleared and
 * throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.CircleImageView;

public class SelfMainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, so it also acts as the flag that the
   * bindings are still live.
   */
  private SelfMainActivity target;

  /**
   * Kept only so unbind can detach the click listener, since the matching field in the activity is
   * nulled separately and cannot be relied on for that.
   */
  private View clearTvView;

  private View quPiTvView;

  private View confirmPayTvView;

  @UiThread
  public SelfMainActivity_ViewBinding(SelfMainActivity target, View source) {
    this.target = target;

    // Reused reference for the three views that need both a typed field and a click listener.
    View view;
    // Every lookup is required: if the id is missing from source or the view has another type, the
    // call throws, and the quoted text names the field in that error. Views bound earlier in this
    // constructor stay assigned.
    target.sinochemoilLl = Utils.findRequiredViewAsType(source, R.id.sinochemoil_ll, "field 'sinochemoilLl'", LinearLayout.class);
    target.nothingRl = Utils.findRequiredViewAsType(source, R.id.nothing_rl, "field 'nothingRl'", RelativeLayout.class);
    target.saleLs = Utils.findRequiredViewAsType(source, R.id.sale_ls, "field 'saleLs'", ListView.class);
    // Fetched as a plain View first so the same object can be cast into the field and also receive
    // the listener.
    view = Utils.findRequiredView(source, R.id.clear_tv, "field 'clearTv' and method 'onViewClicked'");
    target.clearTv = Utils.castView(view, R.id.clear_tv, "field 'clearTv'", TextView.class);
    clearTvView = view;
    // The debouncing listener drops a tap that follows a prior one too closely, so a quick double
    // tap on clear does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same handler with the tapped view, leaving that handler to
        // tell clear, quPi and confirm-pay apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    target.netStateIv = Utils.findRequiredViewAsType(source, R.id.net_state_iv, "field 'netStateIv'", ImageView.class);
    target.tv_test = Utils.findRequiredViewAsType(source, R.id.tv_test, "field 'tv_test'", TextView.class);
    target.tv_test2 = Utils.findRequiredViewAsType(source, R.id.tv_test2, "field 'tv_test2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qupi_tv, "field 'quPiTv' and method 'onViewClicked'");
    target.quPiTv = Utils.castView(view, R.id.qupi_tv, "field 'quPiTv'", TextView.class);
    quPiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.testLl = Utils.findRequiredViewAsType(source, R.id.test_ll, "field 'testLl'", LinearLayout.class);
    target.buyProcessRl = Utils.findRequiredViewAsType(source, R.id.buy_process_rl, "field 'buyProcessRl'", RelativeLayout.class);
    target.totalNumTv = Utils.findRequiredViewAsType(source, R.id.total_num_tv, "field 'totalNumTv'", TextView.class);
    target.customerLl = Utils.findRequiredViewAsType(source, R.id.customer_ll, "field 'customerLl'", LinearLayout.class);
    target.customerCir = Utils.findRequiredViewAsType(source, R.id.customer_civ, "field 'customerCir'", CircleImageView.class);
    target.customerNameTv = Utils.findRequiredViewAsType(source, R.id.cutomer_name_tv, "field 'customerNameTv'", TextView.class);
    target.customerPayAmount = Utils.findRequiredViewAsType(source, R.id.customer_pay_amount, "field 'customerPayAmount'", TextView.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
    // Follows the same pattern as clear and quPi: confirm-pay gets a typed field plus the shared
    // debounced handler.
    view = Utils.findRequiredView(source, R.id.confirm_pay_tv, "field 'confirmPayTv' and method 'onViewClicked'");
    target.confirmPayTv = Utils.castView(view, R.id.confirm_pay_tv, "field 'confirmPayTv'", TextView.class);
    confirmPayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.payStepLl = Utils.findRequiredViewAsType(source, R.id.pay_step_ll, "field 'payStepLl'", LinearLayout.class);
    target.vipTv = Utils.findRequiredViewAsType(source, R.id.vip_tv, "field 'vipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before anything is cleared, so a repeated call
    // hits the null check and throws instead of touching the views again.
    SelfMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sinochemoilLl = null;
    target.nothingRl = null;
    target.saleLs = null;
    target.clearTv = null;
    target.amountTv = null;
    target.keywordEt = null;
    target.contentLl = null;
    target.titleLl = null;
    target.netStateIv = null;
    target.tv_test = null;
    target.tv_test2 = null;
    target.quPiTv = null;
    target.testLl = null;
    target.buyProcessRl = null;
    target.totalNumTv = null;
    target.customerLl = null;
    target.customerCir = null;
    target.customerNameTv = null;
    target.customerPayAmount = null;
    target.balanceTv = null;
    target.confirmPayTv = null;
    target.payStepLl = null;
    target.vipTv = null;

    // Each anonymous listener holds the activity, so detaching the listeners stops these views
    // from keeping the activity reachable after unbind.
    clearTvView.setOnClickListener(null);
    clearTvView = null;
    quPiTvView.setOnClickListener(null);
    quPiTvView = null;
    confirmPayTvView.setOnClickListener(null);
    confirmPayTvView = null;
  }
}
