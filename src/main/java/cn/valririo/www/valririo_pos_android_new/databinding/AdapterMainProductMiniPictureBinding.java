/*
 * Binds the mini-picture product item layout to fields for name, picture, price, extra info and
 * promotion mark. inflate builds the layout and passes the root to bind. bind only checks the root
 * for null and casts it; the constructor then looks up the children.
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
import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterMainProductMiniPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final NetworkImageView pictureIv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final View extraInfoView;

  /**
   * Here promotionMark is an ImageView, while the search-header binding types the same ID as a
   * plain View.
   */
  @NonNull
  public final ImageView promotionMark;

  /**
   * Each child is fetched with findViewById on the root and stored as returned. None of these
   * lookups throws, unlike the per-ID checks in the other bind methods.
   */
  private AdapterMainProductMiniPictureBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.nameTv = rootView.findViewById(R.id.name_tv);
    this.pictureIv = rootView.findViewById(R.id.picture_iv);
    this.priceTv = rootView.findViewById(R.id.price_tv);
    this.extraInfoView = rootView.findViewById(R.id.extra_info_view);
    this.promotionMark = rootView.findViewById(R.id.promotion_mark);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMainProductMiniPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMainProductMiniPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_main_product_mini_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMainProductMiniPictureBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the root is not a LinearLayout.
    return new AdapterMainProductMiniPictureBinding((LinearLayout) rootView);
  }
}
