/*
 * Ties the fragment_setting_operate_model layout to forty typed child views plus its LinearLayout
 * root. inflate builds the tree from that layout and optionally attaches it to a parent, then bind
 * looks up every child by id in a fixed order and hands all of them to the private constructor.
 * Many field names follow a role rather than the layout id, such as dishFinishTypeFirstOption for
 * finish_one_tv, so bind is the one place that records which id feeds which field. Any missing id
 * ends binding with a NullPointerException that names the first one not found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Every field is final and set once by the constructor, so an instance always reflects the single
 * view tree that bind received.
 */
public final class FragmentSettingOperateModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.bright_call_tv, not to an id matching this name; look in the layout under that
   * id when changing it.
   */
  @NonNull
  public final TextView brightTvCallToggle;

  /**
   * Bound to R.id.bright_tv_ip_ll.
   */
  @NonNull
  public final LinearLayout brightTvOptionsLl;

  /**
   * Bound to R.id.bright_tv_test_tv; it is a TextView, not a Button, despite the Btn suffix.
   */
  @NonNull
  public final TextView tvLinkTestBtn;

  @NonNull
  public final LinearLayout dishFinishTypeLl;

  /**
   * Bound to R.id.dish_panel_ll.
   */
  @NonNull
  public final LinearLayout dishModeLl;

  /**
   * Bound to R.id.dish_show_by_common_tv; the Second and Third dish show options come from
   * show_by_category_tv and show_by_order_type_tv.
   */
  @NonNull
  public final TextView dishShowTypeFirstOption;

  @NonNull
  public final LinearLayout dishShowTypeLl;

  /**
   * Bound to R.id.enable_part_finish_cb; the matching LinearLayout field is enablePartFinishLl,
   * from enable_part_finish_ll.
   */
  @NonNull
  public final CheckBox partFinishCb;

  @NonNull
  public final LinearLayout enablePartFinishLl;

  /**
   * Bound to R.id.filter_take_out_bright_call_tv.
   */
  @NonNull
  public final TextView filterTakeOutToggle;

  /**
   * The three finish options are declared from third to first: third is finish_batch_all_tv,
   * second finish_by_qty_tv, first finish_one_tv. Keep field, parameter and argument positions in
   * step when reordering them.
   */
  @NonNull
  public final TextView dishFinishTypeThirdOption;

  @NonNull
  public final TextView dishFinishTypeSecondOption;

  @NonNull
  public final TextView dishFinishTypeFirstOption;

  /**
   * Bound to R.id.need_confirm_when_scan_complete_product_cb; scanCompleteProductCb below comes
   * from need_scan_complete_product_cb, so the two CheckBox ids differ only by the need_confirm
   * prefix.
   */
  @NonNull
  public final CheckBox scanConfirmCb;

  @NonNull
  public final LinearLayout scanConfirmLl;

  @NonNull
  public final CheckBox scanCompleteProductCb;

  @NonNull
  public final LinearLayout scanCompleteLl;

  @NonNull
  public final LinearLayout operateModelLl;

  /**
   * Bound to R.id.operate_model_order_tv, while dishModeBtn below comes from
   * operate_model_product_tv; both are TextViews.
   */
  @NonNull
  public final TextView wholeOrderModeBtn;

  @NonNull
  public final TextView dishModeBtn;

  @NonNull
  public final LinearLayout orderFinishToGoLl;

  /**
   * Bound to R.id.order_panel_ll.
   */
  @NonNull
  public final LinearLayout wholeOrderModeLl;

  /**
   * The two order show options come from order_show_by_common_tv and order_show_by_order_type_tv.
   */
  @NonNull
  public final TextView orderShowTypeFirstOption;

  @NonNull
  public final TextView orderShowTypeSecondOption;

  @NonNull
  public final LinearLayout orderShowTypeLl;

  @NonNull
  public final CheckBox productMergeInOrderCb;

  @NonNull
  public final LinearLayout productMergeInOrderLl;

  @NonNull
  public final TextView dishShowTypeSecondOption;

  @NonNull
  public final TextView dishShowTypeThirdOption;

  /**
   * The only EditText in this binding, bound to R.id.smart_tv_ip.
   */
  @NonNull
  public final EditText smartTvIpEt;

  /**
   * Bound to R.id.take_out_dinner_tv.
   */
  @NonNull
  public final TextView takeOutDinnerToggle;

  /**
   * Bound to R.id.the_same_product_merge_cb, while its LinearLayout field keeps the longer
   * theSameProductMergeLl name.
   */
  @NonNull
  public final CheckBox sameProductMergeCb;

  @NonNull
  public final LinearLayout theSameProductMergeLl;

  @NonNull
  public final CheckBox waitTimeByOrderDatetimeCb;

  @NonNull
  public final LinearLayout waitTimeCalculateByOrderDatetimeLl;

  /**
   * Bound to R.id.wx_notification_tv.
   */
  @NonNull
  public final TextView wxNotificationToggle;

  /**
   * This field and the three after it are declared, passed and looked up after
   * wxNotificationToggle, and form the last four checks in bind.
   */
  @NonNull
  public final LinearLayout dishModeBtnLl;

  @NonNull
  public final LinearLayout hostModeLl;

  @NonNull
  public final LinearLayout hostModeSettingLl;

  @NonNull
  public final LinearLayout processTypeDishLl;

  /**
   * Takes forty-one arguments by position; because most share the TextView, LinearLayout or
   * CheckBox type, swapping two in the call inside bind still compiles and silently binds views to
   * the wrong fields.
   */
  private FragmentSettingOperateModelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView brightTvCallToggle, @NonNull LinearLayout brightTvOptionsLl,
      @NonNull TextView tvLinkTestBtn, @NonNull LinearLayout dishFinishTypeLl,
      @NonNull LinearLayout dishModeLl, @NonNull TextView dishShowTypeFirstOption,
      @NonNull LinearLayout dishShowTypeLl, @NonNull CheckBox partFinishCb,
      @NonNull LinearLayout enablePartFinishLl, @NonNull TextView filterTakeOutToggle,
      @NonNull TextView dishFinishTypeThirdOption, @NonNull TextView dishFinishTypeSecondOption,
      @NonNull TextView dishFinishTypeFirstOption, @NonNull CheckBox scanConfirmCb,
      @NonNull LinearLayout scanConfirmLl,
      @NonNull CheckBox scanCompleteProductCb, @NonNull LinearLayout scanCompleteLl,
      @NonNull LinearLayout operateModelLl, @NonNull TextView wholeOrderModeBtn,
      @NonNull TextView dishModeBtn, @NonNull LinearLayout orderFinishToGoLl,
      @NonNull LinearLayout wholeOrderModeLl, @NonNull TextView orderShowTypeFirstOption,
      @NonNull TextView orderShowTypeSecondOption, @NonNull LinearLayout orderShowTypeLl,
      @NonNull CheckBox productMergeInOrderCb, @NonNull LinearLayout productMergeInOrderLl,
      @NonNull TextView dishShowTypeSecondOption, @NonNull TextView dishShowTypeThirdOption,
      @NonNull EditText smartTvIpEt, @NonNull TextView takeOutDinnerToggle,
      @NonNull CheckBox sameProductMergeCb, @NonNull LinearLayout theSameProductMergeLl,
      @NonNull CheckBox waitTimeByOrderDatetimeCb,
      @NonNull LinearLayout waitTimeCalculateByOrderDatetimeLl, @NonNull TextView wxNotificationToggle,
      @NonNull LinearLayout dishModeBtnLl, @NonNull LinearLayout hostModeLl,
      @NonNull LinearLayout hostModeSettingLl, @NonNull LinearLayout processTypeDishLl) {
    this.rootView = rootView;
    this.brightTvCallToggle = brightTvCallToggle;
    this.brightTvOptionsLl = brightTvOptionsLl;
    this.tvLinkTestBtn = tvLinkTestBtn;
    this.dishFinishTypeLl = dishFinishTypeLl;
    this.dishModeLl = dishModeLl;
    this.dishShowTypeFirstOption = dishShowTypeFirstOption;
    this.dishShowTypeLl = dishShowTypeLl;
    this.partFinishCb = partFinishCb;
    this.enablePartFinishLl = enablePartFinishLl;
    this.filterTakeOutToggle = filterTakeOutToggle;
    this.dishFinishTypeThirdOption = dishFinishTypeThirdOption;
    this.dishFinishTypeSecondOption = dishFinishTypeSecondOption;
    this.dishFinishTypeFirstOption = dishFinishTypeFirstOption;
    this.scanConfirmCb = scanConfirmCb;
    this.scanConfirmLl = scanConfirmLl;
    this.scanCompleteProductCb = scanCompleteProductCb;
    this.scanCompleteLl = scanCompleteLl;
    this.operateModelLl = operateModelLl;
    this.wholeOrderModeBtn = wholeOrderModeBtn;
    this.dishModeBtn = dishModeBtn;
    this.orderFinishToGoLl = orderFinishToGoLl;
    this.wholeOrderModeLl = wholeOrderModeLl;
    this.orderShowTypeFirstOption = orderShowTypeFirstOption;
    this.orderShowTypeSecondOption = orderShowTypeSecondOption;
    this.orderShowTypeLl = orderShowTypeLl;
    this.productMergeInOrderCb = productMergeInOrderCb;
    this.productMergeInOrderLl = productMergeInOrderLl;
    this.dishShowTypeSecondOption = dishShowTypeSecondOption;
    this.dishShowTypeThirdOption = dishShowTypeThirdOption;
    this.smartTvIpEt = smartTvIpEt;
    this.takeOutDinnerToggle = takeOutDinnerToggle;
    this.sameProductMergeCb = sameProductMergeCb;
    this.theSameProductMergeLl = theSameProductMergeLl;
    this.waitTimeByOrderDatetimeCb = waitTimeByOrderDatetimeCb;
    this.waitTimeCalculateByOrderDatetimeLl = waitTimeCalculateByOrderDatetimeLl;
    this.wxNotificationToggle = wxNotificationToggle;
    this.dishModeBtnLl = dishModeBtnLl;
    this.hostModeLl = hostModeLl;
    this.hostModeSettingLl = hostModeSettingLl;
    this.processTypeDishLl = processTypeDishLl;
  }

  /**
   * Returns the LinearLayout that bind cast and stored.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and attachToParent false, so the root is left unattached.
   */
  @NonNull
  public static FragmentSettingOperateModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to LayoutInflater only to build layout params, with attachToRoot false, so
   * bind always gets the layout's own root; attachToParent true needs a non-null parent for the
   * addView call.
   */
  @NonNull
  public static FragmentSettingOperateModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_operate_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the forty ids in one fixed order and stops at the first null lookup. Each result is
   * held in a typed local, so a view found under an id but of another class throws
   * ClassCastException instead.
   */
  @NonNull
  public static FragmentSettingOperateModelBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Checked first: if bright_call_tv is missing, the message names it even when later ids are
      // missing too.
      id = R.id.bright_call_tv;
      TextView brightTvCallToggle = ViewBindings.findChildViewById(rootView, id);
      if (brightTvCallToggle == null) {
        break missingId;
      }

      id = R.id.bright_tv_ip_ll;
      LinearLayout brightTvOptionsLl = ViewBindings.findChildViewById(rootView, id);
      if (brightTvOptionsLl == null) {
        break missingId;
      }

      id = R.id.bright_tv_test_tv;
      TextView tvLinkTestBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkTestBtn == null) {
        break missingId;
      }

      id = R.id.dish_finish_type_ll;
      LinearLayout dishFinishTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (dishFinishTypeLl == null) {
        break missingId;
      }

      id = R.id.dish_panel_ll;
      LinearLayout dishModeLl = ViewBindings.findChildViewById(rootView, id);
      if (dishModeLl == null) {
        break missingId;
      }

      id = R.id.dish_show_by_common_tv;
      TextView dishShowTypeFirstOption = ViewBindings.findChildViewById(rootView, id);
      if (dishShowTypeFirstOption == null) {
        break missingId;
      }

      id = R.id.dish_show_type_ll;
      LinearLayout dishShowTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (dishShowTypeLl == null) {
        break missingId;
      }

      id = R.id.enable_part_finish_cb;
      CheckBox partFinishCb = ViewBindings.findChildViewById(rootView, id);
      if (partFinishCb == null) {
        break missingId;
      }

      id = R.id.enable_part_finish_ll;
      LinearLayout enablePartFinishLl = ViewBindings.findChildViewById(rootView, id);
      if (enablePartFinishLl == null) {
        break missingId;
      }

      id = R.id.filter_take_out_bright_call_tv;
      TextView filterTakeOutToggle = ViewBindings.findChildViewById(rootView, id);
      if (filterTakeOutToggle == null) {
        break missingId;
      }

      id = R.id.finish_batch_all_tv;
      TextView dishFinishTypeThirdOption = ViewBindings.findChildViewById(rootView, id);
      if (dishFinishTypeThirdOption == null) {
        break missingId;
      }

      id = R.id.finish_by_qty_tv;
      TextView dishFinishTypeSecondOption = ViewBindings.findChildViewById(rootView, id);
      if (dishFinishTypeSecondOption == null) {
        break missingId;
      }

      id = R.id.finish_one_tv;
      TextView dishFinishTypeFirstOption = ViewBindings.findChildViewById(rootView, id);
      if (dishFinishTypeFirstOption == null) {
        break missingId;
      }

      id = R.id.need_confirm_when_scan_complete_product_cb;
      CheckBox scanConfirmCb = ViewBindings.findChildViewById(rootView, id);
      if (scanConfirmCb == null) {
        break missingId;
      }

      id = R.id.need_confirm_when_scan_complete_product_ll;
      LinearLayout scanConfirmLl = ViewBindings.findChildViewById(rootView, id);
      if (scanConfirmLl == null) {
        break missingId;
      }

      id = R.id.need_scan_complete_product_cb;
      CheckBox scanCompleteProductCb = ViewBindings.findChildViewById(rootView, id);
      if (scanCompleteProductCb == null) {
        break missingId;
      }

      id = R.id.need_scan_complete_product_ll;
      LinearLayout scanCompleteLl = ViewBindings.findChildViewById(rootView, id);
      if (scanCompleteLl == null) {
        break missingId;
      }

      id = R.id.operate_model_ll;
      LinearLayout operateModelLl = ViewBindings.findChildViewById(rootView, id);
      if (operateModelLl == null) {
        break missingId;
      }

      id = R.id.operate_model_order_tv;
      TextView wholeOrderModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (wholeOrderModeBtn == null) {
        break missingId;
      }

      id = R.id.operate_model_product_tv;
      TextView dishModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (dishModeBtn == null) {
        break missingId;
      }

      id = R.id.order_finish_to_go_ll;
      LinearLayout orderFinishToGoLl = ViewBindings.findChildViewById(rootView, id);
      if (orderFinishToGoLl == null) {
        break missingId;
      }

      id = R.id.order_panel_ll;
      LinearLayout wholeOrderModeLl = ViewBindings.findChildViewById(rootView, id);
      if (wholeOrderModeLl == null) {
        break missingId;
      }

      id = R.id.order_show_by_common_tv;
      TextView orderShowTypeFirstOption = ViewBindings.findChildViewById(rootView, id);
      if (orderShowTypeFirstOption == null) {
        break missingId;
      }

      id = R.id.order_show_by_order_type_tv;
      TextView orderShowTypeSecondOption = ViewBindings.findChildViewById(rootView, id);
      if (orderShowTypeSecondOption == null) {
        break missingId;
      }

      id = R.id.order_show_type_ll;
      LinearLayout orderShowTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (orderShowTypeLl == null) {
        break missingId;
      }

      id = R.id.product_merge_in_order_cb;
      CheckBox productMergeInOrderCb = ViewBindings.findChildViewById(rootView, id);
      if (productMergeInOrderCb == null) {
        break missingId;
      }

      id = R.id.product_merge_in_order_ll;
      LinearLayout productMergeInOrderLl = ViewBindings.findChildViewById(rootView, id);
      if (productMergeInOrderLl == null) {
        break missingId;
      }

      id = R.id.show_by_category_tv;
      TextView dishShowTypeSecondOption = ViewBindings.findChildViewById(rootView, id);
      if (dishShowTypeSecondOption == null) {
        break missingId;
      }

      id = R.id.show_by_order_type_tv;
      TextView dishShowTypeThirdOption = ViewBindings.findChildViewById(rootView, id);
      if (dishShowTypeThirdOption == null) {
        break missingId;
      }

      // A smart_tv_ip view that is not an EditText fails at this assignment with
      // ClassCastException, not with the missing-view message.
      id = R.id.smart_tv_ip;
      EditText smartTvIpEt = ViewBindings.findChildViewById(rootView, id);
      if (smartTvIpEt == null) {
        break missingId;
      }

      id = R.id.take_out_dinner_tv;
      TextView takeOutDinnerToggle = ViewBindings.findChildViewById(rootView, id);
      if (takeOutDinnerToggle == null) {
        break missingId;
      }

      id = R.id.the_same_product_merge_cb;
      CheckBox sameProductMergeCb = ViewBindings.findChildViewById(rootView, id);
      if (sameProductMergeCb == null) {
        break missingId;
      }

      id = R.id.the_same_product_merge_ll;
      LinearLayout theSameProductMergeLl = ViewBindings.findChildViewById(rootView, id);
      if (theSameProductMergeLl == null) {
        break missingId;
      }

      id = R.id.wait_time_calculate_by_order_datetime_cb;
      CheckBox waitTimeByOrderDatetimeCb = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeByOrderDatetimeCb == null) {
        break missingId;
      }

      id = R.id.wait_time_calculate_by_order_datetime_ll;
      LinearLayout waitTimeCalculateByOrderDatetimeLl = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeCalculateByOrderDatetimeLl == null) {
        break missingId;
      }

      id = R.id.wx_notification_tv;
      TextView wxNotificationToggle = ViewBindings.findChildViewById(rootView, id);
      if (wxNotificationToggle == null) {
        break missingId;
      }

      // The last four checks: they are reported as missing only when all 36 earlier ids were
      // found.
      id = R.id.dish_mode_btn_ll;
      LinearLayout dishModeBtnLl = ViewBindings.findChildViewById(rootView, id);
      if (dishModeBtnLl == null) {
        break missingId;
      }

      id = R.id.host_mode_ll;
      LinearLayout hostModeLl = ViewBindings.findChildViewById(rootView, id);
      if (hostModeLl == null) {
        break missingId;
      }

      id = R.id.host_mode_setting_ll;
      LinearLayout hostModeSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (hostModeSettingLl == null) {
        break missingId;
      }

      id = R.id.process_type_dish_ll;
      LinearLayout processTypeDishLl = ViewBindings.findChildViewById(rootView, id);
      if (processTypeDishLl == null) {
        break missingId;
      }

      // The cast runs only after all 40 children are found. A root that is not a LinearLayout
      // throws ClassCastException.
      return new FragmentSettingOperateModelBinding((LinearLayout) rootView, brightTvCallToggle,
          brightTvOptionsLl, tvLinkTestBtn, dishFinishTypeLl, dishModeLl, dishShowTypeFirstOption,
          dishShowTypeLl, partFinishCb, enablePartFinishLl, filterTakeOutToggle,
          dishFinishTypeThirdOption, dishFinishTypeSecondOption, dishFinishTypeFirstOption, scanConfirmCb,
          scanConfirmLl, scanCompleteProductCb,
          scanCompleteLl, operateModelLl, wholeOrderModeBtn, dishModeBtn,
          orderFinishToGoLl, wholeOrderModeLl, orderShowTypeFirstOption, orderShowTypeSecondOption,
          orderShowTypeLl, productMergeInOrderCb, productMergeInOrderLl, dishShowTypeSecondOption,
          dishShowTypeThirdOption, smartTvIpEt, takeOutDinnerToggle, sameProductMergeCb, theSameProductMergeLl,
          waitTimeByOrderDatetimeCb, waitTimeCalculateByOrderDatetimeLl, wxNotificationToggle,
          dishModeBtnLl, hostModeLl, hostModeSettingLl, processTypeDishLl);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null;
    // getResourceName expands it to package:type/entry form, for example ending in :id/smart_tv_ip
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
