/*
 * Binds the fragment_stocktaking_template layout, a LinearLayout root containing a RecyclerView
 * for templates and a ValririoTitleBar. inflate builds the view tree and hands it to bind. bind
 * finds template_rv and then title_bar among the root's descendants and packs them with the root
 * into a holder whose fields are final. A missing child aborts binding with a NullPointerException
 * naming that child's resource.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class FragmentStocktakingTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView templateRv;

  @NonNull
  public final ValririoTitleBar titleBar;

  private FragmentStocktakingTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView templateRv, @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.templateRv = templateRv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStocktakingTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is inflated standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the layout's own root. When
    // attachToParent is true, the root is appended to parent as its last child, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_stocktaking_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the labelled block exits early on the first null, leaving id
    // set to that view's id for the error message.
    missingId: {
      id = R.id.template_rv;
      RecyclerView templateRv = ViewBindings.findChildViewById(rootView, id);
      if (templateRv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentStocktakingTemplateBinding((LinearLayout) rootView, templateRv, titleBar);
    }
    // getResourceName turns the numeric id into its package:type/name form and throws if the
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
