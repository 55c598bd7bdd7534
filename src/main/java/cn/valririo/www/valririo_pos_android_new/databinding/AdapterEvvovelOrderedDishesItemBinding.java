/*
 * Binds a LinearLayout root to six required children: a ListView, name, price and quantity text
 * views, a Volley NetworkImageView and a PredicateLayout. inflate loads the layout and passes its
 * root to bind, which checks each ID in field order and builds the binding only when all six are
 * present. The first missing ID stops the search and is reported by resource name in a
 * NullPointerException. Callers fill the views through the final public fields; the binding sets
 * no data itself.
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

import cn.valririo.www.view.PredicateLayout;
import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelOrderedDishesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView comboLv;

  @NonNull
  public final TextView nameTv;

  /**
   * Typed as Volley's NetworkImageView, so a plain ImageView under picture_iv would make the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final NetworkImageView pictureIv;

  @NonNull
  public final PredicateLayout pluTagPl;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  private AdapterEvvovelOrderedDishesItemBinding(@NonNull LinearLayout rootView,
      @NonNull ListView comboLv, @NonNull TextView nameTv, @NonNull NetworkImageView pictureIv,
      @NonNull PredicateLayout pluTagPl, @NonNull TextView priceTv, @NonNull TextView qtyTv) {
    this.rootView = rootView;
    this.comboLv = comboLv;
    this.nameTv = nameTv;
    this.pictureIv = pictureIv;
    this.pluTagPl = pluTagPl;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelOrderedDishesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless form leaves the root detached, so its layout_ attributes are not applied
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelOrderedDishesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent if given; the view is added below only on attachToParent
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_evvovel_ordered_dishes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelOrderedDishesItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null with id naming that view; if combo_lv, name_tv and picture_iv
    // resolve but plu_tag_pl does not, the exception names plu_tag_pl and price_tv and qty_tv are
    // never searched.
    missingId: {
      id = R.id.combo_lv;
      ListView comboLv = ViewBindings.findChildViewById(rootView, id);
      if (comboLv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.picture_iv;
      NetworkImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.plu_tag_pl;
      PredicateLayout pluTagPl = ViewBindings.findChildViewById(rootView, id);
      if (pluTagPl == null) {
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

      // Reached only after all six lookups succeed; the cast throws ClassCastException for a root
      // that is not a LinearLayout.
      return new AdapterEvvovelOrderedDishesItemBinding((LinearLayout) rootView, comboLv, nameTv,
          pictureIv, pluTagPl, priceTv, qtyTv);
    }
    // getResourceName converts the numeric ID to its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
