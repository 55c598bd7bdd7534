/*
 * Holds the views of the activity_select_process layout: header texts and images, previous-step
 * and complete buttons, and a RecyclerView. Both inflate overloads build the tree and hand it to
 * bind. bind finds seven children by id in a fixed order and either builds the binding or throws
 * with the name of the first absent id. As in the order-source binding, the root is kept both as
 * rootView and as outerLayout.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivitySelectProcessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cashierTv;

  @NonNull
  public final TextView completeBtn;

  @NonNull
  public final TextView dateTimeTv;

  @NonNull
  public final ImageView goPopSettingIv;

  @NonNull
  public final ImageView valririoIv;

  @NonNull
  public final TextView prevStepBtn;

  /**
   * Only the view is bound here; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView processRecyclerView;

  /**
   * The same object as rootView, taken from the root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout outerLayout;

  private ActivitySelectProcessBinding(@NonNull LinearLayout rootView, @NonNull TextView cashierTv,
      @NonNull TextView completeBtn, @NonNull TextView dateTimeTv,
      @NonNull ImageView goPopSettingIv, @NonNull ImageView valririoIv,
      @NonNull TextView prevStepBtn, @NonNull RecyclerView processRecyclerView,
      @NonNull LinearLayout outerLayout) {
    this.rootView = rootView;
    this.cashierTv = cashierTv;
    this.completeBtn = completeBtn;
    this.dateTimeTv = dateTimeTv;
    this.goPopSettingIv = goPopSettingIv;
    this.valririoIv = valririoIv;
    this.prevStepBtn = prevStepBtn;
    this.processRecyclerView = processRecyclerView;
    this.outerLayout = outerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectProcessBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and never attaches it, so the caller must place getRoot() in
    // the window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView attaches the root afterwards only when attachToParent is
    // true, so it is added at most once.
    View root = inflater.inflate(R.layout.activity_select_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectProcessBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in the order cashier_tv, complete_btn, date_time_tv, go_pop_setting_iv,
    // valririo_iv, prev_step_btn, process_recycler_view. A null at any step breaks out with id
    // naming that view. Example: with prev_step_btn absent, five views are found, id becomes
    // prev_step_btn, and process_recycler_view is never searched.
    missingId: {
      id = R.id.cashier_tv;
      TextView cashierTv = ViewBindings.findChildViewById(rootView, id);
      if (cashierTv == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      TextView completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.date_time_tv;
      TextView dateTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTv == null) {
        break missingId;
      }

      id = R.id.go_pop_setting_iv;
      ImageView goPopSettingIv = ViewBindings.findChildViewById(rootView, id);
      if (goPopSettingIv == null) {
        break missingId;
      }

      id = R.id.valririo_iv;
      ImageView valririoIv = ViewBindings.findChildViewById(rootView, id);
      if (valririoIv == null) {
        break missingId;
      }

      id = R.id.prev_step_btn;
      TextView prevStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevStepBtn == null) {
        break missingId;
      }

      id = R.id.process_recycler_view;
      RecyclerView processRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (processRecyclerView == null) {
        break missingId;
      }

      // The root is reused as outerLayout; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout outerLayout = (LinearLayout) rootView;

      return new ActivitySelectProcessBinding((LinearLayout) rootView, cashierTv, completeBtn,
          dateTimeTv, goPopSettingIv, valririoIv, prevStepBtn, processRecyclerView, outerLayout);
    }
    // Maps the int id back to its resource name so the exception message shows which required view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
