/*
 * Wraps a footer layout's views as typed fields. bind takes an already inflated view, treats it as
 * both the root and contentLayout, and then resolves ignore_tv, promotion_name_tv and use_tv under
 * it. The class has no inflate method, so the caller inflates the footer first.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FooterPromotionRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView; bind casts the root into it instead of looking up an id.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView ignoreText;

  @NonNull
  public final TextView promotionNameText;

  @NonNull
  public final TextView useText;

  private FooterPromotionRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView ignoreText,
      @NonNull TextView promotionNameText, @NonNull TextView useText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ignoreText = ignoreText;
    this.promotionNameText = promotionNameText;
    this.useText = useText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPromotionRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs first, so a root that is not a LinearLayout throws ClassCastException before
      // any lookup.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.ignore_tv;
      TextView ignoreText = ViewBindings.findChildViewById(rootView, id);
      if (ignoreText == null) {
        break missingId;
      }

      id = R.id.promotion_name_tv;
      TextView promotionNameText = ViewBindings.findChildViewById(rootView, id);
      if (promotionNameText == null) {
        break missingId;
      }

      id = R.id.use_tv;
      TextView useText = ViewBindings.findChildViewById(rootView, id);
      if (useText == null) {
        break missingId;
      }

      return new FooterPromotionRecommendBinding((LinearLayout) rootView, contentLayout, ignoreText,
          promotionNameText, useText);
    }
    // id still holds the id of the lookup that returned null, for example R.id.use_tv when only
    // that view is absent. Its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
