/*
 * Holds typed references to the LinearLayout root of activity_adyen_pay and five of its child
 * views. inflate builds the layout and passes it to bind. bind looks up each child by id in a
 * fixed order and builds the binding only when all five are found; the first one missing is named
 * in a NullPointerException. The fields are final and set once by the private constructor, so a
 * binding always refers to one inflated view tree.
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
 * The only ways to get an instance are inflate and bind.
 */
public final class ActivityAdyenPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout cancelLayout;

  @NonNull
  public final View progressView;

  @NonNull
  public final ImageView statusIv;

  @NonNull
  public final TextView statusTv;

  private ActivityAdyenPayBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull LinearLayout cancelLayout, @NonNull View progressView, @NonNull ImageView statusIv,
      @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelLayout = cancelLayout;
    this.progressView = progressView;
    this.statusIv = statusIv;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdyenPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdyenPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added to the parent by hand, so the view
    // returned is the layout's own root. Inflating with attach set to true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.activity_adyen_pay, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdyenPayBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was not found.
    int id;
    // A break out of this labelled block skips the return and falls through to the error at the
    // end.
    missingId: {
      id = R.id.cancel_btn;
      // Searches rootView's descendants. A view of another class under this id fails the
      // assignment with a ClassCastException instead of the missing-view error.
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancel_layout;
      LinearLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.status_iv;
      ImageView statusIv = ViewBindings.findChildViewById(rootView, id);
      if (statusIv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws a
      // ClassCastException.
      return new ActivityAdyenPayBinding((LinearLayout) rootView, cancelBtn, cancelLayout,
          progressView, statusIv, statusTv);
    }
    // For example, if cancel_btn, cancel_layout and progress_view are found but status_iv is not,
    // id still holds R.id.status_iv and the message gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
