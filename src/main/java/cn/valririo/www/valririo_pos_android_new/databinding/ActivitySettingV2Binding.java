/*
 * Binds the activity_setting_v2 layout: a back text, five setting entries, a menu container and a
 * content area. inflate creates the view tree and passes it to bind. bind looks up eight children
 * in the order ai_settings_tv, back_tv, content_ll, general_settings_tv, machine_type_settings_tv,
 * operate_model_settings_tv, other_settings_tv, setting_menu_ll. The binding is created only when
 * all eight are found. Otherwise the first id not found is named in a NullPointerException.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivitySettingV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiSettingsTv;

  @NonNull
  public final TextView backTv;

  /**
   * Declared as FrameLayout, so the view at content_ll must be a FrameLayout or subclass. Another
   * class throws ClassCastException at the assignment in bind.
   */
  @NonNull
  public final FrameLayout contentLl;

  @NonNull
  public final TextView generalSettingsTv;

  @NonNull
  public final TextView machineTypeSettingsTv;

  @NonNull
  public final TextView operateModelSettingsTv;

  @NonNull
  public final TextView otherSettingsTv;

  /**
   * Found by the same setting_menu_ll id name that ActivitySellOutV2Binding uses; each binding
   * searches only its own root.
   */
  @NonNull
  public final LinearLayout settingMenuLl;

  private ActivitySettingV2Binding(@NonNull LinearLayout rootView, @NonNull TextView aiSettingsTv,
      @NonNull TextView backTv, @NonNull FrameLayout contentLl,
      @NonNull TextView generalSettingsTv, @NonNull TextView machineTypeSettingsTv,
      @NonNull TextView operateModelSettingsTv, @NonNull TextView otherSettingsTv,
      @NonNull LinearLayout settingMenuLl) {
    this.rootView = rootView;
    this.aiSettingsTv = aiSettingsTv;
    this.backTv = backTv;
    this.contentLl = contentLl;
    this.generalSettingsTv = generalSettingsTv;
    this.machineTypeSettingsTv = machineTypeSettingsTv;
    this.operateModelSettingsTv = operateModelSettingsTv;
    this.otherSettingsTv = otherSettingsTv;
    this.settingMenuLl = settingMenuLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root captured when bind ran, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySettingV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the tree comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to LayoutInflater; it is applied by addView below. This keeps
    // the returned view the layout root that bind expects. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_setting_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingV2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // For a layout that lacks both back_tv and other_settings_tv, the first lookup succeeds and
    // the second fails. id is then R.id.back_tv, and that is the only name reported.
    missingId: {
      id = R.id.ai_settings_tv;
      TextView aiSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (aiSettingsTv == null) {
        break missingId;
      }

      id = R.id.back_tv;
      TextView backTv = ViewBindings.findChildViewById(rootView, id);
      if (backTv == null) {
        break missingId;
      }

      id = R.id.content_ll;
      FrameLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.general_settings_tv;
      TextView generalSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (generalSettingsTv == null) {
        break missingId;
      }

      id = R.id.machine_type_settings_tv;
      TextView machineTypeSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (machineTypeSettingsTv == null) {
        break missingId;
      }

      id = R.id.operate_model_settings_tv;
      TextView operateModelSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (operateModelSettingsTv == null) {
        break missingId;
      }

      id = R.id.other_settings_tv;
      TextView otherSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingsTv == null) {
        break missingId;
      }

      id = R.id.setting_menu_ll;
      LinearLayout settingMenuLl = ViewBindings.findChildViewById(rootView, id);
      if (settingMenuLl == null) {
        break missingId;
      }

      // The root cast happens only after every child is found, so a missing child throws
      // NullPointerException before a wrong root class could throw ClassCastException.
      return new ActivitySettingV2Binding((LinearLayout) rootView, aiSettingsTv, backTv, contentLl,
          generalSettingsTv, machineTypeSettingsTv, operateModelSettingsTv, otherSettingsTv,
          settingMenuLl);
    }
    // Only a break reaches this line, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
