/*
 * Wraps the pop_debt_repayment_subject_detail_selector layout so callers get its sixteen named
 * child views as typed fields instead of repeated lookups. A caller can inflate the layout through
 * either inflate overload or pass an already inflated root to bind. Both paths end in bind, which
 * looks up every required ID in a fixed order and only then calls the private constructor. If any
 * lookup returns null, no instance is made and a NullPointerException names the first missing ID.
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

public final class PopDebtRepaymentSubjectDetailSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the child found under the matching snake_case ID (cancelBtn
   * under R.id.cancel_btn, and so on). None can be null, because bind throws before the
   * constructor runs if any lookup fails.
   */
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView debtAmountTitleTv;

  /**
   * Typed as the project's EmptyView, so the view under R.id.empty_view must be that class; a view
   * of another class there makes the assignment in bind throw ClassCastException instead of taking
   * the missing-ID path.
   */
  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final TextView endDateTv;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView refundedAmountTitleTv;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final ImageView selectAllIv;

  @NonNull
  public final TextView selectedCountTv;

  @NonNull
  public final TextView startDateTv;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView totalAmountTv;

  @NonNull
  public final TextView unpaidAmountTitleTv;

  /**
   * Private, so bind is the only way to get an instance; the constructor itself stores what it is
   * given and checks nothing.
   */
  private PopDebtRepaymentSubjectDetailSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull ImageView clearIv, @NonNull TextView debtAmountTitleTv,
      @NonNull EmptyView emptyView, @NonNull TextView endDateTv, @NonNull EditText keywordEt,
      @NonNull Button okBtn, @NonNull RecyclerView recyclerView,
      @NonNull TextView refundedAmountTitleTv, @NonNull Button searchBtn,
      @NonNull ImageView selectAllIv, @NonNull TextView selectedCountTv,
      @NonNull TextView startDateTv, @NonNull LinearLayout titleBar,
      @NonNull TextView totalAmountTv, @NonNull TextView unpaidAmountTitleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.clearIv = clearIv;
    this.debtAmountTitleTv = debtAmountTitleTv;
    this.emptyView = emptyView;
    this.endDateTv = endDateTv;
    this.keywordEt = keywordEt;
    this.okBtn = okBtn;
    this.recyclerView = recyclerView;
    this.refundedAmountTitleTv = refundedAmountTitleTv;
    this.searchBtn = searchBtn;
    this.selectAllIv = selectAllIv;
    this.selectedCountTv = selectedCountTv;
    this.startDateTv = startDateTv;
    this.titleBar = titleBar;
    this.totalAmountTv = totalAmountTv;
    this.unpaidAmountTitleTv = unpaidAmountTitleTv;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, matching the cast made at the end of
   * bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With a null parent the inflater has nothing to build layout params
   * from, so the root's layout_ attributes are not applied until the caller adds the view
   * somewhere.
   */
  @NonNull
  public static PopDebtRepaymentSubjectDetailSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root gets layout params that fit that parent, and
   * always passes attach as false. The root is added here only when attachToParent is set, and
   * that case needs a non-null parent or addView throws NullPointerException. addView runs before
   * bind, so a missing ID is reported after the view is already attached.
   */
  @NonNull
  public static PopDebtRepaymentSubjectDetailSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_debt_repayment_subject_detail_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root that holds these IDs, including one inflated elsewhere. The root itself must
   * be a LinearLayout or the cast in the final return throws ClassCastException.
   */
  @NonNull
  public static PopDebtRepaymentSubjectDetailSelectorBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it still holds the ID that failed.
    int id;
    // Labeled block: each failed lookup breaks out to the error path after it, and the block can
    // only end normally through its return.
    missingId: {
      // Lookups run in field order, so when several IDs are absent only the first in this order is
      // reported.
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

      id = R.id.debt_amount_title_tv;
      TextView debtAmountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (debtAmountTitleTv == null) {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refunded_amount_title_tv;
      TextView refundedAmountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (refundedAmountTitleTv == null) {
        break missingId;
      }

      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.select_all_iv;
      ImageView selectAllIv = ViewBindings.findChildViewById(rootView, id);
      if (selectAllIv == null) {
        break missingId;
      }

      id = R.id.selected_count_tv;
      TextView selectedCountTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTv == null) {
        break missingId;
      }

      id = R.id.start_date_tv;
      TextView startDateTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTv == null) {
        break missingId;
      }

      id = R.id.unpaid_amount_title_tv;
      TextView unpaidAmountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (unpaidAmountTitleTv == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. Arguments follow the constructor's
      // parameter order, which is alphabetical by field name.
      return new PopDebtRepaymentSubjectDetailSelectorBinding((LinearLayout) rootView, cancelBtn,
          clearIv, debtAmountTitleTv, emptyView, endDateTv, keywordEt, okBtn, recyclerView,
          refundedAmountTitleTv, searchBtn, selectAllIv, selectedCountTv, startDateTv, titleBar,
          totalAmountTv, unpaidAmountTitleTv);
    }
    // Converts the failed ID to its full resource name of the form package:id/entry. For example,
    // a layout without keyword_et leaves id at R.id.keyword_et, and the message ends in
    // :id/keyword_et.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
