/*
 * Binds the pop_checkout_discount_input layout, a LinearLayout root, to fourteen typed child
 * fields: four LinearLayouts, eight TextViews, a RecyclerView and a FrameLayout. The inflate
 * methods inflate the layout and pass its root to bind. bind looks up each child by id, in
 * alphabetical order of id names, and either builds the whole binding or throws for the first
 * missing view. After construction the fields are final, so a binding keeps pointing at the same
 * views.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Built only by bind, because the constructor is private, so every public field is non-null on a
 * returned binding.
 */
public final class PopCheckoutDiscountInputBinding implements ViewBinding {
  /**
   * The bound root; getRoot returns it, and bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterMoneyLl;

  @NonNull
  public final TextView afterMoneySubTv;

  @NonNull
  public final TextView afterMoneyTv;

  @NonNull
  public final TextView cannotDiscountTv;

  @NonNull
  public final LinearLayout discountLl;

  @NonNull
  public final RecyclerView discountRv;

  @NonNull
  public final TextView discountTv;

  /**
   * Typed as FrameLayout, so the layout must declare keyboard_container as a FrameLayout or a
   * subclass of it.
   */
  @NonNull
  public final FrameLayout keyboardContainer;

  @NonNull
  public final TextView originalAmountTv;

  @NonNull
  public final TextView secondSymbolTv;

  @NonNull
  public final LinearLayout subLl;

  @NonNull
  public final TextView subTv;

  @NonNull
  public final TextView symbolTv;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Copies the fourteen references without checks; bind has already rejected nulls.
   */
  private PopCheckoutDiscountInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout afterMoneyLl, @NonNull TextView afterMoneySubTv,
      @NonNull TextView afterMoneyTv, @NonNull TextView cannotDiscountTv,
      @NonNull LinearLayout discountLl, @NonNull RecyclerView discountRv,
      @NonNull TextView discountTv, @NonNull FrameLayout keyboardContainer,
      @NonNull TextView originalAmountTv, @NonNull TextView secondSymbolTv,
      @NonNull LinearLayout subLl, @NonNull TextView subTv, @NonNull TextView symbolTv,
      @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.afterMoneyLl = afterMoneyLl;
    this.afterMoneySubTv = afterMoneySubTv;
    this.afterMoneyTv = afterMoneyTv;
    this.cannotDiscountTv = cannotDiscountTv;
    this.discountLl = discountLl;
    this.discountRv = discountRv;
    this.discountTv = discountTv;
    this.keyboardContainer = keyboardContainer;
    this.originalAmountTv = originalAmountTv;
    this.secondSymbolTv = secondSymbolTv;
    this.subLl = subLl;
    this.subTv = subTv;
    this.symbolTv = symbolTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCheckoutDiscountInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving placement and layout parameters to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCheckoutDiscountInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. The next lines add that
    // root to parent when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.pop_checkout_discount_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckoutDiscountInputBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its search, so breaking out leaves id on the first missing view.
    // For example, if the lookups from after_money_ll through discount_ll succeed and discount_rv
    // fails, id is R.id.discount_rv.
    missingId: {
      id = R.id.after_money_ll;
      LinearLayout afterMoneyLl = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneyLl == null) {
        break missingId;
      }

      id = R.id.after_money_sub_tv;
      TextView afterMoneySubTv = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneySubTv == null) {
        break missingId;
      }

      id = R.id.after_money_tv;
      TextView afterMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (afterMoneyTv == null) {
        break missingId;
      }

      id = R.id.cannot_discount_tv;
      TextView cannotDiscountTv = ViewBindings.findChildViewById(rootView, id);
      if (cannotDiscountTv == null) {
        break missingId;
      }

      id = R.id.discount_ll;
      LinearLayout discountLl = ViewBindings.findChildViewById(rootView, id);
      if (discountLl == null) {
        break missingId;
      }

      id = R.id.discount_rv;
      RecyclerView discountRv = ViewBindings.findChildViewById(rootView, id);
      if (discountRv == null) {
        break missingId;
      }

      id = R.id.discount_tv;
      TextView discountTv = ViewBindings.findChildViewById(rootView, id);
      if (discountTv == null) {
        break missingId;
      }

      id = R.id.keyboard_container;
      FrameLayout keyboardContainer = ViewBindings.findChildViewById(rootView, id);
      if (keyboardContainer == null) {
        break missingId;
      }

      id = R.id.original_amount_tv;
      TextView originalAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (originalAmountTv == null) {
        break missingId;
      }

      id = R.id.second_symbol_tv;
      TextView secondSymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (secondSymbolTv == null) {
        break missingId;
      }

      id = R.id.sub_ll;
      LinearLayout subLl = ViewBindings.findChildViewById(rootView, id);
      if (subLl == null) {
        break missingId;
      }

      id = R.id.sub_tv;
      TextView subTv = ViewBindings.findChildViewById(rootView, id);
      if (subTv == null) {
        break missingId;
      }

      id = R.id.symbol_tv;
      TextView symbolTv = ViewBindings.findChildViewById(rootView, id);
      if (symbolTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. A non-LinearLayout root fails this cast.
      return new PopCheckoutDiscountInputBinding((LinearLayout) rootView, afterMoneyLl,
          afterMoneySubTv, afterMoneyTv, cannotDiscountTv, discountLl, discountRv, discountTv,
          keyboardContainer, originalAmountTv, secondSymbolTv, subLl, subTv, symbolTv, titleBar);
    }
    // Resolves the failing id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
