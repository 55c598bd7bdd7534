/*
 * Binds the search-header item layout to typed fields for its six child views. inflate builds the
 * layout, adds it to a parent if asked, and passes the root to bind. bind looks up every child by
 * ID and either returns a complete binding or throws a NullPointerException naming the first ID it
 * could not find. getRoot gives back the same LinearLayout so the caller can place the row.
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

import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelSearchHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View extraInfoView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final NetworkImageView pictureIv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final View promotionMark;

  @NonNull
  public final TextView titleTv;

  private AdapterEvvovelSearchHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull View extraInfoView, @NonNull TextView nameTv, @NonNull NetworkImageView pictureIv,
      @NonNull TextView priceTv, @NonNull View promotionMark, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.extraInfoView = extraInfoView;
    this.nameTv = nameTv;
    this.pictureIv = pictureIv;
    this.priceTv = priceTv;
    this.promotionMark = promotionMark;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelSearchHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelSearchHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. The parent then only supplies layout
    // params, and inflate returns the new root rather than the parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.adapter_evvovel_search_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelSearchHeaderItemBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so a break leaves it holding the ID that failed. For
    // example, if name_tv is absent, extra_info_view has already passed and id equals
    // R.id.name_tv.
    int id;
    missingId: {
      id = R.id.extra_info_view;
      View extraInfoView = ViewBindings.findChildViewById(rootView, id);
      if (extraInfoView == null) {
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

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.promotion_mark;
      View promotionMark = ViewBindings.findChildViewById(rootView, id);
      if (promotionMark == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new AdapterEvvovelSearchHeaderItemBinding((LinearLayout) rootView, extraInfoView,
          nameTv, pictureIv, priceTv, promotionMark, titleTv);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
