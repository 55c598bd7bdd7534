/*
 * Holds typed references to the views that the activity_debt_repayment_detail layout must contain,
 * so screen code can read fields such as repayBtn or recyclerView instead of calling findViewById.
 * Control runs from inflate to bind to the private constructor. inflate turns the layout resource
 * into a view tree, and bind looks up each required id under that tree in a fixed order. Only when
 * all 34 are found does bind build the object. Every field is final and set once, so a binding
 * always points at one tree. A missing id stops bind with a NullPointerException that names that
 * id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityDebtRepaymentDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts its argument to LinearLayout, so a layout whose top element
   * is another class fails with ClassCastException before any object is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountBalanceTv;

  @NonNull
  public final TextView afterCreditLimitTv;

  @NonNull
  public final TextView amountInArrearTv;

  @NonNull
  public final TextView assignmentCountTv;

  @NonNull
  public final LinearLayout assignmentListLl;

  @NonNull
  public final LinearLayout assignmentLl;

  @NonNull
  public final TextView assignmentTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView balanceLogTv;

  @NonNull
  public final TextView createStoreTv;

  @NonNull
  public final TextView createTimeTv;

  @NonNull
  public final TextView creditLimitTv;

  @NonNull
  public final TextView debtAmountTv;

  /**
   * Like every field, this is found by id alone, and the result is cast to the declared type on
   * assignment. The element with id empty_view must therefore be an EmptyView, or bind throws
   * ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final TextView endDateTv;

  @NonNull
  public final TextView expiredMoneyTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView orderAmountTitleTv;

  @NonNull
  public final TextView payMethodTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView remainingLimitTitleTv;

  @NonNull
  public final TextView remainingLimitTv;

  @NonNull
  public final TextView repaidAmountTitleTv;

  @NonNull
  public final TextView repayAmountTv;

  @NonNull
  public final Button repayBtn;

  @NonNull
  public final TextView repayStoreTv;

  @NonNull
  public final TextView repayTimeTv;

  @NonNull
  public final TextView repaymentStatusTv;

  @NonNull
  public final TextView snTv;

  @NonNull
  public final TextView startDateTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView storeFilterTv;

  @NonNull
  public final TextView unpaidAmountTitleTv;

  @NonNull
  public final TextView unpaidTv;

  /**
   * Private, so bind is the only way to build an instance. It checks nothing because bind has
   * already rejected null. The parameter order must match the call in bind exactly: most
   * neighbours are TextView, so swapping two of them would still compile yet wire a field to the
   * wrong view.
   */
  private ActivityDebtRepaymentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountBalanceTv, @NonNull TextView afterCreditLimitTv,
      @NonNull TextView amountInArrearTv, @NonNull TextView assignmentCountTv,
      @NonNull LinearLayout assignmentListLl, @NonNull LinearLayout assignmentLl,
      @NonNull TextView assignmentTv, @NonNull ImageView backIv, @NonNull TextView balanceLogTv,
      @NonNull TextView createStoreTv, @NonNull TextView createTimeTv,
      @NonNull TextView creditLimitTv, @NonNull TextView debtAmountTv, @NonNull EmptyView emptyView,
      @NonNull TextView endDateTv, @NonNull TextView expiredMoneyTv, @NonNull TextView nameTv,
      @NonNull TextView orderAmountTitleTv, @NonNull TextView payMethodTv,
      @NonNull RecyclerView recyclerView, @NonNull TextView remainingLimitTitleTv,
      @NonNull TextView remainingLimitTv, @NonNull TextView repaidAmountTitleTv,
      @NonNull TextView repayAmountTv, @NonNull Button repayBtn, @NonNull TextView repayStoreTv,
      @NonNull TextView repayTimeTv, @NonNull TextView repaymentStatusTv, @NonNull TextView snTv,
      @NonNull TextView startDateTv, @NonNull TextView statusTv, @NonNull TextView storeFilterTv,
      @NonNull TextView unpaidAmountTitleTv, @NonNull TextView unpaidTv) {
    this.rootView = rootView;
    this.accountBalanceTv = accountBalanceTv;
    this.afterCreditLimitTv = afterCreditLimitTv;
    this.amountInArrearTv = amountInArrearTv;
    this.assignmentCountTv = assignmentCountTv;
    this.assignmentListLl = assignmentListLl;
    this.assignmentLl = assignmentLl;
    this.assignmentTv = assignmentTv;
    this.backIv = backIv;
    this.balanceLogTv = balanceLogTv;
    this.createStoreTv = createStoreTv;
    this.createTimeTv = createTimeTv;
    this.creditLimitTv = creditLimitTv;
    this.debtAmountTv = debtAmountTv;
    this.emptyView = emptyView;
    this.endDateTv = endDateTv;
    this.expiredMoneyTv = expiredMoneyTv;
    this.nameTv = nameTv;
    this.orderAmountTitleTv = orderAmountTitleTv;
    this.payMethodTv = payMethodTv;
    this.recyclerView = recyclerView;
    this.remainingLimitTitleTv = remainingLimitTitleTv;
    this.remainingLimitTv = remainingLimitTv;
    this.repaidAmountTitleTv = repaidAmountTitleTv;
    this.repayAmountTv = repayAmountTv;
    this.repayBtn = repayBtn;
    this.repayStoreTv = repayStoreTv;
    this.repayTimeTv = repayTimeTv;
    this.repaymentStatusTv = repaymentStatusTv;
    this.snTv = snTv;
    this.startDateTv = startDateTv;
    this.statusTv = statusTv;
    this.storeFilterTv = storeFilterTv;
    this.unpaidAmountTitleTv = unpaidAmountTitleTv;
    this.unpaidTv = unpaidTv;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, which is the top of the tree. The
   * narrowed return type spares callers a cast from View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container turns the root's layout_ attributes into
   * LayoutParams. They stay unapplied until the root is added somewhere.
   */
  @NonNull
  public static ActivityDebtRepaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebtRepaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root's layout_ attributes become
    // LayoutParams of the parent's kind. attachToRoot is fixed to false because, with true, the
    // inflater would return the parent and bind would search from the wrong root. Attaching is
    // done by addView below instead.
    View root = inflater.inflate(R.layout.activity_debt_repayment_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a freshly inflated tree passes the same id checks as a view
    // given straight to bind.
    return bind(root);
  }

  /**
   * Accepts a tree that is already inflated. rootView must be the layout's root LinearLayout, and
   * the lookups search beneath it rather than across the whole window.
   */
  @NonNull
  public static ActivityDebtRepaymentDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Labelled block used as an early exit. Each step stores its id, looks the view up and breaks
    // on null, which skips the constructor call and falls through to the error path.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only one absent id is ever
      // reported. For example, if back_iv and sn_tv were both missing, the message names back_iv
      // because it is checked first.
      id = R.id.account_balance_tv;
      TextView accountBalanceTv = ViewBindings.findChildViewById(rootView, id);
      if (accountBalanceTv == null) {
        break missingId;
      }

      id = R.id.after_credit_limit_tv;
      TextView afterCreditLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (afterCreditLimitTv == null) {
        break missingId;
      }

      id = R.id.amount_in_arrear_tv;
      TextView amountInArrearTv = ViewBindings.findChildViewById(rootView, id);
      if (amountInArrearTv == null) {
        break missingId;
      }

      id = R.id.assignment_count_tv;
      TextView assignmentCountTv = ViewBindings.findChildViewById(rootView, id);
      if (assignmentCountTv == null) {
        break missingId;
      }

      id = R.id.assignment_list_ll;
      LinearLayout assignmentListLl = ViewBindings.findChildViewById(rootView, id);
      if (assignmentListLl == null) {
        break missingId;
      }

      id = R.id.assignment_ll;
      LinearLayout assignmentLl = ViewBindings.findChildViewById(rootView, id);
      if (assignmentLl == null) {
        break missingId;
      }

      id = R.id.assignment_tv;
      TextView assignmentTv = ViewBindings.findChildViewById(rootView, id);
      if (assignmentTv == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.balance_log_tv;
      TextView balanceLogTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceLogTv == null) {
        break missingId;
      }

      id = R.id.create_store_tv;
      TextView createStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (createStoreTv == null) {
        break missingId;
      }

      id = R.id.create_time_tv;
      TextView createTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (createTimeTv == null) {
        break missingId;
      }

      id = R.id.credit_limit_tv;
      TextView creditLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (creditLimitTv == null) {
        break missingId;
      }

      id = R.id.debt_amount_tv;
      TextView debtAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (debtAmountTv == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.end_date_tv;
      TextView endDateTv = ViewBindings.findChildViewById(rootView, id);
      if (endDateTv == null) {
        break missingId;
      }

      id = R.id.expired_money_tv;
      TextView expiredMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (expiredMoneyTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.order_amount_title_tv;
      TextView orderAmountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (orderAmountTitleTv == null) {
        break missingId;
      }

      id = R.id.pay_method_tv;
      TextView payMethodTv = ViewBindings.findChildViewById(rootView, id);
      if (payMethodTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.remaining_limit_title_tv;
      TextView remainingLimitTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (remainingLimitTitleTv == null) {
        break missingId;
      }

      id = R.id.remaining_limit_tv;
      TextView remainingLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (remainingLimitTv == null) {
        break missingId;
      }

      id = R.id.repaid_amount_title_tv;
      TextView repaidAmountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (repaidAmountTitleTv == null) {
        break missingId;
      }

      id = R.id.repay_amount_tv;
      TextView repayAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (repayAmountTv == null) {
        break missingId;
      }

      id = R.id.repay_btn;
      Button repayBtn = ViewBindings.findChildViewById(rootView, id);
      if (repayBtn == null) {
        break missingId;
      }

      id = R.id.repay_store_tv;
      TextView repayStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (repayStoreTv == null) {
        break missingId;
      }

      id = R.id.repay_time_tv;
      TextView repayTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (repayTimeTv == null) {
        break missingId;
      }

      id = R.id.repayment_status_tv;
      TextView repaymentStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (repaymentStatusTv == null) {
        break missingId;
      }

      id = R.id.sn_tv;
      TextView snTv = ViewBindings.findChildViewById(rootView, id);
      if (snTv == null) {
        break missingId;
      }

      id = R.id.start_date_tv;
      TextView startDateTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.store_filter_tv;
      TextView storeFilterTv = ViewBindings.findChildViewById(rootView, id);
      if (storeFilterTv == null) {
        break missingId;
      }

      id = R.id.unpaid_amount_title_tv;
      TextView unpaidAmountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (unpaidAmountTitleTv == null) {
        break missingId;
      }

      id = R.id.unpaid_tv;
      TextView unpaidTv = ViewBindings.findChildViewById(rootView, id);
      if (unpaidTv == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so every constructor argument is non-null.
      return new ActivityDebtRepaymentDetailBinding((LinearLayout) rootView, accountBalanceTv,
          afterCreditLimitTv, amountInArrearTv, assignmentCountTv, assignmentListLl, assignmentLl,
          assignmentTv, backIv, balanceLogTv, createStoreTv, createTimeTv, creditLimitTv,
          debtAmountTv, emptyView, endDateTv, expiredMoneyTv, nameTv, orderAmountTitleTv,
          payMethodTv, recyclerView, remainingLimitTitleTv, remainingLimitTv, repaidAmountTitleTv,
          repayAmountTv, repayBtn, repayStoreTv, repayTimeTv, repaymentStatusTv, snTv, startDateTv,
          statusTv, storeFilterTv, unpaidAmountTitleTv, unpaidTv);
    }
    // Converts the failing numeric id into its resource name of the form package:id/entry, for
    // example one ending in id/back_iv, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull contract of bind and of both
    // inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
