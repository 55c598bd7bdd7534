/*
 * Binds the pop_evvo_vel_table_status_change layout: an outer LinearLayout holding two CheckBoxes,
 * two Buttons and four TextViews, each found by ID and stored in a final field. Either inflate
 * overload, like a direct call to bind, goes through the same checks in bind. bind tries the eight
 * IDs in alphabetical order of field name and throws a NullPointerException naming the first one
 * that is absent. After construction the binding only hands out references; it sets no listeners
 * and reads no view state.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopEvvoVelTableStatusChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  /**
   * Found under R.id.changed_cb. selfCb is a separate CheckBox under R.id.self_cb, and nothing in
   * this class links their checked states.
   */
  @NonNull
  public final CheckBox changedCb;

  @NonNull
  public final TextView changedRemarkTv;

  @NonNull
  public final TextView changedTimeTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final CheckBox selfCb;

  @NonNull
  public final TextView selfRemarkTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this, and only after all eight views have been found.
   */
  private PopEvvoVelTableStatusChangeBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull CheckBox changedCb, @NonNull TextView changedRemarkTv,
      @NonNull TextView changedTimeTv, @NonNull Button okBtn, @NonNull CheckBox selfCb,
      @NonNull TextView selfRemarkTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.changedCb = changedCb;
    this.changedRemarkTv = changedRemarkTv;
    this.changedTimeTv = changedTimeTv;
    this.okBtn = okBtn;
    this.selfCb = selfCb;
    this.selfRemarkTv = selfRemarkTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopEvvoVelTableStatusChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; attaching happens through addView,
   * which requires a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static PopEvvoVelTableStatusChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_evvo_vel_table_status_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEvvoVelTableStatusChangeBinding bind(@NonNull View rootView) {
    int id;
    // A view of the wrong class does not reach the missing-ID path. If the view under changed_cb
    // were a plain TextView, the lookup would return it and the assignment would throw
    // ClassCastException.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.changed_cb;
      CheckBox changedCb = ViewBindings.findChildViewById(rootView, id);
      if (changedCb == null) {
        break missingId;
      }

      id = R.id.changed_remark_tv;
      TextView changedRemarkTv = ViewBindings.findChildViewById(rootView, id);
      if (changedRemarkTv == null) {
        break missingId;
      }

      id = R.id.changed_time_tv;
      TextView changedTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (changedTimeTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.self_cb;
      CheckBox selfCb = ViewBindings.findChildViewById(rootView, id);
      if (selfCb == null) {
        break missingId;
      }

      id = R.id.self_remark_tv;
      TextView selfRemarkTv = ViewBindings.findChildViewById(rootView, id);
      if (selfRemarkTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Runs only once every lookup above has returned non-null; the root must also be a
      // LinearLayout for this cast to succeed.
      return new PopEvvoVelTableStatusChangeBinding((LinearLayout) rootView, cancelBtn, changedCb,
          changedRemarkTv, changedTimeTv, okBtn, selfCb, selfRemarkTv, titleTv);
    }
    // For example, if self_cb is absent, id still holds R.id.self_cb here, and the exception
    // message ends in :id/self_cb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
