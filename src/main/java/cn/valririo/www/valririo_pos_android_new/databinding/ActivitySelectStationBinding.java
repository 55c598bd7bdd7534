/*
 * Binds the activity_select_station layout: the two header images and texts, previous and next
 * step controls, and a RecyclerView. inflate creates the tree and hands it to bind. bind finds
 * each child by id in a set order, then runs the private constructor with all of them. If any
 * lookup returns null, the remaining lookups are skipped and a NullPointerException names the id
 * that failed. bind only finds the RecyclerView; no adapter or layout manager is set on it here.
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

public final class ActivitySelectStationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cashierTv;

  @NonNull
  public final TextView dateTimeTv;

  @NonNull
  public final ImageView goPopSettingIv;

  @NonNull
  public final TextView nextStepBtn;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final TextView prevStepBtn;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView stallRecyclerView;

  private ActivitySelectStationBinding(@NonNull LinearLayout rootView, @NonNull TextView cashierTv,
      @NonNull TextView dateTimeTv, @NonNull ImageView goPopSettingIv,
      @NonNull TextView nextStepBtn, @NonNull ImageView logoIv, @NonNull TextView prevStepBtn,
      @NonNull LinearLayout root, @NonNull RecyclerView stallRecyclerView) {
    this.rootView = rootView;
    this.cashierTv = cashierTv;
    this.dateTimeTv = dateTimeTv;
    this.goPopSettingIv = goPopSettingIv;
    this.nextStepBtn = nextStepBtn;
    this.logoIv = logoIv;
    this.prevStepBtn = prevStepBtn;
    this.root = root;
    this.stallRecyclerView = stallRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root held since construction; it never changes, since the field is final.
    return rootView;
  }

  @NonNull
  public static ActivitySelectStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a detached tree that the
    // caller places, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here and applied by hand below. That way bind always
    // receives the inflated root, not the parent that LayoutInflater would return on attach.
    View root = inflater.inflate(R.layout.activity_select_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectStationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // For a layout without prev_step_btn but with every other child, the first four lookups and
    // valririo_iv succeed. id is then R.id.prev_step_btn, the break fires, and that name is
    // thrown.
    missingId: {
      id = R.id.cashier_tv;
      TextView cashierTv = ViewBindings.findChildViewById(rootView, id);
      if (cashierTv == null) {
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

      id = R.id.next_step_btn;
      TextView nextStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextStepBtn == null) {
        break missingId;
      }

      // The logoIv field is looked up by the valririo_iv id.
      id = R.id.valririo_iv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      id = R.id.prev_step_btn;
      TextView prevStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevStepBtn == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout fails here with ClassCastException, before
      // stall_recycler_view is checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.stall_recycler_view;
      RecyclerView stallRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stallRecyclerView == null) {
        break missingId;
      }

      return new ActivitySelectStationBinding((LinearLayout) rootView, cashierTv, dateTimeTv,
          goPopSettingIv, nextStepBtn, logoIv, prevStepBtn, root, stallRecyclerView);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
