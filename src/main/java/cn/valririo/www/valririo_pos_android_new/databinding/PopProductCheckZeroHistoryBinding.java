/*
 * Gives typed access to the nine children of the pop_product_check_zero_history layout. inflate
 * creates the layout, optionally attaches it, and passes the root to bind. bind finds each child
 * by id and calls the private constructor only when all nine exist. A missing child makes bind
 * throw, so callers never see a binding with a null field.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopProductCheckZeroHistoryBinding implements ViewBinding {
  /**
   * The view given to bind; the cast to LinearLayout in bind requires the layout's top element to
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView productCountTv;

  /**
   * Must be an androidx RecyclerView in the layout, because bind stores it in a variable of that
   * class.
   */
  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final ImageView selectAllIv;

  @NonNull
  public final LinearLayout selectAllLl;

  /**
   * Built only by bind, after each of the nine lookups has returned a view.
   */
  private PopProductCheckZeroHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull ImageView clearIv, @NonNull ImageButton closeIb,
      @NonNull EditText keywordEt, @NonNull Button okBtn, @NonNull TextView productCountTv,
      @NonNull RecyclerView productRv, @NonNull ImageView selectAllIv,
      @NonNull LinearLayout selectAllLl) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.clearIv = clearIv;
    this.closeIb = closeIb;
    this.keywordEt = keywordEt;
    this.okBtn = okBtn;
    this.productCountTv = productCountTv;
    this.productRv = productRv;
    this.selectAllIv = selectAllIv;
    this.selectAllLl = selectAllLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopProductCheckZeroHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopProductCheckZeroHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, and parent, if given, only supplies layout params.
    // Attaching happens at addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_product_check_zero_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopProductCheckZeroHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first null one breaks out with id set to it, so later ids
    // are never checked.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.product_count_tv;
      TextView productCountTv = ViewBindings.findChildViewById(rootView, id);
      if (productCountTv == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = R.id.select_all_iv;
      ImageView selectAllIv = ViewBindings.findChildViewById(rootView, id);
      if (selectAllIv == null) {
        break missingId;
      }

      id = R.id.select_all_ll;
      LinearLayout selectAllLl = ViewBindings.findChildViewById(rootView, id);
      if (selectAllLl == null) {
        break missingId;
      }

      // All nine lookups succeeded; the root is cast to LinearLayout, which throws a
      // ClassCastException if it is another view type.
      return new PopProductCheckZeroHistoryBinding((LinearLayout) rootView, cancelBtn, clearIv,
          closeIb, keywordEt, okBtn, productCountTv, productRv, selectAllIv, selectAllLl);
    }
    // Turns the numeric id into a readable name for the exception message, for example
    // package:id/product_rv when product_rv is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
