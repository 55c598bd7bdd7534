/*
 * Binds the fragment_evvo_vel_coupon_use_detail layout, a LinearLayout root with a coupon
 * ListView, a title bar and OK and cancel buttons, through the same inflate-to-bind path. bind
 * needs all four child IDs and throws a NullPointerException naming the first one missing.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentEvvoVelCouponUseDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ListView couponList;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout titleBar;

  private FragmentEvvoVelCouponUseDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull ListView couponList, @NonNull Button okBtn,
      @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.couponList = couponList;
    this.okBtn = okBtn;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvvoVelCouponUseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvoVelCouponUseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root itself; a true attachToParent still
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_evvo_vel_coupon_use_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvoVelCouponUseDetailBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the return and leads to the exception; id then
    // holds the failed ID.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.coupon_list;
      ListView couponList = ViewBindings.findChildViewById(rootView, id);
      if (couponList == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Here title_bar must be a LinearLayout, so a layout element of another class with this ID
      // throws a ClassCastException.
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentEvvoVelCouponUseDetailBinding((LinearLayout) rootView, cancelBtn,
          couponList, okBtn, titleBar);
    }
    // Checks run in alphabetical order, so if both cancel_btn and ok_btn were absent, only
    // cancel_btn would be named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
