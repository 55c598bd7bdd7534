/*
 * Binds a LinearLayout root to eight required children: two ImageViews, a ListView and five text
 * views for amount, current price, name, quantity and tag. Either inflate overload loads the
 * layout and delegates to bind, which looks up the children in the order the fields are declared.
 * The binding is built only when every lookup succeeds; otherwise it throws with the name of the
 * first missing ID. The binding attaches no listeners or data, so callers fill the text views and
 * wire the two image views themselves through the public fields.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import android.widget.ListView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelCustomerOrderingProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * addIv and minusIv are plain ImageView references; the binding only holds them and sets no
   * click behavior.
   */
  @NonNull
  public final ImageView addIv;

  @NonNull
  public final TextView amountTv;

  /**
   * The ListView is bound like any other child; its adapter and contents are left to the caller.
   */
  @NonNull
  public final ListView comboLs;

  @NonNull
  public final TextView currentPriceTv;

  @NonNull
  public final ImageView minusIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  /**
   * Declared as AppCompatTextView, so the view under tag_tv must be that type or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tagTv;

  private AdapterEvvovelCustomerOrderingProductBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addIv, @NonNull TextView amountTv, @NonNull ListView comboLs,
      @NonNull TextView currentPriceTv, @NonNull ImageView minusIv, @NonNull TextView nameTv,
      @NonNull TextView qtyTv, @NonNull AppCompatTextView tagTv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.amountTv = amountTv;
    this.comboLs = comboLs;
    this.currentPriceTv = currentPriceTv;
    this.minusIv = minusIv;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params, but attachment waits for the flag check below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_evvovel_customer_ordering_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingProductBinding bind(@NonNull View rootView) {
    int id;
    // The first null breaks out with id naming that view; for example, if add_iv and amount_tv
    // resolve but combo_ls does not, the remaining five lookups are skipped and the message names
    // combo_ls.
    missingId: {
      id = R.id.add_iv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.combo_ls;
      ListView comboLs = ViewBindings.findChildViewById(rootView, id);
      if (comboLs == null) {
        break missingId;
      }

      id = R.id.current_price_tv;
      TextView currentPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceTv == null) {
        break missingId;
      }

      id = R.id.minus_iv;
      ImageView minusIv = ViewBindings.findChildViewById(rootView, id);
      if (minusIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      return new AdapterEvvovelCustomerOrderingProductBinding((LinearLayout) rootView, addIv,
          amountTv, comboLs, currentPriceTv, minusIv, nameTv, qtyTv, tagTv);
    }
    // getResourceName converts the numeric ID to its readable package:type/name form so the
    // exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
