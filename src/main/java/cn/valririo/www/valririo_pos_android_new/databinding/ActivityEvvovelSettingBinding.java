/*
 * Holds typed references to the views of the activity_evvovel_setting layout, so screen code can
 * reach them without repeated findViewById calls. A caller either uses inflate, which builds the
 * tree from the layout resource and hands its root to bind, or calls bind directly on a tree it
 * already has. bind looks up every required child id in one fixed order and builds an instance
 * only when all of them are found. The first absent id stops the search and is reported by name in
 * a NullPointerException. Every reference is final, so an instance stays tied to the single view
 * tree it was bound to.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

/**
 * Implementing ViewBinding lets generic code reach the bound tree through getRoot without knowing
 * this layout's fields; instances exist only through bind, because the constructor is private.
 */
public final class ActivityEvvovelSettingBinding implements ViewBinding {
  /**
   * Outermost view of the bound tree, the very object bind received and cast; it is the only field
   * not filled from a child lookup, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field below, assigned once in the constructor from the matching lookup in
   * bind, so it is never null on an instance that bind returned.
   */
  @NonNull
  public final CheckBox allowEditCb;

  /**
   * Typed only as View, so its lookup accepts any view class under appoint_hint_view, and callers
   * must cast before using anything beyond View methods.
   */
  @NonNull
  public final View appointHintView;

  @NonNull
  public final CheckBox appointRemindCb;

  /**
   * Declared as LinearLayout, so the view with id appoint_time_ll must be a LinearLayout or a
   * subclass; any other class makes bind throw ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final LinearLayout appointTimeLl;

  /**
   * The same class rule applies to each TextView field here: the view under the matching *_tv id
   * must be a TextView or extend it.
   */
  @NonNull
  public final TextView appointTimeTv;

  @NonNull
  public final CheckBox autoPrintCb;

  @NonNull
  public final CheckBox callNumberCb;

  @NonNull
  public final CheckBox checkoutPromptCb;

  @NonNull
  public final CheckBox dishRemarkCb;

  @NonNull
  public final CheckBox kitchenPrintCb;

  @NonNull
  public final CheckBox mergeDishCb;

  @NonNull
  public final CheckBox notifyCb;

  @NonNull
  public final CheckBox openTableNoDialogCb;

  /**
   * ImageView fields, this one and each *_iv field below, need an ImageView or a subclass at their
   * id, or the cast inside bind fails.
   */
  @NonNull
  public final ImageView openTableNoDialogIv;

  @NonNull
  public final CheckBox orderingPrintCb;

  @NonNull
  public final CheckBox orderingRefunDishPrintCb;

  @NonNull
  public final ImageView orderingRefunDishPrintHelpIv;

  @NonNull
  public final CheckBox orderingSelectQuantityCb;

  @NonNull
  public final ImageView orderingSelectQuantityHelpIv;

  @NonNull
  public final LinearLayout printPreSettlementDetailsLl;

  @NonNull
  public final TextView printPreSettlementDetailsTv;

  @NonNull
  public final CheckBox printTableCb;

  @NonNull
  public final CheckBox printTakeoutCb;

  @NonNull
  public final LinearLayout returnToTableListOrToTableDetailsLl;

  @NonNull
  public final TextView returnToTableListOrToTableDetailsTv;

  @NonNull
  public final CheckBox servingTimeCb;

  @NonNull
  public final LinearLayout servingTimeLl;

  @NonNull
  public final TextView servingTimeTv;

  /**
   * Button fields such as this one and syncTableMapDataBtn are only found and stored by bind; it
   * attaches no click listener, so callers must add one.
   */
  @NonNull
  public final Button syncSelfServiceOrderBtn;

  @NonNull
  public final Button syncTableMapDataBtn;

  @NonNull
  public final CheckBox tableMapCb;

  @NonNull
  public final LinearLayout tableMapLl;

  @NonNull
  public final CheckBox tableNameCb;

  @NonNull
  public final LinearLayout tableSpanCountLl;

  @NonNull
  public final TextView tableSpanCountTv;

  @NonNull
  public final CheckBox tableStatusCb;

  @NonNull
  public final CheckBox takeoutCb;

  /**
   * Typed as the app's own ValririoTitleBar, so the view at title_bar must be exactly that class
   * or extend it for bind to succeed.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final CheckBox waitToCallAfterOrderedCb;

  @NonNull
  public final ImageView waitToCallAfterOrderedDescIv;

  /**
   * Private so that only bind can call it, after it has checked that every argument is non-null;
   * the parameter order matches the argument order in bind, so adding a view means changing the
   * field list, this signature and that call together.
   */
  private ActivityEvvovelSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox allowEditCb, @NonNull View appointHintView,
      @NonNull CheckBox appointRemindCb, @NonNull LinearLayout appointTimeLl,
      @NonNull TextView appointTimeTv, @NonNull CheckBox autoPrintCb,
      @NonNull CheckBox callNumberCb, @NonNull CheckBox checkoutPromptCb,
      @NonNull CheckBox dishRemarkCb, @NonNull CheckBox kitchenPrintCb,
      @NonNull CheckBox mergeDishCb, @NonNull CheckBox notifyCb,
      @NonNull CheckBox openTableNoDialogCb, @NonNull ImageView openTableNoDialogIv,
      @NonNull CheckBox orderingPrintCb, @NonNull CheckBox orderingRefunDishPrintCb,
      @NonNull ImageView orderingRefunDishPrintHelpIv, @NonNull CheckBox orderingSelectQuantityCb,
      @NonNull ImageView orderingSelectQuantityHelpIv,
      @NonNull LinearLayout printPreSettlementDetailsLl,
      @NonNull TextView printPreSettlementDetailsTv, @NonNull CheckBox printTableCb,
      @NonNull CheckBox printTakeoutCb, @NonNull LinearLayout returnToTableListOrToTableDetailsLl,
      @NonNull TextView returnToTableListOrToTableDetailsTv, @NonNull CheckBox servingTimeCb,
      @NonNull LinearLayout servingTimeLl, @NonNull TextView servingTimeTv,
      @NonNull Button syncSelfServiceOrderBtn, @NonNull Button syncTableMapDataBtn,
      @NonNull CheckBox tableMapCb, @NonNull LinearLayout tableMapLl, @NonNull CheckBox tableNameCb,
      @NonNull LinearLayout tableSpanCountLl, @NonNull TextView tableSpanCountTv,
      @NonNull CheckBox tableStatusCb, @NonNull CheckBox takeoutCb, @NonNull ValririoTitleBar titleBar,
      @NonNull CheckBox waitToCallAfterOrderedCb, @NonNull ImageView waitToCallAfterOrderedDescIv) {
    this.rootView = rootView;
    this.allowEditCb = allowEditCb;
    this.appointHintView = appointHintView;
    this.appointRemindCb = appointRemindCb;
    this.appointTimeLl = appointTimeLl;
    this.appointTimeTv = appointTimeTv;
    this.autoPrintCb = autoPrintCb;
    this.callNumberCb = callNumberCb;
    this.checkoutPromptCb = checkoutPromptCb;
    this.dishRemarkCb = dishRemarkCb;
    this.kitchenPrintCb = kitchenPrintCb;
    this.mergeDishCb = mergeDishCb;
    this.notifyCb = notifyCb;
    this.openTableNoDialogCb = openTableNoDialogCb;
    this.openTableNoDialogIv = openTableNoDialogIv;
    this.orderingPrintCb = orderingPrintCb;
    this.orderingRefunDishPrintCb = orderingRefunDishPrintCb;
    this.orderingRefunDishPrintHelpIv = orderingRefunDishPrintHelpIv;
    this.orderingSelectQuantityCb = orderingSelectQuantityCb;
    this.orderingSelectQuantityHelpIv = orderingSelectQuantityHelpIv;
    this.printPreSettlementDetailsLl = printPreSettlementDetailsLl;
    this.printPreSettlementDetailsTv = printPreSettlementDetailsTv;
    this.printTableCb = printTableCb;
    this.printTakeoutCb = printTakeoutCb;
    this.returnToTableListOrToTableDetailsLl = returnToTableListOrToTableDetailsLl;
    this.returnToTableListOrToTableDetailsTv = returnToTableListOrToTableDetailsTv;
    this.servingTimeCb = servingTimeCb;
    this.servingTimeLl = servingTimeLl;
    this.servingTimeTv = servingTimeTv;
    this.syncSelfServiceOrderBtn = syncSelfServiceOrderBtn;
    this.syncTableMapDataBtn = syncTableMapDataBtn;
    this.tableMapCb = tableMapCb;
    this.tableMapLl = tableMapLl;
    this.tableNameCb = tableNameCb;
    this.tableSpanCountLl = tableSpanCountLl;
    this.tableSpanCountTv = tableSpanCountTv;
    this.tableStatusCb = tableStatusCb;
    this.takeoutCb = takeoutCb;
    this.titleBar = titleBar;
    this.waitToCallAfterOrderedCb = waitToCallAfterOrderedCb;
    this.waitToCallAfterOrderedDescIv = waitToCallAfterOrderedDescIv;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, so attaching or measuring it affects
   * the very tree the fields point into.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent from which to build LayoutParams and the
   * root's XML layout_width and layout_height are not applied until whoever attaches the root
   * supplies params.
   */
  @NonNull
  public static ActivityEvvovelSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater only so it can build LayoutParams for that parent type;
   * attaching is always false in the inflate call and done by addView afterwards, because
   * inflating with attach true returns the parent rather than the layout root that bind needs.
   */
  @NonNull
  public static ActivityEvvovelSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_evvovel_setting, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, so parent
    // may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a required view is absent the root has already been added
    // to parent before the exception is thrown.
    return bind(root);
  }

  /**
   * Expects rootView to be this layout's LinearLayout root: lookups search only below it, and the
   * final constructor call casts it.
   */
  @NonNull
  public static ActivityEvvovelSettingBinding bind(@NonNull View rootView) {
    // Always holds the id being searched for, so after any break it names exactly the first view
    // that was not found.
    int id;
    // The labelled block lets every failed lookup jump to the error code after it with a single
    // break; the block cannot finish normally because it ends in a return.
    missingId: {
      id = R.id.allow_edit_cb;
      // findChildViewById searches rootView's descendants and returns null when no view has this
      // id; its generic result is cast on assignment, so a view of another class with this id
      // throws ClassCastException rather than leading to the break.
      CheckBox allowEditCb = ViewBindings.findChildViewById(rootView, id);
      if (allowEditCb == null) {
        // Leaves the block with id still equal to R.id.allow_edit_cb, which the error code below
        // turns into a resource name.
        break missingId;
      }

      id = R.id.appoint_hint_view;
      // Stored as a plain View, so this lookup can fail only when the id is absent, never because
      // of the view's class.
      View appointHintView = ViewBindings.findChildViewById(rootView, id);
      if (appointHintView == null) {
        break missingId;
      }

      id = R.id.appoint_remind_cb;
      // Order decides what is reported: if appoint_remind_cb and auto_print_cb are both absent,
      // this check fails first and only appoint_remind_cb appears in the exception.
      CheckBox appointRemindCb = ViewBindings.findChildViewById(rootView, id);
      if (appointRemindCb == null) {
        break missingId;
      }

      id = R.id.appoint_time_ll;
      LinearLayout appointTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (appointTimeLl == null) {
        break missingId;
      }

      id = R.id.appoint_time_tv;
      TextView appointTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (appointTimeTv == null) {
        break missingId;
      }

      id = R.id.auto_print_cb;
      CheckBox autoPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (autoPrintCb == null) {
        break missingId;
      }

      id = R.id.call_number_cb;
      CheckBox callNumberCb = ViewBindings.findChildViewById(rootView, id);
      if (callNumberCb == null) {
        break missingId;
      }

      id = R.id.checkout_prompt_cb;
      CheckBox checkoutPromptCb = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPromptCb == null) {
        break missingId;
      }

      id = R.id.dish_remark_cb;
      CheckBox dishRemarkCb = ViewBindings.findChildViewById(rootView, id);
      if (dishRemarkCb == null) {
        break missingId;
      }

      id = R.id.kitchen_print_cb;
      CheckBox kitchenPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (kitchenPrintCb == null) {
        break missingId;
      }

      id = R.id.merge_dish_cb;
      CheckBox mergeDishCb = ViewBindings.findChildViewById(rootView, id);
      if (mergeDishCb == null) {
        break missingId;
      }

      id = R.id.notify_cb;
      CheckBox notifyCb = ViewBindings.findChildViewById(rootView, id);
      if (notifyCb == null) {
        break missingId;
      }

      id = R.id.open_table_no_dialog_cb;
      CheckBox openTableNoDialogCb = ViewBindings.findChildViewById(rootView, id);
      if (openTableNoDialogCb == null) {
        break missingId;
      }

      id = R.id.open_table_no_dialog_iv;
      // Typed ImageView lookup; it fails by ClassCastException if the view at
      // open_table_no_dialog_iv has another class, or by break if it is absent.
      ImageView openTableNoDialogIv = ViewBindings.findChildViewById(rootView, id);
      if (openTableNoDialogIv == null) {
        break missingId;
      }

      id = R.id.ordering_print_cb;
      CheckBox orderingPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (orderingPrintCb == null) {
        break missingId;
      }

      id = R.id.ordering_refun_dish_print_cb;
      CheckBox orderingRefunDishPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (orderingRefunDishPrintCb == null) {
        break missingId;
      }

      id = R.id.ordering_refun_dish_print_help_iv;
      ImageView orderingRefunDishPrintHelpIv = ViewBindings.findChildViewById(rootView, id);
      if (orderingRefunDishPrintHelpIv == null) {
        break missingId;
      }

      id = R.id.ordering_select_quantity_cb;
      CheckBox orderingSelectQuantityCb = ViewBindings.findChildViewById(rootView, id);
      if (orderingSelectQuantityCb == null) {
        break missingId;
      }

      id = R.id.ordering_select_quantity_help_iv;
      ImageView orderingSelectQuantityHelpIv = ViewBindings.findChildViewById(rootView, id);
      if (orderingSelectQuantityHelpIv == null) {
        break missingId;
      }

      id = R.id.print_pre_settlement_details_ll;
      LinearLayout printPreSettlementDetailsLl = ViewBindings.findChildViewById(rootView, id);
      if (printPreSettlementDetailsLl == null) {
        break missingId;
      }

      id = R.id.print_pre_settlement_details_tv;
      TextView printPreSettlementDetailsTv = ViewBindings.findChildViewById(rootView, id);
      if (printPreSettlementDetailsTv == null) {
        break missingId;
      }

      id = R.id.print_table_cb;
      CheckBox printTableCb = ViewBindings.findChildViewById(rootView, id);
      if (printTableCb == null) {
        break missingId;
      }

      id = R.id.print_takeout_cb;
      CheckBox printTakeoutCb = ViewBindings.findChildViewById(rootView, id);
      if (printTakeoutCb == null) {
        break missingId;
      }

      id = R.id.return_to_table_list_or_to_table_details_ll;
      LinearLayout returnToTableListOrToTableDetailsLl = ViewBindings.findChildViewById(rootView, id);
      if (returnToTableListOrToTableDetailsLl == null) {
        break missingId;
      }

      id = R.id.return_to_table_list_or_to_table_details_tv;
      TextView returnToTableListOrToTableDetailsTv = ViewBindings.findChildViewById(rootView, id);
      if (returnToTableListOrToTableDetailsTv == null) {
        break missingId;
      }

      id = R.id.serving_time_cb;
      CheckBox servingTimeCb = ViewBindings.findChildViewById(rootView, id);
      if (servingTimeCb == null) {
        break missingId;
      }

      id = R.id.serving_time_ll;
      LinearLayout servingTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (servingTimeLl == null) {
        break missingId;
      }

      id = R.id.serving_time_tv;
      TextView servingTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (servingTimeTv == null) {
        break missingId;
      }

      id = R.id.sync_self_service_order_btn;
      // Button lookups follow the same pattern; a view of another class at
      // sync_self_service_order_btn throws ClassCastException here.
      Button syncSelfServiceOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncSelfServiceOrderBtn == null) {
        break missingId;
      }

      id = R.id.sync_table_map_data_btn;
      Button syncTableMapDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncTableMapDataBtn == null) {
        break missingId;
      }

      id = R.id.table_map_cb;
      CheckBox tableMapCb = ViewBindings.findChildViewById(rootView, id);
      if (tableMapCb == null) {
        break missingId;
      }

      id = R.id.table_map_ll;
      LinearLayout tableMapLl = ViewBindings.findChildViewById(rootView, id);
      if (tableMapLl == null) {
        break missingId;
      }

      id = R.id.table_name_cb;
      CheckBox tableNameCb = ViewBindings.findChildViewById(rootView, id);
      if (tableNameCb == null) {
        break missingId;
      }

      id = R.id.table_span_count_ll;
      LinearLayout tableSpanCountLl = ViewBindings.findChildViewById(rootView, id);
      if (tableSpanCountLl == null) {
        break missingId;
      }

      id = R.id.table_span_count_tv;
      TextView tableSpanCountTv = ViewBindings.findChildViewById(rootView, id);
      if (tableSpanCountTv == null) {
        break missingId;
      }

      id = R.id.table_status_cb;
      CheckBox tableStatusCb = ViewBindings.findChildViewById(rootView, id);
      if (tableStatusCb == null) {
        break missingId;
      }

      id = R.id.takeout_cb;
      CheckBox takeoutCb = ViewBindings.findChildViewById(rootView, id);
      if (takeoutCb == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // The lookup result is cast to the app's ValririoTitleBar class, so an ordinary view under
      // title_bar fails here even though the id is present.
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.wait_to_call_after_ordered_cb;
      CheckBox waitToCallAfterOrderedCb = ViewBindings.findChildViewById(rootView, id);
      if (waitToCallAfterOrderedCb == null) {
        break missingId;
      }

      id = R.id.wait_to_call_after_ordered_desc_iv;
      // Last check; passing it means all 40 child lookups returned a view.
      ImageView waitToCallAfterOrderedDescIv = ViewBindings.findChildViewById(rootView, id);
      if (waitToCallAfterOrderedDescIv == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup has succeeded, so a root of
      // another class passes all the checks and then throws ClassCastException here instead of the
      // missing-view error.
      return new ActivityEvvovelSettingBinding((LinearLayout) rootView, allowEditCb,
          appointHintView, appointRemindCb, appointTimeLl, appointTimeTv, autoPrintCb, callNumberCb,
          checkoutPromptCb, dishRemarkCb, kitchenPrintCb, mergeDishCb, notifyCb,
          openTableNoDialogCb, openTableNoDialogIv, orderingPrintCb, orderingRefunDishPrintCb,
          orderingRefunDishPrintHelpIv, orderingSelectQuantityCb, orderingSelectQuantityHelpIv,
          printPreSettlementDetailsLl, printPreSettlementDetailsTv, printTableCb, printTakeoutCb,
          returnToTableListOrToTableDetailsLl, returnToTableListOrToTableDetailsTv, servingTimeCb,
          servingTimeLl, servingTimeTv, syncSelfServiceOrderBtn, syncTableMapDataBtn, tableMapCb,
          tableMapLl, tableNameCb, tableSpanCountLl, tableSpanCountTv, tableStatusCb, takeoutCb,
          titleBar, waitToCallAfterOrderedCb, waitToCallAfterOrderedDescIv);
    }
    // getResourceName turns the numeric id into its full package:type/entry form; for example, a
    // break at notify_cb yields a name ending in id/notify_cb. This local String can share the
    // label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time with the view's name means a layout that lacks a required id is caught
    // before any field is used, rather than later as a null reference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
