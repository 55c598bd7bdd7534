/*
 * Maps the adapter_tag_package_pl layout to a holder with two text views and a PredicateLayout
 * from the project's view package, all under a LinearLayout root. inflate produces the tree and
 * bind resolves package_name_tv, rule_tv and tag_flow_layout in that order. The holder is returned
 * only when all three are present.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import cn.valririo.www.view.PredicateLayout;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterTagPackagePlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView packageNameTv;

  @NonNull
  public final TextView ruleTv;

  /**
   * Declared as the project's own PredicateLayout, so the tag_flow_layout view in the layout must
   * be of that class for the lookup's cast to succeed.
   */
  @NonNull
  public final PredicateLayout tagFlowLayout;

  private AdapterTagPackagePlBinding(@NonNull LinearLayout rootView,
      @NonNull TextView packageNameTv, @NonNull TextView ruleTv,
      @NonNull PredicateLayout tagFlowLayout) {
    this.rootView = rootView;
    this.packageNameTv = packageNameTv;
    this.ruleTv = ruleTv;
    this.tagFlowLayout = tagFlowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTagPackagePlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTagPackagePlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_tag_package_pl, parent, false);
    // Attaching happens only after inflation returns, so bind receives the layout root whether or
    // not it was added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTagPackagePlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.package_name_tv;
      TextView packageNameTv = ViewBindings.findChildViewById(rootView, id);
      if (packageNameTv == null) {
        break missingId;
      }

      id = R.id.rule_tv;
      TextView ruleTv = ViewBindings.findChildViewById(rootView, id);
      if (ruleTv == null) {
        break missingId;
      }

      id = R.id.tag_flow_layout;
      PredicateLayout tagFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagFlowLayout == null) {
        break missingId;
      }

      return new AdapterTagPackagePlBinding((LinearLayout) rootView, packageNameTv, ruleTv,
          tagFlowLayout);
    }
    // Reached only through a break, with id naming the first of the three ids that had no matching
    // view; the NullPointerException carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
