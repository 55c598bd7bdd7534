/*
 * Binds the adapter_evvo_vel_customer_ordering_product_big_picture layout. Twelve child views of a
 * LinearLayout root (two Buttons, four ImageViews, five TextViews and one RoundAngleImageView) are
 * fetched by id and kept in final public fields. inflate builds the tree and calls bind. bind
 * looks up each id in a fixed order and constructs the binding only when none is missing;
 * otherwise it throws with the name of the first missing id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import cn.valririo.www.view.RoundAngleImageView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvoVelCustomerOrderingProductBigPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addBtn;

  @NonNull
  public final ImageView comboIv;

  @NonNull
  public final TextView currentPriceTv;

  @NonNull
  public final ImageView multiSpecIv;

  @NonNull
  public final TextView nameTv;

  /**
   * Typed as the custom RoundAngleImageView, so the picture_iv element in the layout must be that
   * class or a subclass, or the typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundAngleImageView pictureIv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final ImageView soldOutIv;

  @NonNull
  public final ImageView specialPriceIv;

  @NonNull
  public final Button subtractBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Parameter order is fixed by the call in bind; several parameters share a type (five TextViews,
   * four ImageViews, two Buttons), so swapping two of the same type compiles but binds the wrong
   * views.
   */
  private AdapterEvvoVelCustomerOrderingProductBigPictureBinding(@NonNull LinearLayout rootView,
      @NonNull Button addBtn, @NonNull ImageView comboIv, @NonNull TextView currentPriceTv,
      @NonNull ImageView multiSpecIv, @NonNull TextView nameTv, @NonNull RoundAngleImageView pictureIv,
      @NonNull TextView priceTv, @NonNull TextView qtyTv, @NonNull ImageView soldOutIv,
      @NonNull ImageView specialPriceIv, @NonNull Button subtractBtn, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.comboIv = comboIv;
    this.currentPriceTv = currentPriceTv;
    this.multiSpecIv = multiSpecIv;
    this.nameTv = nameTv;
    this.pictureIv = pictureIv;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
    this.soldOutIv = soldOutIv;
    this.specialPriceIv = specialPriceIv;
    this.subtractBtn = subtractBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument inflate with a null parent and attachToParent false, so the returned
   * root is detached and has no layout params from a parent.
   */
  @NonNull
  public static AdapterEvvoVelCustomerOrderingProductBigPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvoVelCustomerOrderingProductBigPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the addView call below attaches instead, which
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_evvo_vel_customer_ordering_product_big_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvoVelCustomerOrderingProductBigPictureBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so on a null result the break leaves id naming the
    // missing view. Example: if special_price_iv is absent, the first nine lookups succeed, id
    // becomes R.id.special_price_iv, the search returns null, subtract_btn and title_tv are never
    // looked up, and the error names special_price_iv.
    missingId: {
      id = R.id.add_btn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.combo_iv;
      ImageView comboIv = ViewBindings.findChildViewById(rootView, id);
      if (comboIv == null) {
        break missingId;
      }

      id = R.id.current_price_tv;
      TextView currentPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceTv == null) {
        break missingId;
      }

      id = R.id.multi_spec_iv;
      ImageView multiSpecIv = ViewBindings.findChildViewById(rootView, id);
      if (multiSpecIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.picture_iv;
      RoundAngleImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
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

      id = R.id.sold_out_iv;
      ImageView soldOutIv = ViewBindings.findChildViewById(rootView, id);
      if (soldOutIv == null) {
        break missingId;
      }

      id = R.id.special_price_iv;
      ImageView specialPriceIv = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceIv == null) {
        break missingId;
      }

      id = R.id.subtract_btn;
      Button subtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (subtractBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new AdapterEvvoVelCustomerOrderingProductBigPictureBinding((LinearLayout) rootView,
          addBtn, comboIv, currentPriceTv, multiSpecIv, nameTv, pictureIv, priceTv, qtyTv,
          soldOutIv, specialPriceIv, subtractBtn, titleTv);
    }
    // Reached only through a break; converting the id to its resource name makes the message
    // readable instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
