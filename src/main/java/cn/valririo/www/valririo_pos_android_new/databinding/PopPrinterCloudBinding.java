/*
 * Gives typed access to the children of the pop_printer_cloud layout, so a caller reads fields
 * instead of searching by id each time. Both inflate overloads build the layout and pass its root
 * to bind, and bind can also be called on its own for a view inflated elsewhere. bind resolves the
 * eight children one by one and calls the private constructor only when all of them are found;
 * otherwise it throws, so a returned binding never holds a null child.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopPrinterCloudBinding implements ViewBinding {
  /**
   * Set from the view given to bind and cast to LinearLayout, so the layout's top element must be
   * a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView etAccount;

  @NonNull
  public final TextView etCardNo;

  @NonNull
  public final TextView etKey;

  @NonNull
  public final TextView etSn;

  @NonNull
  public final TextView keyTv;

  @NonNull
  public final TextView nameTv;

  /**
   * The layout view with id spinner_brand must be a ListView or a subclass, because bind stores it
   * in a ListView variable.
   */
  @NonNull
  public final ListView spinnerBrand;

  @NonNull
  public final ValririoDialogTitleBar tlTitle;

  private PopPrinterCloudBinding(@NonNull LinearLayout rootView, @NonNull TextView etAccount,
      @NonNull TextView etCardNo, @NonNull TextView etKey, @NonNull TextView etSn,
      @NonNull TextView keyTv, @NonNull TextView nameTv, @NonNull ListView spinnerBrand,
      @NonNull ValririoDialogTitleBar tlTitle) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etCardNo = etCardNo;
    this.etKey = etKey;
    this.etSn = etSn;
    this.keyTv = keyTv;
    this.nameTv = nameTv;
    this.spinnerBrand = spinnerBrand;
    this.tlTitle = tlTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so attaching is done only by the addView below; parent still
    // lets the inflater build the root's layout params. If attachToParent is true and parent is
    // null, addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.pop_printer_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterCloudBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes its id before the lookup, so after a break id holds the first view that
    // was not found.
    missingId: {
      id = R.id.et_account;
      TextView etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_card_no;
      TextView etCardNo = ViewBindings.findChildViewById(rootView, id);
      if (etCardNo == null) {
        break missingId;
      }

      id = R.id.et_key;
      TextView etKey = ViewBindings.findChildViewById(rootView, id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.et_sn;
      TextView etSn = ViewBindings.findChildViewById(rootView, id);
      if (etSn == null) {
        break missingId;
      }

      id = R.id.key_tv;
      TextView keyTv = ViewBindings.findChildViewById(rootView, id);
      if (keyTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.spinner_brand;
      ListView spinnerBrand = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBrand == null) {
        break missingId;
      }

      id = R.id.tl_title;
      ValririoDialogTitleBar tlTitle = ViewBindings.findChildViewById(rootView, id);
      if (tlTitle == null) {
        break missingId;
      }

      return new PopPrinterCloudBinding((LinearLayout) rootView, etAccount, etCardNo, etKey, etSn,
          keyTv, nameTv, spinnerBrand, tlTitle);
    }
    // Converts the numeric id into a name such as package:id/et_key for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
