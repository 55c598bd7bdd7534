/*
 * Binds the main_ctg_product_ll layout: a LinearLayout root and the ListView found by
 * R.id.category_lv. Both inflate methods end in bind, which throws when that ListView cannot be
 * found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class MainCtgProductLlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView categoryLv;

  /**
   * Only bind calls this, after checking categoryLv is non-null.
   */
  private MainCtgProductLlBinding(@NonNull LinearLayout rootView, @NonNull ListView categoryLv) {
    this.rootView = rootView;
    this.categoryLv = categoryLv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainCtgProductLlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, only supplies layout parameters. Attaching happens manually, so the
   * result wraps the inflated root, and a true flag requires a non-null parent.
   */
  @NonNull
  public static MainCtgProductLlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_ctg_product_ll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainCtgProductLlBinding bind(@NonNull View rootView) {
    int id;
    // There is one lookup, so a break always reports R.id.category_lv.
    missingId: {
      id = R.id.category_lv;
      ListView categoryLv = ViewBindings.findChildViewById(rootView, id);
      if (categoryLv == null) {
        break missingId;
      }

      // Needs the bound view to be a LinearLayout; any other root type throws ClassCastException.
      return new MainCtgProductLlBinding((LinearLayout) rootView, categoryLv);
    }
    // The missing id's resource name is added to the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
