/*
 * Binds the activity_debt_repayment_expired_order layout to typed fields through the same inflate,
 * bind and constructor chain as the other bindings here. inflate builds the tree, bind finds each
 * of the ten required views under it in a fixed order, and the private constructor stores them.
 * searchEdit is kept as an EditText, so callers can read the typed text without a cast. The first
 * id that cannot be found ends bind with a NullPointerException naming it.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.EmptyView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivityDebtRepaymentExpiredOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView arrearText;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView creditUsedText;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Parameter order must match the call in bind. Three Buttons and three TextViews sit among the
   * parameters, so a swapped pair would compile yet bind a field to the wrong view.
   */
  private ActivityDebtRepaymentExpiredOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView arrearText, @NonNull Button backButton, @NonNull TextView balanceText,
      @NonNull Button clearButton, @NonNull TextView creditUsedText, @NonNull EmptyView emptyView,
      @NonNull RecyclerView recyclerView, @NonNull Button searchButton,
      @NonNull EditText searchEdit, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.arrearText = arrearText;
    this.backButton = backButton;
    this.balanceText = balanceText;
    this.clearButton = clearButton;
    this.creditUsedText = creditUsedText;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.searchButton = searchButton;
    this.searchEdit = searchEdit;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebtRepaymentExpiredOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebtRepaymentExpiredOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Inflating with attachToRoot true would return
    // the parent itself, and bind would then search from the wrong root.
    View root = inflater.inflate(R.layout.activity_debt_repayment_expired_order, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebtRepaymentExpiredOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before its lookup, so a null result breaks out with id still set to
    // that step. For example, if back_button were absent, arrear_text passes, id becomes
    // back_button, and the error names back_button.
    missingId: {
      id = R.id.arrear_text;
      TextView arrearText = ViewBindings.findChildViewById(rootView, id);
      if (arrearText == null) {
        break missingId;
      }

      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.credit_used_text;
      TextView creditUsedText = ViewBindings.findChildViewById(rootView, id);
      if (creditUsedText == null) {
        break missingId;
      }

      // The ids empty_view and recycler_view also appear in the debt repayment detail binding.
      // Each lookup searches only under its own rootView, so the two layouts do not interfere.
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all ten lookups succeed, so a wrongly typed
      // root is reported after any missing id.
      return new ActivityDebtRepaymentExpiredOrderBinding((LinearLayout) rootView, arrearText,
          backButton, balanceText, clearButton, creditUsedText, emptyView, recyclerView,
          searchButton, searchEdit, searchIcon);
    }
    // getResourceName turns the numeric id left by the break into a readable package:id/entry name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
