/*
 * Binds the fields of a take-out order settings fragment to views found under a root view, and
 * sends their clicks back to the fragment, in the Butter Knife generated-binding style. The
 * constructor looks up each view by resource id, checks its type and stores it on the fragment.
 * For fourteen of those views it also installs a debouncing click listener that forwards to the
 * fragment's single onClick method. The binding keeps its own references to those fourteen
 * clickable views so that unbind can detach the listeners later. The lifecycle is one constructor
 * call against a live view tree, then exactly one unbind, because a second unbind throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Implements Butter Knife's Unbinder, so the fragment can hold this object and release every view
 * reference and listener through one unbind call when its view is torn down.
 */
public class TakeOutOrderSettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses it as the flag that tells a first
     * call from a repeated one.
     */
    private TakeOutOrderSettingFragment target;

    /**
     * Each of these View fields holds a view that got a click listener, kept only so unbind can
     * clear that listener. Views bound without a listener are not stored here.
     */
    private View settingTvView;

    private View helpTvView;

    private View closeIbView;

    private View settingAutoCbView;

    private View takeoutSettingCbView;

    private View syncWebOrderBtnView;

    private View webOrderPrintComboDetailCbView;

    private View appointmentManualCbView;

    private View printReceiveReceiptsTimeLlView;

    private View webOrderAppointmentSpeechTimesLlView;

    /**
     * Together with onlineStoreBtnView and settingAutoHelpIvView, this holds a view that gets a
     * listener but no field on the fragment. This binding is therefore the only place that keeps a
     * reference to it.
     */
    private View appointmentManualHelpIvView;

    private View printDeliveryReceiptsTimeLlView;

    private View onlineStoreBtnView;

    private View settingAutoHelpIvView;

    /**
     * Must run on the UI thread, since it reads the view tree and sets listeners. source is the
     * root to search, normally the fragment's inflated layout. Each lookup fails fast on a missing
     * or wrongly typed view, so a layout change that drops or retypes an id shows up here as an
     * exception, not later as a null field.
     */
    @UiThread
    public TakeOutOrderSettingFragment_ViewBinding(final TakeOutOrderSettingFragment target, View source) {
        this.target = target;

        // One local is reused for every view that needs both a field and a listener, so each block
        // must assign it before use.
        View view;
        // findRequiredView throws IllegalStateException if no view with this id exists under
        // source. The quoted text names the field and method, so the error message points at the
        // binding that broke.
        view = Utils.findRequiredView(source, R.id.setting_tv, "field 'settingBtn' and method 'onClick'");
        // castView checks the found view against Button and throws if it is another type. The id
        // name (setting_tv) and the field name (settingBtn) differ, so renaming one does not
        // rename the other.
        target.settingBtn = Utils.castView(view, R.id.setting_tv, "field 'settingBtn'", Button.class);
        // Kept so unbind can later call setOnClickListener(null) on this exact view.
        settingTvView = view;
        // The listener captures the constructor parameter target, not the field. Setting
        // this.target to null in unbind therefore does not cut the link, and the explicit listener
        // removal there is what stops later clicks from reaching a released fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener forwards to the same onClick with the clicked view, so onClick
                // has to tell the fourteen sources apart by the view it receives.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpBtn' and method 'onClick'");
        target.helpBtn = Utils.castView(view, R.id.help_tv, "field 'helpBtn'", Button.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType does the lookup and the type check in one call. It is used for
        // views that need a field but no listener, so nothing is kept here for unbind.
        target.settingSv = Utils.findRequiredViewAsType(source, R.id.setting_sv, "field 'settingSv'", ScrollView.class);
        target.helpLl = Utils.findRequiredViewAsType(source, R.id.help_ll, "field 'helpLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeBtn' and method 'onClick'");
        target.closeBtn = Utils.castView(view, R.id.close_ib, "field 'closeBtn'", ImageButton.class);
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_auto_cb, "field 'settingAutoCb' and method 'onClick'");
        target.settingAutoCb = Utils.castView(view, R.id.setting_auto_cb, "field 'settingAutoCb'", CheckBox.class);
        settingAutoCbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here through the checkbox groups, the views are only read and written by the
        // fragment itself. The binding just assigns them, and the fragment's own code decides
        // their checked state and visibility.
        target.receiveCb = Utils.findRequiredViewAsType(source, R.id.receive_checkbox, "field 'receiveCb'", CheckBox.class);
        target.kdsLl = Utils.findRequiredViewAsType(source, R.id.kds_ll, "field 'kdsLl'", LinearLayout.class);
        target.kdsCb = Utils.findRequiredViewAsType(source, R.id.kds_checkbox, "field 'kdsCb'", CheckBox.class);
        target.deliveryCb = Utils.findRequiredViewAsType(source, R.id.delivery_checkbox, "field 'deliveryCb'", CheckBox.class);
        target.checkoutCb = Utils.findRequiredViewAsType(source, R.id.checkout_checkbox, "field 'checkoutCb'", CheckBox.class);
        target.receiveTakeoutSettingLl = Utils.findRequiredViewAsType(source, R.id.receive_takeout_setting_ll, "field 'receiveTakeoutSettingLl'", LinearLayout.class);
        // Like settingAutoCb, this checkbox gets a click listener as well as a field. A tap both
        // toggles it, through CheckBox's own handling, and calls onClick.
        view = Utils.findRequiredView(source, R.id.takeout_setting_cb, "field 'takeoutSettingCb' and method 'onClick'");
        target.takeoutSettingCb = Utils.castView(view, R.id.takeout_setting_cb, "field 'takeoutSettingCb'", CheckBox.class);
        takeoutSettingCbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.koubeiHexiaoCb = Utils.findRequiredViewAsType(source, R.id.koubei_hexiao_cb, "field 'koubeiHexiaoCb'", CheckBox.class);
        target.orderPromptLl = Utils.findRequiredViewAsType(source, R.id.order_prompt_ll, "field 'orderPromptLl'", LinearLayout.class);
        target.orderPromptCb = Utils.findRequiredViewAsType(source, R.id.order_prompt_cb, "field 'orderPromptCb'", CheckBox.class);
        target.printReceiptLl = Utils.findRequiredViewAsType(source, R.id.print_receipt_ll, "field 'printReceiptLl'", LinearLayout.class);
        target.printReceiptCb = Utils.findRequiredViewAsType(source, R.id.print_receipt_cb, "field 'printReceiptCb'", CheckBox.class);
        target.receiveEleCb = Utils.findRequiredViewAsType(source, R.id.receive_ele_cb, "field 'receiveEleCb'", CheckBox.class);
        target.receiveMeituanCb = Utils.findRequiredViewAsType(source, R.id.receive_meituan_cb, "field 'receiveMeituanCb'", CheckBox.class);
        target.receiveKoubeiCb = Utils.findRequiredViewAsType(source, R.id.receive_koubei_cb, "field 'receiveKoubeiCb'", CheckBox.class);
        target.receiveZiyingCb = Utils.findRequiredViewAsType(source, R.id.receive_ziying_cb, "field 'receiveZiyingCb'", CheckBox.class);
        target.fn_weight_ll = Utils.findRequiredViewAsType(source, R.id.fn_weight_ll, "field 'fn_weight_ll'", LinearLayout.class);
        // The field name keeps the layout id's underscore form, unlike the camel-case fields
        // around it. Field names here are matched by string to the fragment's members, so they
        // must stay in step with that class.
        view = Utils.findRequiredView(source, R.id.appointment_manual_cb, "field 'appointment_manual_cb' and method 'onClick'");
        target.appointment_manual_cb = Utils.castView(view, R.id.appointment_manual_cb, "field 'appointment_manual_cb'", CheckBox.class);
        appointmentManualCbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.fn_weight_cb = Utils.findRequiredViewAsType(source, R.id.fn_weight_cb, "field 'fn_weight_cb'", CheckBox.class);
        target.shunfeng_default_goods_type_ll = Utils.findRequiredViewAsType(source, R.id.shunfeng_default_goods_type_ll, "field 'shunfeng_default_goods_type_ll'", LinearLayout.class);
        target.shunfeng_default_goods_type_cb = Utils.findRequiredViewAsType(source, R.id.shunfeng_default_goods_type_cb, "field 'shunfeng_default_goods_type_cb'", CheckBox.class);
        target.instore_print_receipt_cb = Utils.findRequiredViewAsType(source, R.id.instore_print_receipt_cb, "field 'instore_print_receipt_cb'", CheckBox.class);
        target.wxTakeFoodNoticeCb = Utils.findRequiredViewAsType(source, R.id.wx_take_food_notice_cb, "field 'wxTakeFoodNoticeCb'", CheckBox.class);
        target.wxTakeFoodNoticeLl = Utils.findRequiredViewAsType(source, R.id.wx_take_food_notice_ll, "field 'wxTakeFoodNoticeLl'", LinearLayout.class);
        // A Button bound with the same pattern as the checkboxes. Debouncing matters most for
        // buttons like this one, where a fast double tap could otherwise call onClick twice in a
        // row.
        view = Utils.findRequiredView(source, R.id.sync_web_order_btn, "field 'sync_web_order_btn' and method 'onClick'");
        target.sync_web_order_btn = Utils.castView(view, R.id.sync_web_order_btn, "field 'sync_web_order_btn'", Button.class);
        syncWebOrderBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.elebe_ll = Utils.findRequiredViewAsType(source, R.id.elebe_ll, "field 'elebe_ll'", LinearLayout.class);
        target.receive_elebe_cb = Utils.findRequiredViewAsType(source, R.id.receive_elebe_cb, "field 'receive_elebe_cb'", CheckBox.class);
        target.receive_douyin_cb = Utils.findRequiredViewAsType(source, R.id.receive_douyin_cb, "field 'receive_douyin_cb'", CheckBox.class);
        target.receive_jingdong_cb = Utils.findRequiredViewAsType(source, R.id.receive_jingdong_cb, "field 'receive_jingdong_cb'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.web_order_print_combo_detail_cb, "field 'web_order_print_combo_detail_cb' and method 'onClick'");
        target.web_order_print_combo_detail_cb = Utils.castView(view, R.id.web_order_print_combo_detail_cb, "field 'web_order_print_combo_detail_cb'", CheckBox.class);
        webOrderPrintComboDetailCbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.printReceiveReceiptsCb = Utils.findRequiredViewAsType(source, R.id.print_receive_receipts_cb, "field 'printReceiveReceiptsCb'", CheckBox.class);
        // A LinearLayout row is made clickable here, so taps anywhere in the row reach onClick.
        // The matching TextView bound next is a separate field the fragment can update on its own.
        view = Utils.findRequiredView(source, R.id.print_receive_receipts_time_ll, "field 'printReceiveReceiptsTimeLl' and method 'onClick'");
        target.printReceiveReceiptsTimeLl = Utils.castView(view, R.id.print_receive_receipts_time_ll, "field 'printReceiveReceiptsTimeLl'", LinearLayout.class);
        printReceiveReceiptsTimeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.printReceiveReceiptsTimeTv = Utils.findRequiredViewAsType(source, R.id.print_receive_receipts_time_tv, "field 'printReceiveReceiptsTimeTv'", TextView.class);
        target.webOrderAppointmentSpeechCb = Utils.findRequiredViewAsType(source, R.id.web_order_appointment_speech_cb, "field 'webOrderAppointmentSpeechCb'", CheckBox.class);
        // Same row-plus-label pattern as the receive-receipts time row: the row gets the listener
        // and the TextView bound after it holds the text.
        view = Utils.findRequiredView(source, R.id.web_order_appointment_speech_times_ll, "field 'webOrderAppointmentSpeechTimesLl' and method 'onClick'");
        target.webOrderAppointmentSpeechTimesLl = Utils.castView(view, R.id.web_order_appointment_speech_times_ll, "field 'webOrderAppointmentSpeechTimesLl'", LinearLayout.class);
        webOrderAppointmentSpeechTimesLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.webOrderAppointmentSpeechTimesTv = Utils.findRequiredViewAsType(source, R.id.web_order_appointment_speech_times_tv, "field 'webOrderAppointmentSpeechTimesTv'", TextView.class);
        target.notifyPickupCb = Utils.findRequiredViewAsType(source, R.id.notify_pickup_cb, "field 'notifyPickupCb'", CheckBox.class);
        target.takeoutOrderCancelVoiceCb = Utils.findRequiredViewAsType(source, R.id.takeout_order_cancel_voice_cb, "field 'takeoutOrderCancelVoiceCb'", CheckBox.class);
        // Third row of the same kind, with its own TextView bound just after it.
        view = Utils.findRequiredView(source, R.id.print_delivery_receipts_time_ll, "field 'printDeliveryReceiptsTimeLl' and method 'onClick'");
        target.printDeliveryReceiptsTimeLl = Utils.castView(view, R.id.print_delivery_receipts_time_ll, "field 'printDeliveryReceiptsTimeLl'", LinearLayout.class);
        printDeliveryReceiptsTimeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.printDeliveryReceiptsTimeTv = Utils.findRequiredViewAsType(source, R.id.print_delivery_receipts_time_tv, "field 'printDeliveryReceiptsTimeTv'", TextView.class);
        target.printComboEleCb = Utils.findRequiredViewAsType(source, R.id.print_combo_ele_cb, "field 'printComboEleCb'", CheckBox.class);
        target.printComboMeituanCb = Utils.findRequiredViewAsType(source, R.id.print_combo_meituan_cb, "field 'printComboMeituanCb'", CheckBox.class);
        target.printComboKoubeiCb = Utils.findRequiredViewAsType(source, R.id.print_combo_koubei_cb, "field 'printComboKoubeiCb'", CheckBox.class);
        target.printComboDouyinCb = Utils.findRequiredViewAsType(source, R.id.print_combo_douyin_cb, "field 'printComboDouyinCb'", CheckBox.class);
        target.printComboElebeLl = Utils.findRequiredViewAsType(source, R.id.print_combo_elebe_ll, "field 'printComboElebeLl'", LinearLayout.class);
        target.printComboElebeCb = Utils.findRequiredViewAsType(source, R.id.print_combo_elebe_cb, "field 'printComboElebeCb'", CheckBox.class);
        target.receive_douyin_hour_cb = Utils.findRequiredViewAsType(source, R.id.receive_douyin_hour_cb, "field 'receive_douyin_hour_cb'", CheckBox.class);
        // The message says only "method 'onClick'" because this view has no fragment field. A
        // missing id still throws, naming the method instead.
        view = Utils.findRequiredView(source, R.id.appointment_manual_help_iv, "method 'onClick'");
        appointmentManualHelpIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Also listener-only. Its id must exist in the layout even though the fragment never holds
        // the view.
        view = Utils.findRequiredView(source, R.id.online_store_btn, "method 'onClick'");
        onlineStoreBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last listener-only view. The fragment's onClick still gets it as the argument when it is
        // tapped.
        view = Utils.findRequiredView(source, R.id.setting_auto_help_iv, "method 'onClick'");
        settingAutoHelpIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first, so the field can be cleared before the clean-up runs.
        TakeOutOrderSettingFragment target = this.target;
        // A second call finds null and throws instead of running the clean-up again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so even if a later step throws, this binding is
        // already marked as unbound.
        this.target = null;

        // Every fragment field assigned in the constructor is set back to null, in the same order.
        // The fragment then no longer holds views from a destroyed layout, and a new binding can
        // fill them again.
        target.settingBtn = null;
        target.helpBtn = null;
        target.settingSv = null;
        target.helpLl = null;
        target.closeBtn = null;
        target.settingAutoCb = null;
        target.receiveCb = null;
        target.kdsLl = null;
        target.kdsCb = null;
        target.deliveryCb = null;
        target.checkoutCb = null;
        target.receiveTakeoutSettingLl = null;
        target.takeoutSettingCb = null;
        target.koubeiHexiaoCb = null;
        target.orderPromptLl = null;
        target.orderPromptCb = null;
        target.printReceiptLl = null;
        target.printReceiptCb = null;
        target.receiveEleCb = null;
        target.receiveMeituanCb = null;
        target.receiveKoubeiCb = null;
        target.receiveZiyingCb = null;
        target.fn_weight_ll = null;
        target.appointment_manual_cb = null;
        target.fn_weight_cb = null;
        target.shunfeng_default_goods_type_ll = null;
        target.shunfeng_default_goods_type_cb = null;
        target.instore_print_receipt_cb = null;
        target.wxTakeFoodNoticeCb = null;
        target.wxTakeFoodNoticeLl = null;
        target.sync_web_order_btn = null;
        target.elebe_ll = null;
        target.receive_elebe_cb = null;
        target.receive_douyin_cb = null;
        target.receive_jingdong_cb = null;
        target.web_order_print_combo_detail_cb = null;
        target.printReceiveReceiptsCb = null;
        target.printReceiveReceiptsTimeLl = null;
        target.printReceiveReceiptsTimeTv = null;
        target.webOrderAppointmentSpeechCb = null;
        target.webOrderAppointmentSpeechTimesLl = null;
        target.webOrderAppointmentSpeechTimesTv = null;
        target.notifyPickupCb = null;
        target.takeoutOrderCancelVoiceCb = null;
        target.printDeliveryReceiptsTimeLl = null;
        target.printDeliveryReceiptsTimeTv = null;
        target.printComboEleCb = null;
        target.printComboMeituanCb = null;
        target.printComboKoubeiCb = null;
        target.printComboDouyinCb = null;
        target.printComboElebeLl = null;
        target.printComboElebeCb = null;
        target.receive_douyin_hour_cb = null;

        // Each stored click view loses its listener, then its reference. The listeners hold the
        // fragment through the captured parameter, so without this step a view that outlives the
        // binding would keep calling the fragment's onClick.
        settingTvView.setOnClickListener(null);
        settingTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        settingAutoCbView.setOnClickListener(null);
        settingAutoCbView = null;
        takeoutSettingCbView.setOnClickListener(null);
        takeoutSettingCbView = null;
        appointmentManualCbView.setOnClickListener(null);
        appointmentManualCbView = null;
        syncWebOrderBtnView.setOnClickListener(null);
        syncWebOrderBtnView = null;
        webOrderPrintComboDetailCbView.setOnClickListener(null);
        webOrderPrintComboDetailCbView = null;
        printReceiveReceiptsTimeLlView.setOnClickListener(null);
        printReceiveReceiptsTimeLlView = null;
        webOrderAppointmentSpeechTimesLlView.setOnClickListener(null);
        webOrderAppointmentSpeechTimesLlView = null;
        printDeliveryReceiptsTimeLlView.setOnClickListener(null);
        printDeliveryReceiptsTimeLlView = null;
        // The three listener-only views are released here too. This is the only place their
        // listeners are removed, since no fragment field points at them.
        appointmentManualHelpIvView.setOnClickListener(null);
        appointmentManualHelpIvView = null;
        onlineStoreBtnView.setOnClickListener(null);
        onlineStoreBtnView = null;
        settingAutoHelpIvView.setOnClickListener(null);
        settingAutoHelpIvView = null;
    }
}
