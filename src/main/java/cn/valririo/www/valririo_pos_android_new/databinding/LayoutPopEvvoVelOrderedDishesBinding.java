/*
 * Binds the layout_pop_evvo_vel_ordered_dishes layout: a LinearLayout root with a Button, an
 * ExpandableListView and a TextView, found by id. Both inflate methods funnel into bind, which
 * builds the binding only when all three children are present.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class LayoutPopEvvoVelOrderedDishesBinding implements ViewBinding {
  /**
   * The view bind received, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ExpandableListView dishList;

  @NonNull
  public final TextView totalText;

  private LayoutPopEvvoVelOrderedDishesBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull ExpandableListView dishList,
      @NonNull TextView totalText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dishList = dishList;
    this.totalText = totalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopEvvoVelOrderedDishesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Keeps the inflater from attaching, so the binding wraps the inflated root rather than the
   * parent. A true attachToParent needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static LayoutPopEvvoVelOrderedDishesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pop_evvo_vel_ordered_dishes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopEvvoVelOrderedDishesBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so a break leaves id naming the missing view. For
    // example, it holds R.id.dish_list when close_button was found but dish_list was not.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dish_list;
      ExpandableListView dishList = ViewBindings.findChildViewById(rootView, id);
      if (dishList == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      // The bound view must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutPopEvvoVelOrderedDishesBinding((LinearLayout) rootView, closeButton,
          dishList, totalText);
    }
    // The missing view's resource name becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
