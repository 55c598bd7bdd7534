/*
 * Binds the fragment_coupon_select_new layout, a LinearLayout root holding radio-button tabs, a
 * flow layout of categories, a text input row, a coupon list, bottom buttons and an included
 * sub-layout. inflate produces the tree and passes its root to bind. bind looks up twenty-six
 * required children in fixed order, and for the included layout it also runs
 * LayoutScanningCodeOrderBinding.bind on the found view. The private constructor then stores every
 * reference. A missing ID ends the process with a NullPointerException naming that ID, so no
 * binding is ever built with a null field.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.FlowLayout;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentCouponSelectNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionBtn;

  @NonNull
  public final RadioButton aggregatedRb;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final View categoryDivider;

  /**
   * A project FlowLayout, so the layout element with this ID must be that class or a subclass for
   * the cast in bind to succeed.
   */
  @NonNull
  public final FlowLayout categoryFl;

  @NonNull
  public final ImageButton clearIb;

  @NonNull
  public final LinearLayout commentHeaderLl;

  @NonNull
  public final RadioButton commentRb;

  @NonNull
  public final LinearLayout couponListLl;

  @NonNull
  public final RecyclerView couponRv;

  @NonNull
  public final LinearLayout couponTabsLl;

  @NonNull
  public final RadioButton douyinRb;

  @NonNull
  public final ImageView expandIv;

  @NonNull
  public final RadioButton generalRb;

  @NonNull
  public final View inputDivider;

  /**
   * Typed as the project's DispatchKeyEventEditText rather than a plain EditText, so callers reach
   * that class's members directly.
   */
  @NonNull
  public final DispatchKeyEventEditText inputEt;

  @NonNull
  public final LinearLayout inputLl;

  /**
   * Holds the binding of the included layout rather than its raw view, so callers reach its
   * children through this object.
   */
  @NonNull
  public final LayoutScanningCodeOrderBinding layoutScanningCodeOrder;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final CheckBox prepareCb;

  @NonNull
  public final ImageView scanIv;

  @NonNull
  public final RadioButton scanningCodeRb;

  @NonNull
  public final TextView selectedCountTv;

  /**
   * A project ValririoDialogTitleBar, unlike the titleBar of the coupon-use-detail binding, which
   * is a plain LinearLayout.
   */
  @NonNull
  public final ValririoDialogTitleBar titleBar;

  /**
   * Only stores the references; the nested binding arrives already built by bind.
   */
  private FragmentCouponSelectNewBinding(@NonNull LinearLayout rootView, @NonNull Button actionBtn,
      @NonNull RadioButton aggregatedRb, @NonNull View bottomDivider,
      @NonNull LinearLayout bottomLl, @NonNull Button cancelBtn, @NonNull View categoryDivider,
      @NonNull FlowLayout categoryFl, @NonNull ImageButton clearIb,
      @NonNull LinearLayout commentHeaderLl, @NonNull RadioButton commentRb,
      @NonNull LinearLayout couponListLl, @NonNull RecyclerView couponRv,
      @NonNull LinearLayout couponTabsLl, @NonNull RadioButton douyinRb,
      @NonNull ImageView expandIv, @NonNull RadioButton generalRb, @NonNull View inputDivider,
      @NonNull DispatchKeyEventEditText inputEt, @NonNull LinearLayout inputLl,
      @NonNull LayoutScanningCodeOrderBinding layoutScanningCodeOrder, @NonNull Button okBtn,
      @NonNull CheckBox prepareCb, @NonNull ImageView scanIv, @NonNull RadioButton scanningCodeRb,
      @NonNull TextView selectedCountTv, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.aggregatedRb = aggregatedRb;
    this.bottomDivider = bottomDivider;
    this.bottomLl = bottomLl;
    this.cancelBtn = cancelBtn;
    this.categoryDivider = categoryDivider;
    this.categoryFl = categoryFl;
    this.clearIb = clearIb;
    this.commentHeaderLl = commentHeaderLl;
    this.commentRb = commentRb;
    this.couponListLl = couponListLl;
    this.couponRv = couponRv;
    this.couponTabsLl = couponTabsLl;
    this.douyinRb = douyinRb;
    this.expandIv = expandIv;
    this.generalRb = generalRb;
    this.inputDivider = inputDivider;
    this.inputEt = inputEt;
    this.inputLl = inputLl;
    this.layoutScanningCodeOrder = layoutScanningCodeOrder;
    this.okBtn = okBtn;
    this.prepareCb = prepareCb;
    this.scanIv = scanIv;
    this.scanningCodeRb = scanningCodeRb;
    this.selectedCountTv = selectedCountTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCouponSelectNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCouponSelectNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root itself; otherwise bind would receive
    // the parent and fail to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_coupon_select_new, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCouponSelectNewBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so the message after a break names the view that
    // was absent.
    int id;
    // A break from any check jumps past the return to the exception below.
    missingId: {
      id = R.id.action_btn;
      // Each lookup searches the root's descendants; a view with the ID but of another class
      // throws a ClassCastException rather than reaching the null check.
      Button actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.aggregated_rb;
      RadioButton aggregatedRb = ViewBindings.findChildViewById(rootView, id);
      if (aggregatedRb == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.category_divider;
      View categoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (categoryDivider == null) {
        break missingId;
      }

      id = R.id.category_fl;
      FlowLayout categoryFl = ViewBindings.findChildViewById(rootView, id);
      if (categoryFl == null) {
        break missingId;
      }

      id = R.id.clear_ib;
      ImageButton clearIb = ViewBindings.findChildViewById(rootView, id);
      if (clearIb == null) {
        break missingId;
      }

      id = R.id.comment_header_ll;
      LinearLayout commentHeaderLl = ViewBindings.findChildViewById(rootView, id);
      if (commentHeaderLl == null) {
        break missingId;
      }

      id = R.id.comment_rb;
      RadioButton commentRb = ViewBindings.findChildViewById(rootView, id);
      if (commentRb == null) {
        break missingId;
      }

      id = R.id.coupon_list_ll;
      LinearLayout couponListLl = ViewBindings.findChildViewById(rootView, id);
      if (couponListLl == null) {
        break missingId;
      }

      id = R.id.coupon_rv;
      RecyclerView couponRv = ViewBindings.findChildViewById(rootView, id);
      if (couponRv == null) {
        break missingId;
      }

      id = R.id.coupon_tabs_ll;
      LinearLayout couponTabsLl = ViewBindings.findChildViewById(rootView, id);
      if (couponTabsLl == null) {
        break missingId;
      }

      id = R.id.douyin_rb;
      RadioButton douyinRb = ViewBindings.findChildViewById(rootView, id);
      if (douyinRb == null) {
        break missingId;
      }

      id = R.id.expand_iv;
      ImageView expandIv = ViewBindings.findChildViewById(rootView, id);
      if (expandIv == null) {
        break missingId;
      }

      id = R.id.general_rb;
      RadioButton generalRb = ViewBindings.findChildViewById(rootView, id);
      if (generalRb == null) {
        break missingId;
      }

      id = R.id.input_divider;
      View inputDivider = ViewBindings.findChildViewById(rootView, id);
      if (inputDivider == null) {
        break missingId;
      }

      id = R.id.input_et;
      DispatchKeyEventEditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.input_ll;
      LinearLayout inputLl = ViewBindings.findChildViewById(rootView, id);
      if (inputLl == null) {
        break missingId;
      }

      id = R.id.layout_scanning_code_order;
      // Looked up as a plain View, since only its presence matters before the nested bind.
      View layoutScanningCodeOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanningCodeOrder == null) {
        break missingId;
      }
      // The included root is bound right away, before ok_btn and the later IDs are checked. Any
      // exception from this nested bind leaves the method before those lookups run, and before id
      // can name anything missing after this point.
      LayoutScanningCodeOrderBinding binding_layoutScanningCodeOrder = LayoutScanningCodeOrderBinding.bind(layoutScanningCodeOrder);

      // Lookups resume for the outer layout; id is reassigned here, so the earlier include ID is
      // no longer the one reported.
      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.prepare_cb;
      CheckBox prepareCb = ViewBindings.findChildViewById(rootView, id);
      if (prepareCb == null) {
        break missingId;
      }

      id = R.id.scan_iv;
      ImageView scanIv = ViewBindings.findChildViewById(rootView, id);
      if (scanIv == null) {
        break missingId;
      }

      id = R.id.scanning_code_rb;
      RadioButton scanningCodeRb = ViewBindings.findChildViewById(rootView, id);
      if (scanningCodeRb == null) {
        break missingId;
      }

      id = R.id.selected_count_tv;
      TextView selectedCountTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Passes the nested binding in place of the raw included view; the root must itself be a
      // LinearLayout.
      return new FragmentCouponSelectNewBinding((LinearLayout) rootView, actionBtn, aggregatedRb,
          bottomDivider, bottomLl, cancelBtn, categoryDivider, categoryFl, clearIb, commentHeaderLl,
          commentRb, couponListLl, couponRv, couponTabsLl, douyinRb, expandIv, generalRb,
          inputDivider, inputEt, inputLl, binding_layoutScanningCodeOrder, okBtn, prepareCb, scanIv,
          scanningCodeRb, selectedCountTv, titleBar);
    }
    // Reached only through a break. Order is alphabetical by ID name, so if both cancel_btn and
    // title_bar were absent, the message would name cancel_btn, and title_bar would never be
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
