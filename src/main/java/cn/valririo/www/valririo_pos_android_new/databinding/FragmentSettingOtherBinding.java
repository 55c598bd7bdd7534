/*
 * Ties the fragment_setting_other layout to its LinearLayout root and two CheckBox views, one
 * bound to show_dish_subtotal_cb and one to show_order_time_cb. inflate builds the tree and
 * optionally attaches it to a parent, then bind checks both ids in order and builds the binding. A
 * missing id ends in a NullPointerException naming it.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentSettingOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox showDishSubtotalCb;

  @NonNull
  public final CheckBox showOrderTimeCb;

  private FragmentSettingOtherBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox showDishSubtotalCb, @NonNull CheckBox showOrderTimeCb) {
    this.rootView = rootView;
    this.showDishSubtotalCb = showDishSubtotalCb;
    this.showOrderTimeCb = showOrderTimeCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so bind gets the layout's root, not the parent; attachToParent true
   * needs a non-null parent.
   */
  @NonNull
  public static FragmentSettingOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingOtherBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Checked first, so if both CheckBoxes are absent only show_dish_subtotal_cb is reported.
      id = R.id.show_dish_subtotal_cb;
      CheckBox showDishSubtotalCb = ViewBindings.findChildViewById(rootView, id);
      if (showDishSubtotalCb == null) {
        break missingId;
      }

      id = R.id.show_order_time_cb;
      CheckBox showOrderTimeCb = ViewBindings.findChildViewById(rootView, id);
      if (showOrderTimeCb == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups succeed; a root of another class throws
      // ClassCastException here.
      return new FragmentSettingOtherBinding((LinearLayout) rootView, showDishSubtotalCb,
          showOrderTimeCb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
