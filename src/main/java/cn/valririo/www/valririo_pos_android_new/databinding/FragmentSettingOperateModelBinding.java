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
 * Typed handles to the 36 views of fragment_setting_operate_model. bind builds an instance only
 * when all of them are present, so every field is non-null for the life of the binding.
 */
public final class FragmentSettingOperateModelBinding implements ViewBinding {
  /**
   * The layout root itself. It is not among the looked-up views, because findChildViewById never
   * matches the view it starts from.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brightCallTv;

  @NonNull
  public final LinearLayout brightTvIpLl;

  @NonNull
  public final TextView brightTvTestTv;

  @NonNull
  public final LinearLayout dishFinishTypeLl;

  @NonNull
  public final LinearLayout dishPanelLl;

  @NonNull
  public final TextView dishShowByCommonTv;

  @NonNull
  public final LinearLayout dishShowTypeLl;

  /**
   * For each setting named with a Cb and an Ll suffix, both the CheckBox and the LinearLayout are
   * bound under separate ids. Removing either id from the layout makes bind fail for the whole
   * fragment.
   */
  @NonNull
  public final CheckBox enablePartFinishCb;

  @NonNull
  public final LinearLayout enablePartFinishLl;

  @NonNull
  public final TextView filterTakeOutBrightCallTv;

  @NonNull
  public final TextView finishBatchAllTv;

  @NonNull
  public final TextView finishByQtyTv;

  @NonNull
  public final TextView finishOneTv;

  @NonNull
  public final CheckBox needConfirmWhenScanCompleteProductCb;

  @NonNull
  public final LinearLayout needConfirmWhenScanCompleteProductLl;

  @NonNull
  public final CheckBox needScanCompleteProductCb;

  @NonNull
  public final LinearLayout needScanCompleteProductLl;

  @NonNull
  public final LinearLayout operateModelLl;

  @NonNull
  public final TextView operateModelOrderTv;

  @NonNull
  public final TextView operateModelProductTv;

  @NonNull
  public final LinearLayout orderFinishToGoLl;

  @NonNull
  public final LinearLayout orderPanelLl;

  @NonNull
  public final TextView orderShowByCommonTv;

  @NonNull
  public final TextView orderShowByOrderTypeTv;

  @NonNull
  public final LinearLayout orderShowTypeLl;

  @NonNull
  public final CheckBox productMergeInOrderCb;

  @NonNull
  public final LinearLayout productMergeInOrderLl;

  @NonNull
  public final TextView showByCategoryTv;

  @NonNull
  public final TextView showByOrderTypeTv;

  /**
   * The only EditText in this binding. A plain TextView under smart_tv_ip would fail the cast in
   * bind rather than be treated as missing.
   */
  @NonNull
  public final EditText smartTvIp;

  @NonNull
  public final TextView takeOutDinnerTv;

  @NonNull
  public final CheckBox theSameProductMergeCb;

  @NonNull
  public final LinearLayout theSameProductMergeLl;

  @NonNull
  public final CheckBox waitTimeCalculateByOrderDatetimeCb;

  @NonNull
  public final LinearLayout waitTimeCalculateByOrderDatetimeLl;

  @NonNull
  public final TextView wxNotificationTv;

  /**
   * Private, so bind is the only caller. The argument order must match the call in bind exactly,
   * since many neighbouring parameters share a type and a swap would still compile.
   */
  private FragmentSettingOperateModelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView brightCallTv, @NonNull LinearLayout brightTvIpLl,
      @NonNull TextView brightTvTestTv, @NonNull LinearLayout dishFinishTypeLl,
      @NonNull LinearLayout dishPanelLl, @NonNull TextView dishShowByCommonTv,
      @NonNull LinearLayout dishShowTypeLl, @NonNull CheckBox enablePartFinishCb,
      @NonNull LinearLayout enablePartFinishLl, @NonNull TextView filterTakeOutBrightCallTv,
      @NonNull TextView finishBatchAllTv, @NonNull TextView finishByQtyTv,
      @NonNull TextView finishOneTv, @NonNull CheckBox needConfirmWhenScanCompleteProductCb,
      @NonNull LinearLayout needConfirmWhenScanCompleteProductLl,
      @NonNull CheckBox needScanCompleteProductCb, @NonNull LinearLayout needScanCompleteProductLl,
      @NonNull LinearLayout operateModelLl, @NonNull TextView operateModelOrderTv,
      @NonNull TextView operateModelProductTv, @NonNull LinearLayout orderFinishToGoLl,
      @NonNull LinearLayout orderPanelLl, @NonNull TextView orderShowByCommonTv,
      @NonNull TextView orderShowByOrderTypeTv, @NonNull LinearLayout orderShowTypeLl,
      @NonNull CheckBox productMergeInOrderCb, @NonNull LinearLayout productMergeInOrderLl,
      @NonNull TextView showByCategoryTv, @NonNull TextView showByOrderTypeTv,
      @NonNull EditText smartTvIp, @NonNull TextView takeOutDinnerTv,
      @NonNull CheckBox theSameProductMergeCb, @NonNull LinearLayout theSameProductMergeLl,
      @NonNull CheckBox waitTimeCalculateByOrderDatetimeCb,
      @NonNull LinearLayout waitTimeCalculateByOrderDatetimeLl, @NonNull TextView wxNotificationTv) {
    this.rootView = rootView;
    this.brightCallTv = brightCallTv;
    this.brightTvIpLl = brightTvIpLl;
    this.brightTvTestTv = brightTvTestTv;
    this.dishFinishTypeLl = dishFinishTypeLl;
    this.dishPanelLl = dishPanelLl;
    this.dishShowByCommonTv = dishShowByCommonTv;
    this.dishShowTypeLl = dishShowTypeLl;
    this.enablePartFinishCb = enablePartFinishCb;
    this.enablePartFinishLl = enablePartFinishLl;
    this.filterTakeOutBrightCallTv = filterTakeOutBrightCallTv;
    this.finishBatchAllTv = finishBatchAllTv;
    this.finishByQtyTv = finishByQtyTv;
    this.finishOneTv = finishOneTv;
    this.needConfirmWhenScanCompleteProductCb = needConfirmWhenScanCompleteProductCb;
    this.needConfirmWhenScanCompleteProductLl = needConfirmWhenScanCompleteProductLl;
    this.needScanCompleteProductCb = needScanCompleteProductCb;
    this.needScanCompleteProductLl = needScanCompleteProductLl;
    this.operateModelLl = operateModelLl;
    this.operateModelOrderTv = operateModelOrderTv;
    this.operateModelProductTv = operateModelProductTv;
    this.orderFinishToGoLl = orderFinishToGoLl;
    this.orderPanelLl = orderPanelLl;
    this.orderShowByCommonTv = orderShowByCommonTv;
    this.orderShowByOrderTypeTv = orderShowByOrderTypeTv;
    this.orderShowTypeLl = orderShowTypeLl;
    this.productMergeInOrderCb = productMergeInOrderCb;
    this.productMergeInOrderLl = productMergeInOrderLl;
    this.showByCategoryTv = showByCategoryTv;
    this.showByOrderTypeTv = showByOrderTypeTv;
    this.smartTvIp = smartTvIp;
    this.takeOutDinnerTv = takeOutDinnerTv;
    this.theSameProductMergeCb = theSameProductMergeCb;
    this.theSameProductMergeLl = theSameProductMergeLl;
    this.waitTimeCalculateByOrderDatetimeCb = waitTimeCalculateByOrderDatetimeCb;
    this.waitTimeCalculateByOrderDatetimeLl = waitTimeCalculateByOrderDatetimeLl;
    this.wxNotificationTv = wxNotificationTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Always returns the same root that bind was given.
    return rootView;
  }

  @NonNull
  public static FragmentSettingOperateModelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams, so layout_ attributes on the root
    // tag of the layout are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingOperateModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than the parent. The parent,
    // when given, still supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_setting_operate_model, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingOperateModelBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in field order, and id is overwritten before each one. When the id assignment
      // and its lookup move together, the reported name stays right.
      id = R.id.bright_call_tv;
      // findChildViewById walks every child subtree of rootView, so nested views are found. If two
      // views share an id, the one under the earlier child wins.
      TextView brightCallTv = ViewBindings.findChildViewById(rootView, id);
      if (brightCallTv == null) {
        break missingId;
      }

      id = R.id.bright_tv_ip_ll;
      LinearLayout brightTvIpLl = ViewBindings.findChildViewById(rootView, id);
      if (brightTvIpLl == null) {
        break missingId;
      }

      id = R.id.bright_tv_test_tv;
      TextView brightTvTestTv = ViewBindings.findChildViewById(rootView, id);
      if (brightTvTestTv == null) {
        break missingId;
      }

      id = R.id.dish_finish_type_ll;
      LinearLayout dishFinishTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (dishFinishTypeLl == null) {
        break missingId;
      }

      id = R.id.dish_panel_ll;
      LinearLayout dishPanelLl = ViewBindings.findChildViewById(rootView, id);
      if (dishPanelLl == null) {
        break missingId;
      }

      id = R.id.dish_show_by_common_tv;
      TextView dishShowByCommonTv = ViewBindings.findChildViewById(rootView, id);
      if (dishShowByCommonTv == null) {
        break missingId;
      }

      id = R.id.dish_show_type_ll;
      LinearLayout dishShowTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (dishShowTypeLl == null) {
        break missingId;
      }

      id = R.id.enable_part_finish_cb;
      // Any CheckBox subclass passes the assignment check. A view of an unrelated class under this
      // id throws ClassCastException here instead of being reported as missing.
      CheckBox enablePartFinishCb = ViewBindings.findChildViewById(rootView, id);
      if (enablePartFinishCb == null) {
        break missingId;
      }

      id = R.id.enable_part_finish_ll;
      LinearLayout enablePartFinishLl = ViewBindings.findChildViewById(rootView, id);
      if (enablePartFinishLl == null) {
        break missingId;
      }

      id = R.id.filter_take_out_bright_call_tv;
      TextView filterTakeOutBrightCallTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTakeOutBrightCallTv == null) {
        break missingId;
      }

      id = R.id.finish_batch_all_tv;
      TextView finishBatchAllTv = ViewBindings.findChildViewById(rootView, id);
      if (finishBatchAllTv == null) {
        break missingId;
      }

      id = R.id.finish_by_qty_tv;
      TextView finishByQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (finishByQtyTv == null) {
        break missingId;
      }

      id = R.id.finish_one_tv;
      TextView finishOneTv = ViewBindings.findChildViewById(rootView, id);
      if (finishOneTv == null) {
        break missingId;
      }

      id = R.id.need_confirm_when_scan_complete_product_cb;
      CheckBox needConfirmWhenScanCompleteProductCb = ViewBindings.findChildViewById(rootView, id);
      if (needConfirmWhenScanCompleteProductCb == null) {
        break missingId;
      }

      id = R.id.need_confirm_when_scan_complete_product_ll;
      LinearLayout needConfirmWhenScanCompleteProductLl = ViewBindings.findChildViewById(rootView, id);
      if (needConfirmWhenScanCompleteProductLl == null) {
        break missingId;
      }

      id = R.id.need_scan_complete_product_cb;
      CheckBox needScanCompleteProductCb = ViewBindings.findChildViewById(rootView, id);
      if (needScanCompleteProductCb == null) {
        break missingId;
      }

      id = R.id.need_scan_complete_product_ll;
      LinearLayout needScanCompleteProductLl = ViewBindings.findChildViewById(rootView, id);
      if (needScanCompleteProductLl == null) {
        break missingId;
      }

      id = R.id.operate_model_ll;
      LinearLayout operateModelLl = ViewBindings.findChildViewById(rootView, id);
      if (operateModelLl == null) {
        break missingId;
      }

      id = R.id.operate_model_order_tv;
      TextView operateModelOrderTv = ViewBindings.findChildViewById(rootView, id);
      if (operateModelOrderTv == null) {
        break missingId;
      }

      id = R.id.operate_model_product_tv;
      TextView operateModelProductTv = ViewBindings.findChildViewById(rootView, id);
      if (operateModelProductTv == null) {
        break missingId;
      }

      id = R.id.order_finish_to_go_ll;
      LinearLayout orderFinishToGoLl = ViewBindings.findChildViewById(rootView, id);
      if (orderFinishToGoLl == null) {
        break missingId;
      }

      id = R.id.order_panel_ll;
      LinearLayout orderPanelLl = ViewBindings.findChildViewById(rootView, id);
      if (orderPanelLl == null) {
        break missingId;
      }

      id = R.id.order_show_by_common_tv;
      TextView orderShowByCommonTv = ViewBindings.findChildViewById(rootView, id);
      if (orderShowByCommonTv == null) {
        break missingId;
      }

      id = R.id.order_show_by_order_type_tv;
      TextView orderShowByOrderTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (orderShowByOrderTypeTv == null) {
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
      TextView showByCategoryTv = ViewBindings.findChildViewById(rootView, id);
      if (showByCategoryTv == null) {
        break missingId;
      }

      id = R.id.show_by_order_type_tv;
      TextView showByOrderTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (showByOrderTypeTv == null) {
        break missingId;
      }

      id = R.id.smart_tv_ip;
      // The assignment check requires an EditText or a subclass. A plain TextView under this id
      // throws ClassCastException.
      EditText smartTvIp = ViewBindings.findChildViewById(rootView, id);
      if (smartTvIp == null) {
        break missingId;
      }

      id = R.id.take_out_dinner_tv;
      TextView takeOutDinnerTv = ViewBindings.findChildViewById(rootView, id);
      if (takeOutDinnerTv == null) {
        break missingId;
      }

      id = R.id.the_same_product_merge_cb;
      CheckBox theSameProductMergeCb = ViewBindings.findChildViewById(rootView, id);
      if (theSameProductMergeCb == null) {
        break missingId;
      }

      id = R.id.the_same_product_merge_ll;
      LinearLayout theSameProductMergeLl = ViewBindings.findChildViewById(rootView, id);
      if (theSameProductMergeLl == null) {
        break missingId;
      }

      id = R.id.wait_time_calculate_by_order_datetime_cb;
      CheckBox waitTimeCalculateByOrderDatetimeCb = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeCalculateByOrderDatetimeCb == null) {
        break missingId;
      }

      id = R.id.wait_time_calculate_by_order_datetime_ll;
      LinearLayout waitTimeCalculateByOrderDatetimeLl = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeCalculateByOrderDatetimeLl == null) {
        break missingId;
      }

      id = R.id.wx_notification_tv;
      TextView wxNotificationTv = ViewBindings.findChildViewById(rootView, id);
      if (wxNotificationTv == null) {
        break missingId;
      }

      // The cast runs only after all 36 children are found. A root that is not a LinearLayout
      // throws ClassCastException.
      return new FragmentSettingOperateModelBinding((LinearLayout) rootView, brightCallTv,
          brightTvIpLl, brightTvTestTv, dishFinishTypeLl, dishPanelLl, dishShowByCommonTv,
          dishShowTypeLl, enablePartFinishCb, enablePartFinishLl, filterTakeOutBrightCallTv,
          finishBatchAllTv, finishByQtyTv, finishOneTv, needConfirmWhenScanCompleteProductCb,
          needConfirmWhenScanCompleteProductLl, needScanCompleteProductCb,
          needScanCompleteProductLl, operateModelLl, operateModelOrderTv, operateModelProductTv,
          orderFinishToGoLl, orderPanelLl, orderShowByCommonTv, orderShowByOrderTypeTv,
          orderShowTypeLl, productMergeInOrderCb, productMergeInOrderLl, showByCategoryTv,
          showByOrderTypeTv, smartTvIp, takeOutDinnerTv, theSameProductMergeCb, theSameProductMergeLl,
          waitTimeCalculateByOrderDatetimeCb, waitTimeCalculateByOrderDatetimeLl, wxNotificationTv);
    }
    // id still holds the failing lookup. For example, a missing wx_notification_tv yields
    // "<package>:id/wx_notification_tv".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is named. Later ones are not checked, so fixing
    // one missing view can reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
