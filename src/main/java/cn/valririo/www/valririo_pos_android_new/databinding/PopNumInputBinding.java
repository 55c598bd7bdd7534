/*
 * Binds the pop_num_input layout, exposing an EditText under R.id.input_et and a
 * ValririoDialogTitleBar under R.id.title_bar alongside the outer LinearLayout. Inflation and
 * binding run in sequence: inflate builds the view tree, and bind finds both IDs or throws a
 * NullPointerException naming the first one that is missing.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopNumInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputEt;

  /**
   * Typed as the project's ValririoDialogTitleBar, so the view under R.id.title_bar in this layout
   * must be that class, or bind throws ClassCastException.
   */
  @NonNull
  public final ValririoDialogTitleBar titleBar;

  /**
   * Private; every instance comes from bind with both views already confirmed.
   */
  private PopNumInputBinding(@NonNull LinearLayout rootView, @NonNull EditText inputEt,
      @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.inputEt = inputEt;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopNumInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopNumInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes only the layout params; it is attached below, and only when attachToParent
    // is true and parent is non-null.
    View root = inflater.inflate(R.layout.pop_num_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopNumInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up before title_bar, so when both are absent the exception names input_et.
      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast succeeds only if the outer element of pop_num_input is a LinearLayout.
      return new PopNumInputBinding((LinearLayout) rootView, inputEt, titleBar);
    }
    // For example, a missing title_bar leaves id at R.id.title_bar, and the message ends in
    // :id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
