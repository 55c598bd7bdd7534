/*
 * Settings page for order and payment options. loadPreferences reads the saved values once into
 * fields, updateUi copies them and AppSettings statics onto the view binding, and saveSettings
 * writes the check boxes back to OptionsStore and AppSettings. Check-box listeners chain enable
 * states: the first switch gates the third, the sixth gates the barcode switch, the mix-payment
 * switch gates the payment switch, and that gates the payment options. Pickers and text inputs
 * open with an integer type code, and onSettingEvent receives their result on the bus under the
 * same code and stores it at once. The label switch is read on a worker thread and applied on the
 * UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import app.net.TaskExecutor;

import config.AppSettings;

import app.log.SdkLogger;



import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.fjInvoice.CertificateSelectActivity;
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingOrderBinding;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;

import com.alipay.iot.util.SystemTools;
import com.squareup.otto.Subscribe;
import app.settings.OptionsStore;

/**
 * Fields hold values between loadPreferences and saveSettings; since loadPreferences calls
 * setRetainInstance(true), they outlive each view, while binding and the widget fields belong to
 * one view only.
 */
public class Order extends SettingFragment {
    private String[] startNumbers;
    /**
     * Each of these flags mirrors an OptionsStore entry kept as the text "1" or "0"; a missing
     * entry reads as "0", so every switch starts off.
     */
    private boolean firstSwitchEnabled;
    private boolean secondSwitchEnabled;
    private boolean thirdSwitchEnabled;
    private boolean fourthSwitchEnabled;
    private boolean fifthSwitchEnabled;
    private boolean sixthSwitchEnabled;
    private boolean invoiceEnabled;
    private boolean printAfterPayEnabled;
    private boolean sixthOptionEnabled;
    private boolean mixPaymentFlag;
    private boolean ninthOptionEnabled;
    private boolean tenthOptionEnabled;
    /**
     * Stored inverted: a saved "1" shows the check box unchecked, and saveSettings stores the
     * negation of the box, so checking it saves "0".
     */
    private boolean eleventhOptionInverted;
    private boolean twelfthOptionEnabled;

    private boolean additionalOptionEnabled;
    private boolean barcodeSwitchEnabled;
    private boolean fifteenthOptionEnabled;
    private boolean sixteenthOptionEnabled;
    /**
     * Text of the mix-payment percentage as shown without its " % " suffix; updateUi formats it
     * from settings, and a type-48 event replaces it with the text typed by the user.
     */
    private String mixPaymentPercentage;
    /**
     * Labels from R.array.scanner_types; scannerTypeIndex indexes into it directly, so the stored
     * index must lie within the array or setText throws.
     */
    private String[] scannerTypes;
    private int scannerTypeIndex;
    /**
     * Same pairing as the scanner type, for pay voice types and the type-120 picker.
     */
    private String[] payVoiceTypes;
    private int payVoiceTypeIndex;
    /**
     * Set by loadPreferences and never cleared, so a later view on the retained instance reuses
     * the fields; saveSettings also does nothing until it is true.
     */
    private boolean dataLoaded = false;
    /**
     * Reset in onDestroyView so that the widgets of the next inflated view receive listeners too.
     */
    private boolean listenersBound = false;
    /**
     * Written by reloadLabelState on a worker thread and read by refreshLabelSwitch on the UI
     * thread; 1 means checked, any other number unchecked.
     */
    private int labelState;
    /**
     * Null between onDestroyView and the next onCreateView; code reached from the bus, posts or
     * background work checks it first.
     */
    private FragmentSettingOrderBinding binding;
    /**
     * Scroll offset remembered while the page is hidden, restored when it is shown again.
     */
    private int scrollY = 0;
    // views ButterKnife.bind(this, rootView) fills through Order_ViewBinding
    android.widget.TextView tableNoStrTv, paymentNeedMarkNoPopTv, startNumTv, minMarkNoTv, maxMarkNoTv, paymentConfigTv, uniqueBarcodeTv, mix_payment_percentage_tv, scanner_type_tv, pay_voice_type_tv;
    android.widget.CheckBox tableNoCb, paymentNeedMarkNoPopCb, useReceiptRemarksCb, deliveryTypeCb, useDefaultMarknoCb, showCustomerSetCb, hangMarknoSetCb, auto_finish_hang_mark_num_dialog_cb, hang_wait_cb, beautyReceiptsCb, combine_pay_change_cb, customer_balance_not_enough_warning_cb, auto_get_only_hang_receipt_cb, checkout_customer_card_direct_pay_cb, show_return_visit_cb, landiQueryConfirmCb, guiderNoticeCb, alipayBrushFaceCb, payOnMainCb, onlinePayUseScannerCb, takeoutOrderCancelVoiceCb, ticketNoPointCb;
    android.widget.LinearLayout promotionInfoLl, deliveryLl, paymentNeedMarkNoPopLl, useDefaultMarknoLl, startNumLl, minMarkNoLl, maxMarkNoLl, showCustomerSetLl, hangMarknoSetLl, auto_finish_hang_mark_num_dialog_ll, hang_wait_ll, beautyReceiptsLl, auto_get_only_hang_receipt_ll, certSelectLl, twInvoiceLl, myrInvoiceLl, weeboPayLl, landiQueryConfirmLl, paymentConfigLl, alipayBrushFaceLl, payVoiceLl, payOnMainLl, uniqueBarcodeLl, mix_payment_percentage_ll, scanner_type_ll;

    /**
     * Gates the secondary option by the secondary-options switch; disabling also unchecks it, so a
     * stored value of 1 with secondary options off is shown, and later saved, as 0.
     */
    private void setSecondaryOptionsEnabled(boolean enabled) {
        binding.secondaryOptionLl.setEnabled(enabled);
        binding.secondaryOptionCb.setEnabled(enabled);
        if (!enabled) {
            binding.secondaryOptionCb.setChecked(false);
        }
    }

    /**
     * Finds the scroll view by the resource name content_sv in the whole activity, not only this
     * fragment's view, and returns quietly if the id or view is absent. When hidden it records the
     * offset, otherwise it scrolls back to it; any exception is only logged.
     */
    private void saveOrRestoreScroll(boolean isHidden) {
        if (getActivity() == null) {
            return;
        }
        try {
            FragmentActivity activity = getActivity();
            int scrollviewId = activity.getResources().getIdentifier("content_sv", "id", getActivity().getPackageName());
            if (scrollviewId == 0) {
                return;
            }

            View sv = activity.findViewById(scrollviewId);
            if (sv == null) {
                return;
            }

            if (isHidden) {
                scrollY = sv.getScrollY();
                return;
            }
            // Posted so the scroll runs after the view shown again has been laid out.
            sv.post(() -> {
                sv.scrollTo(0, scrollY);
            });
        } catch (Exception e) {
            SdkLogger.getInstance().debug(tag + e.toString());
        }
    }

    /**
     * Called once per view from onViewCreated, after updateUi, so the initial setChecked calls
     * there fire none of these listeners.
     */
    private void setListeners() {
        binding.firstSwitchCb.setOnCheckedChangeListener(this::onSubSwitchChanged);
        binding.sixthSwitchCb.setOnCheckedChangeListener(this::onSwitchVisibilityChanged);
        binding.certificateSelectLl.setOnClickListener(this::openCertificateSelect);
        binding.twInvoiceLl.setOnClickListener(this::openTwInvoiceSetting);
        binding.myrInvoiceLl.setOnClickListener(this::openMyrInvoiceSetting);
        binding.weeBoPayLl.setOnClickListener(this::openWeeBoPaySetting);
        binding.paymentSettingLl.setOnClickListener(this::openPaymentSetting);
        binding.clientAggregatePayLl.setOnClickListener(this::showCloudPaymentTip);
        binding.uniqueBarcodeLl.setOnClickListener(this::showUniqueBarcodeInput);
        binding.mixPaymentPercentageLl.setOnClickListener(this::showMixPaymentPercentageInput);
        binding.scannerTypeLl.setOnClickListener(this::showScannerTypeSelector);
        binding.payVoiceTypeLl.setOnClickListener(this::showPayVoiceTypeSelector);
        binding.paymentSwitchCb.setOnCheckedChangeListener(this::onPaymentSwitchChanged);
        binding.mixPaymentCb.setOnCheckedChangeListener(this::onMixPaymentSwitchChanged);
        binding.secondaryOptionsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Order.this.setSecondaryOptionsEnabled(isChecked);
            }
        });
    }

    /**
     * The third switch is usable only while the first is checked; unchecking the first clears the
     * third, so saveSettings then stores the third as off.
     */
    private void onSubSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        binding.thirdSwitchLl.setEnabled(isChecked);
        binding.thirdSwitchCb.setEnabled(isChecked);
        if (!isChecked) {
            binding.thirdSwitchCb.setChecked(false);
        }
    }

    /**
     * The sixth switch only gates the barcode switch while its row
     * is shown.
     */
    private void onSwitchVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // When the sixth row is hidden, the barcode switch stays enabled whatever the sixth switch
        // holds, as updateSwitchState also does.
        if (binding.sixthSwitchLl.getVisibility() == View.VISIBLE) {
            setBarcodeOptionsEnabled(isChecked);
        }
    }

    /**
     * Type code 116 ties this picker to the branch in onSettingEvent that stores the chosen index;
     * the current index is passed in.
     */
    private void showScannerTypeSelector(View v) {
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(116, scannerTypes, scannerTypeIndex);
        popValueSelector.setTitleRes(R.string.scanner_type);
        popValueSelector.show(this);
    }

    /**
     * Type code 120 is matched in onSettingEvent, which stores the chosen pay voice index.
     */
    private void showPayVoiceTypeSelector(View v) {
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(120, payVoiceTypes, payVoiceTypeIndex);
        popValueSelector.setTitleRes(R.string.pay_voice_type_setting);
        popValueSelector.show(this);
    }

    /**
     * Started with request code 10085, which any result handler must match.
     */
    private void openCertificateSelect(View v) {
        Intent intent = new Intent(getActivity(), CertificateSelectActivity.class);
        startActivityForResult(intent, 10085);
    }

    /**
     * Casts the host to SettingActivity, so this page must be hosted by it; the same holds for the
     * next two handlers.
     */
    private void openTwInvoiceSetting(View v) {
        ((SettingActivity) this.getActivity()).setTitle(R.string.tw_invoice_setting);
        ((SettingActivity) this.getActivity()).pushFragment(new TwInvoiceSettingFragment());
    }

    private void openMyrInvoiceSetting(View v) {
        ((SettingActivity) this.getActivity()).setTitle(R.string.myr_invoice_setting);
        ((SettingActivity) this.getActivity()).pushFragment(new MyrInvoiceSettingFragment());
    }

    private void openWeeBoPaySetting(View v) {
        ((SettingActivity) this.getActivity()).setTitle(R.string.weebopay_select_setting);
        ((SettingActivity) this.getActivity()).pushFragment(new WeeBoPaySelectFragment());
    }

    private void openPaymentSetting(View v) {
        if (ListUtil.isNotEmpty(ManagerApp.launchHelper.getPayMethods())) {
            ((SettingActivity) this.getActivity()).setTitle(R.string.payment_config);
            ((SettingActivity) this.getActivity()).pushFragment(new OemPayMethodSetFragment());
        } else {
            if (SystemTools.versionCompare(ClickGuard.getVersionName(), "2.5.8.2") >= 0) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.payment_setting);
                warningDialogFragment.setOkText(getString(R.string.i_known));
                warningDialogFragment.show(this);
            }
        }
    }

    /**
     * Shows a fixed message with an acknowledge button and changes no setting.
     */
    private void showCloudPaymentTip(View v) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage("请到云端后台-->设置-->支付方式-->客户端聚合支付，设置");
        warningDialogFragment.setOkText(getString(R.string.i_known));
        warningDialogFragment.show(this);
    }

    /**
     * Type code 67, prefilled with the stored unique barcode; onSettingEvent stores whatever is
     * entered.
     */
    private void showUniqueBarcodeInput(View v) {
        PopTextInput popTextInput = PopTextInput.Companion.create(67, settings.AppSettings.getUniqueBarcode(), 0L, 0);
        popTextInput.setTitleRes(R.string.set_unique_barcode);
        popTextInput.setDescRes(R.string.unique_barcode_desc);
        popTextInput.show(this);
    }

    /**
     * Type code 48, prefilled with the current percentage text; onSettingEvent parses and stores
     * the result.
     */
    private void showMixPaymentPercentageInput(View v) {
        PopTextInput popTextInput = PopTextInput.Companion.newInstance(48, mixPaymentPercentage);
        popTextInput.setTitleRes(R.string.mix_payment_percentage_definition);
        popTextInput.show(this);
    }

    /**
     * Runs on the TaskExecutor thread; the stored text must be an integer or parseInt throws. The
     * UI update is posted only while the fragment is still attached.
     */
    private void reloadLabelState() {
        labelState = Integer.parseInt(OptionsStore.getStringOrDefault("labelState", "0"));
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(this::refreshLabelSwitch);
        }
    }

    /**
     * The view may have been destroyed between the post and this run, hence the null check.
     */
    private void refreshLabelSwitch() {
        if (binding != null) {
            binding.labelCb.setChecked(labelState == 1);
        }
    }

    /**
     * Pushes every loaded field and AppSettings value onto the widgets and applies the enable
     * cascades directly, because the listeners that would do it are not bound yet on a fresh view.
     */
    private void updateUi() {
        this.binding.secondSwitchCb.setChecked(this.secondSwitchEnabled);
        this.binding.firstSwitchCb.setChecked(this.firstSwitchEnabled);
        this.binding.thirdSwitchLl.setEnabled(this.firstSwitchEnabled);
        this.binding.thirdSwitchCb.setEnabled(this.firstSwitchEnabled);
        // Checked only if the first switch is also on, matching the rule that onSubSwitchChanged
        // enforces later.
        this.binding.thirdSwitchCb.setChecked(this.firstSwitchEnabled && this.thirdSwitchEnabled);
        this.binding.fourthSwitchCb.setChecked(this.fourthSwitchEnabled);
        this.binding.fifthSwitchCb.setChecked(this.fifthSwitchEnabled);
        this.binding.sixthSwitchCb.setChecked(this.sixthSwitchEnabled);
        // Must follow setting sixthSwitchCb, because it reads the sixth row's visibility and the
        // sixthSwitchEnabled field to gate the barcode switch.
        this.updateSwitchState();

        // The row is shown only when appMode is 1 and
        // deviceMode is not 3.
        this.binding.ninthOptionLl.setVisibility((
                AppSettings.deviceMode == 3
                        || AppSettings.appMode != 1
        ) ? View.GONE : View.VISIBLE);
        this.binding.ninthOptionCb.setChecked(this.ninthOptionEnabled);
        // The special-mode value is read straight from OptionsStore, not cached in a field;
        // saveSettings writes it back only under the same mode 5.
        if (AppSettings.appMode == 5) {
            binding.specialModeOptionLl.setVisibility(View.VISIBLE);
            binding.specialModeOptionCb.setChecked(OptionsStore.getStringOrDefault("specialModeOptionEnabled", "0").equals("1"));
        }

        this.binding.fifteenthOptionCb.setChecked(this.fifteenthOptionEnabled);
        this.binding.fifteenthOptionLl.setVisibility(AppSettings.appMode == 7 ? View.VISIBLE : View.GONE);
        this.binding.tenthOptionCb.setChecked(this.tenthOptionEnabled);
        // Shows the inverted flag the right way round: eleventhOptionInverted true leaves the box
        // unchecked.
        this.binding.eleventhOptionCb.setChecked(!this.eleventhOptionInverted);
        this.binding.twelfthOptionCb.setChecked(this.twelfthOptionEnabled);
        this.binding.additionalOptionCb.setChecked(this.additionalOptionEnabled);
        // Calls equals on AppSettings.shopType, so shopType must be non-null here.
        this.binding.certificateSelectLl.setVisibility(AppSettings.shopType.equals("fjValririo") ? View.VISIBLE : View.GONE);
        this.binding.twInvoiceLl.setVisibility(ClickGuard.isTwInvoiceEnabled() ? View.VISIBLE : View.GONE);
        // Shown only when an SDK user exists and HandoverReceiptPrinter.isMalaysia accepts that
        // user's address.
        this.binding.myrInvoiceLl.setVisibility(app.config.RamStatic.sdkUser != null && cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter.isMalaysia(app.config.RamStatic.sdkUser.getAddress()) ? View.VISIBLE : View.GONE);
        boolean isPax = "pax".equals(AppSettings.shopType) || "kybiopos".equals(AppSettings.shopType);
        this.binding.weeBoPayLl.setVisibility(isPax ? View.VISIBLE : View.GONE);
        this.binding.invoiceLl.setVisibility(AppSettings.shopType.equals("landiERP") ? View.VISIBLE : View.GONE);
        this.binding.invoiceCb.setChecked(this.invoiceEnabled);
        // The landiERP shop type shows the invoice row above and hides the payment setting row.
        if ("landiERP".equals(AppSettings.shopType)) {
            binding.paymentSettingLl.setVisibility(View.GONE);
        }

        this.binding.printAfterPayCb.setChecked(this.printAfterPayEnabled);
        this.binding.sixthOptionCb.setChecked(this.sixthOptionEnabled);
        this.binding.mixPaymentFlagCb.setChecked(this.mixPaymentFlag);
        this.binding.sixteenthOptionCb.setChecked(this.sixteenthOptionEnabled);
        // Only ever hidden here; otherwise the row keeps whatever visibility the layout gives it.
        if (IndustryUtils.hidesExtraSetting() || AppSettings.appMode == 5) {
            binding.extraSettingLl.setVisibility(View.GONE);
        }

        // Shown only in app mode 2, and its text is filled only in that mode.
        binding.uniqueBarcodeLl.setVisibility(AppSettings.appMode == 2 ? View.VISIBLE : View.GONE);
        if (AppSettings.appMode == 2) {
            binding.uniqueBarcodeTv.setText(settings.AppSettings.getUniqueBarcode());
        }

        // If formatDefault returns 12.5 for the stored definition, the row reads "12.5 % ".
        mixPaymentPercentage = AmountUtils.formatDefault(settings.AppSettings.getMixPaymentPercentageDefinition());
        binding.mixPaymentPercentageTv.setText(mixPaymentPercentage + " % ");
        scannerTypes = getResources().getStringArray(R.array.scanner_types);
        scannerTypeIndex = settings.AppSettings.getScannerType();
        binding.scannerTypeTv.setText(scannerTypes[scannerTypeIndex]);
        payVoiceTypes = getResources().getStringArray(R.array.pay_voice_types);
        payVoiceTypeIndex = settings.AppSettings.getPayVoiceType();
        binding.payVoiceTypeTv.setText(payVoiceTypes[payVoiceTypeIndex]);

        // These payment values come from AppSettings statics, which saveSettings updates together
        // with OptionsStore.
        this.binding.paymentSwitchCb.setChecked(AppSettings.paymentSwitchEnabled);
        this.binding.mixPaymentCb.setChecked(AppSettings.mixPaymentEnabled);
        // The default and alternate payment modes are shown as opposites of the single
        // paymentAltMode flag.
        this.binding.paymentDefaultModeCb.setChecked(!AppSettings.paymentAltMode);
        this.binding.paymentAltModeCb.setChecked(AppSettings.paymentAltMode);
        this.binding.paymentExtraCb.setChecked(AppSettings.paymentExtraEnabled);
        this.binding.mixPaymentExtraCb.setChecked(AppSettings.mixPaymentExtraEnabled);
        binding.secondaryOptionsCb.setChecked(AppSettings.secondaryOptionsOn);
        binding.secondaryOptionCb.setChecked(AppSettings.secondaryOptionValue == 1);
        // Runs after both boxes are set, so secondary options off unchecks the secondary option
        // even if it was stored as 1.
        setSecondaryOptionsEnabled(AppSettings.secondaryOptionsOn);
        // saveSettings writes the mix-payment extra value only while this row is visible.
        if (IndustryUtils.supportsMixPaymentExtra()) {
            binding.mixPaymentExtraLl.setVisibility(View.VISIBLE);
        } else {
            binding.mixPaymentExtraLl.setVisibility(View.GONE);
        }

        // Comes last so it can clear boxes set above: with mix payment off, a stored
        // paymentSwitchEnabled of true is shown unchecked, and is saved as false.
        this.setMixPaymentOptionsEnabled(AppSettings.mixPaymentEnabled);
        // Label state is loaded after the view is filled; refreshLabelSwitch sets it when the
        // worker finishes.
        reloadInBackground();
    }

    /**
     * Disabling clears the barcode switch, so saveSettings stores it as off.
     */
    private void setBarcodeOptionsEnabled(boolean enabled) {
        binding.barcodeSwitchCb.setEnabled(enabled);
        binding.barcodeSwitchLl.setEnabled(enabled);
        if (!enabled) {
            binding.barcodeSwitchCb.setChecked(false);
        }
    }

    /**
     * Changes only enabled states; the checked state of each payment box is kept.
     */
    private void setPaymentOptionsEnabled(boolean enabled) {
        binding.clientAggregatePayLl.setEnabled(enabled);
        binding.paymentOptionsLl.setEnabled(enabled);
        binding.paymentOptionsGroup.setEnabled(enabled);
        binding.paymentDefaultModeCb.setEnabled(enabled);
        binding.paymentAltModeCb.setEnabled(enabled);
        binding.paymentExtraCb.setEnabled(enabled);
    }

    /**
     * With the sixth row visible, the barcode switch takes its stored value only if the sixth
     * switch is on; otherwise setBarcodeOptionsEnabled(false) clears it. With the row hidden, it
     * is always enabled and shows the stored value.
     */
    private void updateSwitchState() {
        if (binding.sixthSwitchLl.getVisibility() == View.VISIBLE) {
            setBarcodeOptionsEnabled(sixthSwitchEnabled);
            if (sixthSwitchEnabled) {
                binding.barcodeSwitchCb.setChecked(barcodeSwitchEnabled);
            }
        } else {
            binding.barcodeSwitchCb.setEnabled(true);
            binding.barcodeSwitchLl.setEnabled(true);
            binding.barcodeSwitchCb.setChecked(barcodeSwitchEnabled);
        }
    }

    /**
     * Two-level gate: payment options are enabled only when mix payment is on and the payment
     * switch is checked, so mix on with payment off still leaves them disabled. Turning mix off
     * also unchecks the payment switch and the mix-payment extra.
     */
    private void setMixPaymentOptionsEnabled(boolean enabled) {
        this.binding.paymentSwitchLl.setEnabled(enabled);
        this.binding.paymentSwitchCb.setEnabled(enabled);
        this.binding.mixPaymentExtraLl.setEnabled(enabled);
        this.binding.mixPaymentExtraCb.setEnabled(enabled);
        if (!enabled) {
            binding.paymentSwitchCb.setChecked(false);
            binding.mixPaymentExtraCb.setChecked(false);
        }

        setPaymentOptionsEnabled(enabled && binding.paymentSwitchCb.isChecked());
    }

    private void onPaymentSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        setPaymentOptionsEnabled(isChecked);
    }

    private void onMixPaymentSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        setMixPaymentOptionsEnabled(isChecked);
    }

    /**
     * Hands the OptionsStore read to the shared TaskExecutor; reloadLabelState then posts its
     * result to the UI thread.
     */
    private void reloadInBackground() {
        TaskExecutor.getInstance().execute(this::reloadLabelState);
    }

    /**
     * Runs once per retained instance, guarded by dataLoaded in onViewCreated; retaining the
     * instance keeps these fields across activity recreation.
     */
    protected void loadPreferences() {
        setRetainInstance(true);
        dataLoaded = true;
        startNumbers = getResources().getStringArray(R.array.start_numbers);
        firstSwitchEnabled = OptionsStore.getStringOrDefault("firstSwitchEnabled", "0").equals("1");
        secondSwitchEnabled = OptionsStore.getStringOrDefault("secondSwitchEnabled", "0").equals("1");
        thirdSwitchEnabled = OptionsStore.getStringOrDefault("thirdSwitchEnabled", "0").equals("1");
        fourthSwitchEnabled = OptionsStore.getStringOrDefault("fourthSwitchEnabled", "0").equals("1");
        fifthSwitchEnabled = OptionsStore.getStringOrDefault("fifthSwitchEnabled", "0").equals("1");
        sixthSwitchEnabled = OptionsStore.getStringOrDefault("sixthSwitchEnabled", "0").equals("1");
        // Unlike the other flags, the invoice flag comes from settings.AppSettings rather than an
        // OptionsStore string.
        invoiceEnabled = settings.AppSettings.isInvoiceEnabled();
        printAfterPayEnabled = OptionsStore.getStringOrDefault("printAfterPayEnabled", "0").equals("1");
        sixthOptionEnabled = OptionsStore.getStringOrDefault("sixthOptionEnabled", "0").equals("1");
        // The mixPaymentFlag field is backed by the store key mixPaymentEnabled.
        mixPaymentFlag = OptionsStore.getStringOrDefault("mixPaymentEnabled", "0").equals("1");

        ninthOptionEnabled = OptionsStore.getStringOrDefault("ninthOptionEnabled", "0").equals("1");
        tenthOptionEnabled = OptionsStore.getStringOrDefault("tenthOptionEnabled", "0").equals("1");
        eleventhOptionInverted = OptionsStore.getStringOrDefault("eleventhOptionInverted", "0").equals("1");
        twelfthOptionEnabled = OptionsStore.getStringOrDefault("twelfthOptionEnabled", "0").equals("1");

        additionalOptionEnabled = OptionsStore.getStringOrDefault("additionalOptionEnabled", "0").equals("1");
        barcodeSwitchEnabled = OptionsStore.getStringOrDefault("barcodeSwitchEnabled", "0").equals("1");
        fifteenthOptionEnabled = OptionsStore.getStringOrDefault("fifteenthOptionEnabled", "0").equals("1");
        sixteenthOptionEnabled = OptionsStore.getStringOrDefault("sixteenthOptionEnabled", "0").equals("1");
    }

    /**
     * Does nothing before loading or once the view is gone. Otherwise it copies each box into its
     * field and OptionsStore as "1" or "0", and also sets the AppSettings statics that updateUi
     * reads from.
     */
    @Override
    public void saveSettings() {
        if (dataLoaded && binding != null) {
            firstSwitchEnabled = binding.firstSwitchCb.isChecked();
            secondSwitchEnabled = binding.secondSwitchCb.isChecked();
            thirdSwitchEnabled = binding.thirdSwitchCb.isChecked();
            fourthSwitchEnabled = binding.fourthSwitchCb.isChecked();
            fifthSwitchEnabled = binding.fifthSwitchCb.isChecked();
            sixthSwitchEnabled = binding.sixthSwitchCb.isChecked();
            invoiceEnabled = binding.invoiceCb.isChecked();
            OptionsStore.putString("firstSwitchEnabled", firstSwitchEnabled ? "1" : "0");
            OptionsStore.putString("secondSwitchEnabled", secondSwitchEnabled ? "1" : "0");
            OptionsStore.putString("thirdSwitchEnabled", thirdSwitchEnabled ? "1" : "0");
            OptionsStore.putString("fourthSwitchEnabled", fourthSwitchEnabled ? "1" : "0");
            OptionsStore.putString("fifthSwitchEnabled", fifthSwitchEnabled ? "1" : "0");
            OptionsStore.putString("sixthSwitchEnabled", sixthSwitchEnabled ? "1" : "0");
            barcodeSwitchEnabled = binding.barcodeSwitchCb.isChecked();
            OptionsStore.putString("barcodeSwitchEnabled", barcodeSwitchEnabled ? "1" : "0");
            ninthOptionEnabled = binding.ninthOptionCb.isChecked();
            OptionsStore.putString("ninthOptionEnabled", ninthOptionEnabled ? "1" : "0");
            // Written only in app mode 5, the only mode in which updateUi shows and fills this
            // box.
            if (AppSettings.appMode == 5) {
                OptionsStore.putString("specialModeOptionEnabled", binding.specialModeOptionCb.isChecked() ? "1" : "0");
            }

            tenthOptionEnabled = binding.tenthOptionCb.isChecked();
            OptionsStore.putString("tenthOptionEnabled", tenthOptionEnabled ? "1" : "0");
            // Inverts back: a checked box stores "0" under eleventhOptionInverted.
            eleventhOptionInverted = !binding.eleventhOptionCb.isChecked();
            OptionsStore.putString("eleventhOptionInverted", eleventhOptionInverted ? "1" : "0");
            fifteenthOptionEnabled = binding.fifteenthOptionCb.isChecked();
            twelfthOptionEnabled = binding.twelfthOptionCb.isChecked();
            OptionsStore.putString("fifteenthOptionEnabled", fifteenthOptionEnabled ? "1" : "0");
            OptionsStore.putString("twelfthOptionEnabled", twelfthOptionEnabled ? "1" : "0");

            additionalOptionEnabled = binding.additionalOptionCb.isChecked();
            OptionsStore.putString("additionalOptionEnabled", additionalOptionEnabled ? "1" : "0");

            printAfterPayEnabled = binding.printAfterPayCb.isChecked();
            OptionsStore.putString("printAfterPayEnabled", printAfterPayEnabled ? "1" : "0");
            sixthOptionEnabled = binding.sixthOptionCb.isChecked();
            OptionsStore.putString("sixthOptionEnabled", sixthOptionEnabled ? "1" : "0");
            AppSettings.paymentSwitchEnabled = binding.paymentSwitchCb.isChecked();
            OptionsStore.putString("paymentSwitchEnabled", AppSettings.paymentSwitchEnabled ? "1" : "0");
            // Stored as the number text that reloadLabelState parses with parseInt.
            OptionsStore.putString("labelState", String.valueOf(binding.labelCb.isChecked() ? 1 : 0));
            mixPaymentFlag = binding.mixPaymentFlagCb.isChecked();
            settings.AppSettings.setMixPaymentFlag(mixPaymentFlag);
            sixteenthOptionEnabled = binding.sixteenthOptionCb.isChecked();
            OptionsStore.putString("sixteenthOptionEnabled", sixteenthOptionEnabled ? "1" : "0");
            OptionsStore.putString("invoiceEnabled", invoiceEnabled ? "1" : "0");

            AppSettings.mixPaymentEnabled = binding.mixPaymentCb.isChecked();
            settings.AppSettings.setMixPaymentFlag(AppSettings.mixPaymentEnabled);
            AppSettings.paymentAltMode = binding.paymentAltModeCb.isChecked();
            OptionsStore.putString("paymentAltMode", AppSettings.paymentAltMode ? "1" : "0");
            AppSettings.paymentExtraEnabled = binding.paymentExtraCb.isChecked();
            OptionsStore.putString("paymentExtraEnabled", AppSettings.paymentExtraEnabled ? "1" : "0");
            // A hidden row leaves the earlier stored value and AppSettings flag untouched.
            if (binding.mixPaymentExtraLl.getVisibility() == View.VISIBLE) {
                AppSettings.mixPaymentExtraEnabled = binding.mixPaymentExtraCb.isChecked();
                OptionsStore.putString("mixPaymentExtraEnabled", AppSettings.mixPaymentExtraEnabled ? "1" : "0");
            }

            AppSettings.secondaryOptionsOn = binding.secondaryOptionsCb.isChecked();
            OptionsStore.putString("secondaryOptionsEnabled", AppSettings.secondaryOptionsOn ? "1" : "0");
            // Stored as the text "1" or "0" of the integer value.
            AppSettings.secondaryOptionValue = binding.secondaryOptionCb.isChecked() ? 1 : 0;
            OptionsStore.putString("secondaryOptionValue", String.valueOf(AppSettings.secondaryOptionValue));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set here because onViewCreated binds ButterKnife and requests focus on it.
        binding = FragmentSettingOrderBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        listenersBound = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        saveOrRestoreScroll(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, rootView);
        registerBus();
        if (!dataLoaded) {
            loadPreferences();
        }

        updateUi();
        if (!listenersBound) {
            setListeners();
            listenersBound = true;
        }

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        if (binding == null) {
            return;
        }

        int type = event.getType();
        if (type == 120) {
            payVoiceTypeIndex = event.getValueInt();
            // The received index must be a valid position in payVoiceTypes or setText throws; the
            // scanner branch below has the same rule.
            binding.payVoiceTypeTv.setText(payVoiceTypes[payVoiceTypeIndex]);
            settings.AppSettings.setPayVoiceType(payVoiceTypeIndex);
            return;
        }

        if (type == 116) {
            scannerTypeIndex = event.getValueInt();
            binding.scannerTypeTv.setText(scannerTypes[scannerTypeIndex]);
            settings.AppSettings.setScannerType(scannerTypeIndex);
            return;
        }

        if (type == 67) {
            String result = event.getValueString();
            // An empty result is shown as the null_str text but stored exactly as received.
            binding.uniqueBarcodeTv.setText(TextUtils.isEmpty(result) ? getString(R.string.null_str) : result);
            settings.AppSettings.setUniqueBarcode(result);
            return;
        }

        if (type == 48) {
            mixPaymentPercentage = event.getValueString();
            binding.mixPaymentPercentageTv.setText(mixPaymentPercentage + " % ");
            // Stored as the number parsed with AmountUtils.parseDecimalOrZero, while the raw text
            // is kept for display.
            settings.AppSettings.setMixPaymentPercentageDefinition(AmountUtils.parseDecimalOrZero(mixPaymentPercentage));
            return;
        }
    }
}
