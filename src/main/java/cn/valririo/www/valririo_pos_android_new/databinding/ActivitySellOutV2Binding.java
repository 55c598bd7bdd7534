/*
 * Binds the activity_sell_out_v2 layout, which has a back text, two RecyclerViews and a
 * LinearLayout. inflate creates the tree; bind checks back_tv, category_rv, product_rv and
 * setting_menu_ll in that order. If all four are found, a binding is returned whose fields point
 * into that one tree. Otherwise a NullPointerException names the first id not found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivitySellOutV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backTv;

  @NonNull
  public final RecyclerView categoryRv;

  /**
   * category_rv and product_rv are separate lookups, so each id must exist once under the root.
   */
  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final LinearLayout settingMenuLl;

  private ActivitySellOutV2Binding(@NonNull LinearLayout rootView, @NonNull TextView backTv,
      @NonNull RecyclerView categoryRv, @NonNull RecyclerView productRv,
      @NonNull LinearLayout settingMenuLl) {
    this.rootView = rootView;
    this.backTv = backTv;
    this.categoryRv = categoryRv;
    this.productRv = productRv;
    this.settingMenuLl = settingMenuLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root held since construction, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySellOutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySellOutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; adding happens below, so bind gets the new root.
    View root = inflater.inflate(R.layout.activity_sell_out_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySellOutV2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // With settingMenuLl absent, the three lookups before it succeed. id then equals
    // R.id.setting_menu_ll, the break runs, and the exception names setting_menu_ll.
    missingId: {
      id = R.id.back_tv;
      TextView backTv = ViewBindings.findChildViewById(rootView, id);
      if (backTv == null) {
        break missingId;
      }

      id = R.id.category_rv;
      RecyclerView categoryRv = ViewBindings.findChildViewById(rootView, id);
      if (categoryRv == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = R.id.setting_menu_ll;
      LinearLayout settingMenuLl = ViewBindings.findChildViewById(rootView, id);
      if (settingMenuLl == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a missing child is reported
      // before a wrong root class.
      return new ActivitySellOutV2Binding((LinearLayout) rootView, backTv, categoryRv, productRv,
          settingMenuLl);
    }
    // id is the last value set before the break, which names the failing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
