/*
 * Binds the views of one inflated pop_fragment_evvovel_edit_current_price_product layout, whose
 * root is a ConstraintLayout, and exposes eight descendants as fields. inflate builds the tree and
 * passes it to bind. bind checks each id in turn and constructs the object only when all eight are
 * present, otherwise throwing with the missing id's name.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Holds the views of R.layout.pop_fragment_evvovel_edit_current_price_product. Every field is
 * required and is set once by bind.
 */
public final class PopFragmentEvvovelEditCurrentPriceProductBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View members are available; bound to R.id.close_baseline.
   */
  @NonNull
  public final View closeBaseline;

  /**
   * Bound to R.id.close_iv.
   */
  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A ConstraintLayout Guideline bound to R.id.guideline_horizontal; it positions constraints and
   * draws nothing itself.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  /**
   * Bound to R.id.product_rv.
   */
  @NonNull
  public final RecyclerView productRecyclerView;

  @NonNull
  public final AppCompatTextView totalAmountText;

  @NonNull
  public final AppCompatTextView totalQtyText;

  /**
   * Private and reached only through bind, which has already checked every argument for null.
   */
  private PopFragmentEvvovelEditCurrentPriceProductBinding(
      @NonNull ConstraintLayout rootView, @NonNull View closeBaseline,
      @NonNull AppCompatImageView closeImage, @NonNull AppCompatButton confirmButton,
      @NonNull LinearLayout contentLayout, @NonNull Guideline horizontalGuideline,
      @NonNull RecyclerView productRecyclerView, @NonNull AppCompatTextView totalAmountText,
      @NonNull AppCompatTextView totalQtyText) {
    this.rootView = rootView;
    this.closeBaseline = closeBaseline;
    this.closeImage = closeImage;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.horizontalGuideline = horizontalGuideline;
    this.productRecyclerView = productRecyclerView;
    this.totalAmountText = totalAmountText;
    this.totalQtyText = totalQtyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same result as bind. parent must be non-null when attachToParent is true, since the root is
   * then added with parent.addView.
   */
  @NonNull
  public static PopFragmentEvvovelEditCurrentPriceProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent still supplies layout parameters,
    // and the single add happens just below.
    View root = inflater.inflate(R.layout.pop_fragment_evvovel_edit_current_price_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all eight ids resolve among rootView's descendants. The first
   * absent id, in the order checked below, is reported through NullPointerException, and a root
   * that is not a ConstraintLayout fails the final cast.
   */
  @NonNull
  public static PopFragmentEvvovelEditCurrentPriceProductBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path can name the failing id.
    int id;
    missingId: {
      id = R.id.close_baseline;
      View closeBaseline = ViewBindings.findChildViewById(rootView, id);
      if (closeBaseline == null) {
        break missingId;
      }

      id = R.id.close_iv;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productRecyclerView == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      AppCompatTextView totalAmountText = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountText == null) {
        break missingId;
      }

      id = R.id.total_qty_tv;
      AppCompatTextView totalQtyText = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyText == null) {
        break missingId;
      }

      // The cast succeeds only for a ConstraintLayout root; other root types throw
      // ClassCastException here.
      return new PopFragmentEvvovelEditCurrentPriceProductBinding((ConstraintLayout) rootView,
          closeBaseline, closeImage, confirmButton, contentLayout, horizontalGuideline,
          productRecyclerView, totalAmountText, totalQtyText);
    }
    // getResourceName gives the full resource name for the message; for example, it ends in
    // confirm_btn when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
