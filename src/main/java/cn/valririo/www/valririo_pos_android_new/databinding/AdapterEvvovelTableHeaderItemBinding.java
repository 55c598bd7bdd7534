/*
 * Binds the table-header item layout to typed fields for its area-name and header text views.
 * inflate creates the layout, adds it to a parent if asked, and passes the root to bind, which
 * checks both children before building the object.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelTableHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView areaNameTv;

  /**
   * If the view at header_tv is not an AppCompatTextView, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView headerTv;

  private AdapterEvvovelTableHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView areaNameTv, @NonNull AppCompatTextView headerTv) {
    this.rootView = rootView;
    this.areaNameTv = areaNameTv;
    this.headerTv = headerTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelTableHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelTableHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_evvovel_table_header_item, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelTableHeaderItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks run area_name_tv first, then header_tv. When both are missing, the exception
    // names area_name_tv, because the first failed lookup breaks out with id still set to it.
    missingId: {
      id = R.id.area_name_tv;
      TextView areaNameTv = ViewBindings.findChildViewById(rootView, id);
      if (areaNameTv == null) {
        break missingId;
      }

      id = R.id.header_tv;
      AppCompatTextView headerTv = ViewBindings.findChildViewById(rootView, id);
      if (headerTv == null) {
        break missingId;
      }

      return new AdapterEvvovelTableHeaderItemBinding((LinearLayout) rootView, areaNameTv,
          headerTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
