/*
 * Binds the fragment_customer_point layout, a LinearLayout root with a search row, a customer info
 * section and point fields, including two EditTexts and two ImageButtons. The inflate overloads
 * create the tree and hand its root to bind. bind finds thirteen required children by ID in a
 * fixed sequence and passes them to the private constructor. If any ID is not found, bind throws a
 * NullPointerException naming that ID, so the constructor only ever receives non-null views.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentCustomerPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton clearIb;

  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final LinearLayout customerInfoLl;

  @NonNull
  public final TextView customerNameTv;

  @NonNull
  public final TextView customerTelTv;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final LinearLayout pointLl;

  @NonNull
  public final EditText pointMoneyEt;

  @NonNull
  public final LinearLayout pointMoneyLl;

  @NonNull
  public final TextView pointTv;

  @NonNull
  public final TextView remainTv;

  @NonNull
  public final ImageButton scanIb;

  @NonNull
  public final Button searchBtn;

  /**
   * Assigns the views bind has already confirmed; it performs no checks.
   */
  private FragmentCustomerPointBinding(@NonNull LinearLayout rootView, @NonNull ImageButton clearIb,
      @NonNull LinearLayout closeLayout, @NonNull LinearLayout customerInfoLl,
      @NonNull TextView customerNameTv, @NonNull TextView customerTelTv, @NonNull EditText inputEt,
      @NonNull LinearLayout pointLl, @NonNull EditText pointMoneyEt,
      @NonNull LinearLayout pointMoneyLl, @NonNull TextView pointTv, @NonNull TextView remainTv,
      @NonNull ImageButton scanIb, @NonNull Button searchBtn) {
    this.rootView = rootView;
    this.clearIb = clearIb;
    this.closeLayout = closeLayout;
    this.customerInfoLl = customerInfoLl;
    this.customerNameTv = customerNameTv;
    this.customerTelTv = customerTelTv;
    this.inputEt = inputEt;
    this.pointLl = pointLl;
    this.pointMoneyEt = pointMoneyEt;
    this.pointMoneyLl = pointMoneyLl;
    this.pointTv = pointTv;
    this.remainTv = remainTv;
    this.scanIb = scanIb;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root is detached and gets no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root, which bind requires;
    // any attaching happens next.
    View root = inflater.inflate(R.layout.fragment_customer_point, parent, false);
    // With attachToParent true, parent cannot be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerPointBinding bind(@NonNull View rootView) {
    // Keeps the last looked-up ID; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.clear_ib;
      // The search covers the root's descendants; a matching ID of the wrong class throws a
      // ClassCastException instead of breaking.
      ImageButton clearIb = ViewBindings.findChildViewById(rootView, id);
      if (clearIb == null) {
        break missingId;
      }

      id = R.id.close_layout;
      LinearLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.customer_info_ll;
      LinearLayout customerInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoLl == null) {
        break missingId;
      }

      id = R.id.customer_name_tv;
      TextView customerNameTv = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTv == null) {
        break missingId;
      }

      id = R.id.customer_tel_tv;
      TextView customerTelTv = ViewBindings.findChildViewById(rootView, id);
      if (customerTelTv == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.point_ll;
      LinearLayout pointLl = ViewBindings.findChildViewById(rootView, id);
      if (pointLl == null) {
        break missingId;
      }

      id = R.id.point_money_et;
      EditText pointMoneyEt = ViewBindings.findChildViewById(rootView, id);
      if (pointMoneyEt == null) {
        break missingId;
      }

      id = R.id.point_money_ll;
      LinearLayout pointMoneyLl = ViewBindings.findChildViewById(rootView, id);
      if (pointMoneyLl == null) {
        break missingId;
      }

      id = R.id.point_tv;
      TextView pointTv = ViewBindings.findChildViewById(rootView, id);
      if (pointTv == null) {
        break missingId;
      }

      id = R.id.remain_tv;
      TextView remainTv = ViewBindings.findChildViewById(rootView, id);
      if (remainTv == null) {
        break missingId;
      }

      id = R.id.scan_ib;
      ImageButton scanIb = ViewBindings.findChildViewById(rootView, id);
      if (scanIb == null) {
        break missingId;
      }

      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // All thirteen children were found; the root must be a LinearLayout for this cast.
      return new FragmentCustomerPointBinding((LinearLayout) rootView, clearIb, closeLayout,
          customerInfoLl, customerNameTv, customerTelTv, inputEt, pointLl, pointMoneyEt,
          pointMoneyLl, pointTv, remainTv, scanIb, searchBtn);
    }
    // Reached only via a break. Lookups go in alphabetical order of ID name, so if clear_ib and
    // search_btn were both absent, clear_ib would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
