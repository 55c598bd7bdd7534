/*
 * Binds the layout_scanning_order_product_info layout: a LinearLayout root with two ImageViews, a
 * Button, four TextViews and a Volley NetworkImageView. The inflate methods create the tree and
 * pass its root to bind. bind checks eight child ids in order and builds the binding only if each
 * one is found.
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
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Obtainable only through bind, so all eight public fields hold non-null views.
 */
public final class LayoutScanningOrderProductInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addIv;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView maxQtyTv;

  @NonNull
  public final TextView nameTv;

  /**
   * Typed as Volley's NetworkImageView, so the layout must declare product_img with that class.
   */
  @NonNull
  public final NetworkImageView productImg;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final ImageView subtractIv;

  private LayoutScanningOrderProductInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addIv, @NonNull Button confirmBtn, @NonNull TextView maxQtyTv,
      @NonNull TextView nameTv, @NonNull NetworkImageView productImg,
      @NonNull TextView productNameTv, @NonNull TextView qtyTv, @NonNull ImageView subtractIv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.confirmBtn = confirmBtn;
    this.maxQtyTv = maxQtyTv;
    this.nameTv = nameTv;
    this.productImg = productImg;
    this.productNameTv = productNameTv;
    this.qtyTv = qtyTv;
    this.subtractIv = subtractIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanningOrderProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so bind always receives the layout root. When attachToParent is
   * true the root is added manually, and parent must then be non-null.
   */
  @NonNull
  public static LayoutScanningOrderProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scanning_order_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanningOrderProductInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it on the missing view. For example, it
    // holds R.id.max_qty_tv when add_iv and confirm_btn were found.
    missingId: {
      id = R.id.add_iv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      // The same R.id.confirm_btn is used by LayoutScanningCodeOrderBinding. Each bind searches
      // only under its own rootView, so the shared id does not mix up the two layouts.
      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.max_qty_tv;
      TextView maxQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (maxQtyTv == null) {
        break missingId;
      }

      // R.id.name_tv is also looked up by LayoutReceiptPrinterBinding. The search is limited to
      // this rootView.
      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.product_img;
      NetworkImageView productImg = ViewBindings.findChildViewById(rootView, id);
      if (productImg == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.subtract_iv;
      ImageView subtractIv = ViewBindings.findChildViewById(rootView, id);
      if (subtractIv == null) {
        break missingId;
      }

      // Reached only when all eight views were found. The root must be a LinearLayout or the cast
      // throws.
      return new LayoutScanningOrderProductInfoBinding((LinearLayout) rootView, addIv, confirmBtn,
          maxQtyTv, nameTv, productImg, productNameTv, qtyTv, subtractIv);
    }
    // The resource name of the failing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
