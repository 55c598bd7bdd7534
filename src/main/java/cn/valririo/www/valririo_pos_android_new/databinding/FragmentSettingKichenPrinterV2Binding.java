/*
 * Gives typed, final references to the views of the layout fragment_setting_kichen_printer_v2:
 * check boxes, text views, image views, linear layouts and one view declared only as View. Both
 * inflate methods finish by calling bind, which can also be called directly on a root inflated
 * elsewhere. bind walks the required ids in a fixed sequence and leaves at the first absent view,
 * throwing an exception that names it. Otherwise it builds the binding in a single constructor
 * call, so a caller never receives a partly filled object. Nothing here sets text, visibility or
 * listeners; the binding only carries references for the caller's code.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Only bind creates instances, because the constructor is private. The final fields mean that a
 * binding refers to one view tree for its whole life, and a second inflate produces a separate
 * binding.
 */
public final class FragmentSettingKichenPrinterV2Binding implements ViewBinding {
  /**
   * The LinearLayout at the top of the tree, returned by getRoot; it is the view handed to bind,
   * after a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field below is filled from the id spelled as its name in snake case, for example
   * autoPrintCb from R.id.auto_print_cb. None is ever null, because bind throws before
   * construction when any of these ids is missing.
   */
  @NonNull
  public final CheckBox autoPrintCb;

  @NonNull
  public final LinearLayout deliveryIpLl;

  @NonNull
  public final TextView deliveryIpTv;

  @NonNull
  public final TextView generalKitchenIpTv;

  @NonNull
  public final LinearLayout generalKitchenLl;

  @NonNull
  public final TextView generalKitchenSetTv;

  @NonNull
  public final TextView generalKitchenTestTv;

  @NonNull
  public final TextView generalKitchenTypeTv;

  /**
   * ImageView fields, like every typed field here, require the element under that id to be of the
   * declared class; a mismatch surfaces in bind as ClassCastException rather than as a missing
   * view.
   */
  @NonNull
  public final ImageView generalKitchenWifiIv;

  /**
   * hostPrintAllHelpIv and hostPrintHelpIv are separate ImageView fields with separate ids;
   * nothing in the binding handles taps on them.
   */
  @NonNull
  public final ImageView hostPrintAllHelpIv;

  @NonNull
  public final CheckBox hostPrintCb;

  @NonNull
  public final ImageView hostPrintHelpIv;

  @NonNull
  public final LinearLayout hostPrintLl;

  @NonNull
  public final LinearLayout hostPrintOffLl;

  @NonNull
  public final LinearLayout hostPrintTypeLl;

  @NonNull
  public final TextView hostPrintTypeTv;

  @NonNull
  public final LinearLayout kitchenExtraLl;

  @NonNull
  public final LinearLayout kitchenNoticeLl;

  @NonNull
  public final LinearLayout kitchenOptionLl;

  /**
   * kitchenPaper58mmCb and tablePaper58mmCb are distinct check boxes with their own ids; the
   * binding links neither to the other nor to their matching Ll layouts.
   */
  @NonNull
  public final CheckBox kitchenPaper58mmCb;

  @NonNull
  public final LinearLayout kitchenPaper58mmLl;

  @NonNull
  public final LinearLayout kitchenPrinterLl;

  @NonNull
  public final LinearLayout kitchenPrinterTitleLl;

  /**
   * Declared only as View, so the element with id kitchen_setting_dv may be of any view class.
   * Callers see just View methods unless they cast, and a cast to the wrong class fails at that
   * point, not in bind.
   */
  @NonNull
  public final View kitchenSettingDv;

  @NonNull
  public final LinearLayout kitchenSettingLl;

  @NonNull
  public final CheckBox kitchenUseReceiptPrinterCb;

  @NonNull
  public final TextView localIpTv;

  /**
   * primaryPrintOptionCb and secondaryPrintOptionCb are independent check boxes here; the binding
   * enforces no exclusive choice between them.
   */
  @NonNull
  public final CheckBox primaryPrintOptionCb;

  @NonNull
  public final CheckBox printReceiptSeparatelyCb;

  @NonNull
  public final CheckBox printSeparatelyCb;

  @NonNull
  public final LinearLayout receiptTimesLl;

  @NonNull
  public final TextView receiptTimesTv;

  @NonNull
  public final CheckBox secondaryPrintOptionCb;

  @NonNull
  public final CheckBox showDetailCb;

  @NonNull
  public final TextView syncCloudIpTv;

  @NonNull
  public final CheckBox tableDetailCb;

  @NonNull
  public final LinearLayout tableDetailLl;

  @NonNull
  public final LinearLayout tableIpLl;

  @NonNull
  public final TextView tableIpTv;

  @NonNull
  public final CheckBox tablePaper58mmCb;

  @NonNull
  public final LinearLayout tablePaper58mmLl;

  @NonNull
  public final CheckBox tableShowDetailCb;

  @NonNull
  public final CheckBox tableUseMaterialCb;

  /**
   * This is the last id checked in bind, so a layout lacking only this check box still passes
   * every other lookup before the error is raised.
   */
  @NonNull
  public final CheckBox tableUseReceiptPrinterCb;

  /**
   * Private and reached only from bind after all lookups succeed. Parameters of the same type sit
   * side by side, so the order here and the argument order in bind's return must be kept in step,
   * or fields receive the wrong widgets without any compile error.
   */
  private FragmentSettingKichenPrinterV2Binding(@NonNull LinearLayout rootView,
      @NonNull CheckBox autoPrintCb, @NonNull LinearLayout deliveryIpLl,
      @NonNull TextView deliveryIpTv, @NonNull TextView generalKitchenIpTv,
      @NonNull LinearLayout generalKitchenLl, @NonNull TextView generalKitchenSetTv,
      @NonNull TextView generalKitchenTestTv, @NonNull TextView generalKitchenTypeTv,
      @NonNull ImageView generalKitchenWifiIv,
      @NonNull ImageView hostPrintAllHelpIv, @NonNull CheckBox hostPrintCb,
      @NonNull ImageView hostPrintHelpIv, @NonNull LinearLayout hostPrintLl,
      @NonNull LinearLayout hostPrintOffLl, @NonNull LinearLayout hostPrintTypeLl,
      @NonNull TextView hostPrintTypeTv, @NonNull LinearLayout kitchenExtraLl,
      @NonNull LinearLayout kitchenNoticeLl, @NonNull LinearLayout kitchenOptionLl,
      @NonNull CheckBox kitchenPaper58mmCb, @NonNull LinearLayout kitchenPaper58mmLl,
      @NonNull LinearLayout kitchenPrinterLl, @NonNull LinearLayout kitchenPrinterTitleLl,
      @NonNull View kitchenSettingDv, @NonNull LinearLayout kitchenSettingLl,
      @NonNull CheckBox kitchenUseReceiptPrinterCb, @NonNull TextView localIpTv,
      @NonNull CheckBox primaryPrintOptionCb, @NonNull CheckBox printReceiptSeparatelyCb,
      @NonNull CheckBox printSeparatelyCb, @NonNull LinearLayout receiptTimesLl,
      @NonNull TextView receiptTimesTv, @NonNull CheckBox secondaryPrintOptionCb,
      @NonNull CheckBox showDetailCb, @NonNull TextView syncCloudIpTv,
      @NonNull CheckBox tableDetailCb, @NonNull LinearLayout tableDetailLl,
      @NonNull LinearLayout tableIpLl, @NonNull TextView tableIpTv,
      @NonNull CheckBox tablePaper58mmCb, @NonNull LinearLayout tablePaper58mmLl,
      @NonNull CheckBox tableShowDetailCb, @NonNull CheckBox tableUseMaterialCb,
      @NonNull CheckBox tableUseReceiptPrinterCb) {
    // Each assignment only stores the reference; the views are not modified here.
    this.rootView = rootView;
    this.autoPrintCb = autoPrintCb;
    this.deliveryIpLl = deliveryIpLl;
    this.deliveryIpTv = deliveryIpTv;
    this.generalKitchenIpTv = generalKitchenIpTv;
    this.generalKitchenLl = generalKitchenLl;
    this.generalKitchenSetTv = generalKitchenSetTv;
    this.generalKitchenTestTv = generalKitchenTestTv;
    this.generalKitchenTypeTv = generalKitchenTypeTv;
    this.generalKitchenWifiIv = generalKitchenWifiIv;
    this.hostPrintAllHelpIv = hostPrintAllHelpIv;
    this.hostPrintCb = hostPrintCb;
    this.hostPrintHelpIv = hostPrintHelpIv;
    this.hostPrintLl = hostPrintLl;
    this.hostPrintOffLl = hostPrintOffLl;
    this.hostPrintTypeLl = hostPrintTypeLl;
    this.hostPrintTypeTv = hostPrintTypeTv;
    this.kitchenExtraLl = kitchenExtraLl;
    this.kitchenNoticeLl = kitchenNoticeLl;
    this.kitchenOptionLl = kitchenOptionLl;
    this.kitchenPaper58mmCb = kitchenPaper58mmCb;
    this.kitchenPaper58mmLl = kitchenPaper58mmLl;
    this.kitchenPrinterLl = kitchenPrinterLl;
    this.kitchenPrinterTitleLl = kitchenPrinterTitleLl;
    this.kitchenSettingDv = kitchenSettingDv;
    this.kitchenSettingLl = kitchenSettingLl;
    this.kitchenUseReceiptPrinterCb = kitchenUseReceiptPrinterCb;
    this.localIpTv = localIpTv;
    this.primaryPrintOptionCb = primaryPrintOptionCb;
    this.printReceiptSeparatelyCb = printReceiptSeparatelyCb;
    this.printSeparatelyCb = printSeparatelyCb;
    this.receiptTimesLl = receiptTimesLl;
    this.receiptTimesTv = receiptTimesTv;
    this.secondaryPrintOptionCb = secondaryPrintOptionCb;
    this.showDetailCb = showDetailCb;
    this.syncCloudIpTv = syncCloudIpTv;
    this.tableDetailCb = tableDetailCb;
    this.tableDetailLl = tableDetailLl;
    this.tableIpLl = tableIpLl;
    this.tableIpTv = tableIpTv;
    this.tablePaper58mmCb = tablePaper58mmCb;
    this.tablePaper58mmLl = tablePaper58mmLl;
    this.tableShowDetailCb = tableShowDetailCb;
    this.tableUseMaterialCb = tableUseMaterialCb;
    this.tableUseReceiptPrinterCb = tableUseReceiptPrinterCb;
  }

  /**
   * Narrows ViewBinding.getRoot to LinearLayout, letting callers use LinearLayout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact root view passed to bind, the same object on every call.
    return rootView;
  }

  @NonNull
  public static FragmentSettingKichenPrinterV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is inflated without container layout
    // parameters and stays detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters for the root; when attachToParent is true it also receives
   * the root, appended after its existing children.
   */
  @NonNull
  public static FragmentSettingKichenPrinterV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, because with attachToRoot true it would return parent,
    // whereas bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.fragment_setting_kichen_printer_v2, parent, false);
    // Manual attach in place of the inflater's. parent must be non-null whenever attachToParent is
    // true, since addView is invoked on it unconditionally.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing-view exception from bind surfaces after the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingKichenPrinterV2Binding bind(@NonNull View rootView) {
    // Kept outside the labelled block so the throw after it can still read the id of the failed
    // lookup.
    int id;
    // The first null lookup breaks out of this block, skipping later lookups and the constructor,
    // and the throw after the block then runs. Ids are checked in constructor order, so of several
    // missing views the earliest in that order, for example auto_print_cb, is the one reported.
    missingId: {
      id = R.id.auto_print_cb;
      // findChildViewById looks among rootView's descendants, not at rootView itself. A root that
      // is not a ViewGroup yields null at once, and auto_print_cb is then reported missing.
      CheckBox autoPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (autoPrintCb == null) {
        break missingId;
      }

      id = R.id.delivery_ip_ll;
      LinearLayout deliveryIpLl = ViewBindings.findChildViewById(rootView, id);
      if (deliveryIpLl == null) {
        break missingId;
      }

      id = R.id.delivery_ip_tv;
      TextView deliveryIpTv = ViewBindings.findChildViewById(rootView, id);
      if (deliveryIpTv == null) {
        break missingId;
      }

      id = R.id.general_kitchen_ip_tv;
      TextView generalKitchenIpTv = ViewBindings.findChildViewById(rootView, id);
      if (generalKitchenIpTv == null) {
        break missingId;
      }

      id = R.id.general_kitchen_ll;
      LinearLayout generalKitchenLl = ViewBindings.findChildViewById(rootView, id);
      if (generalKitchenLl == null) {
        break missingId;
      }

      id = R.id.general_kitchen_set_tv;
      TextView generalKitchenSetTv = ViewBindings.findChildViewById(rootView, id);
      if (generalKitchenSetTv == null) {
        break missingId;
      }

      id = R.id.general_kitchen_test_tv;
      TextView generalKitchenTestTv = ViewBindings.findChildViewById(rootView, id);
      if (generalKitchenTestTv == null) {
        break missingId;
      }

      id = R.id.general_kitchen_type_tv;
      TextView generalKitchenTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (generalKitchenTypeTv == null) {
        break missingId;
      }

      id = R.id.general_kitchen_wifi_iv;
      ImageView generalKitchenWifiIv = ViewBindings.findChildViewById(rootView, id);
      if (generalKitchenWifiIv == null) {
        break missingId;
      }

      id = R.id.host_print_all_help_iv;
      ImageView hostPrintAllHelpIv = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintAllHelpIv == null) {
        break missingId;
      }

      id = R.id.host_print_cb;
      CheckBox hostPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintCb == null) {
        break missingId;
      }

      id = R.id.host_print_help_iv;
      ImageView hostPrintHelpIv = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintHelpIv == null) {
        break missingId;
      }

      id = R.id.host_print_ll;
      LinearLayout hostPrintLl = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintLl == null) {
        break missingId;
      }

      id = R.id.host_print_off_ll;
      LinearLayout hostPrintOffLl = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintOffLl == null) {
        break missingId;
      }

      id = R.id.host_print_type_ll;
      LinearLayout hostPrintTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintTypeLl == null) {
        break missingId;
      }

      id = R.id.host_print_type_tv;
      TextView hostPrintTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (hostPrintTypeTv == null) {
        break missingId;
      }

      id = R.id.kitchen_extra_ll;
      LinearLayout kitchenExtraLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenExtraLl == null) {
        break missingId;
      }

      id = R.id.kitchen_notice_ll;
      LinearLayout kitchenNoticeLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenNoticeLl == null) {
        break missingId;
      }

      id = R.id.kitchen_option_ll;
      LinearLayout kitchenOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenOptionLl == null) {
        break missingId;
      }

      id = R.id.kitchen_paper58mm_cb;
      CheckBox kitchenPaper58mmCb = ViewBindings.findChildViewById(rootView, id);
      if (kitchenPaper58mmCb == null) {
        break missingId;
      }

      id = R.id.kitchen_paper58mm_ll;
      LinearLayout kitchenPaper58mmLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenPaper58mmLl == null) {
        break missingId;
      }

      id = R.id.kitchen_printer_ll;
      LinearLayout kitchenPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenPrinterLl == null) {
        break missingId;
      }

      id = R.id.kitchen_printer_title_ll;
      LinearLayout kitchenPrinterTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenPrinterTitleLl == null) {
        break missingId;
      }

      id = R.id.kitchen_setting_dv;
      // Assigned to a plain View, so any element class under kitchen_setting_dv passes this
      // lookup; only its absence can fail it.
      View kitchenSettingDv = ViewBindings.findChildViewById(rootView, id);
      if (kitchenSettingDv == null) {
        break missingId;
      }

      id = R.id.kitchen_setting_ll;
      LinearLayout kitchenSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (kitchenSettingLl == null) {
        break missingId;
      }

      id = R.id.kitchen_use_receipt_printer_cb;
      CheckBox kitchenUseReceiptPrinterCb = ViewBindings.findChildViewById(rootView, id);
      if (kitchenUseReceiptPrinterCb == null) {
        break missingId;
      }

      id = R.id.local_ip_tv;
      TextView localIpTv = ViewBindings.findChildViewById(rootView, id);
      if (localIpTv == null) {
        break missingId;
      }

      // Each remaining lookup repeats the same assign, find and null-check steps. Because id is
      // reassigned before every find, a break always leaves it at the id that was just looked up.
      id = R.id.primary_print_option_cb;
      CheckBox primaryPrintOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (primaryPrintOptionCb == null) {
        break missingId;
      }

      id = R.id.print_receipt_separately_cb;
      CheckBox printReceiptSeparatelyCb = ViewBindings.findChildViewById(rootView, id);
      if (printReceiptSeparatelyCb == null) {
        break missingId;
      }

      id = R.id.print_separately_cb;
      CheckBox printSeparatelyCb = ViewBindings.findChildViewById(rootView, id);
      if (printSeparatelyCb == null) {
        break missingId;
      }

      id = R.id.receipt_times_ll;
      LinearLayout receiptTimesLl = ViewBindings.findChildViewById(rootView, id);
      if (receiptTimesLl == null) {
        break missingId;
      }

      id = R.id.receipt_times_tv;
      TextView receiptTimesTv = ViewBindings.findChildViewById(rootView, id);
      if (receiptTimesTv == null) {
        break missingId;
      }

      id = R.id.secondary_print_option_cb;
      CheckBox secondaryPrintOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (secondaryPrintOptionCb == null) {
        break missingId;
      }

      id = R.id.show_detail_cb;
      CheckBox showDetailCb = ViewBindings.findChildViewById(rootView, id);
      if (showDetailCb == null) {
        break missingId;
      }

      id = R.id.sync_cloud_ip_tv;
      TextView syncCloudIpTv = ViewBindings.findChildViewById(rootView, id);
      if (syncCloudIpTv == null) {
        break missingId;
      }

      id = R.id.table_detail_cb;
      CheckBox tableDetailCb = ViewBindings.findChildViewById(rootView, id);
      if (tableDetailCb == null) {
        break missingId;
      }

      id = R.id.table_detail_ll;
      LinearLayout tableDetailLl = ViewBindings.findChildViewById(rootView, id);
      if (tableDetailLl == null) {
        break missingId;
      }

      id = R.id.table_ip_ll;
      LinearLayout tableIpLl = ViewBindings.findChildViewById(rootView, id);
      if (tableIpLl == null) {
        break missingId;
      }

      id = R.id.table_ip_tv;
      TextView tableIpTv = ViewBindings.findChildViewById(rootView, id);
      if (tableIpTv == null) {
        break missingId;
      }

      id = R.id.table_paper58mm_cb;
      CheckBox tablePaper58mmCb = ViewBindings.findChildViewById(rootView, id);
      if (tablePaper58mmCb == null) {
        break missingId;
      }

      id = R.id.table_paper58mm_ll;
      LinearLayout tablePaper58mmLl = ViewBindings.findChildViewById(rootView, id);
      if (tablePaper58mmLl == null) {
        break missingId;
      }

      id = R.id.table_show_detail_cb;
      CheckBox tableShowDetailCb = ViewBindings.findChildViewById(rootView, id);
      if (tableShowDetailCb == null) {
        break missingId;
      }

      id = R.id.table_use_material_cb;
      CheckBox tableUseMaterialCb = ViewBindings.findChildViewById(rootView, id);
      if (tableUseMaterialCb == null) {
        break missingId;
      }

      id = R.id.table_use_receipt_printer_cb;
      CheckBox tableUseReceiptPrinterCb = ViewBindings.findChildViewById(rootView, id);
      if (tableUseReceiptPrinterCb == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The root is cast to LinearLayout here,
      // last, so a root of another class raises ClassCastException only once all child views were
      // found.
      return new FragmentSettingKichenPrinterV2Binding((LinearLayout) rootView, autoPrintCb,
          deliveryIpLl, deliveryIpTv, generalKitchenIpTv, generalKitchenLl, generalKitchenSetTv,
          generalKitchenTestTv, generalKitchenTypeTv, generalKitchenWifiIv, hostPrintAllHelpIv,
          hostPrintCb,
          hostPrintHelpIv, hostPrintLl, hostPrintOffLl, hostPrintTypeLl, hostPrintTypeTv,
          kitchenExtraLl, kitchenNoticeLl, kitchenOptionLl, kitchenPaper58mmCb, kitchenPaper58mmLl,
          kitchenPrinterLl, kitchenPrinterTitleLl, kitchenSettingDv, kitchenSettingLl,
          kitchenUseReceiptPrinterCb, localIpTv, primaryPrintOptionCb, printReceiptSeparatelyCb,
          printSeparatelyCb, receiptTimesLl, receiptTimesTv, secondaryPrintOptionCb, showDetailCb,
          syncCloudIpTv, tableDetailCb, tableDetailLl, tableIpLl, tableIpTv, tablePaper58mmCb,
          tablePaper58mmLl, tableShowDetailCb, tableUseMaterialCb, tableUseReceiptPrinterCb);
    }
    // Converts the failing numeric id into its package:type/entry resource name for the message;
    // this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception, never a null return, so bind's @NonNull result holds; callers that accept an
    // incomplete layout must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
