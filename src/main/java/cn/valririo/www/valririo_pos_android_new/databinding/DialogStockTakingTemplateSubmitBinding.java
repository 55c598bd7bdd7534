/*
 * Exposes the five child views of dialog_stock_taking_template_submit as non-null fields. inflate
 * builds the hierarchy detached from parent and hands it to bind. bind looks up action_btn,
 * cancel_btn, msg_tv, ok_btn and title_rl in that order and throws for the first one that is
 * absent.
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
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Binds dialog_stock_taking_template_submit: a message, three buttons (action, cancel, ok) and a
 * ValririoDialogTitleBar.
 */
public final class DialogStockTakingTemplateSubmitBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind requires the inflated root to be a LinearLayout, casting it when the
   * binding is constructed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button okButton;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private DialogStockTakingTemplateSubmitBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionButton, @NonNull Button cancelButton, @NonNull TextView messageText,
      @NonNull Button okButton, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.messageText = messageText;
    this.okButton = okButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStockTakingTemplateSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, the view is added
    // below and parent must not be null.
    View root = inflater.inflate(R.layout.dialog_stock_taking_template_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStockTakingTemplateSubmitBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the code after this labeled block report exactly which
    // view was missing.
    missingId: {
      id = R.id.action_btn;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new DialogStockTakingTemplateSubmitBinding((LinearLayout) rootView, actionButton,
          cancelButton, messageText, okButton, titleBar);
    }
    // Example: with msg_tv absent, action_btn and cancel_btn resolve and id is R.id.msg_tv at the
    // break. The exception message then appends its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
