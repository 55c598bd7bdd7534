/*
 * Holds the three child views of the valririo_dialog_title_bar layout, a TextView, a Button and an
 * ImageButton, under a LinearLayout root. Both inflate overloads end in bind, which looks the ids
 * up in order and either builds the binding or throws, naming the first id that has no view.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ValririoDialogTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView c;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final ImageButton closeIb;

  private ValririoDialogTitleBarBinding(@NonNull LinearLayout rootView, @NonNull TextView c,
      @NonNull Button closeBtn, @NonNull ImageButton closeIb) {
    this.rootView = rootView;
    this.c = c;
    this.closeBtn = closeBtn;
    this.closeIb = closeIb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValririoDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValririoDialogTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so the returned root is always the
    // layout's own LinearLayout; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.valririo_dialog_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValririoDialogTitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      return new ValririoDialogTitleBarBinding((LinearLayout) rootView, c, closeBtn, closeIb);
    }
    // The labeled block is left only through a break, so this line runs just for a missing view,
    // with id set to that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
