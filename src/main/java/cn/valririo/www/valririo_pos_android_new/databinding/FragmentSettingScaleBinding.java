/*
 * Wraps the fragment_setting_scale layout, a LinearLayout root holding two TextViews for scale
 * port and scale type, so callers reach them through fields instead of repeated lookups. Both
 * inflate overloads end in bind. bind resolves each child id in turn and either builds the object
 * or throws, naming the first id it could not find.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentSettingScaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView scalePortTv;

  @NonNull
  public final TextView scaleTypeTv;

  private FragmentSettingScaleBinding(@NonNull LinearLayout rootView, @NonNull TextView scalePortTv,
      @NonNull TextView scaleTypeTv) {
    this.rootView = rootView;
    this.scalePortTv = scalePortTv;
    this.scaleTypeTv = scaleTypeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingScaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone with no parent, so the root gets no layout params from a container and
    // is never added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the inflated root, not the parent. The root is added by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting_scale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingScaleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id names the first missing
    // view. If scale_port_tv exists but scale_type_tv does not, the message ends with the full
    // resource name of scale_type_tv.
    missingId: {
      id = R.id.scale_port_tv;
      TextView scalePortTv = ViewBindings.findChildViewById(rootView, id);
      if (scalePortTv == null) {
        break missingId;
      }

      id = R.id.scale_type_tv;
      TextView scaleTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (scaleTypeTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root view is not a LinearLayout.
      return new FragmentSettingScaleBinding((LinearLayout) rootView, scalePortTv, scaleTypeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
