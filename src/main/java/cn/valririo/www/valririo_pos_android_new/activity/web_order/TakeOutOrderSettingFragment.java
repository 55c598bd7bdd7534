/*
 * Shows the stored take-out and web-order preferences as checkboxes and value pickers, keeps
 * master checkboxes in step with their child groups, and writes every choice back when the view is
 * torn down. onCreateView inflates the layout, binds it and joins the event bus. onViewCreated
 * copies values from AppSettings into the views and only then attaches listeners. Clicks and check
 * changes cascade between masters and children, picker choices come back as SettingEvent posts,
 * and onDestroyView stores everything through saveSettings. Several values are also mirrored into
 * static config.AppSettings fields, and RamStatic.deliverBeans decides which delivery rows appear.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import app.callback.ApiCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.OnlineStoreSettingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.DeliverGoodsType;

import com.squareup.otto.Subscribe;

import settings.AppSettings;
import app.settings.OperateLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import app.config.RamStatic;

import app.jalsazo.OrderApi;

import app.order.state.PendingOrderQueue;

import log.Logger2;

/**
 * Serves as the one check-change listener for the grouped child checkboxes and tells them apart by
 * view id in onCheckedChanged; the master checkboxes react through onClick instead.
 */
public class TakeOutOrderSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.close_ib)
    ImageButton closeBtn;
    @BindView(R.id.help_tv)
    Button helpBtn;
    @BindView(R.id.setting_tv)
    Button settingBtn;
    @BindView(R.id.setting_sv)
    ScrollView settingSv;
    @BindView(R.id.help_ll)
    LinearLayout helpLl;
    @BindView(R.id.setting_auto_cb)
    CheckBox settingAutoCb;
    @BindView(R.id.receive_checkbox)
    CheckBox receiveCb;
    @BindView(R.id.kds_checkbox)
    CheckBox kdsCb;
    @BindView(R.id.delivery_checkbox)
    CheckBox deliveryCb;
    @BindView(R.id.checkout_checkbox)
    CheckBox checkoutCb;
    @BindView(R.id.takeout_setting_cb)
    CheckBox takeoutSettingCb;
    @BindView(R.id.receive_ele_cb)
    CheckBox receiveEleCb;
    @BindView(R.id.receive_meituan_cb)
    CheckBox receiveMeituanCb;
    @BindView(R.id.receive_koubei_cb)
    CheckBox receiveKoubeiCb;
    @BindView(R.id.receive_ziying_cb)
    CheckBox receiveZiyingCb;
    @BindView(R.id.receive_elebe_cb)
    CheckBox receive_elebe_cb;
    @BindView(R.id.elebe_ll)
    LinearLayout elebe_ll;
    @BindView(R.id.receive_takeout_setting_ll)
    LinearLayout receiveTakeoutSettingLl;
    @BindView(R.id.koubei_hexiao_cb)
    CheckBox koubeiHexiaoCb;
    @BindView(R.id.order_prompt_cb)
    CheckBox orderPromptCb;
    @BindView(R.id.wx_take_food_notice_ll)
    LinearLayout wxTakeFoodNoticeLl;
    @BindView(R.id.wx_take_food_notice_cb)
    CheckBox wxTakeFoodNoticeCb;
    @BindView(R.id.print_receipt_cb)
    CheckBox printReceiptCb;
    @BindView(R.id.print_combo_ele_cb)
    CheckBox printComboEleCb;
    @BindView(R.id.print_combo_meituan_cb)
    CheckBox printComboMeituanCb;
    @BindView(R.id.print_combo_koubei_cb)
    CheckBox printComboKoubeiCb;
    @BindView(R.id.print_combo_elebe_ll)
    LinearLayout printComboElebeLl;
    @BindView(R.id.print_combo_elebe_cb)
    CheckBox printComboElebeCb;
    @BindView(R.id.instore_print_receipt_cb)
    CheckBox instore_print_receipt_cb;
    @BindView(R.id.receive_douyin_cb)
    CheckBox receive_douyin_cb;
    @BindView(R.id.receive_douyin_hour_cb)
    CheckBox receive_douyin_hour_cb;
    @BindView(R.id.receive_jingdong_cb)
    CheckBox receive_jingdong_cb;
    @BindView(R.id.print_combo_douyin_cb)
    CheckBox printComboDouyinCb;
    @BindView(R.id.appointment_manual_cb)
    CheckBox appointment_manual_cb;
    @BindView(R.id.fn_weight_cb)
    CheckBox fn_weight_cb;
    @BindView(R.id.fn_weight_ll)
    LinearLayout fn_weight_ll;
    @BindView(R.id.shunfeng_default_goods_type_cb)
    CheckBox shunfeng_default_goods_type_cb;
    @BindView(R.id.shunfeng_default_goods_type_ll)
    LinearLayout shunfeng_default_goods_type_ll;
    @BindView(R.id.kds_ll)
    LinearLayout kdsLl;
    @BindView(R.id.order_prompt_ll)
    LinearLayout orderPromptLl;
    @BindView(R.id.print_receipt_ll)
    LinearLayout printReceiptLl;

    @BindView(R.id.sync_web_order_btn)
    Button sync_web_order_btn;
    //打印网单详情小票
    @BindView(R.id.web_order_print_combo_detail_cb)
    CheckBox web_order_print_combo_detail_cb;

    @BindView(R.id.print_receive_receipts_cb)
    CheckBox printReceiveReceiptsCb;

    @BindView(R.id.print_receive_receipts_time_ll)
    LinearLayout printReceiveReceiptsTimeLl;

    @BindView(R.id.print_receive_receipts_time_tv)
    TextView printReceiveReceiptsTimeTv;

    @BindView(R.id.print_delivery_receipts_time_ll)
    LinearLayout printDeliveryReceiptsTimeLl;

    @BindView(R.id.print_delivery_receipts_time_tv)
    TextView printDeliveryReceiptsTimeTv;

    @BindView(R.id.web_order_appointment_speech_cb)
    CheckBox webOrderAppointmentSpeechCb;

    @BindView(R.id.web_order_appointment_speech_times_ll)
    LinearLayout webOrderAppointmentSpeechTimesLl;

    @BindView(R.id.web_order_appointment_speech_times_tv)
    TextView webOrderAppointmentSpeechTimesTv;

    @BindView(R.id.notify_pickup_cb)
    CheckBox notifyPickupCb;

    @BindView(R.id.takeout_order_cancel_voice_cb)
    CheckBox takeoutOrderCancelVoiceCb;

    /**
     * Optional hook set through setDismissCallback; onDestroyView calls its onCancelled after
     * settings are saved, and a null value skips the call.
     */
    protected BaseDialogFragment.DialogCallback dismissCallback;

    public static TakeOutOrderSettingFragment newInstance() {
        return new TakeOutOrderSettingFragment();
    }

    /**
     * Shows the print-count row only while receipt printing is on; the button argument is not
     * consulted.
     */
    private void updatePrintReceiveTimeVisibility(CompoundButton buttonView, boolean isChecked) {
        printReceiveReceiptsTimeLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks the print-combo boxes named in the stored comma list by substring search, so the
     * order inside the string does not matter. It only ever checks boxes and never unchecks them;
     * a null or empty string leaves the layout's states alone. It runs after the print-combo
     * listeners are attached, so each box that changes state also passes through
     * updatePrintComboDetailCb. Example: a stored "MEITUAN_WAIMAI,AOXIANG" checks only
     * printComboMeituanCb.
     */
    private void restorePrintComboChecks() {
        String comboSources = AppSettings.getTakeOutPrintComboSources();
        if (TextUtils.isEmpty(comboSources)) {
            return;
        }

        if (comboSources.contains("ELEME_WAIMAI")) {
            printComboEleCb.setChecked(true);
        }

        if (comboSources.contains("MEITUAN_WAIMAI")) {
            printComboMeituanCb.setChecked(true);
        }

        if (comboSources.contains("KOUBEI_WAIMAI")) {
            printComboKoubeiCb.setChecked(true);
        }

        if (comboSources.contains("DOUYIN_WAIMAI")) {
            printComboDouyinCb.setChecked(true);
        }

        if (comboSources.contains("ELEBE_WAIMAI")) {
            printComboElebeCb.setChecked(true);
        }
    }

    /**
     * Copies persisted values into the views. Most checkboxes are set before any listener is
     * attached, so restoring them triggers none of the cascade logic in onCheckedChanged. Moving a
     * setChecked below the listener registration would let the restore itself rewrite the master
     * checkboxes.
     */
    private void loadSettingsToViews() {
        // Starts with the settings tab active and tinted, which is the state the help/settings tab
        // toggle in onClick checks against.
        settingBtn.setActivated(true);
        settingBtn.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor));
        settingAutoCb.setChecked(AppSettings.isAutoSetting());
        receiveCb.setChecked(AppSettings.isAutoReceive());
        kdsCb.setChecked(AppSettings.isAutoKds());
        deliveryCb.setChecked(AppSettings.isAutoDelivery());
        checkoutCb.setChecked(AppSettings.isAutoCheckOut());
        takeoutSettingCb.setChecked(AppSettings.isReceiverTakeOut());
        koubeiHexiaoCb.setChecked(AppSettings.isKoubeHexiaoSetting());
        orderPromptCb.setChecked(AppSettings.isWebOrderPrompt());
        printReceiptCb.setChecked(AppSettings.isTakeOutOrderPrintReceipt());
        instore_print_receipt_cb.setChecked(AppSettings.isInStoreOrderPrintReceipt());
        receiveEleCb.setChecked(AppSettings.isReceiveEleOrder());
        receiveMeituanCb.setChecked(AppSettings.isReceiveMeituanOrder());
        receiveKoubeiCb.setChecked(AppSettings.isReceiveKoubeiOrder());
        receiveZiyingCb.setChecked(AppSettings.isReceiveZiyingOrder());
        webOrderAppointmentSpeechCb.setChecked(AppSettings.isWebOrderAppointmentSpeech());
        // Appending "" turns the int into text; passing the bare int to setText would be read as a
        // string resource id.
        webOrderAppointmentSpeechTimesTv.setText(AppSettings.getWebOrderAppointmentSpeechTimes() + "");
        // The elebe receive and print-combo rows are made visible, and the receive box loaded,
        // only when enableKitchenStatus is set; saveSettings stores that box under the same flag.
        if (config.AppSettings.enableKitchenStatus) {
            elebe_ll.setVisibility(View.VISIBLE);
            receive_elebe_cb.setChecked(AppSettings.isReceiveEleBeOrder());
            printComboElebeLl.setVisibility(View.VISIBLE);
        }
        receive_douyin_cb.setChecked(AppSettings.isReceiveDouyinOrder());
        receive_douyin_hour_cb.setChecked(AppSettings.isReceiveDouyinHourOrder());
        receive_jingdong_cb.setChecked(AppSettings.isReceiveJingdongOrder());
        appointment_manual_cb.setChecked(AppSettings.isAppointmentOrderManualCb());
        fn_weight_cb.setChecked(AppSettings.isFnNeedWeight());

        // The size check comes first so get(1) cannot throw on a list of zero or one entries. The
        // weight row appears only when that second entry has typeId 2, 5 or 11, and is hidden
        // otherwise, including when the list is that short.
        if (RamStatic.deliverBeans.size() > 1 && (RamStatic.deliverBeans.get(1).getTypeId() == 2
                || RamStatic.deliverBeans.get(1).getTypeId() == 5
                || RamStatic.deliverBeans.get(1).getTypeId() == 11)) {
            fn_weight_ll.setVisibility(View.VISIBLE);
        } else {
            fn_weight_ll.setVisibility(View.GONE);
        }
        // -1 stands for no default goods type, so any stored value of 0 or more shows the box
        // checked. This runs before its listener is attached, so restoring a checked state does
        // not start a lookup.
        shunfeng_default_goods_type_cb.setChecked(AppSettings.getDeliverGoodsType() > -1);
        // Same short-list guard as above; typeId 4 in the second entry is the only case that shows
        // this row.
        if (RamStatic.deliverBeans.size() > 1 && RamStatic.deliverBeans.get(1).getTypeId() == 4) {
            shunfeng_default_goods_type_ll.setVisibility(View.VISIBLE);
        } else {
            shunfeng_default_goods_type_ll.setVisibility(View.GONE);
        }

        // Checking the box reuses or fetches the goods-type list and opens the picker. Unchecking
        // it, whether by the user or by the failure paths in loadDeliverGoodsTypes and the dialog
        // cancel callback, resets both the stored type and config.AppSettings.priceMode to -1.
        shunfeng_default_goods_type_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadDeliverGoodsTypes();
                } else {
                    AppSettings.setDeliverGoodsType(-1);
                    config.AppSettings.priceMode = -1;
                }
            }
        });

        // The masters settingAutoCb and takeoutSettingCb are not registered here and react only
        // through onClick, so the setChecked calls that the update methods make on them do not
        // cascade back down to the children.
        receiveCb.setOnCheckedChangeListener(this);
        kdsCb.setOnCheckedChangeListener(this);
        deliveryCb.setOnCheckedChangeListener(this);
        checkoutCb.setOnCheckedChangeListener(this);
        receiveZiyingCb.setOnCheckedChangeListener(this);
        receiveEleCb.setOnCheckedChangeListener(this);
        receiveMeituanCb.setOnCheckedChangeListener(this);
        receiveKoubeiCb.setOnCheckedChangeListener(this);
        receive_elebe_cb.setOnCheckedChangeListener(this);
        receive_douyin_cb.setOnCheckedChangeListener(this);
        receive_douyin_hour_cb.setOnCheckedChangeListener(this);
        receive_jingdong_cb.setOnCheckedChangeListener(this);
        printComboEleCb.setOnCheckedChangeListener(this);
        printComboMeituanCb.setOnCheckedChangeListener(this);
        printComboKoubeiCb.setOnCheckedChangeListener(this);
        printComboDouyinCb.setOnCheckedChangeListener(this);
        printComboElebeCb.setOnCheckedChangeListener(this);

        // The pickup-notice row is shown and loaded only when posMode is 1.
        if (config.AppSettings.posMode == 1) {
            wxTakeFoodNoticeLl.setVisibility(View.VISIBLE);
            wxTakeFoodNoticeCb.setChecked(AppSettings.isWxTakeFoodNotice());

        } else {
            wxTakeFoodNoticeLl.setVisibility(View.GONE);
        }

        // Only hides the KDS row; nothing here makes it visible, so when KDS is enabled the
        // layout's own visibility stands.
        if (!OrderApi.isKdsEnabled()) {
            kdsLl.setVisibility(View.GONE);
        }

        // The detail checkbox mirrors the static enableSmsCode flag, which saveSettings writes
        // back from this same box.
        web_order_print_combo_detail_cb.setChecked(config.AppSettings.enableSmsCode);

        printReceiveReceiptsTimeTv.setText(AppSettings.getPrintReceiveReceiptsTime() + "");
        printReceiveReceiptsTimeLl.setVisibility(AppSettings.isPrintReceiveReceipts() ? View.VISIBLE : View.GONE);
        printDeliveryReceiptsTimeTv.setText(AppSettings.getPrintReceiveReceiptsTimeDeliver() + "");
        // The listener is attached before the restore on the next line, so that setChecked also
        // updates the row when it changes the box state. The direct setVisibility just above
        // covers the case where the state does not change and no callback fires.
        printReceiveReceiptsCb.setOnCheckedChangeListener((buttonView, isChecked) -> updatePrintReceiveTimeVisibility(buttonView, isChecked));
        printReceiveReceiptsCb.setChecked(AppSettings.isPrintReceiveReceipts());

        // Visibility is set from the already restored box because the listener below is attached
        // afterwards and does not fire for the initial state.
        webOrderAppointmentSpeechTimesLl.setVisibility(webOrderAppointmentSpeechCb.isChecked() ? View.VISIBLE : View.GONE);
        webOrderAppointmentSpeechCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                webOrderAppointmentSpeechTimesLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        notifyPickupCb.setChecked(AppSettings.isWebOrderNotifyPickup());
        takeoutOrderCancelVoiceCb.setChecked(AppSettings.isPlayTakeoutOrderCancelVoice());

        web_order_print_combo_detail_cb.setChecked(config.AppSettings.enableSmsCode);

        restorePrintComboChecks();
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, and the cast
     * requires the host to be a BaseActivity.
     */
    private void showOnlineStoreSettingDialog() {
        OnlineStoreSettingDialog settingDialog = new OnlineStoreSettingDialog();
        settingDialog.showInActivity((BaseActivity) requireActivity());
    }

    /**
     * Writes every control back to AppSettings and mirrors several of them into config.AppSettings
     * fields, then applies side effects. The polling service follows takeoutSettingCb, and the
     * pending-order queue is always stopped and restarted through start4 only when auto setting is
     * on. Only checkbox states are read, so picker values already stored by onSettingEvent stay as
     * they are. savePrintComboSetting runs last and reads the detail box.
     */
    private void saveSettings() {
        AppSettings.setAutoSetting(settingAutoCb.isChecked());
        AppSettings.setAutoReceive(receiveCb.isChecked());
        AppSettings.setAutoKds(kdsCb.isChecked());
        AppSettings.setAutoDelivery(deliveryCb.isChecked());
        AppSettings.setAutoCheckOut(checkoutCb.isChecked());
        AppSettings.setAppointmentOrderManualCb(appointment_manual_cb.isChecked());
        AppSettings.setReceiverTakeOut(takeoutSettingCb.isChecked());
        // hasCustomSetting follows the receive-take-out master box.
        config.AppSettings.hasCustomSetting = takeoutSettingCb.isChecked();
        AppSettings.setReceiveEleOrder(receiveEleCb.isChecked());
        AppSettings.setReceiveMeituanOrder(receiveMeituanCb.isChecked());
        AppSettings.setReceiveKoubeiOrder(receiveKoubeiCb.isChecked());
        AppSettings.setReceiveZiyingOrder(receiveZiyingCb.isChecked());
        AppSettings.setWxTakeFoodNotice(wxTakeFoodNoticeCb.isChecked());
        AppSettings.setPrintReceiveReceipts(printReceiveReceiptsCb.isChecked());

        if (config.AppSettings.enableKitchenStatus) {
            AppSettings.setReceiveEleBeOrder(receive_elebe_cb.isChecked());
        }
        AppSettings.setReceiveDouyinOrder(receive_douyin_cb.isChecked());
        AppSettings.setReceiveDouyinHourOrder(receive_douyin_hour_cb.isChecked());
        AppSettings.setReceiveJingdongOrder(receive_jingdong_cb.isChecked());
        // Uses the application instance from ManagerApp as context, so the call does not depend on
        // the fragment's own context while the view is being destroyed.
        if (takeoutSettingCb.isChecked()) {
            TakeOutPollingService.start(ManagerApp.getInstance());
        } else {
            TakeOutPollingService.stop(ManagerApp.getInstance());
        }
        AppSettings.setKoubeHexiaoSetting(koubeiHexiaoCb.isChecked());
        AppSettings.setWebOrderPrompt(orderPromptCb.isChecked());
        // Both branches call stop. When auto setting is checked, the queue is then started again
        // through start4, so each save with it on leaves the queue freshly restarted.
        if (settingAutoCb.isChecked()) {
            PendingOrderQueue.getInstance().stop();
            PendingOrderQueue.getInstance().start4();
        } else PendingOrderQueue.getInstance().stop();
        AppSettings.setTakeOutOrderPrintReceipt(printReceiptCb.isChecked());
        AppSettings.setInStoreOrderPrintReceipt(instore_print_receipt_cb.isChecked());
        AppSettings.setFnNeedWeight(fn_weight_cb.isChecked());

        config.AppSettings.enableWeChatPay = fn_weight_cb.isChecked();
        // Each static flag is set first and then stored from that flag, so the in-memory and
        // stored values match; the appointment-speech pair below follows the same pattern.
        config.AppSettings.enableSmsCode = web_order_print_combo_detail_cb.isChecked();
        AppSettings.setWebOrderPrintComboDetail(config.AppSettings.enableSmsCode);

        config.AppSettings.enableTicketStyle = webOrderAppointmentSpeechCb.isChecked();
        AppSettings.setWebOrderAppointmentSpeech(config.AppSettings.enableTicketStyle);

        AppSettings.setWebOrderNotifyPickup(notifyPickupCb.isChecked());
        AppSettings.setPlayTakeoutOrderCancelVoice(takeoutOrderCancelVoiceCb.isChecked());

        OrderApi.refreshOneKeyAcceptSwitch();

        // Reads the receive switches back from AppSettings after they were written and records
        // them in the operation log.
        OperateLogger.logCashierListRemoval("接收网单开关：" + AppSettings.isReceiverTakeOut() + ", ELE："
                + AppSettings.isReceiveEleOrder() + ", MeiTuan: " + AppSettings.isReceiveMeituanOrder()
                + ", KouBei: " + AppSettings.isReceiveKoubeiOrder() + ", ZiYing: " + AppSettings.isReceiveZiyingOrder()
                + ", Douyin: " + AppSettings.isReceiveDouyinOrder() + ", DouyinHour: " + AppSettings.isReceiveDouyinHourOrder()
                + ", jingdong: " + AppSettings.isReceiveJingdongOrder());

        savePrintComboSetting();
    }

    /**
     * Builds a comma-separated list of the checked print-combo sources, ending with the literal
     * AOXIANG token so the string never ends in a comma. When the detail box is off nothing is
     * collected and an empty string is stored. Example: ele and douyin checked with detail on
     * gives "ELEME_WAIMAI,DOUYIN_WAIMAI,AOXIANG", which restorePrintComboChecks reads back by
     * substring.
     */
    private void savePrintComboSetting() {
        StringBuilder source = new StringBuilder();
        if (web_order_print_combo_detail_cb.isChecked()) {
            if (printComboEleCb.isChecked()) {
                source.append("ELEME_WAIMAI");
                source.append(",");
            }
            if (printComboMeituanCb.isChecked()) {
                source.append("MEITUAN_WAIMAI");
                source.append(",");
            }
            if (printComboKoubeiCb.isChecked()) {
                source.append("KOUBEI_WAIMAI");
                source.append(",");
            }
            if (printComboDouyinCb.isChecked()) {
                source.append("DOUYIN_WAIMAI");
                source.append(",");
            }
            if (printComboElebeCb.isChecked()) {
                source.append("ELEBE_WAIMAI");
                source.append(",");
            }
            source.append("AOXIANG");

        }
        AppSettings.setTakeOutPrintComboSources(source.toString());
    }

    /**
     * Any of the ele, meituan, koubei or douyin boxes being checked turns the detail box on.
     * Otherwise the detail box is turned off, and back on only when enableKitchenStatus is set and
     * the elebe box is checked. Example: with only elebe checked and the flag off, the detail box
     * ends unchecked. The detail box has no check-change listener, so these calls do not cascade
     * back to the children.
     */
    private void updatePrintComboDetailCb() {
        if (printComboEleCb.isChecked() || printComboMeituanCb.isChecked() || printComboKoubeiCb.isChecked() || printComboDouyinCb.isChecked()) {
            if (!web_order_print_combo_detail_cb.isChecked()) {
                web_order_print_combo_detail_cb.setChecked(true);
            }
        } else {
            web_order_print_combo_detail_cb.setChecked(false);
            if (config.AppSettings.enableKitchenStatus && printComboElebeCb.isChecked()) {
                web_order_print_combo_detail_cb.setChecked(true);
            }
        }
    }

    /**
     * Any receive box other than elebe being checked turns takeoutSettingCb on. Otherwise the
     * master is turned off, and back on only when enableKitchenStatus is set and the elebe box is
     * checked. Example: with just elebe checked and the flag off, the master ends unchecked. The
     * master has no check-change listener, so these changes leave the children untouched.
     */
    private void updateTakeoutSettingCb() {
        if (receiveEleCb.isChecked() || receiveMeituanCb.isChecked() || receiveKoubeiCb.isChecked() || receiveZiyingCb.isChecked() || receive_douyin_cb.isChecked() || receive_douyin_hour_cb.isChecked() || receive_jingdong_cb.isChecked()) {
            if ((receiveEleCb.isChecked() || receiveMeituanCb.isChecked() || receiveKoubeiCb.isChecked() || receiveZiyingCb.isChecked() || receive_elebe_cb.isChecked() || receive_douyin_cb.isChecked() || receive_douyin_hour_cb.isChecked() || receive_jingdong_cb.isChecked()) && !takeoutSettingCb.isChecked()) {
                takeoutSettingCb.setChecked(true);
            }
        } else {
            takeoutSettingCb.setChecked(false);
            if (config.AppSettings.enableKitchenStatus && receive_elebe_cb.isChecked()) {
                takeoutSettingCb.setChecked(true);
            }
        }
    }

    /**
     * Same pattern for the four automation boxes: any checked box turns settingAutoCb on, and none
     * checked turns it off.
     */
    private void updateSettingAutoCb() {
        if (receiveCb.isChecked() || kdsCb.isChecked() || deliveryCb.isChecked() || checkoutCb.isChecked()) {
            if ((receiveCb.isChecked() || kdsCb.isChecked() || deliveryCb.isChecked() || checkoutCb.isChecked()) && !settingAutoCb.isChecked()) {
                settingAutoCb.setChecked(true);
            }
        } else {
            settingAutoCb.setChecked(false);
        }
    }

    /**
     * Reuses the goods-type list cached in config.AppSettings.deliverGoodsType when it holds cargo
     * types, and otherwise asks the server. Every failure path unchecks
     * shunfeng_default_goods_type_cb, which through its listener resets the stored type and
     * priceMode to -1.
     */
    private void loadDeliverGoodsTypes() {
        if (config.AppSettings.deliverGoodsType != null) {
            if (ListUtil.isNotEmpty(config.AppSettings.deliverGoodsType.getCargoTypes())) {
                showDeliverGoodsTypeDialog();
                return;
            }
        }
        OrderApi.queryDeliverGoodsType("ShunFeng", 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData ardata) {
                if (ardata.isSuccess()) {
                    DeliverGoodsType deliverGoodsType = (DeliverGoodsType) ardata.getResult();
                    // The result is cached even when it is null or has no cargo types, so the next
                    // call fails the checks above and queries again.
                    config.AppSettings.deliverGoodsType = deliverGoodsType;
                    if (deliverGoodsType != null && !ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                        showDeliverGoodsTypeDialog();
                        return;
                    }
                    showToastRes(R.string.can_not_get_message);
                    shunfeng_default_goods_type_cb.setChecked(false);
                } else {
                    // Every message goes to the log, but only the first one, if there is one, is
                    // shown as a toast.
                    String[] errMsg = ardata.getMessages();
                    Logger2.error("chl", " error message : " + Arrays.toString(errMsg));
                    if (errMsg != null && errMsg.length > 0) {
                        ManagerApp.getInstance().showToast(errMsg[0]);
                    }
                    shunfeng_default_goods_type_cb.setChecked(false);
                }
            }

            @Override
            public void error(ApiRespondData ardata) {
                showToastRes(R.string.can_not_get_message);
                shunfeng_default_goods_type_cb.setChecked(false);
            }
        });
    }

    private void showDeliverGoodsTypeDialog() {
        // Relies on the cache holding a non-null list, which both callers check before calling.
        // The list is copied into a new ArrayList that is handed to newInstance.
        List<DeliverGoodsType.CargoTypesBean> list = config.AppSettings.deliverGoodsType.getCargoTypes();
        ArrayList<DeliverGoodsType.CargoTypesBean> items = new ArrayList<>();
        items.addAll(list);

        DeliverGoodsTypeFragment dialog = DeliverGoodsTypeFragment.newInstance(items);
        dialog.setHideDefault(true);
        dialog.show(this);
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                // type_id falls back to -1 when it is absent, the same value that means no
                // default.
                int type = data.getIntExtra("type_id", -1);
                AppSettings.setDeliverGoodsType(type);
                config.AppSettings.priceMode = type;
            }

            @Override
            public void onCancelled() {
                // Unchecking the box runs its listener, which resets the stored type and priceMode
                // to -1.
                shunfeng_default_goods_type_cb.setChecked(false);
            }

            @Override
            public void onConfirmed() {
                shunfeng_default_goods_type_cb.setChecked(false);
            }
        });
    }

    /**
     * Routes each child box to the method that recomputes its master. Every child that changes
     * state comes through here, whether the user changed it or an onClick cascade did.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.receive_checkbox:
            case R.id.kds_checkbox:
            case R.id.delivery_checkbox:
            case R.id.checkout_checkbox:
                updateSettingAutoCb();
                break;

            case R.id.receive_ziying_cb:
            case R.id.receive_ele_cb:
            case R.id.receive_meituan_cb:
            case R.id.receive_koubei_cb:
            case R.id.receive_elebe_cb:
            case R.id.receive_douyin_cb:
            case R.id.receive_douyin_hour_cb:
            case R.id.receive_jingdong_cb:
                updateTakeoutSettingCb();
                break;

            case R.id.print_combo_ele_cb:
            case R.id.print_combo_meituan_cb:
            case R.id.print_combo_koubei_cb:
            case R.id.print_combo_douyin_cb:
            case R.id.print_combo_baidu_cb:
            case R.id.print_combo_elebe_cb:
                updatePrintComboDetailCb();
                break;
        }
    }

    /**
     * ButterKnife calls this after a checkbox has already toggled, so in the master cases below
     * isChecked holds the new state.
     */
    @OnClick({R.id.close_ib,
            R.id.help_tv,
            R.id.setting_tv,
            R.id.setting_auto_help_iv,
            R.id.setting_auto_cb,
            R.id.appointment_manual_help_iv,
            R.id.takeout_setting_cb,
            R.id.web_order_print_combo_detail_cb,
            R.id.online_store_btn,
            R.id.web_order_appointment_speech_times_ll,
            R.id.print_delivery_receipts_time_ll,
            R.id.print_receive_receipts_time_ll,
            R.id.sync_web_order_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;

            // The two tabs swap which panel is visible; the isActivated guard makes a click on the
            // tab that is already active do nothing.
            case R.id.help_tv:
                if (!helpBtn.isActivated()) {
                    settingBtn.setActivated(false);
                    helpBtn.setActivated(true);
                    helpBtn.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor));
                    settingBtn.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03));
                    settingSv.setVisibility(View.GONE);
                    helpLl.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.setting_tv:
                if (!settingBtn.isActivated()) {
                    settingBtn.setActivated(true);
                    helpBtn.setActivated(false);
                    settingBtn.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor));
                    helpBtn.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03));
                    settingSv.setVisibility(View.VISIBLE);
                    helpLl.setVisibility(View.GONE);
                }
                break;

            case R.id.setting_auto_help_iv:
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.order_auto_setting_hint));
                warningDialogFragment.show(this);
                break;

            // Pushes the master state to all four children, and each setChecked fires
            // updateSettingAutoCb. When unchecking, the first cleared child can briefly re-check
            // the master while the others are still on, but clearing the last child leaves none
            // checked and the master ends unchecked.
            case R.id.setting_auto_cb:
                if (!settingAutoCb.isChecked()) {
                    receiveCb.setChecked(false);
                    kdsCb.setChecked(false);
                    deliveryCb.setChecked(false);
                    checkoutCb.setChecked(false);
                } else {
                    receiveCb.setChecked(true);
                    kdsCb.setChecked(true);
                    deliveryCb.setChecked(true);
                    checkoutCb.setChecked(true);
                }
                break;

            // Unchecking clears every receive box; the same callback sequence as above leaves the
            // master unchecked once the last box is cleared.
            case R.id.takeout_setting_cb:
                if (!takeoutSettingCb.isChecked()) {
                    receiveEleCb.setChecked(false);
                    receiveMeituanCb.setChecked(false);
                    receiveKoubeiCb.setChecked(false);
                    receiveZiyingCb.setChecked(false);
                    receive_elebe_cb.setChecked(false);
                    receive_douyin_cb.setChecked(false);
                    receive_douyin_hour_cb.setChecked(false);
                    receive_jingdong_cb.setChecked(false);
                } else {
                    // When enableAutoTable is set, turning receiving on is refused: the master is
                    // unchecked again, a warning toast is shown and all receive boxes are cleared.
                    if (config.AppSettings.enableAutoTable) {
                        takeoutSettingCb.setChecked(false);
                        showToastRes(R.string.takeout_order_receive_setting_warn);

                        receiveEleCb.setChecked(false);
                        receiveMeituanCb.setChecked(false);
                        receiveKoubeiCb.setChecked(false);
                        receiveZiyingCb.setChecked(false);
                        receive_elebe_cb.setChecked(false);
                        receive_douyin_cb.setChecked(false);
                        receive_douyin_hour_cb.setChecked(false);
                        receive_jingdong_cb.setChecked(false);
                    } else {
                        // Every receive box is checked, elebe included regardless of
                        // enableKitchenStatus; saveSettings stores elebe only when that flag is
                        // set.
                        receiveEleCb.setChecked(true);
                        receiveMeituanCb.setChecked(true);
                        receiveKoubeiCb.setChecked(true);
                        receiveZiyingCb.setChecked(true);
                        receive_elebe_cb.setChecked(true);
                        receive_douyin_cb.setChecked(true);
                        receive_douyin_hour_cb.setChecked(true);
                        receive_jingdong_cb.setChecked(true);
                    }
                }

                break;

            case R.id.appointment_manual_help_iv:
                showToastRes(R.string.appointment_manual_help_desc);
                break;

            // Pushes the detail state to all five print-combo boxes, and each change runs
            // updatePrintComboDetailCb. While some boxes are still on, those callbacks may
            // re-check the detail box, but after the last change it matches the user's choice.
            case R.id.web_order_print_combo_detail_cb:
                if (!web_order_print_combo_detail_cb.isChecked()) {
                    printComboEleCb.setChecked(false);
                    printComboMeituanCb.setChecked(false);
                    printComboKoubeiCb.setChecked(false);
                    printComboElebeCb.setChecked(false);
                    printComboDouyinCb.setChecked(false);
                } else {
                    printComboEleCb.setChecked(true);
                    printComboMeituanCb.setChecked(true);
                    printComboKoubeiCb.setChecked(true);
                    printComboElebeCb.setChecked(true);
                    printComboDouyinCb.setChecked(true);
                }
                break;

            // The loading indicator is hidden in both callbacks; on success the toast is shown
            // first.
            case R.id.sync_web_order_btn:
                showLoading();
                OrderApi.syncPendingOrders(new OrderApi.OrderSyncCallback() {
                    @Override
                    public void error(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }

                    @Override
                    public void success() {
                        showToastRes(R.string.sync_success);
                        hideLoading();
                    }
                });
                break;

            // Request code 13 tags the picker so onSettingEvent can route the reply. Stored counts
            // start at 1 and picker indexes at 0, hence the -1 here and the +1 there: a stored 2
            // preselects index 1.
            case R.id.print_receive_receipts_time_ll:
                PopValueSelector valueSelector = PopValueSelector.factory.newInstance(13,
                        getResources().getStringArray(R.array.receipt_print_times),
                        AppSettings.getPrintReceiveReceiptsTime() - 1);
                valueSelector.setTitleRes(R.string.print_receive_receipts_time);
                valueSelector.show(this);
                break;

            // Code 114 is routed to the delivery-count branch of onSettingEvent, with the same
            // one-based offset.
            case R.id.print_delivery_receipts_time_ll:
                PopValueSelector deliverTimeSelector = PopValueSelector.factory.newInstance(114,
                        getResources().getStringArray(R.array.receipt_print_times),
                        AppSettings.getPrintReceiveReceiptsTimeDeliver() - 1);
                deliverTimeSelector.setTitleRes(R.string.print_receive_receipts_time_deliver);
                deliverTimeSelector.show(this);
                break;

            // Code 98, same offset; its reply also updates config.AppSettings.printerBrand.
            case R.id.web_order_appointment_speech_times_ll:
                PopValueSelector appointmentProvider = PopValueSelector.factory.newInstance(98,
                        getResources().getStringArray(R.array.web_order_appointment_speech_times),
                        AppSettings.getWebOrderAppointmentSpeechTimes() - 1);
                appointmentProvider.setTitleRes(R.string.web_order_appointment_speech_times);
                appointmentProvider.show(this);
                break;

            case R.id.online_store_btn:
                showOnlineStoreSettingDialog();
                break;

            default:
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_takeout_order_setting, container, false);
        // Binding has to finish here, before onViewCreated runs loadSettingsToViews against the
        // bound fields.
        ButterKnife.bind(this, rootView);

        // Joins the event bus so that onSettingEvent receives the picker replies.
        registerBus();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        saveSettings();
        if (dismissCallback != null) {
            dismissCallback.onCancelled();
        }

        super.onDestroyView();
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        int requsetType = event.getType();
        if (requsetType == 13) {
            AppSettings.setPrintReceiveReceiptsTime(event.getValueInt() + 1);
            printReceiveReceiptsTimeTv.setText(AppSettings.getPrintReceiveReceiptsTime() + "");
        } else if (requsetType == 98) {
            AppSettings.setWebOrderAppointmentSpeechTimes(event.getValueInt() + 1);
            config.AppSettings.printerBrand = AppSettings.getWebOrderAppointmentSpeechTimes();
            webOrderAppointmentSpeechTimesTv.setText(config.AppSettings.printerBrand + "");
        } else if (requsetType == 114) {
            AppSettings.setPrintReceiveReceiptsTimeDeliver(event.getValueInt() + 1);
            printDeliveryReceiptsTimeTv.setText(AppSettings.getPrintReceiveReceiptsTimeDeliver() + "");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSettingsToViews();
    }

    /**
     * Has to be set before the view is destroyed for onCancelled to be delivered.
     */
    public void setDismissCallback(BaseDialogFragment.DialogCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
