/*
 * Binds the views of dialog_promotion_recommend so callers get them as typed fields instead of
 * looking them up by id. inflate creates the hierarchy detached and passes it to bind. bind
 * resolves six ids in order and returns a binding only when all are present; otherwise it throws,
 * naming the first absent one. contentLayout and the private root refer to one LinearLayout.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Binds dialog_promotion_recommend: a product ListView with cancel and ok buttons under a
 * ValririoDialogTitleBar.
 */
public final class DialogPromotionRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final ListView productListView;

  @NonNull
  public final TextView promotionNameText;

  /**
   * The same object as rootView, taken from the cast in bind rather than from an id lookup.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView tagSelectHintText;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  private DialogPromotionRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button okButton, @NonNull ListView productListView,
      @NonNull TextView promotionNameText, @NonNull LinearLayout contentLayout,
      @NonNull TextView tagSelectHintText, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.productListView = productListView;
    this.promotionNameText = promotionNameText;
    this.contentLayout = contentLayout;
    this.tagSelectHintText = tagSelectHintText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromotionRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is false here, so it does not add root itself but still uses
    // parent's layout params. Adding is done explicitly below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_promotion_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromotionRecommendBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so after a break it names the missing view for the
    // exception below.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.product_lv;
      ListView productListView = ViewBindings.findChildViewById(rootView, id);
      if (productListView == null) {
        break missingId;
      }

      id = R.id.promotion_name_tv;
      TextView promotionNameText = ViewBindings.findChildViewById(rootView, id);
      if (promotionNameText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after cancel_btn through
      // promotion_name_tv have been found.
      LinearLayout contentRoot = (LinearLayout) rootView;

      id = R.id.tag_select_hint_tv;
      TextView tagSelectHintText = ViewBindings.findChildViewById(rootView, id);
      if (tagSelectHintText == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new DialogPromotionRecommendBinding((LinearLayout) rootView, cancelButton, okButton,
          productListView, promotionNameText, contentRoot, tagSelectHintText, titleBar);
    }
    // Example: a layout lacking ok_btn passes the cancel_btn lookup and breaks with id set to
    // R.id.ok_btn. It then throws with that id's full resource name appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
