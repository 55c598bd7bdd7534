/*
 * Binds the pop_host_server_change layout to typed fields for its outer LinearLayout, an inner
 * LinearLayout under R.id.close_layout and a ListView under R.id.route_list. Both inflate
 * overloads hand the inflated root to bind. bind checks close_layout first and route_list second,
 * and it builds the binding only when both are found.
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

public final class PopHostServerChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An inner LinearLayout separate from the root; getRoot never returns this one.
   */
  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final ListView routeList;

  /**
   * Only bind reaches this, so both fields are always non-null.
   */
  private PopHostServerChangeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout closeLayout, @NonNull ListView routeList) {
    this.rootView = rootView;
    this.closeLayout = closeLayout;
    this.routeList = routeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopHostServerChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopHostServerChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so that bind receives the inflated root itself; attaching happens
    // below and requires a non-null parent.
    View root = inflater.inflate(R.layout.pop_host_server_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopHostServerChangeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_layout;
      LinearLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      // Checked only after close_layout is found, so a layout missing both views reports
      // close_layout.
      id = R.id.route_list;
      ListView routeList = ViewBindings.findChildViewById(rootView, id);
      if (routeList == null) {
        break missingId;
      }

      return new PopHostServerChangeBinding((LinearLayout) rootView, closeLayout, routeList);
    }
    // For example, a missing route_list leaves id at R.id.route_list, and the message ends in
    // :id/route_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
