/*
 * Binds the activity_select_order_source layout, which holds two RelativeLayout cards, several
 * image views, and text views for header text and step buttons. Callers use either the
 * one-argument inflate, which creates a detached tree, or the three-argument form; both end in
 * bind. bind looks up the twelve child views by id in a fixed order and throws with the resource
 * name of the first one absent. Otherwise it stores them, together with the root, in final fields.
 * The root is stored twice, as rootView and as outerLayout.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivitySelectOrderSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cashierTv;

  @NonNull
  public final TextView closeStepBtn;

  @NonNull
  public final ImageView controlCheckIv;

  @NonNull
  public final ImageView controlIconIv;

  @NonNull
  public final RelativeLayout controlScreenCard;

  @NonNull
  public final TextView dateTimeTv;

  @NonNull
  public final ImageView goPopSettingIv;

  @NonNull
  public final TextView nextStepBtn;

  @NonNull
  public final ImageView valririoIv;

  @NonNull
  public final ImageView productionCheckIv;

  @NonNull
  public final ImageView productionIconIv;

  @NonNull
  public final RelativeLayout productionScreenCard;

  /**
   * Same object as rootView. It is not looked up by id but taken from the root in bind, so it
   * never causes a missing-view error.
   */
  @NonNull
  public final LinearLayout outerLayout;

  private ActivitySelectOrderSourceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cashierTv, @NonNull TextView closeStepBtn,
      @NonNull ImageView controlCheckIv, @NonNull ImageView controlIconIv,
      @NonNull RelativeLayout controlScreenCard, @NonNull TextView dateTimeTv,
      @NonNull ImageView goPopSettingIv, @NonNull TextView nextStepBtn,
      @NonNull ImageView valririoIv, @NonNull ImageView productionCheckIv,
      @NonNull ImageView productionIconIv, @NonNull RelativeLayout productionScreenCard,
      @NonNull LinearLayout outerLayout) {
    this.rootView = rootView;
    this.cashierTv = cashierTv;
    this.closeStepBtn = closeStepBtn;
    this.controlCheckIv = controlCheckIv;
    this.controlIconIv = controlIconIv;
    this.controlScreenCard = controlScreenCard;
    this.dateTimeTv = dateTimeTv;
    this.goPopSettingIv = goPopSettingIv;
    this.nextStepBtn = nextStepBtn;
    this.valririoIv = valririoIv;
    this.productionCheckIv = productionCheckIv;
    this.productionIconIv = productionIconIv;
    this.productionScreenCard = productionScreenCard;
    this.outerLayout = outerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). The tree is created without a parent and never
   * attached, so the caller must place getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivitySelectOrderSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectOrderSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; attaching happens only through the addView
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_order_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectOrderSourceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order below. Example: if control_icon_iv is missing, cashier_tv,
    // close_step_btn and control_check_iv are found, id becomes control_icon_iv, and the lookup
    // returns null. The break then skips all later lookups, and the exception names
    // control_icon_iv.
    missingId: {
      id = R.id.cashier_tv;
      TextView cashierTv = ViewBindings.findChildViewById(rootView, id);
      if (cashierTv == null) {
        break missingId;
      }

      id = R.id.close_step_btn;
      TextView closeStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeStepBtn == null) {
        break missingId;
      }

      id = R.id.control_check_iv;
      ImageView controlCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (controlCheckIv == null) {
        break missingId;
      }

      id = R.id.control_icon_iv;
      ImageView controlIconIv = ViewBindings.findChildViewById(rootView, id);
      if (controlIconIv == null) {
        break missingId;
      }

      id = R.id.control_screen_card;
      RelativeLayout controlScreenCard = ViewBindings.findChildViewById(rootView, id);
      if (controlScreenCard == null) {
        break missingId;
      }

      id = R.id.date_time_tv;
      TextView dateTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTv == null) {
        break missingId;
      }

      id = R.id.go_pop_setting_iv;
      ImageView goPopSettingIv = ViewBindings.findChildViewById(rootView, id);
      if (goPopSettingIv == null) {
        break missingId;
      }

      id = R.id.next_step_btn;
      TextView nextStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextStepBtn == null) {
        break missingId;
      }

      id = R.id.valririo_iv;
      ImageView valririoIv = ViewBindings.findChildViewById(rootView, id);
      if (valririoIv == null) {
        break missingId;
      }

      id = R.id.production_check_iv;
      ImageView productionCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (productionCheckIv == null) {
        break missingId;
      }

      id = R.id.production_icon_iv;
      ImageView productionIconIv = ViewBindings.findChildViewById(rootView, id);
      if (productionIconIv == null) {
        break missingId;
      }

      id = R.id.production_screen_card;
      RelativeLayout productionScreenCard = ViewBindings.findChildViewById(rootView, id);
      if (productionScreenCard == null) {
        break missingId;
      }

      // Reuses the root as outerLayout. If rootView is not a LinearLayout, this cast throws
      // ClassCastException before the constructor is reached.
      LinearLayout outerLayout = (LinearLayout) rootView;

      return new ActivitySelectOrderSourceBinding((LinearLayout) rootView, cashierTv, closeStepBtn,
          controlCheckIv, controlIconIv, controlScreenCard, dateTimeTv, goPopSettingIv, nextStepBtn,
          valririoIv, productionCheckIv, productionIconIv, productionScreenCard, outerLayout);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message. The
    // failure is thrown as a NullPointerException, so handlers catching that type also catch a
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
