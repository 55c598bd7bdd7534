/*
 * Binds a simple warning dialog's view tree, one message TextView and three Buttons under a
 * LinearLayout root, to typed fields. inflate builds the tree from
 * R.layout.dialog_warning_simple_v2 and delegates to bind. bind requires all four children and
 * throws NullPointerException naming the first one absent.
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

public final class DialogWarningSimpleV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final Button firstBtn;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final Button secondBtn;

  /**
   * closeBtn, firstBtn and secondBtn share the type Button, so a wrong argument order here and in
   * bind would compile but swap the fields.
   */
  private DialogWarningSimpleV2Binding(@NonNull LinearLayout rootView, @NonNull Button closeBtn,
      @NonNull Button firstBtn, @NonNull TextView msgTv, @NonNull Button secondBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.firstBtn = firstBtn;
    this.msgTv = msgTv;
    this.secondBtn = secondBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningSimpleV2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningSimpleV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout root bind needs. Attachment is done by hand
    // only when asked, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_warning_simple_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningSimpleV2Binding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the break leaves it on the failing view. If msg_tv is
    // missing, close_btn and first_btn are found, the third check breaks, and second_btn is not
    // searched.
    missingId: {
      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.first_btn;
      Button firstBtn = ViewBindings.findChildViewById(rootView, id);
      if (firstBtn == null) {
        break missingId;
      }

      id = R.id.msg_tv;
      TextView msgTv = ViewBindings.findChildViewById(rootView, id);
      if (msgTv == null) {
        break missingId;
      }

      id = R.id.second_btn;
      Button secondBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondBtn == null) {
        break missingId;
      }

      // Built only after all four lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new DialogWarningSimpleV2Binding((LinearLayout) rootView, closeBtn, firstBtn, msgTv,
          secondBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
