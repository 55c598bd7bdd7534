/*
 * Binds the layout_evvo_vel_take_order_more_operation layout, a LinearLayout root with a single
 * ListView under id operation_list. inflate creates the tree and passes it to bind, which throws
 * an exception naming the id if that list is absent.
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

public final class LayoutEvvoVelTakeOrderMoreOperationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView operationList;

  private LayoutEvvoVelTakeOrderMoreOperationBinding(@NonNull LinearLayout rootView,
      @NonNull ListView operationList) {
    this.rootView = rootView;
    this.operationList = operationList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEvvoVelTakeOrderMoreOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so bind receives the layout root. It adds the root to parent only
   * when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static LayoutEvvoVelTakeOrderMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_evvo_vel_take_order_more_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEvvoVelTakeOrderMoreOperationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.operation_list;
      ListView operationList = ViewBindings.findChildViewById(rootView, id);
      if (operationList == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a LinearLayout.
      return new LayoutEvvoVelTakeOrderMoreOperationBinding((LinearLayout) rootView, operationList);
    }
    // Runs only after the break above, so id is the id of operation_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
