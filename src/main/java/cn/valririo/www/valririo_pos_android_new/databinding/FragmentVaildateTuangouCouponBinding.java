/*
 * Binds the fragment_vaildate_tuangou_coupon layout. Its LinearLayout root holds title bar,
 * content and bottom-button containers, a coupon text, a keyboard frame, a scan icon, two buttons
 * and an included coupon item. The single inflate overload inflates the layout and delegates to
 * bind, which resolves nine children in order. The coupon_ll child is bound again through
 * ItemTuangouCouponBinding, so its own children are reached through that nested object. Any absent
 * child stops binding with a NullPointerException naming it.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

import me.grantland.widget.AutofitTextView;

public final class FragmentVaildateTuangouCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBtnLl;

  @NonNull
  public final LinearLayout contentLl;

  /**
   * Holds a nested binding rather than a View; bind builds it from the coupon_ll subtree.
   */
  @NonNull
  public final ItemTuangouCouponBinding couponLl;

  @NonNull
  public final AutofitTextView couponTv;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final Button okToUseBtn;

  @NonNull
  public final Button reInputBtn;

  @NonNull
  public final ImageView scanIv;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  private FragmentVaildateTuangouCouponBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBtnLl, @NonNull LinearLayout contentLl,
      @NonNull ItemTuangouCouponBinding couponLl, @NonNull AutofitTextView couponTv,
      @NonNull FrameLayout keyboardFl, @NonNull Button okToUseBtn, @NonNull Button reInputBtn,
      @NonNull ImageView scanIv, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.bottomBtnLl = bottomBtnLl;
    this.contentLl = contentLl;
    this.couponLl = couponLl;
    this.couponTv = couponTv;
    this.keyboardFl = keyboardFl;
    this.okToUseBtn = okToUseBtn;
    this.reInputBtn = reInputBtn;
    this.scanIv = scanIv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVaildateTuangouCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can derive layout params from it. attachToParent true
    // appends the root to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_vaildate_tuangou_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVaildateTuangouCouponBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_btn_ll;
      LinearLayout bottomBtnLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnLl == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.coupon_ll;
      // Found as a plain View because only its presence is checked here; the nested bind call that
      // follows resolves its typed children.
      View couponLl = ViewBindings.findChildViewById(rootView, id);
      if (couponLl == null) {
        break missingId;
      }
      // Runs only after coupon_ll is confirmed present. Any exception thrown inside the nested
      // bind propagates out of this method and does not reach the missingId handler.
      ItemTuangouCouponBinding binding_couponLl = ItemTuangouCouponBinding.bind(couponLl);

      id = R.id.coupon_tv;
      AutofitTextView couponTv = ViewBindings.findChildViewById(rootView, id);
      if (couponTv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.ok_to_use_btn;
      Button okToUseBtn = ViewBindings.findChildViewById(rootView, id);
      if (okToUseBtn == null) {
        break missingId;
      }

      id = R.id.re_input_btn;
      Button reInputBtn = ViewBindings.findChildViewById(rootView, id);
      if (reInputBtn == null) {
        break missingId;
      }

      id = R.id.scan_iv;
      ImageView scanIv = ViewBindings.findChildViewById(rootView, id);
      if (scanIv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // All nine lookups succeeded. The root cast requires the layout's top element to be a
      // LinearLayout.
      return new FragmentVaildateTuangouCouponBinding((LinearLayout) rootView, bottomBtnLl,
          contentLl, binding_couponLl, couponTv, keyboardFl, okToUseBtn, reInputBtn, scanIv,
          titleBar);
    }
    // For example, a layout that has the first seven views but lacks scan_iv produces a message
    // naming scan_iv's resource, because id was set to R.id.scan_iv just before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
