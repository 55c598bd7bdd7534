/*
 * Gives typed access to the four children of the pop_scan_to_pickup layout. inflate creates the
 * layout and hands its root to bind. bind finds code_et, content_ll, result_rv and title_bar in
 * that order and builds the object only when all four exist; otherwise it throws, naming the first
 * missing id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopScanToPickupBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout after the four lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText codeEt;

  @NonNull
  public final LinearLayout contentLl;

  /**
   * Must be an androidx RecyclerView in the layout, matching the type bind assigns it to.
   */
  @NonNull
  public final RecyclerView resultRv;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  private PopScanToPickupBinding(@NonNull LinearLayout rootView, @NonNull EditText codeEt,
      @NonNull LinearLayout contentLl, @NonNull RecyclerView resultRv, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.codeEt = codeEt;
    this.contentLl = contentLl;
    this.resultRv = resultRv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopScanToPickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopScanToPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and parent only supplies layout params. addView attaches on
    // request and throws a NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.pop_scan_to_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopScanToPickupBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still naming that view, and the remaining
    // lookups are skipped.
    missingId: {
      id = R.id.code_et;
      EditText codeEt = ViewBindings.findChildViewById(rootView, id);
      if (codeEt == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.result_rv;
      RecyclerView resultRv = ViewBindings.findChildViewById(rootView, id);
      if (resultRv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new PopScanToPickupBinding((LinearLayout) rootView, codeEt, contentLl, resultRv, titleBar);
    }
    // For example, a layout without result_rv yields a message ending in package:id/result_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
