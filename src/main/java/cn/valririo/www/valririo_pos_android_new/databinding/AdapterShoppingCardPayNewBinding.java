/*
 * Gives typed access to the adapter_shopping_card_pay_new layout: a LinearLayout root containing
 * another LinearLayout and three text views. Callers either inflate a new tree or pass an existing
 * root to bind. Both paths run the same id lookups, in the order amount_ll, amount_tv, balance_tv,
 * name_tv. They yield a holder with every field set or throw on the first absent view.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterShoppingCardPayNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout amountLl;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final TextView nameTv;

  private AdapterShoppingCardPayNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout amountLl, @NonNull TextView amountTv, @NonNull TextView balanceTv,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.amountLl = amountLl;
    this.amountTv = amountTv;
    this.balanceTv = balanceTv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterShoppingCardPayNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the caller must add the returned root
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterShoppingCardPayNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_shopping_card_pay_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterShoppingCardPayNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amount_ll;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with this id but a different class fails with ClassCastException rather than the
      // missing-id error.
      LinearLayout amountLl = ViewBindings.findChildViewById(rootView, id);
      if (amountLl == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.balance_tv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      return new AdapterShoppingCardPayNewBinding((LinearLayout) rootView, amountLl, amountTv,
          balanceTv, nameTv);
    }
    // id holds whichever lookup failed, e.g. R.id.balance_tv when amount_ll and amount_tv were
    // found but balance_tv was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
