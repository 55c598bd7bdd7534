/*
 * Binds the fragment_setting_theme layout to typed fields: a LinearLayout root and eight child
 * views found by id. Both inflate methods end in bind, which can also take a view that was already
 * inflated. bind looks the views up in a fixed order and builds the object only if all of them
 * exist; otherwise it throws with the first missing id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentSettingThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View colorDivider;

  @NonNull
  public final LinearLayout colorLl;

  @NonNull
  public final View colorView;

  @NonNull
  public final Button helpBtn;

  @NonNull
  public final LinearLayout modeLl;

  @NonNull
  public final TextView modeTv;

  @NonNull
  public final TextView styleTv;

  @NonNull
  public final CheckBox switchCb;

  /**
   * Private, so instances come only from bind once every lookup has succeeded; no field is ever
   * null.
   */
  private FragmentSettingThemeBinding(@NonNull LinearLayout rootView, @NonNull View colorDivider,
      @NonNull LinearLayout colorLl, @NonNull View colorView, @NonNull Button helpBtn,
      @NonNull LinearLayout modeLl, @NonNull TextView modeTv, @NonNull TextView styleTv,
      @NonNull CheckBox switchCb) {
    this.rootView = rootView;
    this.colorDivider = colorDivider;
    this.colorLl = colorLl;
    this.colorView = colorView;
    this.helpBtn = helpBtn;
    this.modeLl = modeLl;
    this.modeTv = modeTv;
    this.styleTv = styleTv;
    this.switchCb = switchCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never told to attach, since it would then return parent instead of the layout
   * root that bind needs. parent still supplies layout params, and addView does any attaching.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentSettingThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingThemeBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a failed lookup breaks out of the labeled block, id
    // still holds the missing view's id.
    int id;
    missingId: {
      id = R.id.color_divider;
      View colorDivider = ViewBindings.findChildViewById(rootView, id);
      if (colorDivider == null) {
        break missingId;
      }

      id = R.id.color_ll;
      LinearLayout colorLl = ViewBindings.findChildViewById(rootView, id);
      if (colorLl == null) {
        break missingId;
      }

      id = R.id.color_view;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.help_btn;
      Button helpBtn = ViewBindings.findChildViewById(rootView, id);
      if (helpBtn == null) {
        break missingId;
      }

      id = R.id.mode_ll;
      LinearLayout modeLl = ViewBindings.findChildViewById(rootView, id);
      if (modeLl == null) {
        break missingId;
      }

      id = R.id.mode_tv;
      TextView modeTv = ViewBindings.findChildViewById(rootView, id);
      if (modeTv == null) {
        break missingId;
      }

      id = R.id.style_tv;
      TextView styleTv = ViewBindings.findChildViewById(rootView, id);
      if (styleTv == null) {
        break missingId;
      }

      id = R.id.switch_cb;
      CheckBox switchCb = ViewBindings.findChildViewById(rootView, id);
      if (switchCb == null) {
        break missingId;
      }

      return new FragmentSettingThemeBinding((LinearLayout) rootView, colorDivider, colorLl,
          colorView, helpBtn, modeLl, modeTv, styleTv, switchCb);
    }
    // getResourceName gives a name of the form package:id/color_ll. Lookups stop at the first
    // null, so only that first missing view appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
