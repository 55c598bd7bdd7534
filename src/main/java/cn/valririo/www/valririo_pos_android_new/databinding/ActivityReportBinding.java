/*
 * Gives typed access to the seven required views of the activity_report layout: six LinearLayout
 * sections and a ValririoTitleBar. inflate creates the view tree without attaching it, adds it to
 * the parent only on request, then delegates to bind. bind searches the root for each id in a
 * fixed order and stops at the first one absent, throwing with that id's resource name. Otherwise
 * it passes all views to the private constructor. The fields are public and final, so the set of
 * views is fixed once binding succeeds.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each section field is set only from bind, and bind reaches the constructor only after every
   * lookup has succeeded, so none of these fields is null on a built binding.
   */
  @NonNull
  public final LinearLayout cardUseLl;

  @NonNull
  public final LinearLayout duringMealTimesLl;

  @NonNull
  public final LinearLayout foodSalesLl;

  @NonNull
  public final LinearLayout promotionGroupLl;

  @NonNull
  public final LinearLayout sellOutLl;

  @NonNull
  public final LinearLayout timeBusinessLl;

  @NonNull
  public final ValririoTitleBar titleBar;

  private ActivityReportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardUseLl,
      @NonNull LinearLayout duringMealTimesLl, @NonNull LinearLayout foodSalesLl,
      @NonNull LinearLayout promotionGroupLl, @NonNull LinearLayout sellOutLl,
      @NonNull LinearLayout timeBusinessLl, @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.cardUseLl = cardUseLl;
    this.duringMealTimesLl = duringMealTimesLl;
    this.foodSalesLl = foodSalesLl;
    this.promotionGroupLl = promotionGroupLl;
    this.sellOutLl = sellOutLl;
    this.timeBusinessLl = timeBusinessLl;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument stops the inflater from attaching the root; addView does it only when
    // attachToParent is true, so the root is never added twice.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup and still holds the id just searched when a break
    // happens. Example: if food_sales_ll is absent, card_use_ll and during_meal_times_ll are
    // found, id becomes food_sales_ll, the lookup returns null, and the exception names
    // food_sales_ll. The later ids are never checked.
    missingId: {
      id = R.id.card_use_ll;
      LinearLayout cardUseLl = ViewBindings.findChildViewById(rootView, id);
      if (cardUseLl == null) {
        break missingId;
      }

      id = R.id.during_meal_times_ll;
      LinearLayout duringMealTimesLl = ViewBindings.findChildViewById(rootView, id);
      if (duringMealTimesLl == null) {
        break missingId;
      }

      id = R.id.food_sales_ll;
      LinearLayout foodSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (foodSalesLl == null) {
        break missingId;
      }

      id = R.id.promotion_group_ll;
      LinearLayout promotionGroupLl = ViewBindings.findChildViewById(rootView, id);
      if (promotionGroupLl == null) {
        break missingId;
      }

      id = R.id.sell_out_ll;
      LinearLayout sellOutLl = ViewBindings.findChildViewById(rootView, id);
      if (sellOutLl == null) {
        break missingId;
      }

      id = R.id.time_business_ll;
      LinearLayout timeBusinessLl = ViewBindings.findChildViewById(rootView, id);
      if (timeBusinessLl == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ActivityReportBinding((LinearLayout) rootView, cardUseLl, duringMealTimesLl,
          foodSalesLl, promotionGroupLl, sellOutLl, timeBusinessLl, titleBar);
    }
    // getResourceName maps the int id back to its resource name so the message shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
