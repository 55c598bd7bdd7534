/*
 * Binds the layout_evvovel_table_linkeage_view layout to typed fields: a LinearLayout root with
 * three RecyclerViews and one FrameLayout found by id. The inflate overloads produce the view tree
 * and pass it to bind. bind resolves the four ids in order and constructs the binding only when
 * each one is found; the first absent id is reported in the exception.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class LayoutEvvovelTableLinkeageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView areaRecyclerView;

  /**
   * A FrameLayout found under header_container; the binding only exposes it and adds no children.
   */
  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final RecyclerView tableLinkageRecyclerView;

  @NonNull
  public final RecyclerView tableRecyclerView;

  /**
   * Reached only from bind, so all four child references are non-null.
   */
  private LayoutEvvovelTableLinkeageViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView areaRecyclerView, @NonNull FrameLayout headerContainer,
      @NonNull RecyclerView tableLinkageRecyclerView, @NonNull RecyclerView tableRecyclerView) {
    this.rootView = rootView;
    this.areaRecyclerView = areaRecyclerView;
    this.headerContainer = headerContainer;
    this.tableLinkageRecyclerView = tableLinkageRecyclerView;
    this.tableRecyclerView = tableRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEvvovelTableLinkeageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is always inflated detached, because bind needs the layout's own root and not the
   * parent that an attaching inflate would return. parent.addView attaches it when asked.
   */
  @NonNull
  public static LayoutEvvovelTableLinkeageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_evvovel_table_linkeage_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEvvovelTableLinkeageViewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any null lookup breaks to the code after it, with id left at the value of the
    // failed lookup.
    missingId: {
      id = R.id.area_recycler_view;
      RecyclerView areaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (areaRecyclerView == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.table_linkage_recycler_view;
      RecyclerView tableLinkageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tableLinkageRecyclerView == null) {
        break missingId;
      }

      id = R.id.table_recycler_view;
      RecyclerView tableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tableRecyclerView == null) {
        break missingId;
      }

      return new LayoutEvvovelTableLinkeageViewBinding((LinearLayout) rootView, areaRecyclerView,
          headerContainer, tableLinkageRecyclerView, tableRecyclerView);
    }
    // Converts that id into its resource name, such as package:id/table_recycler_view, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
