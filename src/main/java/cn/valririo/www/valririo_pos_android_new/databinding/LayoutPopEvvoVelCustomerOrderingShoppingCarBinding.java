/*
 * Binds the layout_pop_evvo_vel_customer_ordering_shopping_car layout, whose root is a
 * LinearLayout, and gives typed access to fourteen of its child views. Callers either inflate the
 * layout with one of the inflate methods or pass an already inflated view to bind. Both paths end
 * in bind, which looks up each child by id and builds the instance through the private
 * constructor. After that the object holds only final references, so the same view objects are
 * returned for the life of the binding.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Instances come only from bind because the constructor is private, so every field of a returned
 * binding has already passed bind's null check.
 */
public final class LayoutPopEvvoVelCustomerOrderingShoppingCarBinding implements ViewBinding {
  /**
   * The view bind received, kept as a LinearLayout; getRoot hands it back, which is why bind casts
   * its argument.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by R.id.grouped_order_list. The public fields follow the same order bind searches in,
   * which is alphabetical by id name.
   */
  @NonNull
  public final ExpandableListView groupedOrderList;

  @NonNull
  public final View newPluIndicator;

  @NonNull
  public final TextView newPluListTv;

  @NonNull
  public final LinearLayout newPluPanel;

  @NonNull
  public final RecyclerView newPluRecyclerView;

  @NonNull
  public final View orderedPluFooter;

  @NonNull
  public final View orderedPluIndicator;

  @NonNull
  public final LinearLayout orderedPluLayout;

  @NonNull
  public final TextView orderedPluListTv;

  @NonNull
  public final ExpandableListView orderedPluListView;

  @NonNull
  public final LinearLayout orderedPluPanel;

  @NonNull
  public final LinearLayout orderedPluTabLayout;

  @NonNull
  public final LinearLayout pendingOrderPanel;

  @NonNull
  public final RecyclerView pluRecyclerView;

  /**
   * Stores the references without checking them, because bind has already rejected any null lookup
   * before calling this.
   */
  private LayoutPopEvvoVelCustomerOrderingShoppingCarBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView groupedOrderList, @NonNull View newPluIndicator,
      @NonNull TextView newPluListTv, @NonNull LinearLayout newPluPanel,
      @NonNull RecyclerView newPluRecyclerView, @NonNull View orderedPluFooter,
      @NonNull View orderedPluIndicator, @NonNull LinearLayout orderedPluLayout,
      @NonNull TextView orderedPluListTv, @NonNull ExpandableListView orderedPluListView,
      @NonNull LinearLayout orderedPluPanel, @NonNull LinearLayout orderedPluTabLayout,
      @NonNull LinearLayout pendingOrderPanel, @NonNull RecyclerView pluRecyclerView) {
    this.rootView = rootView;
    this.groupedOrderList = groupedOrderList;
    this.newPluIndicator = newPluIndicator;
    this.newPluListTv = newPluListTv;
    this.newPluPanel = newPluPanel;
    this.newPluRecyclerView = newPluRecyclerView;
    this.orderedPluFooter = orderedPluFooter;
    this.orderedPluIndicator = orderedPluIndicator;
    this.orderedPluLayout = orderedPluLayout;
    this.orderedPluListTv = orderedPluListTv;
    this.orderedPluListView = orderedPluListView;
    this.orderedPluPanel = orderedPluPanel;
    this.orderedPluTabLayout = orderedPluTabLayout;
    this.pendingOrderPanel = pendingOrderPanel;
    this.pluRecyclerView = pluRecyclerView;
  }

  /**
   * Returns the same view bind received, so adding or removing it moves the whole shopping-cart
   * layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and the caller
   * must add it somewhere itself.
   */
  @NonNull
  public static LayoutPopEvvoVelCustomerOrderingShoppingCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater uses it to build layout parameters for the root.
   * Attaching is done here by hand rather than by the inflater, so bind receives the inflated root
   * and not the parent.
   */
  @NonNull
  public static LayoutPopEvvoVelCustomerOrderingShoppingCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pop_evvo_vel_customer_ordering_shopping_car, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first child id it cannot find and throws, so it never returns a partly filled
   * binding.
   */
  @NonNull
  public static LayoutPopEvvoVelCustomerOrderingShoppingCarBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before searching. When a null check breaks out of this
    // labeled block, id still names the missing view. For example, it holds R.id.new_plu_panel if
    // the first three lookups succeeded and the fourth failed.
    missingId: {
      id = R.id.grouped_order_list;
      ExpandableListView groupedOrderList = ViewBindings.findChildViewById(rootView, id);
      if (groupedOrderList == null) {
        break missingId;
      }

      id = R.id.new_plu_indicator;
      View newPluIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newPluIndicator == null) {
        break missingId;
      }

      id = R.id.new_plu_list_tv;
      TextView newPluListTv = ViewBindings.findChildViewById(rootView, id);
      if (newPluListTv == null) {
        break missingId;
      }

      id = R.id.new_plu_panel;
      LinearLayout newPluPanel = ViewBindings.findChildViewById(rootView, id);
      if (newPluPanel == null) {
        break missingId;
      }

      id = R.id.new_plu_recycler_view;
      RecyclerView newPluRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newPluRecyclerView == null) {
        break missingId;
      }

      id = R.id.ordered_plu_footer;
      View orderedPluFooter = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluFooter == null) {
        break missingId;
      }

      id = R.id.ordered_plu_indicator;
      View orderedPluIndicator = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluIndicator == null) {
        break missingId;
      }

      id = R.id.ordered_plu_layout;
      LinearLayout orderedPluLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluLayout == null) {
        break missingId;
      }

      id = R.id.ordered_plu_list_tv;
      TextView orderedPluListTv = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluListTv == null) {
        break missingId;
      }

      id = R.id.ordered_plu_list_view;
      ExpandableListView orderedPluListView = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluListView == null) {
        break missingId;
      }

      id = R.id.ordered_plu_panel;
      LinearLayout orderedPluPanel = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluPanel == null) {
        break missingId;
      }

      id = R.id.ordered_plu_tab_layout;
      LinearLayout orderedPluTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderedPluTabLayout == null) {
        break missingId;
      }

      id = R.id.pending_order_panel;
      LinearLayout pendingOrderPanel = ViewBindings.findChildViewById(rootView, id);
      if (pendingOrderPanel == null) {
        break missingId;
      }

      id = R.id.plu_recycler_view;
      RecyclerView pluRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pluRecyclerView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The cast needs the bound view to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new LayoutPopEvvoVelCustomerOrderingShoppingCarBinding((LinearLayout) rootView,
          groupedOrderList, newPluIndicator, newPluListTv, newPluPanel, newPluRecyclerView,
          orderedPluFooter, orderedPluIndicator, orderedPluLayout, orderedPluListTv,
          orderedPluListView, orderedPluPanel, orderedPluTabLayout, pendingOrderPanel,
          pluRecyclerView);
    }
    // Turns the numeric id into its resource name, so the exception message names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
