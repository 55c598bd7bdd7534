/*
 * Gives typed access to thirteen child views of activity_debt_repayment under its LinearLayout
 * root. inflate always inflates unattached and then calls bind; when asked, it adds the root to
 * the parent by hand. bind looks up the children in alphabetical order of their ids and stops at
 * the first one it cannot find, then throws with that id's resource name. Only when all thirteen
 * are present does it call the private constructor, which stores each view once in a final field.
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

/**
 * Instances come only from inflate and bind.
 */
public final class ActivityDebtRepaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availableAmountTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView creditLimitTv;

  /**
   * EmptyView is the app's own view class, so the view under empty_view must be of that class.
   */
  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final TextView expiredCountTv;

  @NonNull
  public final LinearLayout expiredLl;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final TextView usedAmountTv;

  /**
   * Arguments are positional and several share a type, TextView or ImageView. The order here must
   * match the call in bind, because a swapped pair of the same type would still compile.
   */
  private ActivityDebtRepaymentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availableAmountTv, @NonNull ImageView backIv, @NonNull TextView balanceTv,
      @NonNull ImageView clearIv, @NonNull TextView creditLimitTv, @NonNull EmptyView emptyView,
      @NonNull TextView expiredCountTv, @NonNull LinearLayout expiredLl,
      @NonNull EditText keywordEt, @NonNull RecyclerView recyclerView, @NonNull Button searchBtn,
      @NonNull ImageView searchIv, @NonNull TextView usedAmountTv) {
    this.rootView = rootView;
    this.availableAmountTv = availableAmountTv;
    this.backIv = backIv;
    this.balanceTv = balanceTv;
    this.clearIv = clearIv;
    this.creditLimitTv = creditLimitTv;
    this.emptyView = emptyView;
    this.expiredCountTv = expiredCountTv;
    this.expiredLl = expiredLl;
    this.keywordEt = keywordEt;
    this.recyclerView = recyclerView;
    this.searchBtn = searchBtn;
    this.searchIv = searchIv;
    this.usedAmountTv = usedAmountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root is the view an activity passes to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityDebtRepaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebtRepaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false, so the returned root is the layout's own root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.activity_debt_repayment, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebtRepaymentBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so that on failure it holds the id that was not found.
    int id;
    // Each break leaves this block before the return and falls through to the error below.
    missingId: {
      id = R.id.available_amount_tv;
      // The lookup is generic; the type comes from this assignment, so a view of another class
      // under the id throws a ClassCastException rather than the missing-view error.
      TextView availableAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (availableAmountTv == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.balance_tv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.credit_limit_tv;
      TextView creditLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (creditLimitTv == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // The same type rule applies to the custom EmptyView: it must be found and must be of that
      // class.
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.expired_count_tv;
      TextView expiredCountTv = ViewBindings.findChildViewById(rootView, id);
      if (expiredCountTv == null) {
        break missingId;
      }

      id = R.id.expired_ll;
      LinearLayout expiredLl = ViewBindings.findChildViewById(rootView, id);
      if (expiredLl == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      // keyword_et must be an EditText, or the assignment fails with a ClassCastException.
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The RecyclerView is checked like any other child. The binding does not set a layout
      // manager or an adapter on it.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_iv;
      ImageView searchIv = ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.used_amount_tv;
      TextView usedAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (usedAmountTv == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new ActivityDebtRepaymentBinding((LinearLayout) rootView, availableAmountTv, backIv,
          balanceTv, clearIv, creditLimitTv, emptyView, expiredCountTv, expiredLl, keywordEt,
          recyclerView, searchBtn, searchIv, usedAmountTv);
    }
    // For example, if every view up to keyword_et is found but recycler_view is missing, id holds
    // R.id.recycler_view and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not as a null binding, so callers
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
