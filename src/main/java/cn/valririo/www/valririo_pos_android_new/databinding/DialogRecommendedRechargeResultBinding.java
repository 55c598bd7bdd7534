/*
 * Binds the recommended-recharge result dialog's view tree, a LinearLayout root holding one Button
 * and one TextView. inflate builds the tree from R.layout.dialog_recommended_recharge_result and
 * hands it to bind, which checks both children and throws if either is missing.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogRecommendedRechargeResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView messageText;

  private DialogRecommendedRechargeResultBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionButton, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecommendedRechargeResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's LayoutParams are not created from a container, so the caller
    // supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecommendedRechargeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, not the parent. An
    // attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recommended_recharge_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecommendedRechargeResultBinding bind(@NonNull View rootView) {
    int id;
    // If action_button is missing, the first check breaks with id still set to it. If only
    // message_text is missing, the second check breaks and the exception names message_text.
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after both lookups succeed and throws
      // ClassCastException for any other root type.
      return new DialogRecommendedRechargeResultBinding((LinearLayout) rootView, actionButton,
          messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
