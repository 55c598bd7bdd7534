/*
 * Binds the fragment_setting_order layout, which holds many checkboxes, rows and text views, into
 * one object with a typed public field for each required view. Callers get an instance from either
 * inflate overload, which inflates the layout and passes its root on, or from bind directly with a
 * root that is already inflated. bind walks the ids one at a time, keeps the current id in a
 * single local, and on the first absent view jumps out of a labeled block to report it. Only when
 * every view is found does it call the private constructor. The resulting object holds references
 * and no state of its own.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Instances are immutable holders; binding the same root twice yields two objects whose fields
 * point at the same views, so a change made through one shows through the other.
 */
public final class FragmentSettingOrderBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the very object bind was given, narrowed by
   * a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields, constructor parameters, lookups and the constructor call all follow the same id-name
   * order. The call is positional and many neighbours share a type, so swapping two CheckBox
   * arguments would still compile but wire a field to the wrong view.
   */
  @NonNull
  public final CheckBox additionalOptionCb;

  @NonNull
  public final CheckBox barcodeSwitchCb;

  /**
   * Row fields hand over the containers only; visibility, click listeners and enabled state are
   * left entirely to the caller.
   */
  @NonNull
  public final LinearLayout barcodeSwitchLl;

  @NonNull
  public final LinearLayout certificateSelectLl;

  @NonNull
  public final LinearLayout clientAggregatePayLl;

  @NonNull
  public final CheckBox eleventhOptionCb;

  @NonNull
  public final LinearLayout extraSettingLl;

  @NonNull
  public final CheckBox fifteenthOptionCb;

  @NonNull
  public final LinearLayout fifteenthOptionLl;

  @NonNull
  public final CheckBox fifthSwitchCb;

  /**
   * Checkbox fields give live access: isChecked reads the view's current state each time, and the
   * binding keeps no copy of any checked value.
   */
  @NonNull
  public final CheckBox firstSwitchCb;

  @NonNull
  public final CheckBox fourthSwitchCb;

  @NonNull
  public final CheckBox invoiceCb;

  /**
   * Each _ll row and its _cb checkbox are found separately by id, so the lookup does not depend on
   * one being nested inside the other.
   */
  @NonNull
  public final LinearLayout invoiceLl;

  @NonNull
  public final CheckBox labelCb;

  @NonNull
  public final CheckBox mixPaymentCb;

  @NonNull
  public final CheckBox mixPaymentExtraCb;

  @NonNull
  public final LinearLayout mixPaymentExtraLl;

  @NonNull
  public final CheckBox mixPaymentFlagCb;

  @NonNull
  public final LinearLayout mixPaymentPercentageLl;

  /**
   * bind puts no text into this or any other TextView, so the layout's initial text stays until a
   * caller sets it.
   */
  @NonNull
  public final TextView mixPaymentPercentageTv;

  @NonNull
  public final LinearLayout myrInvoiceLl;

  @NonNull
  public final CheckBox ninthOptionCb;

  @NonNull
  public final LinearLayout ninthOptionLl;

  @NonNull
  public final LinearLayout payVoiceTypeLl;

  @NonNull
  public final TextView payVoiceTypeTv;

  @NonNull
  public final CheckBox paymentAltModeCb;

  @NonNull
  public final CheckBox paymentDefaultModeCb;

  @NonNull
  public final CheckBox paymentExtraCb;

  /**
   * Declared as plain View rather than a widget class, so whatever element carries
   * payment_options_group satisfies the lookup, and callers need a cast for anything beyond View
   * methods.
   */
  @NonNull
  public final View paymentOptionsGroup;

  @NonNull
  public final LinearLayout paymentOptionsLl;

  @NonNull
  public final LinearLayout paymentSettingLl;

  @NonNull
  public final CheckBox paymentSwitchCb;

  @NonNull
  public final LinearLayout paymentSwitchLl;

  @NonNull
  public final CheckBox printAfterPayCb;

  @NonNull
  public final LinearLayout scannerTypeLl;

  @NonNull
  public final TextView scannerTypeTv;

  @NonNull
  public final CheckBox secondSwitchCb;

  @NonNull
  public final CheckBox secondaryOptionCb;

  @NonNull
  public final LinearLayout secondaryOptionLl;

  @NonNull
  public final CheckBox secondaryOptionsCb;

  @NonNull
  public final CheckBox sixteenthOptionCb;

  @NonNull
  public final CheckBox sixthOptionCb;

  @NonNull
  public final CheckBox sixthSwitchCb;

  @NonNull
  public final LinearLayout sixthSwitchLl;

  @NonNull
  public final CheckBox specialModeOptionCb;

  @NonNull
  public final LinearLayout specialModeOptionLl;

  @NonNull
  public final CheckBox tenthOptionCb;

  @NonNull
  public final CheckBox thirdSwitchCb;

  @NonNull
  public final LinearLayout thirdSwitchLl;

  @NonNull
  public final LinearLayout twInvoiceLl;

  @NonNull
  public final CheckBox twelfthOptionCb;

  @NonNull
  public final LinearLayout uniqueBarcodeLl;

  @NonNull
  public final TextView uniqueBarcodeTv;

  @NonNull
  public final LinearLayout weeBoPayLl;

  /**
   * Private: only bind constructs, and only after every argument has been found.
   */
  private FragmentSettingOrderBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox additionalOptionCb, @NonNull CheckBox barcodeSwitchCb,
      @NonNull LinearLayout barcodeSwitchLl, @NonNull LinearLayout certificateSelectLl,
      @NonNull LinearLayout clientAggregatePayLl, @NonNull CheckBox eleventhOptionCb,
      @NonNull LinearLayout extraSettingLl, @NonNull CheckBox fifteenthOptionCb,
      @NonNull LinearLayout fifteenthOptionLl, @NonNull CheckBox fifthSwitchCb,
      @NonNull CheckBox firstSwitchCb, @NonNull CheckBox fourthSwitchCb,
      @NonNull CheckBox invoiceCb, @NonNull LinearLayout invoiceLl, @NonNull CheckBox labelCb,
      @NonNull CheckBox mixPaymentCb, @NonNull CheckBox mixPaymentExtraCb,
      @NonNull LinearLayout mixPaymentExtraLl, @NonNull CheckBox mixPaymentFlagCb,
      @NonNull LinearLayout mixPaymentPercentageLl, @NonNull TextView mixPaymentPercentageTv,
      @NonNull LinearLayout myrInvoiceLl, @NonNull CheckBox ninthOptionCb,
      @NonNull LinearLayout ninthOptionLl, @NonNull LinearLayout payVoiceTypeLl,
      @NonNull TextView payVoiceTypeTv, @NonNull CheckBox paymentAltModeCb,
      @NonNull CheckBox paymentDefaultModeCb, @NonNull CheckBox paymentExtraCb,
      @NonNull View paymentOptionsGroup, @NonNull LinearLayout paymentOptionsLl,
      @NonNull LinearLayout paymentSettingLl, @NonNull CheckBox paymentSwitchCb,
      @NonNull LinearLayout paymentSwitchLl, @NonNull CheckBox printAfterPayCb,
      @NonNull LinearLayout scannerTypeLl, @NonNull TextView scannerTypeTv,
      @NonNull CheckBox secondSwitchCb, @NonNull CheckBox secondaryOptionCb,
      @NonNull LinearLayout secondaryOptionLl, @NonNull CheckBox secondaryOptionsCb,
      @NonNull CheckBox sixteenthOptionCb, @NonNull CheckBox sixthOptionCb,
      @NonNull CheckBox sixthSwitchCb, @NonNull LinearLayout sixthSwitchLl,
      @NonNull CheckBox specialModeOptionCb, @NonNull LinearLayout specialModeOptionLl,
      @NonNull CheckBox tenthOptionCb, @NonNull CheckBox thirdSwitchCb,
      @NonNull LinearLayout thirdSwitchLl, @NonNull LinearLayout twInvoiceLl,
      @NonNull CheckBox twelfthOptionCb, @NonNull LinearLayout uniqueBarcodeLl,
      @NonNull TextView uniqueBarcodeTv, @NonNull LinearLayout weeBoPayLl) {
    // No null checks here; non-null is guaranteed because bind breaks out on any missing view
    // before reaching the call.
    this.rootView = rootView;
    this.additionalOptionCb = additionalOptionCb;
    this.barcodeSwitchCb = barcodeSwitchCb;
    this.barcodeSwitchLl = barcodeSwitchLl;
    this.certificateSelectLl = certificateSelectLl;
    this.clientAggregatePayLl = clientAggregatePayLl;
    this.eleventhOptionCb = eleventhOptionCb;
    this.extraSettingLl = extraSettingLl;
    this.fifteenthOptionCb = fifteenthOptionCb;
    this.fifteenthOptionLl = fifteenthOptionLl;
    this.fifthSwitchCb = fifthSwitchCb;
    this.firstSwitchCb = firstSwitchCb;
    this.fourthSwitchCb = fourthSwitchCb;
    this.invoiceCb = invoiceCb;
    this.invoiceLl = invoiceLl;
    this.labelCb = labelCb;
    this.mixPaymentCb = mixPaymentCb;
    this.mixPaymentExtraCb = mixPaymentExtraCb;
    this.mixPaymentExtraLl = mixPaymentExtraLl;
    this.mixPaymentFlagCb = mixPaymentFlagCb;
    this.mixPaymentPercentageLl = mixPaymentPercentageLl;
    this.mixPaymentPercentageTv = mixPaymentPercentageTv;
    this.myrInvoiceLl = myrInvoiceLl;
    this.ninthOptionCb = ninthOptionCb;
    this.ninthOptionLl = ninthOptionLl;
    this.payVoiceTypeLl = payVoiceTypeLl;
    this.payVoiceTypeTv = payVoiceTypeTv;
    this.paymentAltModeCb = paymentAltModeCb;
    this.paymentDefaultModeCb = paymentDefaultModeCb;
    this.paymentExtraCb = paymentExtraCb;
    this.paymentOptionsGroup = paymentOptionsGroup;
    this.paymentOptionsLl = paymentOptionsLl;
    this.paymentSettingLl = paymentSettingLl;
    this.paymentSwitchCb = paymentSwitchCb;
    this.paymentSwitchLl = paymentSwitchLl;
    this.printAfterPayCb = printAfterPayCb;
    this.scannerTypeLl = scannerTypeLl;
    this.scannerTypeTv = scannerTypeTv;
    this.secondSwitchCb = secondSwitchCb;
    this.secondaryOptionCb = secondaryOptionCb;
    this.secondaryOptionLl = secondaryOptionLl;
    this.secondaryOptionsCb = secondaryOptionsCb;
    this.sixteenthOptionCb = sixteenthOptionCb;
    this.sixthOptionCb = sixthOptionCb;
    this.sixthSwitchCb = sixthSwitchCb;
    this.sixthSwitchLl = sixthSwitchLl;
    this.specialModeOptionCb = specialModeOptionCb;
    this.specialModeOptionLl = specialModeOptionLl;
    this.tenthOptionCb = tenthOptionCb;
    this.thirdSwitchCb = thirdSwitchCb;
    this.thirdSwitchLl = thirdSwitchLl;
    this.twInvoiceLl = twInvoiceLl;
    this.twelfthOptionCb = twelfthOptionCb;
    this.uniqueBarcodeLl = uniqueBarcodeLl;
    this.uniqueBarcodeTv = uniqueBarcodeTv;
    this.weeBoPayLl = weeBoPayLl;
  }

  /**
   * Implements ViewBinding.getRoot with the narrower LinearLayout return type, so callers needing
   * layout-specific methods need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the tree is returned detached, and its root gets no layout
    // params until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the layout's own root. With true the
    // inflater would return parent, and the lookups would then search parent's whole subtree,
    // where a view with a matching id outside this layout could be picked up.
    View root = inflater.inflate(R.layout.fragment_setting_order, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, appending root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any View, but the root must be a LinearLayout and every id below must exist under it;
   * otherwise an exception is thrown and nothing is returned.
   */
  @NonNull
  public static FragmentSettingOrderBinding bind(@NonNull View rootView) {
    // Declared outside the block so it is still in scope, holding the last id tried, when control
    // leaves the block by break.
    int id;
    missingId: {
      // findChildViewById searches rootView's children and their subtrees, not rootView itself,
      // and when two views share an id the first found in child order is returned.
      id = R.id.additional_option_cb;
      CheckBox additionalOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (additionalOptionCb == null) {
        // break leaves the labeled block at once, skipping every later lookup and the constructor;
        // execution resumes at the resource-name lookup after the block.
        break missingId;
      }

      // If the view found is not the declared type, the assignment throws ClassCastException,
      // which escapes bind without the missing-view message.
      id = R.id.barcode_switch_cb;
      CheckBox barcodeSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (barcodeSwitchCb == null) {
        break missingId;
      }

      id = R.id.barcode_switch_ll;
      LinearLayout barcodeSwitchLl = ViewBindings.findChildViewById(rootView, id);
      if (barcodeSwitchLl == null) {
        break missingId;
      }

      id = R.id.certificate_select_ll;
      LinearLayout certificateSelectLl = ViewBindings.findChildViewById(rootView, id);
      if (certificateSelectLl == null) {
        break missingId;
      }

      id = R.id.client_aggregate_pay_ll;
      LinearLayout clientAggregatePayLl = ViewBindings.findChildViewById(rootView, id);
      if (clientAggregatePayLl == null) {
        break missingId;
      }

      id = R.id.eleventh_option_cb;
      CheckBox eleventhOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (eleventhOptionCb == null) {
        break missingId;
      }

      id = R.id.extra_setting_ll;
      LinearLayout extraSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (extraSettingLl == null) {
        break missingId;
      }

      id = R.id.fifteenth_option_cb;
      CheckBox fifteenthOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthOptionCb == null) {
        break missingId;
      }

      id = R.id.fifteenth_option_ll;
      LinearLayout fifteenthOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthOptionLl == null) {
        break missingId;
      }

      id = R.id.fifth_switch_cb;
      CheckBox fifthSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (fifthSwitchCb == null) {
        break missingId;
      }

      // first_switch_cb comes after fifth_switch_cb and the fifteenth pair in character order, so
      // its absence is reported only if all those earlier ids exist.
      id = R.id.first_switch_cb;
      CheckBox firstSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitchCb == null) {
        break missingId;
      }

      id = R.id.fourth_switch_cb;
      CheckBox fourthSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (fourthSwitchCb == null) {
        break missingId;
      }

      // invoice_cb and invoice_ll are both required; a layout that drops either one fails bind
      // even if the other is present.
      id = R.id.invoice_cb;
      CheckBox invoiceCb = ViewBindings.findChildViewById(rootView, id);
      if (invoiceCb == null) {
        break missingId;
      }

      id = R.id.invoice_ll;
      LinearLayout invoiceLl = ViewBindings.findChildViewById(rootView, id);
      if (invoiceLl == null) {
        break missingId;
      }

      id = R.id.label_cb;
      CheckBox labelCb = ViewBindings.findChildViewById(rootView, id);
      if (labelCb == null) {
        break missingId;
      }

      id = R.id.mix_payment_cb;
      CheckBox mixPaymentCb = ViewBindings.findChildViewById(rootView, id);
      if (mixPaymentCb == null) {
        break missingId;
      }

      // The mix_payment ids before the percentage pair are each required: deleting one from the
      // layout makes bind throw, while hiding it through visibility keeps bind working.
      id = R.id.mix_payment_extra_cb;
      CheckBox mixPaymentExtraCb = ViewBindings.findChildViewById(rootView, id);
      if (mixPaymentExtraCb == null) {
        break missingId;
      }

      id = R.id.mix_payment_extra_ll;
      LinearLayout mixPaymentExtraLl = ViewBindings.findChildViewById(rootView, id);
      if (mixPaymentExtraLl == null) {
        break missingId;
      }

      id = R.id.mix_payment_flag_cb;
      CheckBox mixPaymentFlagCb = ViewBindings.findChildViewById(rootView, id);
      if (mixPaymentFlagCb == null) {
        break missingId;
      }

      id = R.id.mix_payment_percentage_ll;
      LinearLayout mixPaymentPercentageLl = ViewBindings.findChildViewById(rootView, id);
      if (mixPaymentPercentageLl == null) {
        break missingId;
      }

      // mix_payment_percentage_ll is checked before this one, so if both are absent the reported
      // id is the _ll one.
      id = R.id.mix_payment_percentage_tv;
      TextView mixPaymentPercentageTv = ViewBindings.findChildViewById(rootView, id);
      if (mixPaymentPercentageTv == null) {
        break missingId;
      }

      id = R.id.myr_invoice_ll;
      LinearLayout myrInvoiceLl = ViewBindings.findChildViewById(rootView, id);
      if (myrInvoiceLl == null) {
        break missingId;
      }

      id = R.id.ninth_option_cb;
      CheckBox ninthOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (ninthOptionCb == null) {
        break missingId;
      }

      id = R.id.ninth_option_ll;
      LinearLayout ninthOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (ninthOptionLl == null) {
        break missingId;
      }

      id = R.id.pay_voice_type_ll;
      LinearLayout payVoiceTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (payVoiceTypeLl == null) {
        break missingId;
      }

      id = R.id.pay_voice_type_tv;
      TextView payVoiceTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (payVoiceTypeTv == null) {
        break missingId;
      }

      // The two payment mode checkboxes are independent views with no group set up here, and a
      // CheckBox does not uncheck its siblings, so any exclusivity between them rests with the
      // caller.
      id = R.id.payment_alt_mode_cb;
      CheckBox paymentAltModeCb = ViewBindings.findChildViewById(rootView, id);
      if (paymentAltModeCb == null) {
        break missingId;
      }

      id = R.id.payment_default_mode_cb;
      CheckBox paymentDefaultModeCb = ViewBindings.findChildViewById(rootView, id);
      if (paymentDefaultModeCb == null) {
        break missingId;
      }

      id = R.id.payment_extra_cb;
      CheckBox paymentExtraCb = ViewBindings.findChildViewById(rootView, id);
      if (paymentExtraCb == null) {
        break missingId;
      }

      // The generic return is inferred as View here, so this lookup can fail only by returning
      // null, never by a wrong-type cast.
      id = R.id.payment_options_group;
      View paymentOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionsGroup == null) {
        break missingId;
      }

      id = R.id.payment_options_ll;
      LinearLayout paymentOptionsLl = ViewBindings.findChildViewById(rootView, id);
      if (paymentOptionsLl == null) {
        break missingId;
      }

      id = R.id.payment_setting_ll;
      LinearLayout paymentSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (paymentSettingLl == null) {
        break missingId;
      }

      id = R.id.payment_switch_cb;
      CheckBox paymentSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (paymentSwitchCb == null) {
        break missingId;
      }

      id = R.id.payment_switch_ll;
      LinearLayout paymentSwitchLl = ViewBindings.findChildViewById(rootView, id);
      if (paymentSwitchLl == null) {
        break missingId;
      }

      id = R.id.print_after_pay_cb;
      CheckBox printAfterPayCb = ViewBindings.findChildViewById(rootView, id);
      if (printAfterPayCb == null) {
        break missingId;
      }

      id = R.id.scanner_type_ll;
      LinearLayout scannerTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (scannerTypeLl == null) {
        break missingId;
      }

      id = R.id.scanner_type_tv;
      TextView scannerTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (scannerTypeTv == null) {
        break missingId;
      }

      id = R.id.second_switch_cb;
      CheckBox secondSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (secondSwitchCb == null) {
        break missingId;
      }

      id = R.id.secondary_option_cb;
      CheckBox secondaryOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (secondaryOptionCb == null) {
        break missingId;
      }

      id = R.id.secondary_option_ll;
      LinearLayout secondaryOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (secondaryOptionLl == null) {
        break missingId;
      }

      // secondary_options_cb is a different id from secondary_option_cb two lookups earlier; each
      // must exist on its own.
      id = R.id.secondary_options_cb;
      CheckBox secondaryOptionsCb = ViewBindings.findChildViewById(rootView, id);
      if (secondaryOptionsCb == null) {
        break missingId;
      }

      // Lookups run in character order of the id names, which is why sixteenth comes before sixth;
      // that order decides which id a failure names when several are absent.
      id = R.id.sixteenth_option_cb;
      CheckBox sixteenthOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (sixteenthOptionCb == null) {
        break missingId;
      }

      id = R.id.sixth_option_cb;
      CheckBox sixthOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (sixthOptionCb == null) {
        break missingId;
      }

      id = R.id.sixth_switch_cb;
      CheckBox sixthSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (sixthSwitchCb == null) {
        break missingId;
      }

      id = R.id.sixth_switch_ll;
      LinearLayout sixthSwitchLl = ViewBindings.findChildViewById(rootView, id);
      if (sixthSwitchLl == null) {
        break missingId;
      }

      id = R.id.special_mode_option_cb;
      CheckBox specialModeOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (specialModeOptionCb == null) {
        break missingId;
      }

      id = R.id.special_mode_option_ll;
      LinearLayout specialModeOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (specialModeOptionLl == null) {
        break missingId;
      }

      id = R.id.tenth_option_cb;
      CheckBox tenthOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (tenthOptionCb == null) {
        break missingId;
      }

      id = R.id.third_switch_cb;
      CheckBox thirdSwitchCb = ViewBindings.findChildViewById(rootView, id);
      if (thirdSwitchCb == null) {
        break missingId;
      }

      id = R.id.third_switch_ll;
      LinearLayout thirdSwitchLl = ViewBindings.findChildViewById(rootView, id);
      if (thirdSwitchLl == null) {
        break missingId;
      }

      id = R.id.tw_invoice_ll;
      LinearLayout twInvoiceLl = ViewBindings.findChildViewById(rootView, id);
      if (twInvoiceLl == null) {
        break missingId;
      }

      id = R.id.twelfth_option_cb;
      CheckBox twelfthOptionCb = ViewBindings.findChildViewById(rootView, id);
      if (twelfthOptionCb == null) {
        break missingId;
      }

      // unique_barcode_ll precedes unique_barcode_tv, matching the row-then-text order of
      // scanner_type and pay_voice_type, so when a whole row with its text is removed the _ll id
      // is the one reported.
      id = R.id.unique_barcode_ll;
      LinearLayout uniqueBarcodeLl = ViewBindings.findChildViewById(rootView, id);
      if (uniqueBarcodeLl == null) {
        break missingId;
      }

      id = R.id.unique_barcode_tv;
      TextView uniqueBarcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (uniqueBarcodeTv == null) {
        break missingId;
      }

      // Last lookup: a layout missing only wee_bo_pay_ll still runs every earlier lookup before
      // failing here.
      id = R.id.wee_bo_pay_ll;
      LinearLayout weeBoPayLl = ViewBindings.findChildViewById(rootView, id);
      if (weeBoPayLl == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a layout whose root is not a
      // LinearLayout passes every lookup and then throws ClassCastException here.
      return new FragmentSettingOrderBinding((LinearLayout) rootView, additionalOptionCb,
          barcodeSwitchCb, barcodeSwitchLl, certificateSelectLl, clientAggregatePayLl,
          eleventhOptionCb, extraSettingLl, fifteenthOptionCb, fifteenthOptionLl, fifthSwitchCb,
          firstSwitchCb, fourthSwitchCb, invoiceCb, invoiceLl, labelCb, mixPaymentCb,
          mixPaymentExtraCb, mixPaymentExtraLl, mixPaymentFlagCb, mixPaymentPercentageLl,
          mixPaymentPercentageTv, myrInvoiceLl, ninthOptionCb, ninthOptionLl, payVoiceTypeLl,
          payVoiceTypeTv, paymentAltModeCb, paymentDefaultModeCb, paymentExtraCb,
          paymentOptionsGroup, paymentOptionsLl, paymentSettingLl, paymentSwitchCb, paymentSwitchLl,
          printAfterPayCb, scannerTypeLl, scannerTypeTv, secondSwitchCb, secondaryOptionCb,
          secondaryOptionLl, secondaryOptionsCb, sixteenthOptionCb, sixthOptionCb, sixthSwitchCb,
          sixthSwitchLl, specialModeOptionCb, specialModeOptionLl, tenthOptionCb, thirdSwitchCb,
          thirdSwitchLl, twInvoiceLl, twelfthOptionCb, uniqueBarcodeLl, uniqueBarcodeTv,
          weeBoPayLl);
    }
    // getResourceName returns package:id/name; if label_cb is the first missing view, the message
    // is the fixed prefix followed by the app package and ":id/label_cb".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException at bind time, rather than surfacing
    // later when a null field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
