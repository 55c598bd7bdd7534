/*
 * Gives typed, final references to the widgets of the layout fragment_setting_general_v2, so
 * calling code can reach each button, check box, text field and container without its own lookups.
 * Callers either inflate the layout through one of the two inflate methods, both of which end in
 * bind, or pass an already inflated root straight to bind. bind looks up every required id beneath
 * that root in a fixed sequence. It stops at the first id it cannot find and throws with that id's
 * resource name; otherwise it hands all the views to the private constructor in one step. The
 * object adds no listeners and holds no state beyond those references.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * The constructor is private, so bind is the only way to obtain an instance. Every field is final,
 * so one binding stays tied to the views of a single inflated tree, and inflating again yields a
 * new binding rather than updating this one.
 */
public final class FragmentSettingGeneralV2Binding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot; bind casts whatever root it
   * receives to LinearLayout before it is stored here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountInfoTv;

  @NonNull
  public final Button actionAffirmBtn;

  /**
   * Layout-typed fields hold containers rather than single controls. bind accepts only a
   * LinearLayout under this id, because the lookup result is assigned to a LinearLayout variable.
   */
  @NonNull
  public final LinearLayout aiProduceLayout;

  /**
   * The binding keeps no copy of checked state, so isChecked read through this field reports
   * whatever the widget currently shows.
   */
  @NonNull
  public final CheckBox aiProducePreAutoCompleteCb;

  @NonNull
  public final TextView aiProduceType1Tv;

  @NonNull
  public final TextView aiProduceType2Tv;

  @NonNull
  public final TextView aiProduceType3Tv;

  /**
   * The declared type is enforced at bind time. findChildViewById returns its result as the type
   * of the variable it is assigned to, so an element with this id that is not an EditText makes
   * bind fail with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final EditText controlDevIpEt;

  @NonNull
  public final LinearLayout controlDevLayout;

  @NonNull
  public final CheckBox dengJiaoOperateLimitCb;

  @NonNull
  public final CheckBox extraFeatureCb;

  @NonNull
  public final CheckBox featureSwitchCb;

  @NonNull
  public final LinearLayout hostHiddenLayout;

  /**
   * labelMaskBit1Cb, labelMaskBit2Cb and labelMaskBit8Cb are three independent check boxes; the
   * binding neither ties them together nor computes any value from them.
   */
  @NonNull
  public final CheckBox labelMaskBit1Cb;

  @NonNull
  public final CheckBox labelMaskBit2Cb;

  @NonNull
  public final CheckBox labelMaskBit8Cb;

  /**
   * No click handling comes from the binding; listeners on this or any other button must be set by
   * the owning code after bind returns.
   */
  @NonNull
  public final Button logoutBtn;

  @NonNull
  public final EditText makeDevIpEt;

  @NonNull
  public final LinearLayout makeDevLayout;

  @NonNull
  public final CheckBox makeDevRejectTakeOutCb;

  @NonNull
  public final CheckBox manualTransferDishStudyCb;

  @NonNull
  public final LinearLayout otherOptionLayout;

  @NonNull
  public final CheckBox pickDishPrintLabelCb;

  @NonNull
  public final Button postRefreshBtn;

  @NonNull
  public final EditText printIp2Et;

  @NonNull
  public final EditText printIpEt;

  @NonNull
  public final CheckBox printTextPlusIvCb;

  @NonNull
  public final TextView processType1Tv;

  @NonNull
  public final LinearLayout processType2Layout;

  @NonNull
  public final TextView processType2Tv;

  @NonNull
  public final TextView processType3Tv;

  @NonNull
  public final TextView processType4Tv;

  @NonNull
  public final TextView saveDay1Tv;

  @NonNull
  public final TextView saveDay3Tv;

  @NonNull
  public final TextView saveDay5Tv;

  @NonNull
  public final LinearLayout saveDayLayout;

  @NonNull
  public final CheckBox scaleCanLockCb;

  @NonNull
  public final TextView startTimeType1Tv;

  @NonNull
  public final TextView startTimeType2Tv;

  @NonNull
  public final LinearLayout syncOptionLayout;

  @NonNull
  public final CheckBox takeOutDishPrintCb;

  @NonNull
  public final Button testLinkBtn;

  @NonNull
  public final Button testPrintIp2Btn;

  @NonNull
  public final Button testPrintIpBtn;

  @NonNull
  public final Button testPushPrintBtn;

  @NonNull
  public final CheckBox timeoutAlarmCb;

  @NonNull
  public final LinearLayout timeoutAlarmExtraLayout;

  @NonNull
  public final LinearLayout timeoutAlarmLayout;

  /**
   * The timeout level views come as check box and text field pairs, each with its own id; the
   * binding keeps them as separate fields with no link inside a pair.
   */
  @NonNull
  public final CheckBox timeoutLevel1Cb;

  @NonNull
  public final EditText timeoutLevel1Et;

  @NonNull
  public final CheckBox timeoutLevel2Cb;

  @NonNull
  public final EditText timeoutLevel2Et;

  @NonNull
  public final EditText timeoutMinuteEt;

  /**
   * This is the last id in bind's lookup sequence, so when only this view is missing, every
   * earlier lookup still runs before the failure is reported.
   */
  @NonNull
  public final TextView zoomTv;

  /**
   * Called only from bind once every lookup has succeeded. Many parameters share a type, so a swap
   * between this list and the argument list in bind would still compile yet wire the wrong widget
   * to a field; the two orders must change together.
   */
  private FragmentSettingGeneralV2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView accountInfoTv, @NonNull Button actionAffirmBtn,
      @NonNull LinearLayout aiProduceLayout, @NonNull CheckBox aiProducePreAutoCompleteCb,
      @NonNull TextView aiProduceType1Tv, @NonNull TextView aiProduceType2Tv,
      @NonNull TextView aiProduceType3Tv, @NonNull EditText controlDevIpEt,
      @NonNull LinearLayout controlDevLayout, @NonNull CheckBox dengJiaoOperateLimitCb,
      @NonNull CheckBox extraFeatureCb, @NonNull CheckBox featureSwitchCb,
      @NonNull LinearLayout hostHiddenLayout, @NonNull CheckBox labelMaskBit1Cb,
      @NonNull CheckBox labelMaskBit2Cb, @NonNull CheckBox labelMaskBit8Cb,
      @NonNull Button logoutBtn, @NonNull EditText makeDevIpEt, @NonNull LinearLayout makeDevLayout,
      @NonNull CheckBox makeDevRejectTakeOutCb, @NonNull CheckBox manualTransferDishStudyCb,
      @NonNull LinearLayout otherOptionLayout, @NonNull CheckBox pickDishPrintLabelCb,
      @NonNull Button postRefreshBtn, @NonNull EditText printIp2Et, @NonNull EditText printIpEt,
      @NonNull CheckBox printTextPlusIvCb, @NonNull TextView processType1Tv,
      @NonNull LinearLayout processType2Layout, @NonNull TextView processType2Tv,
      @NonNull TextView processType3Tv, @NonNull TextView processType4Tv,
      @NonNull TextView saveDay1Tv, @NonNull TextView saveDay3Tv, @NonNull TextView saveDay5Tv,
      @NonNull LinearLayout saveDayLayout, @NonNull CheckBox scaleCanLockCb,
      @NonNull TextView startTimeType1Tv, @NonNull TextView startTimeType2Tv,
      @NonNull LinearLayout syncOptionLayout, @NonNull CheckBox takeOutDishPrintCb,
      @NonNull Button testLinkBtn, @NonNull Button testPrintIp2Btn, @NonNull Button testPrintIpBtn,
      @NonNull Button testPushPrintBtn, @NonNull CheckBox timeoutAlarmCb,
      @NonNull LinearLayout timeoutAlarmExtraLayout, @NonNull LinearLayout timeoutAlarmLayout,
      @NonNull CheckBox timeoutLevel1Cb, @NonNull EditText timeoutLevel1Et,
      @NonNull CheckBox timeoutLevel2Cb, @NonNull EditText timeoutLevel2Et,
      @NonNull EditText timeoutMinuteEt, @NonNull TextView zoomTv) {
    // Plain reference copies: no view is moved, configured or given a listener here.
    this.rootView = rootView;
    this.accountInfoTv = accountInfoTv;
    this.actionAffirmBtn = actionAffirmBtn;
    this.aiProduceLayout = aiProduceLayout;
    this.aiProducePreAutoCompleteCb = aiProducePreAutoCompleteCb;
    this.aiProduceType1Tv = aiProduceType1Tv;
    this.aiProduceType2Tv = aiProduceType2Tv;
    this.aiProduceType3Tv = aiProduceType3Tv;
    this.controlDevIpEt = controlDevIpEt;
    this.controlDevLayout = controlDevLayout;
    this.dengJiaoOperateLimitCb = dengJiaoOperateLimitCb;
    this.extraFeatureCb = extraFeatureCb;
    this.featureSwitchCb = featureSwitchCb;
    this.hostHiddenLayout = hostHiddenLayout;
    this.labelMaskBit1Cb = labelMaskBit1Cb;
    this.labelMaskBit2Cb = labelMaskBit2Cb;
    this.labelMaskBit8Cb = labelMaskBit8Cb;
    this.logoutBtn = logoutBtn;
    this.makeDevIpEt = makeDevIpEt;
    this.makeDevLayout = makeDevLayout;
    this.makeDevRejectTakeOutCb = makeDevRejectTakeOutCb;
    this.manualTransferDishStudyCb = manualTransferDishStudyCb;
    this.otherOptionLayout = otherOptionLayout;
    this.pickDishPrintLabelCb = pickDishPrintLabelCb;
    this.postRefreshBtn = postRefreshBtn;
    this.printIp2Et = printIp2Et;
    this.printIpEt = printIpEt;
    this.printTextPlusIvCb = printTextPlusIvCb;
    this.processType1Tv = processType1Tv;
    this.processType2Layout = processType2Layout;
    this.processType2Tv = processType2Tv;
    this.processType3Tv = processType3Tv;
    this.processType4Tv = processType4Tv;
    this.saveDay1Tv = saveDay1Tv;
    this.saveDay3Tv = saveDay3Tv;
    this.saveDay5Tv = saveDay5Tv;
    this.saveDayLayout = saveDayLayout;
    this.scaleCanLockCb = scaleCanLockCb;
    this.startTimeType1Tv = startTimeType1Tv;
    this.startTimeType2Tv = startTimeType2Tv;
    this.syncOptionLayout = syncOptionLayout;
    this.takeOutDishPrintCb = takeOutDishPrintCb;
    this.testLinkBtn = testLinkBtn;
    this.testPrintIp2Btn = testPrintIp2Btn;
    this.testPrintIpBtn = testPrintIpBtn;
    this.testPushPrintBtn = testPushPrintBtn;
    this.timeoutAlarmCb = timeoutAlarmCb;
    this.timeoutAlarmExtraLayout = timeoutAlarmExtraLayout;
    this.timeoutAlarmLayout = timeoutAlarmLayout;
    this.timeoutLevel1Cb = timeoutLevel1Cb;
    this.timeoutLevel1Et = timeoutLevel1Et;
    this.timeoutLevel2Cb = timeoutLevel2Cb;
    this.timeoutLevel2Et = timeoutLevel2Et;
    this.timeoutMinuteEt = timeoutMinuteEt;
    this.zoomTv = zoomTv;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers get
   * LinearLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Hands back the root given to bind, or inflated by inflate, so the caller can place or return
    // the whole tree as one view.
    return rootView;
  }

  @NonNull
  public static FragmentSettingGeneralV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are not generated
    // against any container and nothing is attached. The caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  /**
   * Lets the caller choose the container. parent supplies layout parameters and, if attachToParent
   * is true, also receives the root as its last child.
   */
  @NonNull
  public static FragmentSettingGeneralV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, because LayoutInflater
    // would then return the parent instead of the layout's own root, and bind needs that root.
    // parent is still passed so the root gets layout parameters generated by that container.
    View root = inflater.inflate(R.layout.fragment_setting_general_v2, parent, false);
    // Attaching happens by hand after inflation. When attachToParent is true, parent must not be
    // null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingGeneralV2Binding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // The labelled block is a shared exit: the first null lookup breaks out, skipping all
    // remaining lookups and the constructor call, and control reaches the throw after the block.
    // Lookups run in the constructor's parameter order, so if both account_info_tv and zoom_tv
    // were absent, only account_info_tv would be reported.
    missingId: {
      id = R.id.account_info_tv;
      // findChildViewById searches the children of rootView and their descendants, but not
      // rootView itself. If rootView is not a ViewGroup it returns null here, so bind then reports
      // account_info_tv as missing.
      TextView accountInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoTv == null) {
        // Breaking instead of throwing inline keeps one throw site for every lookup below, each of
        // which repeats this assign, find and null-check pattern.
        break missingId;
      }

      id = R.id.action_affirm_btn;
      Button actionAffirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionAffirmBtn == null) {
        break missingId;
      }

      id = R.id.ai_produce_layout;
      LinearLayout aiProduceLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiProduceLayout == null) {
        break missingId;
      }

      id = R.id.ai_produce_pre_auto_complete_cb;
      CheckBox aiProducePreAutoCompleteCb = ViewBindings.findChildViewById(rootView, id);
      if (aiProducePreAutoCompleteCb == null) {
        break missingId;
      }

      id = R.id.ai_produce_type1_tv;
      TextView aiProduceType1Tv = ViewBindings.findChildViewById(rootView, id);
      if (aiProduceType1Tv == null) {
        break missingId;
      }

      id = R.id.ai_produce_type2_tv;
      TextView aiProduceType2Tv = ViewBindings.findChildViewById(rootView, id);
      if (aiProduceType2Tv == null) {
        break missingId;
      }

      id = R.id.ai_produce_type3_tv;
      TextView aiProduceType3Tv = ViewBindings.findChildViewById(rootView, id);
      if (aiProduceType3Tv == null) {
        break missingId;
      }

      id = R.id.control_dev_ip_et;
      EditText controlDevIpEt = ViewBindings.findChildViewById(rootView, id);
      if (controlDevIpEt == null) {
        break missingId;
      }

      id = R.id.control_dev_layout;
      LinearLayout controlDevLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlDevLayout == null) {
        break missingId;
      }

      id = R.id.deng_jiao_operate_limit_cb;
      CheckBox dengJiaoOperateLimitCb = ViewBindings.findChildViewById(rootView, id);
      if (dengJiaoOperateLimitCb == null) {
        break missingId;
      }

      id = R.id.extra_feature_cb;
      CheckBox extraFeatureCb = ViewBindings.findChildViewById(rootView, id);
      if (extraFeatureCb == null) {
        break missingId;
      }

      id = R.id.feature_switch_cb;
      CheckBox featureSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (featureSwitchCb == null) {
        break missingId;
      }

      id = R.id.host_hidden_layout;
      LinearLayout hostHiddenLayout = ViewBindings.findChildViewById(rootView, id);
      if (hostHiddenLayout == null) {
        break missingId;
      }

      id = R.id.label_mask_bit1_cb;
      CheckBox labelMaskBit1Cb = ViewBindings.findChildViewById(rootView, id);
      if (labelMaskBit1Cb == null) {
        break missingId;
      }

      id = R.id.label_mask_bit2_cb;
      CheckBox labelMaskBit2Cb = ViewBindings.findChildViewById(rootView, id);
      if (labelMaskBit2Cb == null) {
        break missingId;
      }

      id = R.id.label_mask_bit8_cb;
      CheckBox labelMaskBit8Cb = ViewBindings.findChildViewById(rootView, id);
      if (labelMaskBit8Cb == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      Button logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.make_dev_ip_et;
      EditText makeDevIpEt = ViewBindings.findChildViewById(rootView, id);
      if (makeDevIpEt == null) {
        break missingId;
      }

      id = R.id.make_dev_layout;
      LinearLayout makeDevLayout = ViewBindings.findChildViewById(rootView, id);
      if (makeDevLayout == null) {
        break missingId;
      }

      id = R.id.make_dev_reject_take_out_cb;
      CheckBox makeDevRejectTakeOutCb = ViewBindings.findChildViewById(rootView, id);
      if (makeDevRejectTakeOutCb == null) {
        break missingId;
      }

      id = R.id.manual_transfer_dish_study_cb;
      CheckBox manualTransferDishStudyCb = ViewBindings.findChildViewById(rootView, id);
      if (manualTransferDishStudyCb == null) {
        break missingId;
      }

      id = R.id.other_option_layout;
      LinearLayout otherOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherOptionLayout == null) {
        break missingId;
      }

      id = R.id.pick_dish_print_label_cb;
      CheckBox pickDishPrintLabelCb = ViewBindings.findChildViewById(rootView, id);
      if (pickDishPrintLabelCb == null) {
        break missingId;
      }

      id = R.id.post_refresh_btn;
      Button postRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (postRefreshBtn == null) {
        break missingId;
      }

      id = R.id.print_ip2_et;
      EditText printIp2Et = ViewBindings.findChildViewById(rootView, id);
      if (printIp2Et == null) {
        break missingId;
      }

      id = R.id.print_ip_et;
      EditText printIpEt = ViewBindings.findChildViewById(rootView, id);
      if (printIpEt == null) {
        break missingId;
      }

      id = R.id.print_text_plus_iv_cb;
      CheckBox printTextPlusIvCb = ViewBindings.findChildViewById(rootView, id);
      if (printTextPlusIvCb == null) {
        break missingId;
      }

      id = R.id.process_type1_tv;
      TextView processType1Tv = ViewBindings.findChildViewById(rootView, id);
      if (processType1Tv == null) {
        break missingId;
      }

      id = R.id.process_type2_layout;
      LinearLayout processType2Layout = ViewBindings.findChildViewById(rootView, id);
      if (processType2Layout == null) {
        break missingId;
      }

      id = R.id.process_type2_tv;
      TextView processType2Tv = ViewBindings.findChildViewById(rootView, id);
      if (processType2Tv == null) {
        break missingId;
      }

      id = R.id.process_type3_tv;
      TextView processType3Tv = ViewBindings.findChildViewById(rootView, id);
      if (processType3Tv == null) {
        break missingId;
      }

      id = R.id.process_type4_tv;
      TextView processType4Tv = ViewBindings.findChildViewById(rootView, id);
      if (processType4Tv == null) {
        break missingId;
      }

      // save_day1_tv, save_day3_tv and save_day5_tv are looked up just before save_day_layout; the
      // digits belong to the ids and are not used as values anywhere in this class.
      id = R.id.save_day1_tv;
      TextView saveDay1Tv = ViewBindings.findChildViewById(rootView, id);
      if (saveDay1Tv == null) {
        break missingId;
      }

      id = R.id.save_day3_tv;
      TextView saveDay3Tv = ViewBindings.findChildViewById(rootView, id);
      if (saveDay3Tv == null) {
        break missingId;
      }

      id = R.id.save_day5_tv;
      TextView saveDay5Tv = ViewBindings.findChildViewById(rootView, id);
      if (saveDay5Tv == null) {
        break missingId;
      }

      id = R.id.save_day_layout;
      LinearLayout saveDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveDayLayout == null) {
        break missingId;
      }

      id = R.id.scale_can_lock_cb;
      CheckBox scaleCanLockCb = ViewBindings.findChildViewById(rootView, id);
      if (scaleCanLockCb == null) {
        break missingId;
      }

      id = R.id.start_time_type1_tv;
      TextView startTimeType1Tv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeType1Tv == null) {
        break missingId;
      }

      id = R.id.start_time_type2_tv;
      TextView startTimeType2Tv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeType2Tv == null) {
        break missingId;
      }

      id = R.id.sync_option_layout;
      LinearLayout syncOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncOptionLayout == null) {
        break missingId;
      }

      id = R.id.take_out_dish_print_cb;
      CheckBox takeOutDishPrintCb = ViewBindings.findChildViewById(rootView, id);
      if (takeOutDishPrintCb == null) {
        break missingId;
      }

      id = R.id.test_link_btn;
      Button testLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (testLinkBtn == null) {
        break missingId;
      }

      id = R.id.test_print_ip2_btn;
      Button testPrintIp2Btn = ViewBindings.findChildViewById(rootView, id);
      if (testPrintIp2Btn == null) {
        break missingId;
      }

      id = R.id.test_print_ip_btn;
      Button testPrintIpBtn = ViewBindings.findChildViewById(rootView, id);
      if (testPrintIpBtn == null) {
        break missingId;
      }

      id = R.id.test_push_print_btn;
      Button testPushPrintBtn = ViewBindings.findChildViewById(rootView, id);
      if (testPushPrintBtn == null) {
        break missingId;
      }

      // If only the timeout views are absent from the layout, bind fails first on
      // timeout_alarm_cb, since every lookup before it succeeds.
      id = R.id.timeout_alarm_cb;
      CheckBox timeoutAlarmCb = ViewBindings.findChildViewById(rootView, id);
      if (timeoutAlarmCb == null) {
        break missingId;
      }

      id = R.id.timeout_alarm_extra_layout;
      LinearLayout timeoutAlarmExtraLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeoutAlarmExtraLayout == null) {
        break missingId;
      }

      id = R.id.timeout_alarm_layout;
      LinearLayout timeoutAlarmLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeoutAlarmLayout == null) {
        break missingId;
      }

      id = R.id.timeout_level1_cb;
      CheckBox timeoutLevel1Cb = ViewBindings.findChildViewById(rootView, id);
      if (timeoutLevel1Cb == null) {
        break missingId;
      }

      id = R.id.timeout_level1_et;
      EditText timeoutLevel1Et = ViewBindings.findChildViewById(rootView, id);
      if (timeoutLevel1Et == null) {
        break missingId;
      }

      id = R.id.timeout_level2_cb;
      CheckBox timeoutLevel2Cb = ViewBindings.findChildViewById(rootView, id);
      if (timeoutLevel2Cb == null) {
        break missingId;
      }

      id = R.id.timeout_level2_et;
      EditText timeoutLevel2Et = ViewBindings.findChildViewById(rootView, id);
      if (timeoutLevel2Et == null) {
        break missingId;
      }

      id = R.id.timeout_minute_et;
      EditText timeoutMinuteEt = ViewBindings.findChildViewById(rootView, id);
      if (timeoutMinuteEt == null) {
        break missingId;
      }

      id = R.id.zoom_tv;
      TextView zoomTv = ViewBindings.findChildViewById(rootView, id);
      if (zoomTv == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast of rootView to LinearLayout
      // comes last, so a root of another class throws ClassCastException here, after all child
      // lookups have passed, rather than the missing-view error.
      return new FragmentSettingGeneralV2Binding((LinearLayout) rootView, accountInfoTv,
          actionAffirmBtn, aiProduceLayout, aiProducePreAutoCompleteCb, aiProduceType1Tv,
          aiProduceType2Tv, aiProduceType3Tv, controlDevIpEt, controlDevLayout,
          dengJiaoOperateLimitCb, extraFeatureCb, featureSwitchCb, hostHiddenLayout,
          labelMaskBit1Cb, labelMaskBit2Cb, labelMaskBit8Cb, logoutBtn, makeDevIpEt, makeDevLayout,
          makeDevRejectTakeOutCb, manualTransferDishStudyCb, otherOptionLayout,
          pickDishPrintLabelCb, postRefreshBtn, printIp2Et, printIpEt, printTextPlusIvCb,
          processType1Tv, processType2Layout, processType2Tv, processType3Tv, processType4Tv,
          saveDay1Tv, saveDay3Tv, saveDay5Tv, saveDayLayout, scaleCanLockCb, startTimeType1Tv,
          startTimeType2Tv, syncOptionLayout, takeOutDishPrintCb, testLinkBtn, testPrintIp2Btn,
          testPrintIpBtn, testPushPrintBtn, timeoutAlarmCb, timeoutAlarmExtraLayout,
          timeoutAlarmLayout, timeoutLevel1Cb, timeoutLevel1Et, timeoutLevel2Cb, timeoutLevel2Et,
          timeoutMinuteEt, zoomTv);
    }
    // getResourceName turns the failing integer id into its full package:type/entry name, so the
    // message names the missing view instead of a raw number; this name is built only on the
    // failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's @NonNull result; a caller that must
    // tolerate an incomplete layout has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
