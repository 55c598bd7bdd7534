/*
 * Binds the layout_label_printing_title_bar layout to typed fields: a LinearLayout root and nine
 * child views, including a ValririoTitleBar, a RelativeLayout, an EditText and an ImageView.
 * inflate creates the tree and passes it to bind. bind looks up the nine ids in order and builds
 * the binding only when every view is found; otherwise it throws with the first missing id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class LayoutLabelPrintingTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  /**
   * Looked up under common_title_bar_layout; bind requires that view to be a ValririoTitleBar or
   * the cast fails.
   */
  @NonNull
  public final ValririoTitleBar commonTitleBarLayout;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final EditText searchEdt;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TextView searchTv;

  @NonNull
  public final RelativeLayout titleRl;

  /**
   * Several parameters are TextViews, so bind must pass the views in exactly this order. A swap
   * would compile and bind the wrong views.
   */
  private LayoutLabelPrintingTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv, @NonNull ValririoTitleBar commonTitleBarLayout,
      @NonNull TextView exitTv, @NonNull TextView priceTv, @NonNull TextView productNameTv,
      @NonNull EditText searchEdt, @NonNull LinearLayout searchLayout, @NonNull TextView searchTv,
      @NonNull RelativeLayout titleRl) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.commonTitleBarLayout = commonTitleBarLayout;
    this.exitTv = exitTv;
    this.priceTv = priceTv;
    this.productNameTv = productNameTv;
    this.searchEdt = searchEdt;
    this.searchLayout = searchLayout;
    this.searchTv = searchTv;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with parent null and attach false.
   */
  @NonNull
  public static LayoutLabelPrintingTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach, because that would return parent rather than the layout root.
   * Attaching happens through addView, and then parent must be non-null.
   */
  @NonNull
  public static LayoutLabelPrintingTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_label_printing_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLabelPrintingTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so breaking out of this block on a null result leaves the
    // failing id in place.
    missingId: {
      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.common_title_bar_layout;
      ValririoTitleBar commonTitleBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonTitleBarLayout == null) {
        break missingId;
      }

      id = R.id.exit_tv;
      TextView exitTv = ViewBindings.findChildViewById(rootView, id);
      if (exitTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.search_edt;
      EditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_tv;
      TextView searchTv = ViewBindings.findChildViewById(rootView, id);
      if (searchTv == null) {
        break missingId;
      }

      id = R.id.title_rl;
      RelativeLayout titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top element is a LinearLayout.
      return new LayoutLabelPrintingTitleBarBinding((LinearLayout) rootView, clearIv,
          commonTitleBarLayout, exitTv, priceTv, productNameTv, searchEdt, searchLayout, searchTv,
          titleRl);
    }
    // Builds the message from the resource name of the failed id, such as package:id/title_rl;
    // only the first missing view in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
