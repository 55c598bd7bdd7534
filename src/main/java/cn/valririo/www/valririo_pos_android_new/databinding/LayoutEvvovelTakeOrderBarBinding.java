/*
 * Binds the layout_evvovel_take_order_bar layout to typed fields: a LinearLayout root and fifteen
 * child views. These are a ValririoTitleBar, an EditText, an ImageView, two LinearLayouts and ten
 * TextViews. inflate builds the view tree and hands it to bind, which looks up every id in a fixed
 * order and constructs the binding only when all fifteen are present. If any view is absent, bind
 * stops at the first gap and throws an exception naming that id, so the fields never hold null.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class LayoutEvvovelTakeOrderBarBinding implements ViewBinding {
  /**
   * The view bind was given, cast to LinearLayout; getRoot returns exactly this reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView customerOrderingModeTv;

  @NonNull
  public final TextView delayProductionTv;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final LinearLayout functionLl;

  @NonNull
  public final TextView guiderTv;

  /**
   * Declared as EditText, so bind rejects the layout with ClassCastException if keyword_et is
   * another view class.
   */
  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final TextView moreOperationTv;

  @NonNull
  public final TextView noBarcodeTv;

  @NonNull
  public final TextView orderRemarkTv;

  @NonNull
  public final TextView printTableReceiptTv;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final TextView searchTv;

  @NonNull
  public final TextView tempDishTv;

  /**
   * The view under title_bar must be a ValririoTitleBar for the cast in bind to succeed.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  /**
   * Takes the root and the fifteen views in alphabetical order of their ids, and bind passes them
   * in that same order. Ten parameters share the type TextView, so a mismatched order would
   * compile and silently swap views.
   */
  private LayoutEvvovelTakeOrderBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv, @NonNull TextView customerOrderingModeTv,
      @NonNull TextView delayProductionTv, @NonNull TextView exitTv,
      @NonNull LinearLayout functionLl, @NonNull TextView guiderTv, @NonNull EditText keywordEt,
      @NonNull TextView moreOperationTv, @NonNull TextView noBarcodeTv,
      @NonNull TextView orderRemarkTv, @NonNull TextView printTableReceiptTv,
      @NonNull LinearLayout searchLl, @NonNull TextView searchTv, @NonNull TextView tempDishTv,
      @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.customerOrderingModeTv = customerOrderingModeTv;
    this.delayProductionTv = delayProductionTv;
    this.exitTv = exitTv;
    this.functionLl = functionLl;
    this.guiderTv = guiderTv;
    this.keywordEt = keywordEt;
    this.moreOperationTv = moreOperationTv;
    this.noBarcodeTv = noBarcodeTv;
    this.orderRemarkTv = orderRemarkTv;
    this.printTableReceiptTv = printTableReceiptTv;
    this.searchLl = searchLl;
    this.searchTv = searchTv;
    this.tempDishTv = tempDishTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach; the caller places the returned root itself.
   */
  @NonNull
  public static LayoutEvvovelTakeOrderBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach stays false in the inflater call so the result is the layout root that bind expects.
   * parent only lends layout params, and addView attaches when attachToParent is true, which needs
   * a non-null parent.
   */
  @NonNull
  public static LayoutEvvovelTakeOrderBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_evvovel_take_order_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEvvovelTakeOrderBarBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break out of this labeled block leaves it holding
    // the id that was not found.
    missingId: {
      id = R.id.clear_iv;
      // findChildViewById returns null when no view below rootView has the id, which triggers the
      // break.
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.customer_ordering_mode_tv;
      TextView customerOrderingModeTv = ViewBindings.findChildViewById(rootView, id);
      if (customerOrderingModeTv == null) {
        break missingId;
      }

      id = R.id.delay_production_tv;
      TextView delayProductionTv = ViewBindings.findChildViewById(rootView, id);
      if (delayProductionTv == null) {
        break missingId;
      }

      id = R.id.exit_tv;
      TextView exitTv = ViewBindings.findChildViewById(rootView, id);
      if (exitTv == null) {
        break missingId;
      }

      id = R.id.function_ll;
      LinearLayout functionLl = ViewBindings.findChildViewById(rootView, id);
      if (functionLl == null) {
        break missingId;
      }

      id = R.id.guider_tv;
      TextView guiderTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderTv == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.more_operation_tv;
      TextView moreOperationTv = ViewBindings.findChildViewById(rootView, id);
      if (moreOperationTv == null) {
        break missingId;
      }

      id = R.id.no_barcode_tv;
      TextView noBarcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (noBarcodeTv == null) {
        break missingId;
      }

      id = R.id.order_remark_tv;
      TextView orderRemarkTv = ViewBindings.findChildViewById(rootView, id);
      if (orderRemarkTv == null) {
        break missingId;
      }

      id = R.id.print_table_receipt_tv;
      TextView printTableReceiptTv = ViewBindings.findChildViewById(rootView, id);
      if (printTableReceiptTv == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.search_tv;
      TextView searchTv = ViewBindings.findChildViewById(rootView, id);
      if (searchTv == null) {
        break missingId;
      }

      id = R.id.temp_dish_tv;
      TextView tempDishTv = ViewBindings.findChildViewById(rootView, id);
      if (tempDishTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new LayoutEvvovelTakeOrderBarBinding((LinearLayout) rootView, clearIv,
          customerOrderingModeTv, delayProductionTv, exitTv, functionLl, guiderTv, keywordEt,
          moreOperationTv, noBarcodeTv, orderRemarkTv, printTableReceiptTv, searchLl, searchTv,
          tempDishTv, titleBar);
    }
    // getResourceName turns the failed id into text like package:id/search_tv. Lookups stop at the
    // first null, so several missing views produce only one message at a time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
