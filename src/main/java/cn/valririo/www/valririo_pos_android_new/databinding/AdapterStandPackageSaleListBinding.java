/*
 * Binds the adapter_stand_package_sale_list layout, whose LinearLayout root holds an image view,
 * five text views and a LinearLayout, to one holder object. The inflate overloads create the tree
 * and pass its root to bind, which checks seven ids one after another. It constructs the holder
 * only when every check passes. A missing view stops the sequence at once, so later ids are not
 * looked up and the thrown message names only the first gap.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterStandPackageSaleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionIv;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView remarkTv;

  /**
   * Typed as LinearLayout, so the matching view in the layout must be a LinearLayout or a
   * subclass; other types fail the cast made on lookup.
   */
  @NonNull
  public final LinearLayout tagsLl;

  private AdapterStandPackageSaleListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionIv, @NonNull TextView amountTv, @NonNull TextView nameTv,
      @NonNull TextView priceTv, @NonNull TextView qtyTv, @NonNull TextView remarkTv,
      @NonNull LinearLayout tagsLl) {
    this.rootView = rootView;
    this.actionIv = actionIv;
    this.amountTv = amountTv;
    this.nameTv = nameTv;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
    this.remarkTv = remarkTv;
    this.tagsLl = tagsLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStandPackageSaleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStandPackageSaleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the layout's own root, which is what
    // bind expects. With attachToRoot true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.adapter_stand_package_sale_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStandPackageSaleListBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order: action_iv, amount_tv, name_tv, price_tv, qty_tv,
    // remark_tv, tags_ll. If price_tv and tags_ll were both absent, id would be R.id.price_tv when
    // control leaves this block.
    missingId: {
      id = R.id.action_iv;
      ImageView actionIv = ViewBindings.findChildViewById(rootView, id);
      if (actionIv == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.remark_tv;
      TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
      if (remarkTv == null) {
        break missingId;
      }

      id = R.id.tags_ll;
      LinearLayout tagsLl = ViewBindings.findChildViewById(rootView, id);
      if (tagsLl == null) {
        break missingId;
      }

      return new AdapterStandPackageSaleListBinding((LinearLayout) rootView, actionIv, amountTv,
          nameTv, priceTv, qtyTv, remarkTv, tagsLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
