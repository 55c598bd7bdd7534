/*
 * Lets the user pick a USB receipt printer, label printer or RFID reader, chosen by the "addType"
 * extra, and records that choice. onCreate scans attached devices into a UsbDeviceAdapter. Tapping
 * a row adds the device at once when permission is held, or else requests permission; the grant
 * broadcast reaches UsbReceiver, which calls addPrinter. For printers, addPrinter clears saved
 * rows of the same protocol type, saves an SdkUsbInfo to settings and PrinterDao, and registers a
 * printer with the shared print manager. It then refreshes RamStatic.usbInfos. In RFID mode it
 * only stores the product name and notifies the validator holder. The remove button clears the
 * stored choice for the current type and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.PrinterDao;
import settings.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils;

import usb.UsbDeviceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

import app.printer2.UsbPrinter;
import printer2.UsbCpclPrinter;

import log.Logger2;

public class UsbPrinterAddActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    AutofitTextView titleTv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.remove_tv)
    TextView removeTv;
    @BindView(R.id.search_device_ll)
    LinearLayout searchDeviceLl;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.back_tv)
    TextView backTv;

    private UsbDeviceAdapter adapter;
    /**
     * Rebuilt on every scan; the adapter and click listener read this same list.
     */
    private List<UsbDevice> devices;
    private UsbReceiver receiver;
    /**
     * Device matching the saved configuration after a scan, or the one just added.
     */
    private UsbDevice selectedDevice;
    private UsbManager usbManager;
    // 0: receipt printer, 1: label printer, 3: RFID reader
    private int addType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_printer_add);
        ButterKnife.bind(this);

        initWindow();

        // Missing extra means receipt printer.
        addType = getIntent().getIntExtra("addType", 0);
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        initViews();
        // Must follow the usbManager lookup and initViews, because scanning uses usbManager and
        // the bound list view.
        scanDevices();

        if (ListUtil.isEmpty(devices) && addType == 3) {
            showToastRes(R.string.usb_rfid_not_found);
        } else if (ListUtil.isEmpty(devices)) {
            showToastRes(R.string.usb_printer_not_found);
        }
    }

    protected void initViews() {
        // Any value other than 0 or 3 gets the label printer title.
        if (addType == 0) {
            titleTv.setText(R.string.add_receipt_printer_title);
        } else if (addType == 3) {
            titleTv.setText(R.string.usb_rfid_title);
        } else {
            titleTv.setText(R.string.label_printer_title);
        }

        // RFID mode registers the receiver for the permission grant only, so it gets no
        // attach/detach rescans.
        if (addType == 3) {
            receiver = new UsbReceiver();
            registerReceiver(receiver, new IntentFilter("cn.valririo.www.action.USB_PERMISSION"));
            return;
        }

        //注册接收USB事件的Receiver
        receiver = new UsbReceiver();
        // The action must match the one placed in the permission PendingIntent and checked in
        // UsbReceiver, or grants are never seen.
        IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    private void addPrinter(UsbDevice device) {
        // RFID mode saves nothing to PrinterDao and registers no printer.
        if (addType == 3) {
            AppSettings.setUsbRfidProductName(device.getProductName());
            RamStatic.passProductValidatorHolder.onScanned(device.getProductName());
            removeTv.setVisibility(View.VISIBLE);
            selectedDevice = device;
            adapter.setSelectedDevice(device);
            adapter.notifyDataSetChanged();
            return;
        }

        showToastRes(R.string.printer_connect_success);

        selectedDevice = device;
        adapter.setSelectedDevice(device);
        adapter.notifyDataSetChanged();

        //保存到数据库
        SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(selectedDevice.getVendorId());
        sdkUsbInfo.setProductId(selectedDevice.getProductId());
        sdkUsbInfo.setDeviceName(selectedDevice.getDeviceName());
        sdkUsbInfo.setProtocolType(addType);
        // Type 2 is the value removeSavedPrinters queries by and scanDevices matches on, so rows
        // saved here are found by both.
        sdkUsbInfo.setType(2);
        sdkUsbInfo.setExtraType(0);
        sdkUsbInfo.setVendorName(selectedDevice.getManufacturerName());
        sdkUsbInfo.setProductName(selectedDevice.getProductName());
        // Null when permission is missing or reading fails; scanDevices treats an empty stored
        // serial as matching any unit of the same model.
        sdkUsbInfo.setSerialNumber(readSerialNumber(selectedDevice));

        AppSettings.saveSdkUsbInfo(sdkUsbInfo);

        // Rows of this type and protocol are cleared before the new one is saved, so earlier picks
        // for this protocol type are replaced rather than added to.
        removeSavedPrinters();
        PrinterDao printerDao = PrinterDao.getInstance();
        printerDao.savePrinter(sdkUsbInfo);

        // Only protocol 0 and 1 get a printer object; other values are saved but register none.
        if (addType == 0) {
            PrintConfig.printManager.addPrinter(new UsbPrinter(ManagerApp.getInstance(), device));
        } else if (addType == 1) {
            PrintConfig.printManager.addPrinter(new UsbCpclPrinter(ManagerApp.getInstance(), device));
        }

        // Reloaded so the next scan matches against the row just saved.
        RamStatic.usbInfos = printerDao.queryPrinters(null, null);

        UsbDeviceStore.get().add(device);

        Logger2.debug("qzw---->addPrinter  success");

        if (selectedDevice != null) {
            removeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds each reader's device. A device is selected when its product name equals the saved RFID
     * name; if several match, the last one wins.
     */
    private void loadRfidDevices() {
        List<com.gg.reader.api.dal.communication.AndroidUsbHidClient> readers = com.gg.reader.api.dal.communication.AndroidUsbHidClient.getUsbHidList(this);
        if (ListUtil.isNotEmpty(readers)) {
            for (com.gg.reader.api.dal.communication.AndroidUsbHidClient r : readers) {
                if (r != null && r.getUsbDevice() != null) {
                    devices.add(r.getUsbDevice());
                    if (TextUtils.equals(AppSettings.getUsbRfidProductName(), r.getUsbDevice().getProductName())) {
                        selectedDevice = r.getUsbDevice();
                    }
                }
            }
        }
    }

    private String readSerialNumber(UsbDevice device) {
        if (device == null) {
            return null;
        }

        // Reading the serial can fail without permission, so this check and the catch both return
        // null instead.
        if (usbManager == null || !usbManager.hasPermission(device)) {
            return null;
        }

        try {
            return device.getSerialNumber();
        } catch (Exception e) {
            Logger2.debug("qzw---->read usb serial failed", e);
            return null;
        }
    }

    private void scanDevices() {
        // Each scan starts from an empty list and no selection, and ends by building a new
        // adapter.
        selectedDevice = null;
        devices = new ArrayList<>();

        if (addType == 3) {
            loadRfidDevices();
        } else {
            HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
            Set<String> keySet = deviceMap.keySet();
            SdkUsbInfo[] onlineUsb = ManagerApp.launchHelper.getSupportedUsbDevices();
            for (String key : keySet) {
                UsbDevice d = deviceMap.get(key);
                // Only devices UsbUtils classifies as printers are listed.
                if (UsbUtils.isUsbPrinter(d)) {
                    String deviceSerial = readSerialNumber(d);
                    for (SdkUsbInfo saved : onlineUsb) {
                        saved.isSameDeviceWithoutSerial(d);
                    }
                    devices.add(d);

                    // A saved row matches when its type is 2, its vendor id, product id and
                    // product name are equal, and its serial is empty or equal. For example, a
                    // stored serial "A1" matches only a unit reading "A1", and never one whose
                    // serial is null for lack of permission.
                    for (SdkUsbInfo sdkUsbInfo : RamStatic.usbInfos) {
                        if (sdkUsbInfo != null
                                && sdkUsbInfo.getType() == 2
                                && sdkUsbInfo.getProductId() == d.getProductId()
                                && sdkUsbInfo.getVendorId() == d.getVendorId()
                                && (TextUtils.isEmpty(sdkUsbInfo.getSerialNumber()) || Objects.equals(sdkUsbInfo.getSerialNumber(), deviceSerial))
                                && Objects.equals(sdkUsbInfo.getProductName(), d.getProductName())) {
                            // The saved protocol must also match this screen's type, so a saved
                            // label printer is not selected on the receipt screen.
                            if (sdkUsbInfo.getProtocolType() == 0 && addType == 0) {
                                selectedDevice = d;
                            } else if (sdkUsbInfo.getProtocolType() == 1 && addType == 1) {
                                selectedDevice = d;
                            }
                        }
                    }
                }
            }
        }

        // The test button prints a test page on the chosen printer type; in RFID mode it passes
        // the product name to the validator holder.
        adapter = new UsbDeviceAdapter(this, devices, new UsbDeviceAdapter.OnTestListener() {
            @Override
            public void onTest(UsbDevice device) {
                if (addType == 0) {
                    PrintConfig.printManager.testPrint(device, 0);
                } else if (addType == 1) {
                    PrintConfig.printManager.testPrint(device, 1);
                } else if (addType == 3) {
                    RamStatic.passProductValidatorHolder.onScanned(device.getProductName());
                }


            }
        });

        // Highlights the device found above, or none.
        adapter.setSelectedDevice(selectedDevice);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UsbDevice device = devices.get(position);

                // With permission the device is added at once; otherwise addPrinter runs later
                // from UsbReceiver, and only if the user grants.
                if (usbManager.hasPermission(device)) {
                    addPrinter(device);
                } else {
                    try {
                        // setPackage keeps the broadcast inside this app, where UsbReceiver
                        // listens for this action.
                        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("cn.valririo.www.action.USB_PERMISSION").setPackage(context.getPackageName()),
                                app.ipc.PendingIntentFlags.MUTABLE_FLAG);
                        usbManager.requestPermission(device, mPermissionIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("USB授权失败！");
                    }

                }
            }
        });

        // Remove is offered only when something is already configured.
        if (selectedDevice != null) {
            removeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registration in initViews; the field is cleared afterwards.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @OnClick({R.id.back_tv, R.id.remove_tv, R.id.search_device_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_device_ll:
                // Rescans, then reports how many devices were found.
                scanDevices();
                if (addType == 3) {
                    showToast(ListUtil.isNotEmpty(devices) ? getString(R.string.usb_rfid_find, devices.size()) : getString(R.string.usb_rfid_not_found));
                } else {
                    showToast(ListUtil.isNotEmpty(devices) ? getString(R.string.usb_printer_find, devices.size()) : getString(R.string.usb_printer_not_found));
                }
                break;
            case R.id.back_tv:
                finish();
                break;
            case R.id.remove_tv:
                if (addType == 3) {
                    AppSettings.setUsbRfidProductName("");
                } else {
                    // Clears the settings entry with null, then deletes the stored rows for this
                    // protocol.
                    AppSettings.saveSdkUsbInfo(null);
                    removeSavedPrinters();
                }

                // For example, the title plus the disconnected string tells which device type was
                // removed.
                showToast(titleTv.getText().toString() + getString(R.string.disconnected_str));
                finish();
                break;
        }
    }

    //remove(delete) the saved usb printers of this protocol type from db
    public void removeSavedPrinters() {
        // Deletes every row with type 2 and this screen's protocol type, drops each from the print
        // manager, then reloads the shared list.
        PrinterDao printerDao = PrinterDao.getInstance();
        List<SdkUsbInfo> sdkUsbInfos = printerDao.queryPrinters("type=? AND protocolType=?",
                new String[]{"2", "" + addType});
        for (SdkUsbInfo sdkUsbInfo : sdkUsbInfos) {
            printerDao.deleteByProtocol(sdkUsbInfo);
            PrintConfig.printManager.removePrinter(sdkUsbInfo);
        }

        RamStatic.usbInfos = printerDao.queryPrinters(null, null);
    }

    class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Absent for some broadcasts, so it is checked before use.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            Logger2.debug("qzw---->" + action);
            if (usbDevice != null) {
                Logger2.debug("qzw---->" + usbDevice.toString());
            }

            if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    //user choose YES for your previously popup window asking for grant perssion for this usb device

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            //call method to set up device communication
                            addPrinter(usbDevice);
                        }
                    } else {    //user choose NO for your previously popup window asking for grant perssion for this usb device
                        showToast("找不到打印机设备！");
                    }

                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) ||
                    UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // A device arrived or left: rescan, rebuilding the list, adapter and selection.
                // These actions are registered only outside RFID mode.
                scanDevices();
            }
        }
    }


}
