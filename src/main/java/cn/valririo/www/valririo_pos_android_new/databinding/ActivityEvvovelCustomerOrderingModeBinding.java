/*
 * Binds the activity_evvovel_customer_ordering_mode layout to typed fields through inflate, bind
 * and a private constructor, like the other bindings here. Besides platform widgets, it holds a
 * Volley NetworkImageView and two ConstraintLayouts. defaultInfo is kept as a plain View, so any
 * element with that id passes its lookup whatever its class. bind checks thirteen ids in order and
 * throws a NullPointerException naming the first one that is absent. On success every field is
 * non-null and fixed for the life of the binding.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.android.volley.toolbox.NetworkImageView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivityEvvovelCustomerOrderingModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryRv;

  /**
   * Typed as View, so callers that need more than View methods must cast it themselves.
   */
  @NonNull
  public final View defaultInfo;

  @NonNull
  public final FrameLayout headerContainer;

  /**
   * A Volley NetworkImageView. It fetches an image only after screen code gives it a URL and an
   * ImageLoader, because binding just locates the view.
   */
  @NonNull
  public final NetworkImageView logoIv;

  @NonNull
  public final ConstraintLayout memberInfoCl;

  @NonNull
  public final TextView memberNameTv;

  @NonNull
  public final TextView memberTelTv;

  @NonNull
  public final Button orderingBtn;

  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final ConstraintLayout shoppingCarCl;

  @NonNull
  public final TextView shoppingCarCountTv;

  @NonNull
  public final LinearLayout shoppingCarInfoLl;

  @NonNull
  public final TextView totalAmountTv;

  /**
   * Parameter order must match the call in bind. categoryRv and productRv share a type, as do
   * memberInfoCl and shoppingCarCl, so swapping either pair would compile yet mix up the views.
   */
  private ActivityEvvovelCustomerOrderingModeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryRv, @NonNull View defaultInfo,
      @NonNull FrameLayout headerContainer, @NonNull NetworkImageView logoIv,
      @NonNull ConstraintLayout memberInfoCl, @NonNull TextView memberNameTv,
      @NonNull TextView memberTelTv, @NonNull Button orderingBtn, @NonNull RecyclerView productRv,
      @NonNull ConstraintLayout shoppingCarCl, @NonNull TextView shoppingCarCountTv,
      @NonNull LinearLayout shoppingCarInfoLl, @NonNull TextView totalAmountTv) {
    this.rootView = rootView;
    this.categoryRv = categoryRv;
    this.defaultInfo = defaultInfo;
    this.headerContainer = headerContainer;
    this.logoIv = logoIv;
    this.memberInfoCl = memberInfoCl;
    this.memberNameTv = memberNameTv;
    this.memberTelTv = memberTelTv;
    this.orderingBtn = orderingBtn;
    this.productRv = productRv;
    this.shoppingCarCl = shoppingCarCl;
    this.shoppingCarCountTv = shoppingCarCountTv;
    this.shoppingCarInfoLl = shoppingCarInfoLl;
    this.totalAmountTv = totalAmountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvovelCustomerOrderingModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvovelCustomerOrderingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams. With attachToRoot false the inflater returns the
    // layout's own root, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_evvovel_customer_ordering_mode, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvvovelCustomerOrderingModeBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before its lookup, so a break leaves the failing id behind. For
    // example, if member_tel_tv is absent, category_rv through member_name_tv succeed, the break
    // leaves id at member_tel_tv, and the message ends in id/member_tel_tv.
    missingId: {
      id = R.id.category_rv;
      RecyclerView categoryRv = ViewBindings.findChildViewById(rootView, id);
      if (categoryRv == null) {
        break missingId;
      }

      id = R.id.default_info;
      // Any View satisfies this assignment, so only absence can fail it. For the other fields, an
      // element of the wrong class also throws ClassCastException when assigned.
      View defaultInfo = ViewBindings.findChildViewById(rootView, id);
      if (defaultInfo == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.logo_iv;
      NetworkImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      id = R.id.member_info_cl;
      ConstraintLayout memberInfoCl = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoCl == null) {
        break missingId;
      }

      id = R.id.member_name_tv;
      TextView memberNameTv = ViewBindings.findChildViewById(rootView, id);
      if (memberNameTv == null) {
        break missingId;
      }

      id = R.id.member_tel_tv;
      TextView memberTelTv = ViewBindings.findChildViewById(rootView, id);
      if (memberTelTv == null) {
        break missingId;
      }

      id = R.id.ordering_btn;
      Button orderingBtn = ViewBindings.findChildViewById(rootView, id);
      if (orderingBtn == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = R.id.shopping_car_cl;
      ConstraintLayout shoppingCarCl = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCarCl == null) {
        break missingId;
      }

      id = R.id.shopping_car_count_tv;
      TextView shoppingCarCountTv = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCarCountTv == null) {
        break missingId;
      }

      id = R.id.shopping_car_info_ll;
      LinearLayout shoppingCarInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCarInfoLl == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTv == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view. The cast of rootView to LinearLayout
      // happens last, so it fails only for a non-LinearLayout root that has every id.
      return new ActivityEvvovelCustomerOrderingModeBinding((LinearLayout) rootView, categoryRv,
          defaultInfo, headerContainer, logoIv, memberInfoCl, memberNameTv, memberTelTv,
          orderingBtn, productRv, shoppingCarCl, shoppingCarCountTv, shoppingCarInfoLl,
          totalAmountTv);
    }
    // Maps the id left by the break to its package:id/entry name, so the exception says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
