/*
 * Wires the flow-sync list screen's widgets to FlowSyncListActivity. The constructor looks up
 * forty-two views in source, stores them on the activity and attaches a debouncing click listener
 * to sixteen views, and every one of those listeners forwards to the activity's single onClick.
 * Nine of the clickable views are also stored on the activity. The other seven (back, start and
 * end date, the three quick ranges and filter) are held only by this binding. unbind must follow
 * the constructor and may run at most once: it nulls the activity fields and then detaches each
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowsync;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public class FlowSyncListActivity_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private FlowSyncListActivity target;

  /**
   * Each clickable view is held here so unbind can remove its listener; for the seven views the
   * activity has no field for, this is the only reference.
   */
  private View remarkLlView;
  private View printBtnView;
  private View refuseBtnView;
  private View okBtnView;
  private View actionOneTvView;
  private View actionTwoTvView;
  private View flowTypeAllTvView;
  private View flowTypeInTvView;
  private View flowTypeOutTvView;
  private View backTvView;
  private View startDateLlView;
  private View endDateLlView;
  private View lastThreeDayTvView;
  private View lastWeekTvView;
  private View lastMonthTvView;
  private View filterBtnView;

  @UiThread
  public FlowSyncListActivity_ViewBinding(FlowSyncListActivity target, View source) {
    this.target = target;

    // Field names do not always follow the ids: syncList comes from order_ls, and later
    // searchInputEt and searchClearBtn come from input_et and clear_ib, so renaming a layout id
    // means editing these lookups and not searching by field name.
    target.syncList = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'syncList'", ListView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    // Views that are both stored and clicked are found once without a type, cast separately for
    // the field and kept for unbind; a missing id or a wrong widget type throws before this view
    // gets its listener.
    View view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    remarkLlView = view;
    // The listener captures the constructor's target parameter and not the field, so it keeps the
    // activity reachable until unbind detaches it, even after this.target is cleared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener here calls the same onClick, so that method sees only the clicked view
        // and must tell the sixteen sources apart from it, for example by its id.
        target.onClick(v);
      }
    });
    // productLs is a RecyclerView while syncList is a ListView, so the activity needs a different
    // adapter type for each.
    target.productLs = Utils.findRequiredViewAsType(source, R.id.product_ls, "field 'productLs'", RecyclerView.class);
    target.allQtyTv = Utils.findRequiredViewAsType(source, R.id.all_qty_tv, "field 'allQtyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
    target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
    printBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse_btn, "field 'refuseBtn' and method 'onClick'");
    target.refuseBtn = Utils.castView(view, R.id.refuse_btn, "field 'refuseBtn'", Button.class);
    refuseBtnView = view;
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
    // contentLl is cast as FrameLayout despite its name, so the content_ll element must be a
    // FrameLayout or the lookup throws.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.giftQtyTv = Utils.findRequiredViewAsType(source, R.id.gift_qty_tv, "field 'giftQtyTv'", TextView.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.photoMdfHsv = Utils.findRequiredViewAsType(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'", HorizontalScrollView.class);
    target.photoMdfLl = Utils.findRequiredViewAsType(source, R.id.photo_mdf_ll, "field 'photoMdfLl'", LinearLayout.class);
    // dv2, and later filterDv, are looked up with no type, so any View subclass satisfies them.
    target.dv2 = Utils.findRequiredView(source, R.id.dv2, "field 'dv2'");
    target.sn_tv = Utils.findRequiredViewAsType(source, R.id.sn_tv, "field 'sn_tv'", TextView.class);
    target.start_date_tv = Utils.findRequiredViewAsType(source, R.id.start_date_tv, "field 'start_date_tv'", TextView.class);
    target.end_date_tv = Utils.findRequiredViewAsType(source, R.id.end_date_tv, "field 'end_date_tv'", TextView.class);
    // Lookups run in sequence, so if a layout lacks action_1_tv, listeners are already attached to
    // remark, print, refuse and OK when the constructor throws.
    view = Utils.findRequiredView(source, R.id.action_1_tv, "field 'action_1_tv' and method 'onClick'");
    target.action_1_tv = Utils.castView(view, R.id.action_1_tv, "field 'action_1_tv'", TextView.class);
    actionOneTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_2_tv, "field 'action_2_tv' and method 'onClick'");
    target.action_2_tv = Utils.castView(view, R.id.action_2_tv, "field 'action_2_tv'", TextView.class);
    actionTwoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // title_bar must be the app's ValririoTitleBar class and not a plain layout, or this typed
    // lookup fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ValririoTitleBar.class);
    target.detailSnTv = Utils.findRequiredViewAsType(source, R.id.detail_sn_tv, "field 'detailSnTv'", TextView.class);
    target.hangLl = Utils.findRequiredViewAsType(source, R.id.hang_ll, "field 'hangLl'", LinearLayout.class);
    target.petsLl = Utils.findRequiredViewAsType(source, R.id.pets_ll, "field 'petsLl'", LinearLayout.class);
    target.payInfoLl = Utils.findRequiredViewAsType(source, R.id.pay_info_ll, "field 'payInfoLl'", LinearLayout.class);
    target.payLl = Utils.findRequiredViewAsType(source, R.id.pay_ll, "field 'payLl'", LinearLayout.class);
    target.customerLl = Utils.findRequiredViewAsType(source, R.id.customer_ll, "field 'customerLl'", LinearLayout.class);
    target.hangTitleTv = Utils.findRequiredViewAsType(source, R.id.hang_title_tv, "field 'hangTitleTv'", TextView.class);
    target.hangDatetimeTv = Utils.findRequiredViewAsType(source, R.id.hang_datetime_tv, "field 'hangDatetimeTv'", TextView.class);
    target.payDatetimeTitleTv = Utils.findRequiredViewAsType(source, R.id.pay_datetime_title_tv, "field 'payDatetimeTitleTv'", TextView.class);
    target.payDatetimeTv = Utils.findRequiredViewAsType(source, R.id.pay_datetime_tv, "field 'payDatetimeTv'", TextView.class);
    target.operatorLl = Utils.findRequiredViewAsType(source, R.id.operator_ll, "field 'operatorLl'", LinearLayout.class);
    target.amountInfoTv = Utils.findRequiredViewAsType(source, R.id.amount_info_tv, "field 'amountInfoTv'", TextView.class);
    target.filterLl = Utils.findRequiredViewAsType(source, R.id.filter_ll, "field 'filterLl'", LinearLayout.class);
    target.filterDv = Utils.findRequiredView(source, R.id.filter_dv, "field 'filterDv'");
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    target.checkQtyTv = Utils.findRequiredViewAsType(source, R.id.check_qty_tv, "field 'checkQtyTv'", TextView.class);
    target.flowTypeFilterLl = Utils.findRequiredViewAsType(source, R.id.flow_type_filter_ll, "field 'flowTypeFilterLl'", LinearLayout.class);
    // The three flow-type views each get their own listener, but all three reach the same onClick,
    // so choosing among them is left to the activity.
    view = Utils.findRequiredView(source, R.id.flow_type_all_tv, "field 'flowTypeAllTv' and method 'onClick'");
    target.flowTypeAllTv = Utils.castView(view, R.id.flow_type_all_tv, "field 'flowTypeAllTv'", TextView.class);
    flowTypeAllTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flow_type_in_tv, "field 'flowTypeInTv' and method 'onClick'");
    target.flowTypeInTv = Utils.castView(view, R.id.flow_type_in_tv, "field 'flowTypeInTv'", TextView.class);
    flowTypeInTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flow_type_out_tv, "field 'flowTypeOutTv' and method 'onClick'");
    target.flowTypeOutTv = Utils.castView(view, R.id.flow_type_out_tv, "field 'flowTypeOutTv'", TextView.class);
    flowTypeOutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // searchClearBtn gets no listener here, so any clearing of searchInputEt has to be wired by
    // the activity itself.
    target.searchInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'searchInputEt'", EditText.class);
    target.searchClearBtn = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'searchClearBtn'", ImageButton.class);
    // From here on, the description names only the method: these views are not written to the
    // activity, and the View fields of this binding are their only stored references.
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_date_ll, "method 'onClick'");
    startDateLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date_ll, "method 'onClick'");
    endDateLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_three_day_tv, "method 'onClick'");
    lastThreeDayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_week_tv, "method 'onClick'");
    lastWeekTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_month_tv, "method 'onClick'");
    lastMonthTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the final lookup, so a missing filter_btn is reported only after all fifteen other
    // listeners and every activity field are set.
    view = Utils.findRequiredView(source, R.id.filter_btn, "method 'onClick'");
    filterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Call once, after the constructor has returned; the activity fields are cleared before the
   * listeners, and neither step runs unless the check below passes.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlowSyncListActivity target = this.target;
    // A second call throws here before touching any view, because the next line nulls the
    // reference this check reads.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected if nothing else holds them while the activity
    // lives on; activity code that reads these fields afterwards sees null.
    target.syncList = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.productLs = null;
    target.allQtyTv = null;
    target.printBtn = null;
    target.refuseBtn = null;
    target.okBtn = null;
    target.contentLl = null;
    target.giftQtyTv = null;
    target.qtyTv = null;
    target.photoMdfHsv = null;
    target.photoMdfLl = null;
    target.dv2 = null;
    target.sn_tv = null;
    target.start_date_tv = null;
    target.end_date_tv = null;
    target.action_1_tv = null;
    target.action_2_tv = null;
    target.titleBar = null;
    target.detailSnTv = null;
    target.hangLl = null;
    target.petsLl = null;
    target.payInfoLl = null;
    target.payLl = null;
    target.customerLl = null;
    target.hangTitleTv = null;
    target.hangDatetimeTv = null;
    target.payDatetimeTitleTv = null;
    target.payDatetimeTv = null;
    target.operatorLl = null;
    target.amountInfoTv = null;
    target.filterLl = null;
    target.filterDv = null;
    target.keywordEt = null;
    target.checkQtyTv = null;
    target.flowTypeFilterLl = null;
    target.flowTypeAllTv = null;
    target.flowTypeInTv = null;
    target.flowTypeOutTv = null;
    target.searchInputEt = null;
    target.searchClearBtn = null;

    // Clearing each listener breaks the link from the view back to the activity held by the
    // anonymous class; nulling the View field then drops this binding's own reference.
    remarkLlView.setOnClickListener(null);
    remarkLlView = null;
    printBtnView.setOnClickListener(null);
    printBtnView = null;
    refuseBtnView.setOnClickListener(null);
    refuseBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    actionOneTvView.setOnClickListener(null);
    actionOneTvView = null;
    actionTwoTvView.setOnClickListener(null);
    actionTwoTvView = null;
    flowTypeAllTvView.setOnClickListener(null);
    flowTypeAllTvView = null;
    flowTypeInTvView.setOnClickListener(null);
    flowTypeInTvView = null;
    flowTypeOutTvView.setOnClickListener(null);
    flowTypeOutTvView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
    startDateLlView.setOnClickListener(null);
    startDateLlView = null;
    endDateLlView.setOnClickListener(null);
    endDateLlView = null;
    lastThreeDayTvView.setOnClickListener(null);
    lastThreeDayTvView = null;
    lastWeekTvView.setOnClickListener(null);
    lastWeekTvView = null;
    lastMonthTvView.setOnClickListener(null);
    lastMonthTvView = null;
    // filterBtnView is the last of the sixteen; any listener added to the constructor needs a
    // matching pair of lines here, or its view keeps calling the activity after unbind.
    filterBtnView.setOnClickListener(null);
    filterBtnView = null;
  }
}
