/*
 * Binds the layout_table_map_item layout: a LinearLayout root and one TextView found by
 * R.id.table_name_tv. inflate creates the tree and passes its root to bind, which throws if that
 * TextView is absent.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class LayoutTableMapItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tableNameTv;

  /**
   * Only called by bind after the lookup succeeded.
   */
  private LayoutTableMapItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tableNameTv) {
    this.rootView = rootView;
    this.tableNameTv = tableNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by hand after inflating, so the binding wraps the item root and not the
   * parent. A true flag needs a non-null parent.
   */
  @NonNull
  public static LayoutTableMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_table_map_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableMapItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means R.id.table_name_tv is missing.
    missingId: {
      id = R.id.table_name_tv;
      TextView tableNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tableNameTv == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout for this cast to succeed.
      return new LayoutTableMapItemBinding((LinearLayout) rootView, tableNameTv);
    }
    // Names the missing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
