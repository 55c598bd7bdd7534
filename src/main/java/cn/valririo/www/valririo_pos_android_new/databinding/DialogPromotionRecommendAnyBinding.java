/*
 * Wraps the views of dialog_promotion_recommend_any in one object, with a typed, non-null field
 * for each view. inflate builds the hierarchy and passes it to bind. bind looks up each required
 * id under the root in a fixed order. It either returns a fully populated binding or throws,
 * naming the first id it could not find. The root and contentLayout are the same LinearLayout
 * instance, so either reference reaches the top of the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public final class DialogPromotionRecommendAnyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the given view to LinearLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final View inputDivider;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final Button okButton;

  @NonNull
  public final ListView productListView;

  @NonNull
  public final RecyclerView productRecyclerView;

  @NonNull
  public final TextView promotionNameText;

  /**
   * Not found by id: bind fills it with the root view itself, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView tagSelectHintText;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogPromotionRecommendAnyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton clearButton, @NonNull View inputDivider, @NonNull EditText inputEditText,
      @NonNull LinearLayout inputLayout, @NonNull Button okButton,
      @NonNull ListView productListView, @NonNull RecyclerView productRecyclerView,
      @NonNull TextView promotionNameText, @NonNull LinearLayout contentLayout,
      @NonNull TextView tagSelectHintText, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.inputDivider = inputDivider;
    this.inputEditText = inputEditText;
    this.inputLayout = inputLayout;
    this.okButton = okButton;
    this.productListView = productListView;
    this.productRecyclerView = productRecyclerView;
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
  public static DialogPromotionRecommendAnyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while the inflater's attach flag is false lets the inflater take layout
    // params from parent without adding root. The add happens below only on request, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_promotion_recommend_any, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromotionRecommendAnyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. A break out of this labeled block therefore
    // leaves id holding the missing view, and the code after the block depends on that.
    missingId: {
      id = R.id.clear_ib;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.input_dv;
      View inputDivider = ViewBindings.findChildViewById(rootView, id);
      if (inputDivider == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.input_ll;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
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

      id = R.id.product_rv;
      RecyclerView productRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productRecyclerView == null) {
        break missingId;
      }

      id = R.id.promotion_name_tv;
      TextView promotionNameText = ViewBindings.findChildViewById(rootView, id);
      if (promotionNameText == null) {
        break missingId;
      }

      // The cast happens here, before the last two lookups. A root that is not a LinearLayout
      // fails with ClassCastException even when tag_select_hint_tv and title_rl exist.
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

      return new DialogPromotionRecommendAnyBinding((LinearLayout) rootView, clearButton,
          inputDivider, inputEditText, inputLayout, okButton, productListView, productRecyclerView,
          promotionNameText, contentRoot, tagSelectHintText, titleBar);
    }
    // Example: if only product_rv is absent, the six earlier lookups succeed and id is
    // R.id.product_rv at the break. The message then ends with that id's resource name, in
    // package:id/product_rv form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
