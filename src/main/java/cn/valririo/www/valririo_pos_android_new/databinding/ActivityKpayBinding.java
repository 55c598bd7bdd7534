/*
 * Binds the five required child views of the activity_kpay layout to final fields. inflate builds
 * the tree and passes its root to bind, and bind, which can also be called on an existing tree,
 * throws a NullPointerException naming the first id it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Instances come only from bind through the private constructor, and each field stays pointed at
 * the tree that was bound.
 */
public final class ActivityKpayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout cancelLayout;

  /**
   * Declared as plain View, so any view class under loading_view is accepted, and callers must
   * cast before using anything beyond View methods.
   */
  @NonNull
  public final View loadingView;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final ImageView statusIv;

  private ActivityKpayBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull LinearLayout cancelLayout, @NonNull View loadingView, @NonNull TextView msgTv,
      @NonNull ImageView statusIv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelLayout = cancelLayout;
    this.loadingView = loadingView;
    this.msgTv = msgTv;
    this.statusIv = statusIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKpayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKpayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView is called separately, so bind receives the layout
    // root rather than the parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_kpay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKpayBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view; for
    // example, with msg_tv absent the message ends with id/msg_tv.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancel_layout;
      LinearLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.status_iv;
      ImageView statusIv = ViewBindings.findChildViewById(rootView, id);
      if (statusIv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed, so a wrong root
      // class surfaces as ClassCastException, not as a missing view.
      return new ActivityKpayBinding((LinearLayout) rootView, cancelBtn, cancelLayout, loadingView,
          msgTv, statusIv);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
