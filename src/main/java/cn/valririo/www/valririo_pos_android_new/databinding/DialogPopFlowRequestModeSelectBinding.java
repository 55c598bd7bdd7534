/*
 * Binds the flow request mode selection dialog, exposing a title bar and two LinearLayout options.
 * The only inflate here takes a parent and an attach flag explicitly. It inflates
 * R.layout.dialog_pop_flow_request_mode_select without attaching, adds the root when asked, and
 * hands it to bind, which resolves three ids in order or throws, naming the first missing one.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public final class DialogPopFlowRequestModeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout templateFlowRequestLl;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  @NonNull
  public final LinearLayout traditionalFlowRequestLl;

  private DialogPopFlowRequestModeSelectBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout templateFlowRequestLl, @NonNull ValririoDialogTitleBar titleBar,
      @NonNull LinearLayout traditionalFlowRequestLl) {
    this.root = root;
    this.templateFlowRequestLl = templateFlowRequestLl;
    this.titleBar = titleBar;
    this.traditionalFlowRequestLl = traditionalFlowRequestLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPopFlowRequestModeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; with a null parent the root's own size
    // attributes are not turned into layout params.
    View root = inflater.inflate(R.layout.dialog_pop_flow_request_mode_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopFlowRequestModeSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.template_flow_request_ll;
      LinearLayout templateFlowRequestLl = ViewBindings.findChildViewById(rootView, id);
      if (templateFlowRequestLl == null) {
        break missingId;
      }

      // This layout id is titleBar in camel case, while the other two ids use underscores; the
      // lookup must match it exactly.
      id = R.id.titleBar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.traditional_flow_request_ll;
      LinearLayout traditionalFlowRequestLl = ViewBindings.findChildViewById(rootView, id);
      if (traditionalFlowRequestLl == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, or ClassCastException is thrown
      // after all three lookups succeed.
      return new DialogPopFlowRequestModeSelectBinding((LinearLayout) rootView,
          templateFlowRequestLl, titleBar, traditionalFlowRequestLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
