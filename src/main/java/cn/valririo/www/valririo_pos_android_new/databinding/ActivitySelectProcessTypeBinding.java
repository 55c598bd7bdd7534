/*
 * Wraps the activity_select_process_type layout in typed, final view fields. inflate builds the
 * view tree and passes its root to bind. bind looks up each required child by id in a fixed order
 * and builds the binding only when every one is present. The first absent child ends the lookup,
 * and its resource name goes into a NullPointerException. A root that is not a LinearLayout fails
 * the cast with a ClassCastException instead.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivitySelectProcessTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cashierTv;

  @NonNull
  public final TextView dateTimeTv;

  @NonNull
  public final ImageView goPopSettingIv;

  @NonNull
  public final TextView makeTv;

  @NonNull
  public final TextView pickTv;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView transferTv;

  private ActivitySelectProcessTypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cashierTv, @NonNull TextView dateTimeTv,
      @NonNull ImageView goPopSettingIv, @NonNull TextView makeTv, @NonNull TextView pickTv,
      @NonNull ImageView logoIv, @NonNull LinearLayout root, @NonNull TextView transferTv) {
    this.rootView = rootView;
    this.cashierTv = cashierTv;
    this.dateTimeTv = dateTimeTv;
    this.goPopSettingIv = goPopSettingIv;
    this.makeTv = makeTv;
    this.pickTv = pickTv;
    this.logoIv = logoIv;
    this.root = root;
    this.transferTv = transferTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectProcessTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container to build layout params from, so the XML
    // root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectProcessTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so its layout params apply, but attaching is left to addView below. With
    // attach true, LayoutInflater returns the parent rather than the new root, and bind would
    // search the wrong view. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_process_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectProcessTypeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // Order decides which id is reported. If both date_time_tv and make_tv are absent, the block
    // stops at date_time_tv, and only that name reaches the message.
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

      id = R.id.make_tv;
      TextView makeTv = ViewBindings.findChildViewById(rootView, id);
      if (makeTv == null) {
        break missingId;
      }

      id = R.id.pick_tv;
      TextView pickTv = ViewBindings.findChildViewById(rootView, id);
      if (pickTv == null) {
        break missingId;
      }

      // The logoIv field is found by the valririo_iv id, so both must change together.
      id = R.id.valririo_iv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      // This cast runs before transfer_tv is looked up, so a root of another class throws
      // ClassCastException before any transfer_tv check.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.transfer_tv;
      TextView transferTv = ViewBindings.findChildViewById(rootView, id);
      if (transferTv == null) {
        break missingId;
      }

      return new ActivitySelectProcessTypeBinding((LinearLayout) rootView, cashierTv, dateTimeTv,
          goPopSettingIv, makeTv, pickTv, logoIv, root, transferTv);
    }
    // Reached only through a break, so id still holds the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
