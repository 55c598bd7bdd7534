/*
 * Collects the views of the activity_select_check_type layout: three LinearLayout entries and a
 * title bar. inflate creates the view tree, attaches it only on request, and calls bind. bind
 * looks each view up by id and either returns a fully populated binding or throws, naming the
 * first id not found.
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
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class ActivitySelectCheckTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout historyLl;

  @NonNull
  public final LinearLayout oldCheckLl;

  @NonNull
  public final LinearLayout templateCheckLl;

  /**
   * Looked up under id title_rl rather than title_bar, so the layout must give its title bar that
   * id.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  private ActivitySelectCheckTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout historyLl, @NonNull LinearLayout oldCheckLl,
      @NonNull LinearLayout templateCheckLl, @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.historyLl = historyLl;
    this.oldCheckLl = oldCheckLl;
    this.templateCheckLl = templateCheckLl;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCheckTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout parameters; the addView below
    // attaches the root only when asked.
    View root = inflater.inflate(R.layout.activity_select_check_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCheckTypeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order history_ll, old_check_ll, template_check_ll, title_rl. The first
    // null breaks out with id still set to that view, so only one missing id is ever reported.
    missingId: {
      id = R.id.history_ll;
      LinearLayout historyLl = ViewBindings.findChildViewById(rootView, id);
      if (historyLl == null) {
        break missingId;
      }

      id = R.id.old_check_ll;
      LinearLayout oldCheckLl = ViewBindings.findChildViewById(rootView, id);
      if (oldCheckLl == null) {
        break missingId;
      }

      id = R.id.template_check_ll;
      LinearLayout templateCheckLl = ViewBindings.findChildViewById(rootView, id);
      if (templateCheckLl == null) {
        break missingId;
      }

      id = R.id.title_rl;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type throws ClassCastException here.
      return new ActivitySelectCheckTypeBinding((LinearLayout) rootView, historyLl, oldCheckLl,
          templateCheckLl, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
