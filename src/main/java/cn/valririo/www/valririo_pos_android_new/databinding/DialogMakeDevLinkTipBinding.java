/*
 * Binds the make-dev-link tip dialog. inflate builds R.layout.dialog_make_dev_link_tip without
 * attaching it, optionally adds it to a parent, and passes the root to bind. bind looks up
 * help_msg_tv, link_msg_tv, make_dev_link_iv and ok_tv in that order and throws, naming the first
 * absent id, so every field of a returned binding is non-null.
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

public final class DialogMakeDevLinkTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView helpMsgTv;

  @NonNull
  public final TextView linkMsgTv;

  @NonNull
  public final ImageView makeDevLinkIv;

  @NonNull
  public final TextView okTv;

  private DialogMakeDevLinkTipBinding(@NonNull LinearLayout root, @NonNull TextView helpMsgTv,
      @NonNull TextView linkMsgTv, @NonNull ImageView makeDevLinkIv, @NonNull TextView okTv) {
    this.root = root;
    this.helpMsgTv = helpMsgTv;
    this.linkMsgTv = linkMsgTv;
    this.makeDevLinkIv = makeDevLinkIv;
    this.okTv = okTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogMakeDevLinkTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMakeDevLinkTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_make_dev_link_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMakeDevLinkTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.help_msg_tv;
      // A view with this id that is not a TextView makes this assignment throw ClassCastException
      // rather than reaching the missing-view message.
      TextView helpMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (helpMsgTv == null) {
        break missingId;
      }

      id = R.id.link_msg_tv;
      TextView linkMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (linkMsgTv == null) {
        break missingId;
      }

      id = R.id.make_dev_link_iv;
      ImageView makeDevLinkIv = ViewBindings.findChildViewById(rootView, id);
      if (makeDevLinkIv == null) {
        break missingId;
      }

      id = R.id.ok_tv;
      TextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogMakeDevLinkTipBinding((LinearLayout) rootView, helpMsgTv, linkMsgTv,
          makeDevLinkIv, okTv);
    }
    // Turns the id left by the break into its resource name, so a layout lacking only ok_tv yields
    // a message naming ok_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
