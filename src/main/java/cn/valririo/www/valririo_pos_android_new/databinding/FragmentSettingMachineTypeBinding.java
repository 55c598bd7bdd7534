/*
 * Ties the fragment_setting_machine_type layout to typed view references. inflate builds the view
 * tree from that layout, optionally adds it to a parent, and always ends in bind. bind looks up
 * sixteen child views by id and passes them, with the root, to the private constructor. bind needs
 * a LinearLayout root that holds every one of those ids, and the first id it cannot find ends the
 * lookups with a NullPointerException naming it. All fields are final, so one instance stays tied
 * to the single tree it was bound to, and getRoot hands back that tree's root.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Implements ViewBinding, whose one method is getRoot; the child views are public final fields
 * that callers read directly instead of searching the tree again.
 */
public final class FragmentSettingMachineTypeBinding implements ViewBinding {
  /**
   * Private and typed LinearLayout because bind casts the root to that class; callers reach it
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView canClickCompleteTv;

  @NonNull
  public final TextView cannotClickCompleteTv;

  @NonNull
  public final TextView editBtn;

  @NonNull
  public final RadioButton foodOrderSourceLanRb;

  @NonNull
  public final RadioButton foodOrderSourceLocalRb;

  /**
   * foodOrderSourceRg and its two RadioButton fields are found by separate id lookups; bind checks
   * that each one exists, not how they nest in the layout.
   */
  @NonNull
  public final RadioGroup foodOrderSourceRg;

  @NonNull
  public final LinearLayout foodOrderSourceSettingLl;

  @NonNull
  public final TextView hideDishWhenPrecedingIncompleteTv;

  @NonNull
  public final CheckBox openHostClientSettingCb;

  @NonNull
  public final TextView processNamesTv;

  @NonNull
  public final TextView screenTypeTv;

  @NonNull
  public final TextView showDishWhenPrecedingIncompleteTv;

  @NonNull
  public final TextView stationChannelsTv;

  @NonNull
  public final TextView stationDishesTv;

  @NonNull
  public final TextView stationNameTv;

  @NonNull
  public final TextView stationTablesTv;

  /**
   * Private, so bind is the only way to build an instance, and every argument has passed its null
   * check before it arrives here.
   */
  private FragmentSettingMachineTypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView canClickCompleteTv, @NonNull TextView cannotClickCompleteTv,
      @NonNull TextView editBtn, @NonNull RadioButton foodOrderSourceLanRb,
      @NonNull RadioButton foodOrderSourceLocalRb, @NonNull RadioGroup foodOrderSourceRg,
      @NonNull LinearLayout foodOrderSourceSettingLl,
      @NonNull TextView hideDishWhenPrecedingIncompleteTv,
      @NonNull CheckBox openHostClientSettingCb, @NonNull TextView processNamesTv,
      @NonNull TextView screenTypeTv, @NonNull TextView showDishWhenPrecedingIncompleteTv,
      @NonNull TextView stationChannelsTv, @NonNull TextView stationDishesTv,
      @NonNull TextView stationNameTv, @NonNull TextView stationTablesTv) {
    this.rootView = rootView;
    this.canClickCompleteTv = canClickCompleteTv;
    this.cannotClickCompleteTv = cannotClickCompleteTv;
    this.editBtn = editBtn;
    this.foodOrderSourceLanRb = foodOrderSourceLanRb;
    this.foodOrderSourceLocalRb = foodOrderSourceLocalRb;
    this.foodOrderSourceRg = foodOrderSourceRg;
    this.foodOrderSourceSettingLl = foodOrderSourceSettingLl;
    this.hideDishWhenPrecedingIncompleteTv = hideDishWhenPrecedingIncompleteTv;
    this.openHostClientSettingCb = openHostClientSettingCb;
    this.processNamesTv = processNamesTv;
    this.screenTypeTv = screenTypeTv;
    this.showDishWhenPrecedingIncompleteTv = showDishWhenPrecedingIncompleteTv;
    this.stationChannelsTv = stationChannelsTv;
    this.stationDishesTv = stationDishesTv;
    this.stationNameTv = stationNameTv;
    this.stationTablesTv = stationTablesTv;
  }

  /**
   * Returns the very LinearLayout that bind received, the same reference on each call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with a null parent LayoutInflater has no container
   * from which to build layout params for the root's layout attributes.
   */
  @NonNull
  public static FragmentSettingMachineTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater only for layout params, with attachToRoot false, so the call
   * returns the layout's own root rather than the parent; attaching is then done by hand.
   * attachToParent true needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FragmentSettingMachineTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_machine_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result is held in a typed local, so a view that exists under an expected id but is
   * of another class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static FragmentSettingMachineTypeBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // The checks run in this fixed order and stop at the first null: if edit_btn and
      // station_name_tv are both absent, only edit_btn is reported.
      id = R.id.can_click_complete_tv;
      TextView canClickCompleteTv = ViewBindings.findChildViewById(rootView, id);
      if (canClickCompleteTv == null) {
        break missingId;
      }

      id = R.id.cannot_click_complete_tv;
      TextView cannotClickCompleteTv = ViewBindings.findChildViewById(rootView, id);
      if (cannotClickCompleteTv == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      TextView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.food_order_source_lan_rb;
      RadioButton foodOrderSourceLanRb = ViewBindings.findChildViewById(rootView, id);
      if (foodOrderSourceLanRb == null) {
        break missingId;
      }

      id = R.id.food_order_source_local_rb;
      RadioButton foodOrderSourceLocalRb = ViewBindings.findChildViewById(rootView, id);
      if (foodOrderSourceLocalRb == null) {
        break missingId;
      }

      id = R.id.food_order_source_rg;
      RadioGroup foodOrderSourceRg = ViewBindings.findChildViewById(rootView, id);
      if (foodOrderSourceRg == null) {
        break missingId;
      }

      id = R.id.food_order_source_setting_ll;
      LinearLayout foodOrderSourceSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (foodOrderSourceSettingLl == null) {
        break missingId;
      }

      id = R.id.hide_dish_when_preceding_incomplete_tv;
      TextView hideDishWhenPrecedingIncompleteTv = ViewBindings.findChildViewById(rootView, id);
      if (hideDishWhenPrecedingIncompleteTv == null) {
        break missingId;
      }

      id = R.id.open_host_client_setting_cb;
      CheckBox openHostClientSettingCb = ViewBindings.findChildViewById(rootView, id);
      if (openHostClientSettingCb == null) {
        break missingId;
      }

      id = R.id.process_names_tv;
      TextView processNamesTv = ViewBindings.findChildViewById(rootView, id);
      if (processNamesTv == null) {
        break missingId;
      }

      id = R.id.screen_type_tv;
      TextView screenTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (screenTypeTv == null) {
        break missingId;
      }

      id = R.id.show_dish_when_preceding_incomplete_tv;
      TextView showDishWhenPrecedingIncompleteTv = ViewBindings.findChildViewById(rootView, id);
      if (showDishWhenPrecedingIncompleteTv == null) {
        break missingId;
      }

      id = R.id.station_channels_tv;
      TextView stationChannelsTv = ViewBindings.findChildViewById(rootView, id);
      if (stationChannelsTv == null) {
        break missingId;
      }

      id = R.id.station_dishes_tv;
      TextView stationDishesTv = ViewBindings.findChildViewById(rootView, id);
      if (stationDishesTv == null) {
        break missingId;
      }

      id = R.id.station_name_tv;
      TextView stationNameTv = ViewBindings.findChildViewById(rootView, id);
      if (stationNameTv == null) {
        break missingId;
      }

      id = R.id.station_tables_tv;
      TextView stationTablesTv = ViewBindings.findChildViewById(rootView, id);
      if (stationTablesTv == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all sixteen views are found; a root of another class
      // throws ClassCastException here.
      return new FragmentSettingMachineTypeBinding((LinearLayout) rootView, canClickCompleteTv,
          cannotClickCompleteTv, editBtn, foodOrderSourceLanRb, foodOrderSourceLocalRb,
          foodOrderSourceRg, foodOrderSourceSettingLl, hideDishWhenPrecedingIncompleteTv,
          openHostClientSettingCb, processNamesTv, screenTypeTv, showDishWhenPrecedingIncompleteTv,
          stationChannelsTv, stationDishesTv, stationNameTv, stationTablesTv);
    }
    // id still holds the value set just before the failing check; getResourceName turns it into
    // the full package:type/entry name, so a missing edit_btn yields a message ending in
    // :id/edit_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
