/*
 * Settings screen for kitchen, customer-table and delivery printers. It loads saved flags into
 * working fields, builds one row per entry in PrintConfig.userPrinters plus a general row for the
 * host printer, and writes everything back to settings.AppSettings and UserPrinterTable when
 * notifyClose runs. onCreateView must call readPreferences, bindViews and setupViews in that
 * order, because setupViews reads the fields and views the first two fill. Edits go through
 * PopPrinterSettingFragment or PopValueSelector, and results come back by a direct callback or as
 * a SettingEvent on the Otto bus, whose type matches the code given to the popup (17, 12, 13,
 * 115); types 64 and 99 are also handled. Rows are found again by the printer uid stored as their
 * view tag, and the static state in PrintConfig, AppSettings and RamStatic is read and changed
 * directly.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import config.AppSettings;
import app.config.RamStatic;


import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopPrinterSettingFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.KdsBakeResult;

import log.Logger2;

import printer.PrinterHelpersKt;

import app.db.CloudPrinterDao;
import app.db.UserPrinterTable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import app.config.PrintConfig;

/**
 * Inherits rootView, registerBus and the notifyClose hook from its superclass chain; the working
 * fields below stay in memory between readPreferences and notifyClose.
 */
public class KitchenPrinter extends SettingFragment {


    /**
     * Raised by readPreferences; notifyClose returns at once while it is false, so closing before
     * the fields are loaded writes nothing to the saved settings.
     */
    private boolean initialized = false;
    private CheckBox kitchenUseReceiptPrinterCb;
    private CheckBox tableUseReceiptPrinterCb;
    private LinearLayout kitchenInfoLl;
    private LinearLayout netKitchenLl;
    private LinearLayout generalKitchenLl;
    private CheckBox one0Cb;
    private CheckBox oneCb;
    private CheckBox w58KitchenCb;
    private CheckBox w58TableCb;
    private CheckBox w58DeliveryCb;
    private CheckBox beepCb;
    private CheckBox reverseKitchenPrintCb;
    private CheckBox reversePrintCb;
    private CheckBox againPrintCb;
    private CheckBox hangKitchenPrintCb;
    private CheckBox hangTablePrintCb;
    private CheckBox useHostPrinterCb;
    private LinearLayout tableIpInfoLl;
    private LinearLayout hangKitchenPrintLl;
    private LinearLayout hangTablePrintLl;
    private LinearLayout deliveryIpInfoLl;
    private TextView tableIpTv;
    private TextView deliveryIpTv;
    private TextView tablePrintTimeTv;
    private LinearLayout kitchenUseReceiptPrinterLl;
    private LinearLayout hostOneInfoLl;
    private LinearLayout oneInfoLl;
    private LinearLayout w58TableLl;
    private LinearLayout w58KitchenLl;
    private LinearLayout beepLl;
    private LinearLayout reverseKitchenPrintItemLl;
    private LinearLayout kitchenLl;
    private TextView generalKitchenIpTv;
    private TextView generalKitchenTypeTv;
    private TextView hostPrintTypeTv;
    private ImageView hostPrintTypeHelpIv;
    private ImageView hostPrintHelpIv;
    private LinearLayout hostPrintTypeLl;
    private LinearLayout useHostPrinterLl;
    private LinearLayout tablePrintTimeLl;
    /**
     * Labels from R.array.receipt_print_times; tableTimeIndex indexes into this array, and the
     * type 13 event shows the chosen label.
     */
    private String[] printTimeOptions;
    /**
     * Filled only by initHostPrinterViews, with two entries; the index used is
     * AppSettings.printerType minus one, so printerType 1 and 2 select them and 0 means the host
     * printer is not used.
     */
    private String[] hostPrintTypeOptions;

    /**
     * 0 when the kitchen use-receipt-printer box is checked and 1 when it is not; tableReceiptMode
     * uses the same encoding for the table box.
     */
    private int kitchenReceiptMode;
    private int tableReceiptMode;
    /**
     * Holds the value of getTablePrinterIpInfo3, shown in tableIpTv and edited through the popup
     * opened with uid 2; its callback saves it immediately.
     */
    private String kitchenPrinterIp;
    private boolean one0Enabled;
    private boolean oneEnabled;
    private boolean w58KitchenEnabled;
    private boolean w58TableEnabled;
    private boolean beepEnabled;
    private boolean reversePrintEnabled;
    private boolean againPrintEnabled;
    private boolean w58DeliveryEnabled;
    private boolean hangKitchenPrintEnabled;
    private boolean hangTablePrintEnabled;
    /**
     * Delivery printer address, shown in deliveryIpTv and edited through the popup opened with uid
     * 5; like the table address it is saved by the popup callback, not by notifyClose.
     */
    private String deliveryPrinterIp;
    /**
     * Zero-based index into printTimeOptions; notifyClose saves it as is and also stores it in
     * AppSettings.printLayoutMode as the index plus one.
     */
    private int tableTimeIndex;


    /**
     * Reads PrintConfig.userPrinter once when the fragment is built; the general kitchen row edits
     * this object, notifyClose saves it apart from PrintConfig.userPrinters, and its uid tells
     * host-printer events apart from per-printer events.
     */
    private LocalUserPrinter hostPrinter = PrintConfig.userPrinter;
    /**
     * Shared by every printer address area and the general kitchen row; the clicked view must
     * carry the printer uid under R.id.tag_uid, otherwise nothing opens.
     */
    private View.OnClickListener kitchenPrinterClickListener;
    private List<TextView> printerNameViews = new ArrayList<>(4);

    /**
     * Chooses which kitchen sections updateKitchenVisibility shows; 0, 4 and 6 show them and any
     * other value hides them.
     */
    private int displayMode = 0;

    /**
     * Maps a device type code to its label: 1, 2, 4 and 5 have their own strings, and every other
     * code, 0 and 3 included, gets the general kitchen label. showDeviceTypeName differs by giving
     * 3 the cloud printer label.
     */
    private String fromTypeName(int deviceType) {
        String deviceTypeName;
        if (deviceType == 1) {
            deviceTypeName = getString(R.string.printer_kds);
        } else if (deviceType == 2) {
            deviceTypeName = getString(R.string.kitchen_device_xp);
        } else if (deviceType == 4) {
            deviceTypeName = getString(R.string.setting_bluetooth_printer);
        } else if (deviceType == 5) {
            deviceTypeName = getString(R.string.bake_kds);
        } else {
            deviceTypeName = getString(R.string.kitchen_device_general);
        }
        return deviceTypeName;
    }

    /**
     * Derives a device type for a printer whose address was just edited. A non-empty ip returns 0.
     * An empty one returns 3 when a cloud printer is stored for the uid, else 4 when a Bluetooth
     * device in RamStatic targets it, else the type already on the matching
     * PrintConfig.userPrinters entry, else 0. Example: ip "" with no cloud row and a Bluetooth
     * device whose target uid matches gives 4.
     */
    private static int chandBackProp(String ip, long uid) {
        int temp = 0;
        if (TextUtils.isEmpty(ip) ) {
            List<SdkCloudPrinter> cloudPrinters = CloudPrinterDao.getInstance().queryPrinters("uid=?", new String[]{uid + ""});
            if (ListUtil.isNotEmpty(cloudPrinters)) {
                temp = 3;
            } else {
                boolean isContain = false;
                for (BleDeviceExt device : RamStatic.bleDeviceExts) {
                    if (device.getTargetUid() == uid) {
                        temp = 4;
                        isContain = true;
                        break;
                    }
                }

                if (!isContain) {
                    // Reached only when no Bluetooth device matched, so the printer keeps the type
                    // it already has.
                    for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                        SyncUserPrinter userPrinter = mUserPrinter.getSyncUserPrinter();
                        if (userPrinter.getUid() == uid) {
                            temp = mUserPrinter.getDeviceType();
                            break;
                        }
                    }
                }
            }

        }
        return temp;
    }

    /**
     * Puts the kitchen section into use-receipt-printer state by checking the master box and
     * disabling the kitchen containers. Called after the warning dialog returns a result and at
     * startup from the runnable posted in setupViews.
     */
    private void lockKitchenSettings() {
        //打开厨房小票打印，锁定所有与厨房会送打印机的设置
        kitchenUseReceiptPrinterCb.setChecked(true);
        kitchenInfoLl.setEnabled(false);
        generalKitchenLl.setEnabled(false);
        netKitchenLl.setEnabled(false);
        // Each printer row, divider or placeholder row is a direct child here; setEnabled on a row
        // does not reach its inner views, so row clicks are held off by the listeners, which
        // return early while the master box is checked.
        int count = netKitchenLl.getChildCount();
        for (int i = 0; i < count; i++) {
            netKitchenLl.getChildAt(i).setEnabled(false);
        }
        // The 58mm box follows the ticket template, checked only when getTicketTempInfo returns
        // "58mm"; the user's own w58KitchenEnabled value is put back when the lock is lifted in
        // onTableUseReceiptClick.
        w58KitchenCb.setChecked(settings.AppSettings.getTicketTempInfo().equals("58mm"));
        w58KitchenLl.setEnabled(false);
        w58KitchenCb.setEnabled(false);
        w58KitchenCb.setClickable(false);
    }

    // ======================== 视图绑定 ========================

    protected void bindViews() {
        // All lookups go through rootView, so onCreateView must inflate it before this runs;
        // setupViews uses these fields without null checks.
        kitchenUseReceiptPrinterCb = rootView.findViewById(R.id.kitchen_use_receipt_printer_cb);
        tableUseReceiptPrinterCb = rootView.findViewById(R.id.table_use_receipt_printer_cb);
        tableIpInfoLl = rootView.findViewById(R.id.table_ip_info_ll);
        tableIpTv = rootView.findViewById(R.id.table_ip_tv);
        one0Cb = rootView.findViewById(R.id.one_0_cb);
        oneCb = rootView.findViewById(R.id.one_cb);
        w58KitchenCb = rootView.findViewById(R.id.w58_kichen_cb);
        w58TableLl = rootView.findViewById(R.id.w58_table_ll);
        w58TableCb = rootView.findViewById(R.id.w58_table_cb);
        beepCb = rootView.findViewById(R.id.beep_cb);
        kitchenUseReceiptPrinterLl = rootView.findViewById(R.id.kitchen_use_receipt_printer_ll);
        kitchenInfoLl = rootView.findViewById(R.id.kitchen_info_ll);
        w58KitchenLl = rootView.findViewById(R.id.w58_kichen_ll);
        hostOneInfoLl = rootView.findViewById(R.id.host_one_info_ll);
        oneInfoLl = rootView.findViewById(R.id.one_info_ll);
        beepLl = rootView.findViewById(R.id.beep_ll);
        netKitchenLl = rootView.findViewById(R.id.net_kitchen_ll);
        generalKitchenLl = rootView.findViewById(R.id.general_kitchen_ll);
        reverseKitchenPrintCb = rootView.findViewById(R.id.reverse_kichen_print_cb);
        reverseKitchenPrintItemLl = rootView.findViewById(R.id.reverse_kitchen_print_item_ll);
        reversePrintCb = rootView.findViewById(R.id.reverse_print_cb);
        againPrintCb = rootView.findViewById(R.id.again_print_cb);
        deliveryIpInfoLl = rootView.findViewById(R.id.delivery_ip_info_ll);
        deliveryIpTv = rootView.findViewById(R.id.delivery_ip_tv);
        w58DeliveryCb = rootView.findViewById(R.id.w58_delivery_cb);
        kitchenLl = rootView.findViewById(R.id.kitchen_ll);
        useHostPrinterLl = rootView.findViewById(R.id.use_host_printer_ll);
        useHostPrinterCb = rootView.findViewById(R.id.use_host_printer_cb);
        generalKitchenIpTv = rootView.findViewById(R.id.general_kitchen_ip_tv);
        generalKitchenTypeTv = rootView.findViewById(R.id.general_kitchen_type_tv);
        hostPrintTypeLl = rootView.findViewById(R.id.host_print_type_ll);
        hostPrintTypeTv = rootView.findViewById(R.id.host_print_type_tv);
        hostPrintTypeHelpIv = rootView.findViewById(R.id.host_print_type_help_iv);
        hostPrintHelpIv = rootView.findViewById(R.id.host_print_help_iv);
        hangKitchenPrintLl = rootView.findViewById(R.id.hang_kitchen_print_ll);
        hangKitchenPrintCb = rootView.findViewById(R.id.hang_kitchen_print_cb);
        hangTablePrintLl = rootView.findViewById(R.id.hang_table_print_ll);
        hangTablePrintCb = rootView.findViewById(R.id.hang_table_print_cb);
        tablePrintTimeLl = rootView.findViewById(R.id.table_print_time_ll);
        tablePrintTimeTv = rootView.findViewById(R.id.table_print_time_tv);

    }

    // ======================== 配置读取 ========================

    protected void readPreferences() {
        // setRetainInstance keeps this fragment instance across configuration changes, so the
        // working fields survive; initialized is raised here, before the views are bound.
        setRetainInstance(true);
        initialized = true;

        printTimeOptions = getResources().getStringArray(R.array.receipt_print_times);


        // Load the working copy. User edits change only these fields, the shared printer objects
        // and the views until notifyClose writes them back, except the table and delivery
        // addresses, which their popup callbacks save at once.
        kitchenReceiptMode = settings.AppSettings.getKitchenPrinterUseType();
        tableReceiptMode = settings.AppSettings.getTablePrinterUseType();
        kitchenPrinterIp = settings.AppSettings.getTablePrinterIpInfo3();
        one0Enabled = settings.AppSettings.isOneByOneKitchen0();
        oneEnabled = settings.AppSettings.isOneByOneKitchen();
        w58KitchenEnabled = settings.AppSettings.isW58Kitchen();
        w58TableEnabled = settings.AppSettings.isW58Table();
        beepEnabled = settings.AppSettings.isKitchenBeep();
        reversePrintEnabled = settings.AppSettings.isReverseKitchenPrint();
        againPrintEnabled = settings.AppSettings.isKitchenPrintAgain();
        deliveryPrinterIp = settings.AppSettings.getDeliveryPrinterIpInfo();
        w58DeliveryEnabled = settings.AppSettings.isW58Delivery();
        hangKitchenPrintEnabled = settings.AppSettings.isHangKitchenPrint();
        hangTablePrintEnabled = settings.AppSettings.isHangTablePrint();
        tableTimeIndex = settings.AppSettings.getTablePrinterNumInfo();
    }


    // ======================== 生命周期 ========================

    @Override
    public void notifyClose() {

        if (!initialized) {
            return;
        }

        kitchenReceiptMode = !kitchenUseReceiptPrinterCb.isChecked() ? 1 : 0;//默认为 true->0 ,false->1

        tableReceiptMode = !tableUseReceiptPrinterCb.isChecked() ? 1 : 0;//默认为 true->0 ,false->1

        oneEnabled = oneCb.isChecked();
        one0Enabled = one0Cb.isChecked();

        w58KitchenEnabled = w58KitchenCb.isChecked();
        w58TableEnabled = w58TableCb.isChecked();

        beepEnabled = beepCb.isChecked();

        // The two reverse-print options are kept only while their parent box is checked;
        // unchecking the parent saves both as false even if their own boxes stay ticked in the
        // hidden panel.
        if (reverseKitchenPrintCb.isChecked()) {
            reversePrintEnabled = reversePrintCb.isChecked();
            againPrintEnabled = againPrintCb.isChecked();
        } else {
            reversePrintEnabled = false;
            againPrintEnabled = false;
        }


        // The delivery 58mm flag is read straight from its box, which setupViews filled from
        // w58DeliveryEnabled.
        w58DeliveryEnabled = w58DeliveryCb.isChecked();


        hangKitchenPrintEnabled = hangKitchenPrintCb.isChecked();
        hangTablePrintEnabled = hangTablePrintCb.isChecked();

        settings.AppSettings.setKitchenPrinterUseType(kitchenReceiptMode);
        settings.AppSettings.setTablePrinterUseType(tableReceiptMode);
        settings.AppSettings.setOneByOneKitchen0(one0Enabled);
        settings.AppSettings.setOneByOneKitchen(oneEnabled);
        settings.AppSettings.setW58Kitchen(w58KitchenEnabled);
        settings.AppSettings.setW58Table(w58TableEnabled);
        settings.AppSettings.setKitchenBeep(beepEnabled);
        settings.AppSettings.setReverseKitchenPrint(reversePrintEnabled);
        settings.AppSettings.setKitchenPrintAgain(againPrintEnabled);
        settings.AppSettings.setW58Delivery(w58DeliveryEnabled);


        // Row edits (address, device type, receipt flag, material flag, bake KDS data) live on the
        // shared LocalUserPrinter objects and are persisted here one by one, then the host
        // printer.
        for (LocalUserPrinter printer : PrintConfig.userPrinters) {
            UserPrinterTable.getInstance().savePrinter(printer);
        }
        UserPrinterTable.getInstance().savePrinter(hostPrinter);
        // printerType stays at 1 or 2 only while the host-printer box is checked; when it is
        // unchecked, including outside the food edition where the box is never wired, it becomes 0
        // before being saved.
        if (!useHostPrinterCb.isChecked()) {
            AppSettings.printerType = 0;
        }
        settings.AppSettings.setUseHostPrinter(AppSettings.printerType);

        // Stored as true on every close, whatever the screen shows.
        settings.AppSettings.setUseNetKitchenPrinter(true);
        settings.AppSettings.setHangKitchenPrint(hangKitchenPrintEnabled);
        settings.AppSettings.setHangTablePrint(hangTablePrintEnabled);

        // Example: tableTimeIndex 2 sets printLayoutMode to 3 and saves 2 as the table print
        // number.
        AppSettings.printLayoutMode = 1 + tableTimeIndex;
        settings.AppSettings.setTablePrinterNumInfo(tableTimeIndex);

    }

    /**
     * Fills the boxes from the working fields, wires the listeners, builds the printer rows and
     * posts the receipt-printer locks; it relies on readPreferences and bindViews having run
     * first.
     */
    protected void setupViews() {
        Logger2.debug("setViews");

        refreshTableIp();

        refreshDeliveryIp();

        w58KitchenCb.setChecked(w58KitchenEnabled);
        w58TableCb.setChecked(w58TableEnabled);

        one0Cb.setChecked(one0Enabled);
        oneCb.setChecked(oneEnabled);
        beepCb.setChecked(beepEnabled);
        reversePrintCb.setChecked(reversePrintEnabled);
        againPrintCb.setChecked(againPrintEnabled);

        hangKitchenPrintCb.setChecked(hangKitchenPrintEnabled);
        hangTablePrintCb.setChecked(hangTablePrintEnabled);
        // Shows the one-based number; a later type 13 event replaces it with the label from
        // printTimeOptions.
        tablePrintTimeTv.setText(String.valueOf(tableTimeIndex + 1));

        // setChecked fires the listener only when the state changes, so the branch below sets the
        // panel visibility explicitly for the case where it did not.
        reverseKitchenPrintCb.setOnCheckedChangeListener((compoundButton, b) -> onReverseKitchenPrintChanged(compoundButton, b));
        reverseKitchenPrintCb.setChecked(reversePrintEnabled || againPrintEnabled);
        if (reverseKitchenPrintCb.isChecked()) {
            reverseKitchenPrintItemLl.setVisibility(View.VISIBLE);
        } else {
            reverseKitchenPrintItemLl.setVisibility(View.GONE);
        }

        // onClick runs after the box has already toggled, so the handler sees the new state.
        kitchenUseReceiptPrinterCb.setOnClickListener(view -> onTableUseReceiptClick(view));

        //顾客总单是否使用小票打印机
        tableUseReceiptPrinterCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box was just checked: undo it now and check it again only through
                // lockTableReceiptPrinter once the warning dialog returns a result; cancelling
                // leaves it unchecked.
                if (tableUseReceiptPrinterCb.isChecked()) {
                    tableUseReceiptPrinterCb.setChecked(false);
                    //打开顾客总单打印，锁定顾客总单打印机设置
                    BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.printer_use_receipt_warning);
                    warningDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onResult(@Nullable Intent data) {
                            lockTableReceiptPrinter();
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    warningDialogFragment.showInFragment(KitchenPrinter.this);

                } else {
                    //关闭顾客总单打印，解锁顾客总单打印机设置
                    tableIpInfoLl.setEnabled(true);
                    w58TableLl.setEnabled(true);
                    w58TableCb.setEnabled(true);
                    w58TableCb.setClickable(true);
                    // Puts back the user's saved 58mm choice, replacing the template-driven value
                    // that lockTableReceiptPrinter set.
                    w58TableCb.setChecked(w58TableEnabled);
                }
            }
        });

        // Applies displayMode to the kitchen sections before the rows are built.
        updateKitchenVisibility();

        kitchenPrinterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While kitchen tickets go to the receipt printer, address clicks do nothing.
                if (kitchenUseReceiptPrinterCb.isChecked()) {
                    return;
                }
                String ip;
                int deviceType;
                String deviceName;
                // The uid comes from the R.id.tag_uid tag set on each address area and on the
                // general kitchen row.
                Long uid = (Long) view.getTag(R.id.tag_uid);
                Logger2.debug("kitchenPrinterSettingListener onClick uid = " + uid);
                if (uid != null) {
                    if (uid.equals(hostPrinter.getSyncUserPrinter().getUid())) {
                        ip = hostPrinter.getIp();
                        deviceType = hostPrinter.getDeviceType();
                        deviceName = hostPrinter.getSyncUserPrinter().getName();
                    } else {
                        ip = null;
                        deviceType = 0;
                        deviceName = null;
                        for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                            SyncUserPrinter userPrinter = mUserPrinter.getSyncUserPrinter();
                            if (uid.equals(userPrinter.getUid())) {
                                ip = mUserPrinter.getIp();
                                deviceType = mUserPrinter.getDeviceType();
                                deviceName = userPrinter.getName();
                                break;
                            }
                        }
                    }
                    // Code 17 is the same type handled in onSettingEvent; the popup also gets the
                    // direct callback below, and the popup is opened in KDS mode when the stored
                    // type is 1.
                    PopPrinterSettingFragment popPrinterSettingFragment = new PopPrinterSettingFragment(17, 1, uid);
                    popPrinterSettingFragment.setPrinterName(ip);
                    popPrinterSettingFragment.setPrinterLabel(deviceName);
                    popPrinterSettingFragment.setKdsMode(deviceType == 1);
                    popPrinterSettingFragment.setBackToPrePage(new Function3<Long, String, Boolean, Unit>() {
                        @Override
                        public Unit invoke(Long uid, @Nullable String value, Boolean isKdsMode) {

                            // Printers other than the host: KDS mode forces type 1, otherwise
                            // chandBackProp derives the type from the new value. Example: value ""
                            // for a uid with a stored cloud printer gives 3, and the row label
                            // becomes cloud printer.
                            if (!uid.equals(hostPrinter.getSyncUserPrinter().getUid())) {

                                int temp = 1;
                                if (!isKdsMode) {
                                    temp = chandBackProp(value, uid);
                                }

                                //更新打印机数据
                                for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                                    SyncUserPrinter userPrinter = mUserPrinter.getSyncUserPrinter();
                                    if (uid.equals(userPrinter.getUid())) {
                                        mUserPrinter.setIp(value);
                                        mUserPrinter.setDeviceType(temp);
                                        break;
                                    }
                                }

                                //修改UI
                                LinearLayout target = netKitchenLl.findViewWithTag(uid);
                                if (target != null) {
                                    TextView printerIpEt = target.findViewById(R.id.printer_ip_et);
                                    TextView deviceTypeTv = target.findViewById(R.id.device_type_tv);
                                    LinearLayout kdsShowMaterialLl = target.findViewById(R.id.kds_show_material_ll);
                                    LinearLayout useReceiptLl = target.findViewById(R.id.use_receipt_printer_ll);

                                    showPrinterName(printerIpEt, value, uid);

                                    showDeviceTypeName(deviceTypeTv, temp);
                                }
                            } else {
                                hostPrinter.setIp(value);
                                if (isKdsMode) {
                                    hostPrinter.setDeviceType(1);
                                } else {
                                    // A non-KDS host printer takes its type from
                                    // PrinterHelpersKt.getBindingState for the uid and new value.
                                    int deviceState = PrinterHelpersKt.getBindingState(uid, value);
                                    hostPrinter.setDeviceType(deviceState);
                                }
                                // Redraws the general row from the host printer's new address and
                                // type.
                                refreshGeneralKitchenInfo();
                            }
                            return null;
                        }
                    });
                    popPrinterSettingFragment.showInFragment(KitchenPrinter.this);

                }

            }
        };

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no kitchen printers a single placeholder row is added, and no row carries a uid
        // tag.
        if (PrintConfig.userPrinters.size() == 0) {
            LinearLayout llPrinter = (LinearLayout) inflater.inflate(R.layout.no_kitchen_net_printer, netKitchenLl, false);
            netKitchenLl.addView(llPrinter);
        } else {
            // Each printer adds two children to netKitchenLl, its row and a divider, which
            // lockKitchenSettings and onTableUseReceiptClick later walk.
            for (int index = 0; index < PrintConfig.userPrinters.size(); index++) {
                final LocalUserPrinter userPrinter = PrintConfig.userPrinters.get(index);

                int deviceType = userPrinter.getDeviceType();


                //添加布局
                LinearLayout llPrinter = (LinearLayout) inflater.inflate(R.layout.adapter_kitchen_net_printer, netKitchenLl, false);
                LinearLayout printerIpLl = llPrinter.findViewById(R.id.printer_ip_ll);
                TextView printerNameTv = llPrinter.findViewById(R.id.printer_name_tv);
                TextView ipTv = llPrinter.findViewById(R.id.printer_ip_et);
                TextView deviceTypeTv = llPrinter.findViewById(R.id.device_type_tv);
                CheckBox useCb = llPrinter.findViewById(R.id.use_receipt_printer_cb);
                LinearLayout kdsShowMaterialLl = llPrinter.findViewById(R.id.kds_show_material_ll);
                CheckBox kdsShowMaterialCb = llPrinter.findViewById(R.id.kds_show_material_cb);
                LinearLayout useReceiptLl = llPrinter.findViewById(R.id.use_receipt_printer_ll);

                final SyncUserPrinter syncUserPrinter = userPrinter.getSyncUserPrinter();
                // 1 means this printer itself sends kitchen tickets to the receipt printer; its
                // checkbox starts from this value.
                final int useType = userPrinter.getKitchenUseReceiptPrinter();

                String showName = syncUserPrinter.getName();
                printerNameTv.setText(showName);
                ipTv.setText(userPrinter.getIp());
                useCb.setChecked(useType == 1);
                kdsShowMaterialCb.setChecked(userPrinter.getKdsShowMaterial() == 1);


                // Type 5 shows the bake KDS client number parsed from the stored JSON. A printer
                // with an address and any type but 4 shows its type label. Otherwise a stored
                // cloud printer, then a Bluetooth device targeting the uid, whose name replaces
                // the address, decides the label, falling back to the type label.
                if (deviceType == 5) {
                    // Gson returns null for null or empty JSON, in which case the address text set
                    // above stays.
                    KdsBakeResult kdsBakeResult = JsonUtil.getGson().fromJson(userPrinter.getBakeKds(), KdsBakeResult.class);
                    if (kdsBakeResult != null) {
                        ipTv.setText(kdsBakeResult.showClientNo());
                    }
                    deviceTypeTv.setText(fromTypeName(deviceType));
                } else if (!TextUtils.isEmpty(userPrinter.getIp()) && deviceType != 4) {
                    deviceTypeTv.setText(fromTypeName(deviceType));
                } else {
                    long uid = userPrinter.getSyncUserPrinter().getUid();
                    List<SdkCloudPrinter> cloudPrinters = CloudPrinterDao.getInstance().queryPrinters("uid=?", new String[]{uid + ""});
                    if (cloudPrinters.size() > 0) {
                        deviceTypeTv.setText(R.string.cloud_printer);
                    } else {
                        String name = null;
                        boolean isContain = false;
                        for (BleDeviceExt device : RamStatic.bleDeviceExts) {
                            if (device.getTargetUid() == uid) {
                                name = device.getShowName();
                                isContain = true;
                                break;
                            }
                        }

                        if (!isContain) {
                            deviceTypeTv.setText(fromTypeName(deviceType));

                        } else {
                            ipTv.setText(name);
                            deviceTypeTv.setText(R.string.setting_bluetooth_printer);
                        }
                    }
                }

                // KDS rows (type 1) offer the show-material option instead of the use-receipt
                // option.
                kdsShowMaterialLl.setVisibility(deviceType == 1 ? View.VISIBLE : View.GONE);
                useReceiptLl.setVisibility(deviceType == 1 ? View.GONE : View.VISIBLE);

                //打印机IP控件存入打印机uid
                printerIpLl.setTag(R.id.tag_uid, syncUserPrinter.getUid());
                //打印机整个布局也存入打印机uid
                llPrinter.setTag(syncUserPrinter.getUid());


                //单个打印机是否使用小票打印
                if (useCb.isChecked()) {
                    // A printer already sending to the receipt printer cannot have its address
                    // edited.
                    printerIpLl.setOnClickListener(null);
                } else {
                    printerIpLl.setOnClickListener(kitchenPrinterClickListener);
                }


                useCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read after the click has toggled the box, so this is the new state.
                        boolean originalValue = useCb.isChecked();

                        // The master kitchen box overrides per-printer choices, so the toggle is
                        // undone and nothing else changes.
                        if (kitchenUseReceiptPrinterCb.isChecked()) {
                            useCb.setChecked(!originalValue);
                            return;
                        }
                        // Turning on is deferred: the box is unchecked now and checked, with the
                        // flag set to 1 and the address click removed, only when the warning
                        // dialog returns a result.
                        if (originalValue) {
                            useCb.setChecked(false);

                            //打开单个打印机打小票，锁定相关配置
                            BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.printer_use_receipt_warning);
                            warningDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onConfirmed() {

                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onResult(@Nullable Intent data) {
                                    useCb.setChecked(true);
                                    userPrinter.setKitchenUseReceiptPrinter(1);
                                    printerIpLl.setOnClickListener(null);
                                }
                            });
                            warningDialogFragment.showInFragment(KitchenPrinter.this);

                        } else {
                            //关闭单个打印机打小票，还原设置
                            userPrinter.setKitchenUseReceiptPrinter(0);
                            printerIpLl.setOnClickListener(kitchenPrinterClickListener);
                        }

                    }
                });


                // Writes 1 or 0 to kdsShowMaterial on the shared printer object as soon as the box
                // changes; notifyClose persists it.
                kdsShowMaterialCb.setOnCheckedChangeListener((buttonView, isChecked) -> onKdsShowMaterialChanged(userPrinter, buttonView, isChecked));
                netKitchenLl.addView(llPrinter);

                //添加分割线
                View view = inflater.inflate(R.layout.setting_dv, netKitchenLl, false);
                netKitchenLl.addView(view);

            }
        }

        // Uid 2 identifies the table printer address to the popup and to onSettingEvent; the
        // callback saves the value immediately rather than waiting for notifyClose.
        tableIpInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopPrinterSettingFragment popPrinterSettingFragment = new PopPrinterSettingFragment(12, 1, 2L);
                popPrinterSettingFragment.setPrinterName(kitchenPrinterIp);
                popPrinterSettingFragment.setPrinterLabel(getString(R.string.kitchen_print_ipt));
                popPrinterSettingFragment.setBackToPrePage(new Function3<Long, String, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Long uid, @Nullable String value, Boolean aBoolean) {
                        kitchenPrinterIp = value;
                        settings.AppSettings.setTablePrinterIpInfo3(value);
                        refreshTableIp();
                        return null;
                    }
                });
                popPrinterSettingFragment.showInFragment(KitchenPrinter.this);

            }
        });

        // Uid 5 identifies the delivery printer address; the value is likewise saved by the
        // callback and redrawn through showPrinterName.
        deliveryIpInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopPrinterSettingFragment popPrinterSettingFragment = new PopPrinterSettingFragment(12, 1, 5L);
                popPrinterSettingFragment.setPrinterName(deliveryPrinterIp);
                popPrinterSettingFragment.setPrinterLabel(getString(R.string.delivery_print_ipt));
                popPrinterSettingFragment.setBackToPrePage(new Function3<Long, String, Boolean, Unit>() {
                    @Override
                    public Unit invoke(Long uid, @Nullable String value, Boolean aBoolean) {
                        deliveryPrinterIp = value;
                        settings.AppSettings.setDeliveryPrinterIpInfo(value);
                        refreshDeliveryIp();
                        return null;
                    }
                });
                popPrinterSettingFragment.showInFragment(KitchenPrinter.this);

            }
        });

        //布局加载后，按已保存的设置锁定使用小票打印机的相关选项
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The kitchen box is never set from kitchenReceiptMode earlier, so its state here
                // is what the layout defines; the lock runs when that differs from the saved mode.
                // Example: saved mode 0 with the box unchecked calls lockKitchenSettings, which
                // checks it.
                if ((kitchenReceiptMode == 0) ^ kitchenUseReceiptPrinterCb.isChecked()) {
                    lockKitchenSettings();
                }

                boolean receiptDefaultState = tableReceiptMode == 0;

                // Same comparison for the table box; a mismatch calls lockTableReceiptPrinter
                // directly, without the warning dialog.
                if (receiptDefaultState ^ tableUseReceiptPrinterCb.isChecked()) {
                    Logger2.debug("tableUseReceiptCb.performClick");
                    lockTableReceiptPrinter();
                }


            }
        });

        w58DeliveryCb.setChecked(w58DeliveryEnabled);

        //厨房打印机设置、打印单据设置
        if (AppSettings.isFoodEdition()) {

            // Only in the food edition is the host-printer option shown and hostPrintTypeOptions
            // filled.
            initHostPrinterViews();

        }


        // The general kitchen row carries the host printer uid so the shared listener takes its
        // host branch.
        generalKitchenLl.setTag(R.id.tag_uid, hostPrinter.getSyncUserPrinter().getUid());
        generalKitchenLl.setOnClickListener(kitchenPrinterClickListener);
        refreshGeneralKitchenInfo();


        tablePrintTimeLl.setOnClickListener(view -> onTablePrintTimeClick(view));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_kichen_printer, container, false);
        // Registration lets onSettingEvent receive the popup results dispatched on the bus.
        registerBus();

        readPreferences();
        bindViews();
        setupViews();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies displayMode each time the fragment is shown again, since setDisplayMode only
        // stores the value.
        if (!hidden) {
            updateKitchenVisibility();
        }

    }

    /**
     * Each type block below is checked in turn; uid picks the target: 2 the table address, 5 the
     * delivery address, the host printer's uid the general row, any other uid a row in
     * PrintConfig.userPrinters.
     */
    @Subscribe

    public void onSettingEvent(SettingEvent setting) {
        int type = setting.getType();
        long uid = setting.getUid();
        if (type == 17) {
            String value = setting.getValueString();
            int deviceType = setting.getValueInt();
            Logger2.debug("onSettingEvent uid = " + uid);
            // Type 17 carries the new address in valueString and a device state in valueInt;
            // applyPrinterSetting reduces the state to 0, 1, 2 or 4 before the labels are redrawn.
            if (uid == hostPrinter.getSyncUserPrinter().getUid()) {
                applyPrinterSetting(hostPrinter, value, deviceType);
                deviceType = hostPrinter.getDeviceType();

                if (deviceType != 4) {
                    generalKitchenIpTv.setText(hostPrinter.getIp());
                    generalKitchenTypeTv.setText(fromTypeName(deviceType));
                } else {
                    // For Bluetooth the address was blanked by applyPrinterSetting, so the text is
                    // built from the event's two strings; if either is null the printer falls back
                    // to type 0 with an empty address. Example: "A" and "B" show A(B).
                    String ip = setting.getValueString();
                    String name = setting.getValueString2();
                    if (ip == null || name == null) {
                        generalKitchenIpTv.setText("");
                        generalKitchenTypeTv.setText(R.string.kitchen_device_general);
                        hostPrinter.setDeviceType(0);
                    } else {
                        generalKitchenIpTv.setText(ip + "(" + name + ")");
                        generalKitchenTypeTv.setText(fromTypeName(deviceType));
                    }
                }


            } else {
                for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                    Logger2.debug("getSyncUserPrinter uid = " + uid);
                    // Printers are matched by primitive uid, and only the first match is updated.
                    if (mUserPrinter.getSyncUserPrinter().getUid() != uid) {
                        continue;
                    }
                    applyPrinterSetting(mUserPrinter, value, deviceType);
                    deviceType = mUserPrinter.getDeviceType();

                    //修改UI
                    LinearLayout target = netKitchenLl.findViewWithTag(uid);
                    if (target != null) {
                        TextView ipTv = target.findViewById(R.id.printer_ip_et);
                        TextView deviceTypeTv = target.findViewById(R.id.device_type_tv);
                        LinearLayout kdsShowMaterialLl = target.findViewById(R.id.kds_show_material_ll);
                        LinearLayout useReceiptLl = target.findViewById(R.id.use_receipt_printer_ll);


                        if (deviceType != 4) {
                            ipTv.setText(mUserPrinter.getIp());
                            deviceTypeTv.setText(fromTypeName(deviceType));
                        } else {
                            String ip = setting.getValueString();
                            String name = setting.getValueString2();
                            if (ip == null || name == null) {
                                ipTv.setText("");
                                deviceTypeTv.setText(R.string.kitchen_device_general);
                                mUserPrinter.setDeviceType(0);
                            } else {
                                ipTv.setText(ip + "(" + name + ")");
                                deviceTypeTv.setText(fromTypeName(deviceType));
                            }
                        }

                        kdsShowMaterialLl.setVisibility(deviceType == 1 ? View.VISIBLE : View.GONE);
                        useReceiptLl.setVisibility(deviceType == 1 ? View.GONE : View.VISIBLE);

                    }
                    break;
                }
            }
        }

        // Type 64 changes only text, except for the host printer, whose device type also becomes
        // 3.
        if (type == 64) {
            if (uid == 2) {
                kitchenPrinterIp = setting.getValueString();
                tableIpTv.setText(kitchenPrinterIp);
            } else if (uid == 5) {
                deliveryPrinterIp = setting.getValueString();
                deliveryIpTv.setText(deliveryPrinterIp);
            } else if (uid == hostPrinter.getSyncUserPrinter().getUid()) {
                generalKitchenTypeTv.setText(setting.getValueString());
                hostPrinter.setDeviceType(3);
            } else {
                //修改UI
                for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                    Logger2.debug("getSyncUserPrinter uid = " + uid);
                    if (mUserPrinter.getSyncUserPrinter().getUid() != uid) {
                        continue;
                    }
                    LinearLayout target = netKitchenLl.findViewWithTag(uid);
                    if (target != null) {
                        TextView deviceTypeTv = target.findViewById(R.id.device_type_tv);
                        deviceTypeTv.setText(setting.getValueString());
                    }
                    break;
                }
            }
        }

        // Type 99 stores bake KDS data; the printer is updated only when its row is on screen,
        // because the updates sit inside the target check.
        if (type == 99) {
            int deviceType = setting.getValueInt();
            for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                Logger2.debug("getSyncUserPrinter uid = " + uid);
                if (mUserPrinter.getSyncUserPrinter().getUid() != uid) {
                    continue;
                }
                //修改UI
                LinearLayout target = netKitchenLl.findViewWithTag(uid);
                if (target != null) {
                    mUserPrinter.setDeviceType(deviceType);
                    mUserPrinter.setBakeKds(setting.getValueString());
                    TextView deviceTypeTv = target.findViewById(R.id.device_type_tv);
                    TextView ipTv = target.findViewById(R.id.printer_ip_et);
                    KdsBakeResult kdsBakeResult = JsonUtil.getGson().fromJson(setting.getValueString(), KdsBakeResult.class);
                    if (kdsBakeResult != null) {
                        ipTv.setText(kdsBakeResult.showClientNo());
                    }
                    deviceTypeTv.setText(fromTypeName(deviceType));
                }
                break;
            }


        }


        // Type 12 repeats the address update of type 64 for uids 2 and 5; other uids are ignored.
        if (type == 12) {
            if (uid == 2) {
                kitchenPrinterIp = setting.getValueString();
                tableIpTv.setText(kitchenPrinterIp);
            } else if (uid == 5) {
                deliveryPrinterIp = setting.getValueString();
                deliveryIpTv.setText(deliveryPrinterIp);
            }

        }

        // Needs hostPrintTypeOptions, which only initHostPrinterViews creates; index 0 or 1 stores
        // printerType 1 or 2.
        if (type == 115) {

            int index = setting.getValueInt();
            AppSettings.printerType = index + 1;
            hostPrintTypeTv.setText(hostPrintTypeOptions[index]);
        }

        // The index is kept in tableTimeIndex and saved by notifyClose.
        if (type == 13) {
            int index = setting.getValueInt();
            tableTimeIndex = index;
            String timeStr = printTimeOptions[index];
            tablePrintTimeTv.setText(timeStr);

        }

    }

    private static void onKdsShowMaterialChanged(LocalUserPrinter userPrinter, CompoundButton buttonView, boolean isChecked) {
        userPrinter.setKdsShowMaterial(isChecked ? 1 : 0);
    }

    /**
     * Stores the address and reduces the state to a known type: 1, 2 and 4 are kept, every other
     * value, 3 and 5 included, becomes 0. Type 4 also blanks the address.
     */
    private void applyPrinterSetting(LocalUserPrinter printer, String value, int deviceState) {
        printer.setIp(value);
        if (deviceState == 1) {
            printer.setDeviceType(1);
        } else if (deviceState == 2) {
            printer.setDeviceType(2);
        } else if (deviceState == 4) {
            printer.setDeviceType(4);
            printer.setIp("");
        } else {
            printer.setDeviceType(0);
        }

    }

    private void refreshDeliveryIp() {
        showPrinterName(deliveryIpTv, deliveryPrinterIp, 5);
    }

    private void refreshTableIp() {
        showPrinterName(tableIpTv, kitchenPrinterIp, 2);
    }

    /**
     * Shows a printer's address, or when it is empty, a fallback name: the brand of the first
     * stored cloud printer, else a Bluetooth device targeting the uid, else the bake KDS client
     * number from the matching printer's JSON. The text is cleared first, so finding nothing
     * leaves the view blank.
     */
    private void showPrinterName(TextView ipTv, String value, long uid) {
        ipTv.setText("");
        String showName = null;


        if (TextUtils.isEmpty(value)) {

            List<SdkCloudPrinter> cloudPrinters = CloudPrinterDao.getInstance().queryPrinters("uid=?", new String[]{uid + ""});
            if (ListUtil.isNotEmpty(cloudPrinters)) {
                showName = PrinterHelpersKt.getBrandName(cloudPrinters.get(0));
                ipTv.setText(showName);
            } else {
                for (BleDeviceExt device : RamStatic.bleDeviceExts) {
                    if (device.getTargetUid() == uid) {
                        showName = device.getShowName();
                        ipTv.setText(showName);
                        break;
                    }
                }
                // Empty text here means no Bluetooth device set a name.
                if (ipTv.getText().length() == 0) {
                    for (LocalUserPrinter mUserPrinter : PrintConfig.userPrinters) {
                        SyncUserPrinter userPrinter = mUserPrinter.getSyncUserPrinter();
                        if (userPrinter.getUid() == uid) {

                            KdsBakeResult kdsBakeResult = JsonUtil.getGson().fromJson(mUserPrinter.getBakeKds(), KdsBakeResult.class);
                            if (kdsBakeResult != null) {
                                ipTv.setText(kdsBakeResult.showClientNo());
                            }
                            break;
                        }
                    }
                }
            }

        } else {
            showName = value;
            ipTv.setText(showName);
        }

    }

    /**
     * Used after address edits made in the popup callback; unlike fromTypeName it gives type 3 the
     * cloud printer label and has no label of its own for type 2.
     */
    private void showDeviceTypeName(TextView deviceTypeTv, int deviceType) {
        if (deviceType == 3) {
            deviceTypeTv.setText(R.string.cloud_printer);
        } else if (deviceType == 4) {
            deviceTypeTv.setText(R.string.setting_bluetooth_printer);
        } else if (deviceType == 1) {
            deviceTypeTv.setText(R.string.printer_kds);
        } else if (deviceType == 5) {
            deviceTypeTv.setText(R.string.bake_kds);
        } else {
            deviceTypeTv.setText(R.string.kitchen_device_general);
        }
    }

    /**
     * Only stores the value; it takes effect at the next updateKitchenVisibility call, from
     * setupViews or when the fragment is shown again.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;

    }

    /**
     * Example: displayMode 2 hides every kitchen section, while 0 shows them. The host one and one
     * info rows stay hidden in both branches.
     */
    private void updateKitchenVisibility() {
        if (displayMode != 0
                && displayMode != 4
                && displayMode != 6) {
            kitchenUseReceiptPrinterLl.setVisibility(View.GONE);
            kitchenInfoLl.setVisibility(View.GONE);
            netKitchenLl.setVisibility(View.GONE);
            w58KitchenLl.setVisibility(View.GONE);
            hostOneInfoLl.setVisibility(View.GONE);
            oneInfoLl.setVisibility(View.GONE);
            beepLl.setVisibility(View.GONE);
        } else {
            kitchenUseReceiptPrinterLl.setVisibility(View.VISIBLE);
            kitchenInfoLl.setVisibility(View.VISIBLE);
            netKitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.GONE);
            oneInfoLl.setVisibility(View.GONE);
            w58KitchenLl.setVisibility(View.VISIBLE);
            beepLl.setVisibility(View.VISIBLE);
        }
    }

    private void lockTableReceiptPrinter() {
        //打开顾客总单打印，锁定顾客总单打印机设置
        tableUseReceiptPrinterCb.setChecked(true);
        tableIpInfoLl.setEnabled(false);
        w58TableLl.setEnabled(false);
        w58TableCb.setEnabled(false);
        w58TableCb.setClickable(false);
        // As on the kitchen side, the 58mm box follows the "58mm" ticket template while locked,
        // and the table click handler restores w58TableEnabled when unlocking.
        w58TableCb.setChecked(settings.AppSettings.getTicketTempInfo().equals("58mm"));
    }

    private void onReverseKitchenPrintChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            reverseKitchenPrintItemLl.setVisibility(View.VISIBLE);
        } else {
            reverseKitchenPrintItemLl.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the kitchen use-receipt box. Checking is deferred behind the warning
     * dialog like the other receipt toggles; unchecking re-enables the kitchen section and every
     * netKitchenLl child and restores the saved 58mm choice.
     */
    private void onTableUseReceiptClick(View v) {
        if (kitchenUseReceiptPrinterCb.isChecked()) {
            kitchenUseReceiptPrinterCb.setChecked(false);
            //打开厨房小票打印，锁定所有与厨房会送打印机的设置
            BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.printer_use_receipt_warning);
            warningDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirmed() {
                }

                @Override
                public void onResult(@Nullable Intent data) {
                    lockKitchenSettings();
                }

                @Override
                public void onCancelled() {
                }
            });
            warningDialogFragment.showInFragment(this);

        } else {
            //关闭厨房小票打印，解锁所有与厨房会送打印机的设置
            kitchenInfoLl.setEnabled(true);
            generalKitchenLl.setEnabled(true);
            netKitchenLl.setEnabled(true);
            int count = netKitchenLl.getChildCount();
            for (int i = 0; i < count; i++) {
                netKitchenLl.getChildAt(i).setEnabled(true);
            }
            w58KitchenCb.setChecked(w58KitchenEnabled);
            w58KitchenLl.setEnabled(true);
            w58KitchenCb.setEnabled(true);
            w58KitchenCb.setClickable(true);
        }
    }

    /**
     * Type 3 shows the cloud label only when a cloud printer is stored for the host uid, otherwise
     * the previous label stays; type 4 shows the Bluetooth device name in place of the address
     * when one targets the host uid.
     */
    private void refreshGeneralKitchenInfo() {
        //查询云打印机
        generalKitchenIpTv.setText(hostPrinter.getIp());
        long uid = hostPrinter.getSyncUserPrinter().getUid();

        if (hostPrinter.getDeviceType() == 3) {
            List<SdkCloudPrinter> cloudPrinters = CloudPrinterDao.getInstance().queryPrinters("uid=?", new String[]{uid + ""});
            if (cloudPrinters.size() > 0) {
                generalKitchenTypeTv.setText(R.string.cloud_printer);
            }
        } else if (hostPrinter.getDeviceType() == 4) {
            String name = null;
            BleDeviceExt bleDeviceExt = null;
            for (BleDeviceExt ble : RamStatic.bleDeviceExts) {
                if (ble.getTargetUid() == uid) {
                    bleDeviceExt = ble;
                    break;
                }
            }
            if (bleDeviceExt != null) {
                name = bleDeviceExt.getShowName();
                generalKitchenIpTv.setText(name);
                generalKitchenTypeTv.setText(R.string.setting_bluetooth_printer);
            } else {
                generalKitchenTypeTv.setText(fromTypeName(4));
            }
        } else {
            generalKitchenTypeTv.setText(fromTypeName(hostPrinter.getDeviceType()));
        }

    }

    private void onHostPrintHelp(View v) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.host_print_desc));
        warningDialogFragment.setHideCancel(true);
        warningDialogFragment.showInFragment(KitchenPrinter.this);
    }

    private void onHostPrintAllReceiptHelp(View v) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.host_print_all_receipt_desc));
        warningDialogFragment.setHideCancel(true);
        warningDialogFragment.showInFragment(KitchenPrinter.this);
    }

    private void onHostPrintTypeClick(View v) {

        // printerType 0 means unused, so the selector then starts at index 0; 1 or 2 start at 0 or
        // 1. The choice returns as a type 115 event.
        int hostTypeIndex = AppSettings.printerType > 0 ? AppSettings.printerType - 1 : 0;
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(115, hostPrintTypeOptions, hostTypeIndex);
        popValueSelector.setTitleRes(R.string.host_print_type);
        popValueSelector.showInFragment(KitchenPrinter.this);

    }

    /**
     * Checking hides the kitchen section in favour of the host print type row and picks type 1
     * when none was set; unchecking leaves printerType as is until notifyClose resets it.
     */
    private void onUseHostPrinterChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            kitchenLl.setVisibility(View.GONE);
            hostPrintTypeLl.setVisibility(View.VISIBLE);
            if (AppSettings.printerType == 0) {
                AppSettings.printerType = 1;
            }
        } else {
            kitchenLl.setVisibility(View.VISIBLE);
            hostPrintTypeLl.setVisibility(View.GONE);
        }
    }

    private void initHostPrinterViews() {
        useHostPrinterLl.setVisibility(View.VISIBLE);
        // The listener is attached before setChecked so restoring a saved printerType also
        // switches the sections. Example: printerType 2 checks the box and shows option index 1.
        useHostPrinterCb.setOnCheckedChangeListener((buttonView, isChecked) -> onUseHostPrinterChanged(buttonView, isChecked));
        hostPrintTypeOptions = new String[2];
        hostPrintTypeOptions[0] = getString(R.string.host_print_kitchen_receipt);
        hostPrintTypeOptions[1] = getString(R.string.host_print_all_receipt);
        int hostTypeIndex = AppSettings.printerType > 0 ? AppSettings.printerType - 1 : 0;
        hostPrintTypeLl.setOnClickListener(v -> onHostPrintTypeClick(v));

        if (AppSettings.printerType > 0) {
            useHostPrinterCb.setChecked(true);
            hostPrintTypeTv.setText(hostPrintTypeOptions[hostTypeIndex]);
        }
        hostPrintTypeHelpIv.setOnClickListener(v -> onHostPrintAllReceiptHelp(v));
        hostPrintHelpIv.setOnClickListener(v -> onHostPrintHelp(v));
    }

    private void onTablePrintTimeClick(View v) {
        // Code 13 ties this selector to the type 13 block of onSettingEvent, which stores the
        // chosen index in tableTimeIndex.
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(13, printTimeOptions, tableTimeIndex);
        popValueSelector.setTitleRes(R.string.table_print_time);
        popValueSelector.showInFragment(KitchenPrinter.this);
    }
}
