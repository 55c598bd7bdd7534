/*
 * Binds HangTableCommitActivity's layout into the activity's fields: a ListView, a GridView, a
 * FrameLayout, several LinearLayouts, TextViews and Buttons, all looked up by id in source. Seven
 * views (back_tv, single_tv, split_tv, combine_tv, help_tv, combine_btn and pending_order_btn)
 * send clicks to the activity's single onClick method through debouncing listeners. Each of the
 * seven is also held in a private field here. unbind nulls every bound field on the activity and
 * detaches those seven listeners, and it may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HangTableCommitActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private HangTableCommitActivity target;

  /**
   * Each of these View fields exists so that unbind can remove the listener that captures target.
   */
  private View backTvView;

  private View singleTvView;

  private View splitTvView;

  private View combineTvView;

  private View helpTvView;

  private View combineBtnView;

  /**
   * pending_order_btn has no matching field on the activity, so this is its only reference.
   */
  private View pendingOrderBtnView;

  @UiThread
  public HangTableCommitActivity_ViewBinding(final HangTableCommitActivity target, View source) {
    this.target = target;

    View view;
    // Found as a plain View and then cast, so one instance serves both the typed field and the
    // listener bookkeeping. The lookup throws if back_tv is missing, and castView throws if the
    // view is not a TextView.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same onClick, which has to branch on v's id.
        target.onClick(v);
      }
    });
    // The field areaList receives the view whose id is order_ls, so renaming either side must keep
    // this pairing.
    target.areaList = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'areaList'", ListView.class);
    target.saleListLl = Utils.findRequiredViewAsType(source, R.id.sale_list_ll, "field 'saleListLl'", LinearLayout.class);
    // Views that are not clickable are bound by type only and get no listener.
    target.hangTableGv = Utils.findRequiredViewAsType(source, R.id.hang_table_gv, "field 'hangTableGv'", GridView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.single_tv, "field 'singleTv' and method 'onClick'");
    target.singleTv = Utils.castView(view, R.id.single_tv, "field 'singleTv'", TextView.class);
    singleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.split_tv, "field 'splitTv' and method 'onClick'");
    target.splitTv = Utils.castView(view, R.id.split_tv, "field 'splitTv'", TextView.class);
    splitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.combine_tv, "field 'combineTv' and method 'onClick'");
    target.combineTv = Utils.castView(view, R.id.combine_tv, "field 'combineTv'", TextView.class);
    combineTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.combineTableInfoTv = Utils.findRequiredViewAsType(source, R.id.combine_table_info_tv, "field 'combineTableInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.combine_btn, "field 'combineBtn' and method 'onClick'");
    target.combineBtn = Utils.castView(view, R.id.combine_btn, "field 'combineBtn'", Button.class);
    combineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each lookup searches source on its own, so the order of these statements has no effect on
    // the result.
    target.combineLl = Utils.findRequiredViewAsType(source, R.id.combine_ll, "field 'combineLl'", LinearLayout.class);
    target.tableSelectLl = Utils.findRequiredViewAsType(source, R.id.table_select_ll, "field 'tableSelectLl'", LinearLayout.class);
    // Wired for clicks only; the activity gets no field for this button.
    view = Utils.findRequiredView(source, R.id.pending_order_btn, "method 'onClick'");
    pendingOrderBtnView = view;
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
    HangTableCommitActivity target = this.target;
    // Fails fast on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so even if a later line throws, the binding no longer refers to the
    // activity.
    this.target = null;

    target.backTv = null;
    target.areaList = null;
    target.saleListLl = null;
    target.hangTableGv = null;
    target.contentLl = null;
    target.singleTv = null;
    target.splitTv = null;
    target.combineTv = null;
    target.helpTv = null;
    target.combineTableInfoTv = null;
    target.combineBtn = null;
    target.combineLl = null;
    target.tableSelectLl = null;

    // Detaching these listeners breaks the reference that each anonymous listener holds on the
    // activity, so views that outlive it do not keep it reachable.
    backTvView.setOnClickListener(null);
    backTvView = null;
    singleTvView.setOnClickListener(null);
    singleTvView = null;
    splitTvView.setOnClickListener(null);
    splitTvView = null;
    combineTvView.setOnClickListener(null);
    combineTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    combineBtnView.setOnClickListener(null);
    combineBtnView = null;
    pendingOrderBtnView.setOnClickListener(null);
    pendingOrderBtnView = null;
  }
}
