/*
 * Shows and edits the point-of-sale peripheral settings: receipt and label printers, serial port
 * roles, baud rates, the scale type, port and units, the RFID identification box, card reading,
 * and payment terminal addresses. onCreateView runs loadSettings, bindViews and setupListeners in
 * that order, so saved values sit in fields before any view is filled or any array is indexed by
 * them. Each picker or text input is opened with a numeric code, and onSettingEvent handles a
 * SettingEvent with the same code by storing the chosen index or text in the matching field and
 * label. Nothing is written back to AppSettings until notifyClose, and only after loadSettings has
 * run. Scale port auto-matching and USB permission grants finish later, through onScaleEvent and
 * the registered permission receiver.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import app.card.ReaderSdkHolder;
import app.card.RfidReaderManager;
import app.card.UsbRfidManager;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.response.EvmeFenUtils;
import epc.NoopEpcListener;
import app.sell.KeyScaleHelper;
import settings.AppSettings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenProductMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer.ActivityPairedDevice;
import cn.valririo.www.valririo_pos_android_new.activity.setting.card_read_type.CardReadTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import app.net.StringValidator;

import hardware.scale.HuiminScale;
import hardware.scale.ScaleFactory2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import log.Logger2;

import pay.method.PayMethodUtilsKt;

import usbprinter.UsbDeviceChecker;
import usbprinter.UsbPermissionReceiver;

import app.reader.message.PowerSetMessage;

import app.result.ActivityResultHelper;

public class Devices extends SettingFragment {
    /**
     * Highest findPrinterConnectState result among the saved receipt printers (protocol type 0),
     * or -1 before any is checked; labelPrinterStatus below holds the same for protocol type 1.
     * refreshPrinterStatus picks the label text from these.
     */
    private int receiptPrinterStatus = -1;
    private int labelPrinterStatus = -1;
    private String[] scaleTypeItems;
    private String[] printerTypeItems;
    private String[] baudrateItems;
    private String[] baudrateValues;
    private String[] scaleUnitItems;
    private String[] showScaleUnitItems;
    private String[] scaleHotKeyOptions;
    private String[] identificationBoxTypeOptions;
    private String[] usbRfidPowerOptions;
    /**
     * Index into scaleHotKeyOptions; choosing index 1 in onSettingEvent also reloads the key scale
     * defaults through loadDefaultDeviceSettings.
     */
    private int scaleHotKeyIndex;

    private String identificationBoxPort;
    private String identificationBoxIp;
    private boolean shoppingCartShowUnit;
    /**
     * Set by loadSettings; notifyClose writes nothing while it is false, so saved settings are not
     * overwritten with the field defaults before loadSettings has run.
     */
    private boolean initialized = false;

    private TextView receiptPrinterAddText;
    private LinearLayout receiptPrinterAddLayout;
    private TextView labelPrinterAddText;
    private LinearLayout labelPrinterAddLayout;
    private TextView bluetoothPrinterAddText;

    private LinearLayout scaleTypeLayout;
    private LinearLayout printerTypeLayout;

    private TextView scaleTypeText;
    private TextView innerPrinterText;

    private LinearLayout printerBaudrateLayout;
    private TextView printerBaudrateText;
    /**
     * Baud rate choices are stored as indices into baudrateItems, for the serial printer here and
     * for the label printer and customer display below; labels show baudrateItems[index] and
     * notifyClose saves the index, not the rate.
     */
    private int printerBaudrateIndex;

    private LinearLayout dspBaudrateLayout;
    private int labelPrinterBaudrateIndex;
    private TextView dspBaudrateText;
    private int dspBaudrateIndex;

    /**
     * Shared list of serial port paths rebuilt by refreshSerialPortList; the per-role option
     * arrays below are snapshots of it, some with a saved default added at the front.
     */
    private List<String> serialPortPaths;
    private String[] serialPrinterPortOptions;
    private String[] serialLabelPrinterPortOptions;
    private String[] serialLedPortOptions;
    private String[] serialScalePortOptions;
    private String[] rfidPortOptions;

    private String serialPrinterPort;
    private String serialLabelPrinterPort;
    private String serialLedPort;
    private String serialScalePort;

    private LinearLayout serialPrinterPortLayout;
    private LinearLayout serialLabelPrinterPortLayout;
    private LinearLayout serialLedPortLayout;
    private LinearLayout serialScalePortLayout;
    private TextView serialPrinterPortText;
    private TextView serialLabelPrinterPortText;
    private TextView serialLedPortText;
    private TextView serialScalePortText;

    private LinearLayout scaleBarcodeSetLayout;
    private TextView scaleBarcodeText;

    /**
     * Index into scaleTypeItems; 0 counts as no scale chosen, since auto-matching refuses it and
     * onSettingEvent skips driver creation for it.
     */
    private int scaleTypeIndex;
    private int innerPrinterTypeIndex;
    private int scaleBarcodeIndex;

    private LinearLayout scaleUnitExchangeLayout;
    private CheckBox scaleUnitExchangeCheck;
    private boolean scaleUnitExchangeChecked;
    private LinearLayout scaleUnitLayout;
    private TextView scaleUnitText;
    private LinearLayout showScaleUnitLayout;
    private TextView showScaleUnitText;
    private int scaleUnitIndex;
    private int showScaleUnitIndex;

    private LinearLayout cardReadTypeLayout;
    private TextView cardReadText;

    private LinearLayout bluetoothScaleLayout;
    private TextView bluetoothScaleStateText;


    private LinearLayout labelPrinterBaudrateLayout;
    private TextView labelPrinterBaudrateText;

    private BluetoothAdapter bluetoothAdapter;

    private LinearLayout scaleIpLayout;
    private TextView scaleIpText;
    private TextView scaleHotKeyText;
    private LinearLayout shoppingCartShowUnitLayout;
    private CheckBox shoppingCartShowUnitCheck;

    private View poslinkLayout;
    private View poslinkAddressItem;
    private TextView poslinkAddressText;
    private String poslinkIp;
    /**
     * Uid passed with the POS link address input so onSettingEvent can tell its code 12 result
     * apart from the POS terminal address and the scale IP, which share that code.
     */
    private int poslinkUid = 10009;
    private View poslinkPortItem;
    private TextView poslinkPortText;
    private String poslinkPort;

    private LinearLayout weightAutoAddProductLayout;
    private TextView weightAutoAddProductText;

    private LinearLayout rfidReaderLayout;
    private TextView rfidReaderText;
    private LinearLayout identificationBoxTypeLayout;
    private TextView identificationBoxTypeText;
    private LinearLayout identificationBoxPortLayout;
    private TextView identificationBoxPortText;
    private LinearLayout usbRfidPowerLayout;
    private TextView usbRfidPowerText;
    /**
     * Identification box mode: 0 installs NoopEpcListener, 1 RfidReaderManager on a serial port, 2
     * UsbRfidManager; a value outside 0 to 2 matches no branch in applyRfidReaderMode or
     * updateRfidViewVisibility.
     */
    private int rfidModeIndex = 0;
    private LinearLayout identificationBoxIpLayout;
    private TextView identificationBoxIpText;
    /**
     * USB serial adapter picked as scale port while its permission request is pending; the
     * permission receiver compares the granted device with it before taking its identify string as
     * the port.
     */
    private UsbDevice pendingUsbDevice;
    private UsbPermissionReceiver usbPermissionReceiver;

    private View posTerminalLayout;
    private String posTerminalAddress;
    private View posTerminalAddressItem;
    private TextView posTerminalAddressText;
    private int posTerminalUid = 10010;
    private LinearLayout identificationLogLayout;
    private CheckBox identificationLogCheck;
    /**
     * Uid passed with the identification box IP input; that input uses code 54, and case 54 stores
     * the text without checking a uid.
     */
    private long ipInputUid = 0L;
    /**
     * Name shown for the USB RFID reader, falling back to the usb_rfid_add text when no product
     * name is saved; notifyClose copies it into config.AppSettings.labelTemplateName.
     */
    private String usbRfidDisplayName;

    /**
     * Clears the identification box IP when it is null, empty or fails StringValidator.isValidIp,
     * so notifyClose stores an empty string instead of a malformed address.
     */
    private void resetInvalidIdentificationIp() {
        if (TextUtils.isEmpty(identificationBoxIp) || !StringValidator.isValidIp(identificationBoxIp)) {
            identificationBoxIp = "";
        }
    }

    /**
     * Recomputes both printer labels from RamStatic.usbInfos: every entry of type 2 is checked
     * against the attached USB devices and the highest state per protocol wins. For example, two
     * receipt entries with states 0 and 2 leave receiptPrinterStatus at 2 and show printer_added;
     * with no receipt entries it stays -1 and the add text remains.
     */
    private void refreshPrinterStatus() {
        receiptPrinterStatus = -1;
        labelPrinterStatus = -1;
        int state;
        // Both labels are reset first so a printer unplugged since the last refresh does not keep
        // its old state text.
        receiptPrinterAddText.setText(R.string.receipt_print_add);
        labelPrinterAddText.setText(R.string.receipt_print_add);

        for (SdkUsbInfo info : RamStatic.usbInfos) {
            if (info != null && info.getType() == 2) {
                if (info.getProtocolType() == 0) {
                    Logger2.info("XXXXXX esc printer = " + info);
                    state = findPrinterConnectState(info);
                    // Keeping the maximum means one permitted receipt printer is enough for the
                    // added text even when other saved receipt printers are not attached.
                    if (receiptPrinterStatus < state) {
                        receiptPrinterStatus = state;
                    }
                }
                if (info.getProtocolType() == 1) {
                    Logger2.info("XXXXXX tsc printer = " + info);
                    state = findPrinterConnectState(info);
                    if (labelPrinterStatus < state) {
                        labelPrinterStatus = state;
                    }
                }
            }
        }
        // A status of -1 means no saved printer of that protocol, so none of these branches run
        // and the add text set above stays.
        if (receiptPrinterStatus == 0) {
            receiptPrinterAddText.setText(R.string.printer_disconnect);
        }

        if (receiptPrinterStatus == 1) {
            receiptPrinterAddText.setText(R.string.printer_no_permission);
        }

        if (receiptPrinterStatus == 2) {
            receiptPrinterAddText.setText(R.string.printer_added);
        }

        if (labelPrinterStatus == 0) {
            labelPrinterAddText.setText(R.string.printer_disconnect);
        }

        if (labelPrinterStatus == 1) {
            labelPrinterAddText.setText(R.string.printer_no_permission);
        }

        if (labelPrinterStatus == 2) {
            labelPrinterAddText.setText(R.string.printer_added);
        }
    }

    // 0: not found, 1: found without permission, 2: found with permission
    private int findPrinterConnectState(SdkUsbInfo printer) {
        Logger2.info("XXXXXXAAA printer = " + printer);

        // Queries the system UsbManager on every call, so the result reflects the devices attached
        // at that moment. The first attached device that printer.isSameDevice accepts decides the
        // result: 2 when the app holds USB permission for it, 1 otherwise; with no accepted device
        // the method ends by returning 0.
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();

        Set<String> keys = deviceHashMap.keySet();

        List<UsbDevice> devs = new ArrayList<>();

        for (String key : keys) {
            UsbDevice usbDevice = deviceHashMap.get(key);
            devs.add(usbDevice);
        }

        Logger2.info("XXXXXX devs = " + devs);

        List<UsbDevice> sameDevices = new ArrayList<>();

        // When several attached devices match, only the first one iterated is checked, and the
        // device list is a HashMap whose iteration order is not defined.
        for (UsbDevice usbDevice : devs) {
            Logger2.info("XXXXXX usbDevice = " + usbDevice);
            if (printer.isSameDevice(usbDevice)) {
                if (usbManager.hasPermission(usbDevice)) {
                    Logger2.info("XXXXXX 打印机有授权 = " + usbDevice);
                    return 2;
                } else {
                    Logger2.info("XXXXXX 打印机没有授权 = " + usbDevice);
                    return 1;
                }
            }
        }

        Logger2.info("XXXXXX sameDevices = " + sameDevices);

        if (sameDevices.size() >= 1) {
            UsbDevice usbDevice = sameDevices.get(0);
            if (usbManager.hasPermission(usbDevice)) {
                Logger2.info("XXXXXX 打印机有授权 222 = " + usbDevice);
                return 2;
            } else {
                Logger2.info("XXXXXX 打印机没有授权 222 = " + usbDevice);
                return 1;
            }
        } else {
            Logger2.info("XXXXXX 打印机没有找到");
            return 0;
        }
    }

    /**
     * Opens the mode picker under code 102 with the current mode preselected; onSettingEvent
     * applies the choice only when it differs from rfidModeIndex.
     */
    private void onIdentificationBoxTypeClick(View v) {
        PopValueSelector popValueSelector = PopValueSelector.factory.create(102, identificationBoxTypeOptions, rfidModeIndex);
        popValueSelector.setTitleRes(R.string.identification_box_type);
        popValueSelector.showInFragment(this);
    }

    /**
     * What the port row opens depends on the mode: serial mode shows a picker of rfidPortOptions,
     * USB mode starts the USB add screen with add type 3, and mode 0 does nothing, its row being
     * hidden by updateRfidViewVisibility.
     */
    private void onIdentificationBoxPortClick(View v) {
        if (rfidModeIndex == 1) {
            // Falls back to the first option when the saved port is not listed;
            // refreshSerialPortList puts config.AppSettings.defaultSerialPort first in
            // rfidPortOptions whenever it is missing from the scan.
            int index = 0;
            for (int i = 0; i < rfidPortOptions.length; i++) {
                if (TextUtils.equals(identificationBoxPort, rfidPortOptions[i])) {
                    index = i;
                    break;
                }
            }
            PopValueSelector popValueSelector = PopValueSelector.factory.create(103, rfidPortOptions, index);
            popValueSelector.setTitleRes(R.string.identification_box_port);
            popValueSelector.showInFragment(this);
        } else if (rfidModeIndex == 2) {
            openUsbPrinterAdd(3);
        }
    }

    /**
     * Starts from whatever the label shows; the entered text comes back as code 54 and is checked
     * only at save time by resetInvalidIdentificationIp.
     */
    private void onIdentificationBoxIpClick(View v) {
        PopTextInput popTextInput = PopTextInput.factory.create(54, identificationBoxIpText.getText().toString(), ipInputUid, 0);
        popTextInput.setTitleRes(R.string.usb_rfid_ip);
        popTextInput.show(this);
    }

    private void onInnerPrinterTypeClick(View v) {
        PopValueSelector popValueSelector = PopValueSelector.factory.create(4, printerTypeItems, innerPrinterTypeIndex);
        popValueSelector.setTitleRes(R.string.inner_printer_type);
        popValueSelector.showInFragment(this);
    }

    private void onScaleHotKeyClick(View v) {
        PopValueSelector popValueSelector = PopValueSelector.factory.create(88, scaleHotKeyOptions, scaleHotKeyIndex);
        popValueSelector.setTitleRes(R.string.scale_device_hot_key_setting);
        popValueSelector.showInFragment(this);
    }

    /**
     * An empty saved address is replaced by the default_input_ip text as the starting value;
     * poslinkUid routes the code 12 result to poslinkIp.
     */
    private void onPoslinkAddressClick(View v) {
        PopTextInput popTextInput = PopTextInput.factory.create(12, TextUtils.isEmpty(poslinkIp) ? getString(R.string.default_input_ip) : poslinkIp, poslinkUid, 0);
        popTextInput.setTitleRes(R.string.poslink_connection_address);
        popTextInput.show(this);
    }

    /**
     * Case 47 in onSettingEvent has a single target, so uid 0 is passed and never checked.
     */
    private void onPoslinkPortClick(View v) {
        PopTextInput popTextInput = PopTextInput.factory.create(47, poslinkPort, 0L, 0);
        popTextInput.setTitleRes(R.string.poslink_connection_port);
        popTextInput.show(this);
    }

    /**
     * Shares code 12 with the POS link address and scale IP inputs; posTerminalUid is what sends
     * the result to posTerminalAddress.
     */
    private void onPosTerminalAddressClick(View v) {
        PopTextInput popTextInput = PopTextInput.factory.create(12, !TextUtils.isEmpty(posTerminalAddress) ? posTerminalAddress : getString(R.string.default_input_ip), posTerminalUid, 0);
        popTextInput.setTitle("Pos Ternimal 连接地址");
        popTextInput.show(this);
    }

    /**
     * Rebuilds serialPortPaths from the native serial device paths plus the identify string of
     * each attached USB serial adapter, skipping duplicates, then snapshots option arrays per
     * role. For the printer, label printer, LED display and RFID roles, a saved config.AppSettings
     * default missing from the list is inserted at index 0, copied and removed again, so it
     * appears only in that role's array. For example, with paths [A, B] and a printer default C,
     * serialPrinterPortOptions becomes [C, A, B] while serialPortPaths returns to [A, B].
     */
    private void refreshSerialPortList() {
        serialPortPaths = new ArrayList<>(Arrays.asList(new SerialPortFinder().getAllDevicesPath()));
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        // Adapters found by the usb-serial prober are listed by UsbUtils.getDeviceIdentify, the
        // same string setSerialScalePort compares with when a USB scale port is chosen.
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (ListUtil.isNotEmpty(availableDrivers)) {
            for (UsbSerialDriver driver : availableDrivers) {
                UsbDevice usbDevice = driver.getDevice();
                String deviceName = UsbUtils.getDeviceIdentify(usbDevice);
                boolean exist = false;
                // Linear duplicate check, so an adapter whose identify string equals a native path
                // appears once.
                for (String path : serialPortPaths) {
                    if (path.equals(deviceName)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    serialPortPaths.add(deviceName);
                }
            }
        }
        if (!serialPortPaths.contains(config.AppSettings.printerSerialPort)) {
            serialPortPaths.add(0, config.AppSettings.printerSerialPort);
            serialPrinterPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
            // Removing the inserted entry restores the shared list before the next role copies it;
            // without it every later array would also carry the printer default.
            serialPortPaths.remove(0);
        } else {
            serialPrinterPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
        }

        if (!serialPortPaths.contains(config.AppSettings.labelPrinterSerialPort)) {
            serialPortPaths.add(0, config.AppSettings.labelPrinterSerialPort);
            serialLabelPrinterPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
            serialPortPaths.remove(0);
        } else {
            serialLabelPrinterPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
        }

        if (!serialPortPaths.contains(config.AppSettings.ledDisplaySerialPort)) {
            serialPortPaths.add(0, config.AppSettings.ledDisplaySerialPort);
            serialLedPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
            serialPortPaths.remove(0);
        } else {
            serialLedPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
        }
        // The scale role gets the scanned list with no saved default added, and it is copied
        // before the RFID insert below.
        serialScalePortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
        if (!serialPortPaths.contains(config.AppSettings.defaultSerialPort)) {
            serialPortPaths.add(0, config.AppSettings.defaultSerialPort);
            rfidPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
            serialPortPaths.remove(0);
        } else {
            rfidPortOptions = serialPortPaths.toArray(new String[serialPortPaths.size()]);
        }
    }

    /**
     * Rebuilds the port list, then opens the scale port selector under code 23 with the current
     * port preselected, or -1 when it is not listed. The selector answers through its callback: a
     * plain choice goes to setSerialScalePort, while auto-match probes every listed port with the
     * driver for the chosen scale type.
     */
    private void showSerialScalePortPicker() {
        refreshSerialPortList();
        int index = -1;
        for (int i = 0; i < serialScalePortOptions.length; i++) {
            if (serialScalePort.equals(serialScalePortOptions[i])) {
                index = i;
                break;
            }
        }
        PopScaleSerialSelector popValueSelector = PopScaleSerialSelector.Companion.newInstance(23, serialScalePortOptions, index);
        popValueSelector.setTitleRes(R.string.serial_scale_port);
        popValueSelector.setCallBack(new PopScaleSerialSelector.OnSelectListener() {
            @Override
            public void onSelected(boolean isAutoMatch, int position, @NonNull String value) {
                if (isAutoMatch) {
                    // Runs after a 100 ms delay on the view's queue; the checks inside stop with a
                    // toast when no scale type is set, its driver cannot be created, the driver
                    // cannot auto-match, or no ports are listed.
                    serialScalePortLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scaleTypeIndex == 0) {
                                showToastRes(R.string.pls_select_scale_type_first);
                                return;
                            }
                            // Stored in the field rather than a local, because onScaleEvent reads
                            // this same driver to learn that matching is running and to stop it.
                            scaleDriver = ScaleFactory2.createScale(scaleTypeIndex);
                            if (scaleDriver == null) {
                                showToastRes(R.string.pls_select_scale_type_first);
                                return;
                            }
                            if (!scaleDriver.supportsAutoMatch()) {
                                showToastRes(R.string.not_serial_scale);
                                return;
                            }
                            if (serialScalePortOptions == null || serialScalePortOptions.length <= 0) {
                                showToastRes(R.string.scale_path_is_null);
                                return;
                            }
                            // autoMatch reports progress and errors through this callback, and
                            // each callback posts its UI work to serialScalePortLayout before
                            // touching views; a successful match is not reported here but through
                            // a ScaleEvent handled in onScaleEvent.
                            scaleDriver.autoMatch(serialScalePortOptions, new BaseScaleDriver.AutoMatchCallback() {
                                @Override
                                public void onProgress(int index, boolean connected) {
                                    serialScalePortLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The first progress report opens the loading message;
                                            // later ones only change the activity title, with the
                                            // reported index formatted into the same string.
                                            if (loadingShown) {
                                                setActivityTitle(getString(R.string.scale_path_auto_matching, Integer.valueOf(index)));
                                            } else {
                                                showLoadingMessage(getString(R.string.scale_path_auto_matching, Integer.valueOf(index)));
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void error(String msg) {
                                    // On error the loading view is hidden and the driver's message
                                    // is shown in a warning that has no cancel button.
                                    serialScalePortLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage(msg);
                                            dialogFragment.setHideCancel(true);
                                            dialogFragment.showInFragment(Devices.this);
                                        }
                                    });
                                }
                            });
                        }
                    }, 100);
                } else {
                    // position indexes the same serialScalePortOptions array the selector was
                    // built from, since the refresh at the top of this method ran just before it.
                    setSerialScalePort(serialScalePortOptions[position]);
                }
            }
        });
        popValueSelector.showInFragment(this);
    }

    /**
     * Replaces the global RamStatic.passProductValidatorHolder with a new manager for the chosen
     * mode; the connection and power checks in this class then read the new instance. A mode
     * outside 0 to 2 leaves the old holder in place.
     */
    private void applyRfidReaderMode() {
        if (rfidModeIndex == 0) {
            RamStatic.passProductValidatorHolder = new NoopEpcListener();
        } else if (rfidModeIndex == 1) {
            RamStatic.passProductValidatorHolder = new RfidReaderManager();
        } else if (rfidModeIndex == 2) {
            RamStatic.passProductValidatorHolder = new UsbRfidManager();
        }
    }

    /**
     * Shows only the rows the current mode uses and refills them: mode 0 hides all four, mode 1
     * shows the port as a path, and mode 2 shows the USB reader name in the port row plus the
     * power row only while the holder reports a connection. It runs on every resume, so a product
     * name saved while the fragment was paused is picked up on return.
     */
    private void updateRfidViewVisibility() {
        if (rfidModeIndex == 0) {
            identificationBoxPortLayout.setVisibility(View.GONE);
            usbRfidPowerLayout.setVisibility(View.GONE);
            identificationBoxIpLayout.setVisibility(View.GONE);
            identificationLogLayout.setVisibility(View.GONE);
        } else if (rfidModeIndex == 1) {
            identificationBoxPortLayout.setVisibility(View.VISIBLE);
            identificationBoxIpLayout.setVisibility(View.VISIBLE);
            identificationLogLayout.setVisibility(View.VISIBLE);
            usbRfidPowerLayout.setVisibility(View.GONE);
            identificationBoxPortText.setText(identificationBoxPort);
            identificationBoxIpText.setText(identificationBoxIp);
            identificationLogCheck.setChecked(AppSettings.isSelfSaleIdentificationLog());
        } else if (rfidModeIndex == 2) {
            // Read again here instead of reusing the value from loadSettings, so a newly saved
            // reader name replaces the fallback text.
            usbRfidDisplayName = AppSettings.getUsbRfidProductName();
            if (TextUtils.isEmpty(usbRfidDisplayName)) {
                usbRfidDisplayName = getResources().getString(R.string.usb_rfid_add);
            }
            identificationBoxPortLayout.setVisibility(View.VISIBLE);
            identificationBoxIpLayout.setVisibility(View.VISIBLE);
            identificationLogLayout.setVisibility(View.VISIBLE);
            // getPower is read only when connected; otherwise the power row is hidden and its text
            // set to empty.
            usbRfidPowerLayout.setVisibility((RamStatic.passProductValidatorHolder.isConnected() ? View.VISIBLE : View.GONE));
            identificationBoxPortText.setText(usbRfidDisplayName);
            usbRfidPowerText.setText((RamStatic.passProductValidatorHolder.isConnected() ? String.valueOf(RamStatic.passProductValidatorHolder.getPower()) : ""));
            identificationBoxIpText.setText(identificationBoxIp);
            identificationLogCheck.setChecked(AppSettings.isSelfSaleIdentificationLog());
        }
    }

    // 更新 scaleUnitLayout 可见性
    private void updateScaleUnitLayoutVisibility() {
        // Both conditions are needed, the PLU flag in config.AppSettings and the unit exchange
        // box. It is called last in setupListeners and from the checkbox listener, so it has the
        // final say over scaleUnitLayout after the industry check.
        if (config.AppSettings.ENABLE_PLU && scaleUnitExchangeCheck.isChecked()) {
            scaleUnitLayout.setVisibility(View.VISIBLE);
        } else {
            scaleUnitLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Assigns the scale port unless another role already holds it, in which case a warning names
     * that role and nothing changes; printer, LED and label printer are checked in that order. A
     * USB identify string also needs a matching attached adapter, and if none is found the call
     * returns without a message and the old port stays.
     */
    private void setSerialScalePort(String v) {
        if (v.equals(serialPrinterPort)) {
            showSerialPortConflictWarning(v, getString(R.string.serial_printer));
        } else if (v.equals(serialLedPort)) {
            showSerialPortConflictWarning(v, getString(R.string.serial_led));
        } else if (v.equals(serialLabelPrinterPort)) {
            showSerialPortConflictWarning(v, getString(R.string.printer_name_serial_label));
        } else {
            // isVidPidString separates USB adapter identify strings from plain device paths, which
            // are accepted at once with no permission step.
            if (UsbUtils.isVidPidString(v)) {
                boolean hasFind = false;
                UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
                List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
                if (ListUtil.isNotEmpty(availableDrivers)) {
                    for (UsbSerialDriver driver : availableDrivers) {
                        UsbDevice usbDevice = driver.getDevice();
                        String deviceIdentify = UsbUtils.getDeviceIdentify(usbDevice);
                        if (deviceIdentify.equals(v)) {
                            hasFind = true;
                            pendingUsbDevice = usbDevice;
                            break;
                        }
                    }
                }
                if (!hasFind) {
                    return;
                }
                // Without permission it is asked for; the permission receiver then sets the port.
                if (usbManager.hasPermission(pendingUsbDevice)) {
                    this.serialScalePort = v;
                    serialScalePortText.setText(serialScalePort);
                } else {
                    UsbDeviceChecker.INSTANCE.requestUsbPermission(pendingUsbDevice);
                }
            } else {
                this.serialScalePort = v;
                serialScalePortText.setText(serialScalePort);
            }
        }
    }

    /**
     * Shows the product set to be added automatically by weight, or empty text when the session
     * holds none.
     */
    private void refreshWeightAutoAddProduct() {
        Product product = RamStatic.session.weightAutoAddProduct;
        if (product == null) {
            weightAutoAddProductText.setText("");
        } else {
            weightAutoAddProductText.setText(product.getSdkProduct().getName());
        }
    }

    /**
     * The message is built from the path and the display name of the role already using it; the
     * dialog offers only a confirm button.
     */
    private void showSerialPortConflictWarning(String path, String name) {
        WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage(getString(R.string.serial_port_warning_same, path, name));
        dialogFragment.setHideCancel(true);
        dialogFragment.showInFragment(Devices.this);
    }

    /**
     * The unit display row starts hidden and is shown only when the logged-in user's address
     * contains 海外; a missing user or address keeps it hidden.
     */
    private void updateShowScaleUnitVisibility() {
        showScaleUnitLayout.setVisibility(View.GONE);
        if (RamStatic.sdkUser != null && RamStatic.sdkUser.getAddress() != null && RamStatic.sdkUser.getAddress().contains("海外")) {
            showScaleUnitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the USB add screen with an addType from the callers: 0 for the receipt printer row, 1
     * for the label printer row, 3 for the USB RFID reader.
     */
    private void openUsbPrinterAdd(int addType) {
        Intent intent = new Intent(getActivity(), UsbPrinterAddActivity.class);
        intent.putExtra("addType", addType);
        startActivity(intent);
    }

    /**
     * Fills the printer port, scale port, scale type and label setting from AppConfig after the
     * key scale printer setup: the printer port from printerPort, and the scale type from labelSpeed.
     */
    private void loadDefaultDeviceSettings() {
        KeyScaleHelper.configurePrinterSettings();
        serialPrinterPort = config.AppSettings.printerPort;
        serialPrinterPortText.setText(serialPrinterPort);

        serialScalePort = config.AppSettings.scalePort;
        serialScalePortText.setText(serialScalePort);

        // labelSpeed is used directly as an index into scaleTypeItems, so it has to be a valid
        // scale type position.
        scaleTypeIndex = config.AppSettings.labelSpeed;
        scaleTypeText.setText(scaleTypeItems[scaleTypeIndex]);

        scaleUnitExchangeCheck.setChecked(config.AppSettings.enableLabelBlack);
    }


    /**
     * Looks up every view kept in fields; it needs rootView already inflated and must run before
     * setupListeners, which uses these references. The scale hot key item row is not kept in a
     * field and is found directly in setupListeners.
     */
    protected void bindViews() {
        receiptPrinterAddText = rootView.findViewById(R.id.receipt_printer_add_tv);
        labelPrinterAddText = rootView.findViewById(R.id.label_printer_add_tv);
        bluetoothPrinterAddText = rootView.findViewById(R.id.bluetooth_printer_add_tv);

        scaleTypeLayout = rootView.findViewById(R.id.scale_type_ll);
        printerTypeLayout = rootView.findViewById(R.id.printer_type_ll);
        receiptPrinterAddLayout = rootView.findViewById(R.id.receipt_printer_add_ll);
        labelPrinterAddLayout = rootView.findViewById(R.id.label_printer_add_ll);
        scaleTypeText = rootView.findViewById(R.id.scale_type_tv);
        innerPrinterText = rootView.findViewById(R.id.inner_printer_tv);

        printerBaudrateLayout = rootView.findViewById(R.id.printer_baudrate_ll);
        printerBaudrateText = rootView.findViewById(R.id.printer_baudrate_tv);

        dspBaudrateLayout = rootView.findViewById(R.id.dsp_baudrate_ll);
        dspBaudrateText = rootView.findViewById(R.id.dsp_baudrate_tv);

        serialPrinterPortLayout = rootView.findViewById(R.id.serial_printer_port_ll);
        serialLedPortLayout = rootView.findViewById(R.id.serial_led_port_ll);
        serialScalePortLayout = rootView.findViewById(R.id.serial_scale_port_ll);
        serialPrinterPortText = rootView.findViewById(R.id.serial_printer_port_tv);
        serialLedPortText = rootView.findViewById(R.id.serial_led_port_tv);
        serialScalePortText = rootView.findViewById(R.id.serial_scale_port_tv);

        scaleBarcodeSetLayout = rootView.findViewById(R.id.scale_barcode_set_ll);
        scaleBarcodeText = rootView.findViewById(R.id.scale_barcode_tv);

        scaleUnitExchangeLayout = rootView.findViewById(R.id.scale_unit_exchange_ll);
        scaleUnitExchangeCheck = rootView.findViewById(R.id.scale_unit_exchange_cb);

        scaleUnitLayout = rootView.findViewById(R.id.scale_unit_ll);
        scaleUnitText = rootView.findViewById(R.id.scale_unit_tv);

        showScaleUnitLayout = rootView.findViewById(R.id.show_scale_unit_ll);
        showScaleUnitText = rootView.findViewById(R.id.show_scale_unit_tv);

        cardReadTypeLayout = rootView.findViewById(R.id.card_read_type_ll);
        cardReadText = rootView.findViewById(R.id.card_read_tv);

        bluetoothScaleLayout = rootView.findViewById(R.id.bluetooth_scale_ll);
        bluetoothScaleStateText = rootView.findViewById(R.id.bluetooth_scale_connect_state_tv);

        serialLabelPrinterPortLayout = rootView.findViewById(R.id.serial_label_printer_port_ll);
        serialLabelPrinterPortText = rootView.findViewById(R.id.serial_label_printer_port_tv);
        labelPrinterBaudrateLayout = rootView.findViewById(R.id.label_printer_baudrate_ll);
        labelPrinterBaudrateText = rootView.findViewById(R.id.label_printer_baudrate_tv);

        scaleIpLayout = rootView.findViewById(R.id.scale_ip_ll);
        scaleIpText = rootView.findViewById(R.id.scale_ip_tv);
        scaleHotKeyText = rootView.findViewById(R.id.scale_device_hot_key_setting_tv);
        shoppingCartShowUnitLayout = rootView.findViewById(R.id.shopping_cart_show_unit_ll);
        shoppingCartShowUnitCheck = rootView.findViewById(R.id.shopping_cart_show_unit_cb);

        poslinkLayout = rootView.findViewById(R.id.poslink_ll);
        poslinkAddressItem = rootView.findViewById(R.id.poslink_address_item_ll);
        poslinkAddressText = rootView.findViewById(R.id.poslink_address_tv);
        poslinkPortItem = rootView.findViewById(R.id.poslink_port_item_ll);
        poslinkPortText = rootView.findViewById(R.id.poslink_port_tv);
        weightAutoAddProductLayout = rootView.findViewById(R.id.weight_auto_add_product_ll);
        weightAutoAddProductText = rootView.findViewById(R.id.weight_auto_add_product_tv);

        rfidReaderLayout = rootView.findViewById(R.id.rfid_reader_ll);
        rfidReaderText = rootView.findViewById(R.id.rfid_reader_tv);
        identificationBoxTypeLayout = rootView.findViewById(R.id.identification_box_type_ll);
        identificationBoxTypeText = rootView.findViewById(R.id.identification_box_type_tv);
        identificationBoxPortLayout = rootView.findViewById(R.id.identification_box_port_ll);
        identificationBoxPortText = rootView.findViewById(R.id.identification_box_port_tv);
        usbRfidPowerLayout = rootView.findViewById(R.id.usb_rfid_power_ll);
        usbRfidPowerText = rootView.findViewById(R.id.usb_rfid_power_tv);

        identificationBoxIpLayout = rootView.findViewById(R.id.identification_box_ip_ll);
        identificationBoxIpText = rootView.findViewById(R.id.identification_box_ip_tv);

        identificationLogLayout = rootView.findViewById(R.id.identification_log_ll);
        identificationLogCheck = rootView.findViewById(R.id.identification_log_cb);

        posTerminalLayout = rootView.findViewById(R.id.posTernimal_ll);
        posTerminalAddressItem = rootView.findViewById(R.id.posTernimal_address_item_ll);
        posTerminalAddressText = rootView.findViewById(R.id.posTernimal_address_tv);

    }

    /**
     * Saves every field this screen holds in one pass, so edits made in pickers persist only if
     * this runs; choices from arrays are stored as indices, not item text.
     */
    @Override
    public void notifyClose() {
        if (!initialized) {
            return;
        }
        AppSettings.setScaleType(scaleTypeIndex);
        AppSettings.setInnerPrinterType(innerPrinterTypeIndex);

        AppSettings.setBaudrate(printerBaudrateIndex);
        AppSettings.setDspBaudrate(dspBaudrateIndex);

        AppSettings.setSerialPrinterPort(serialPrinterPort);
        AppSettings.setSerialLedPort(serialLedPort);
        AppSettings.setSerialScalePort(serialScalePort);
        AppSettings.setScaleBarcodeType(scaleBarcodeIndex);
        AppSettings.setScaleUnitExchange(scaleUnitExchangeChecked);
        AppSettings.setScaleUnit(scaleUnitIndex);
        AppSettings.setShowScaleUnit(showScaleUnitIndex);

        AppSettings.setSerialLabelPrinterPort(serialLabelPrinterPort);
        AppSettings.setLabelBaudrate(labelPrinterBaudrateIndex);

        // The scale IP is read from its label because that is the only place it is kept, set in
        // setupListeners and by case 12 of onSettingEvent.
        String ip = scaleIpText.getText().toString();
        AppSettings.setScaleIpInfo(ip);

        AppSettings.setScaleHotKeySetting(scaleHotKeyIndex);

        shoppingCartShowUnit = shoppingCartShowUnitCheck.isChecked();
        AppSettings.setShoppingCartShowUnit(shoppingCartShowUnit);
        AppSettings.setPoslinkConnectionAddress(poslinkIp);
        AppSettings.setPoslinkConnectionPort(poslinkPort);

        AppSettings.setSelfSaleIdentificationBoxType(rfidModeIndex);
        AppSettings.setSelfSaleIdentificationBoxPort(identificationBoxPort);
        // Must run before the IP is saved so an invalid entry is stored as empty.
        resetInvalidIdentificationIp();
        AppSettings.setSelfSaleIdentificationBoxIp(identificationBoxIp);
        // Besides the persisted settings, the port path and reader display name are also copied
        // into static config.AppSettings fields.
        config.AppSettings.serialPortPath = identificationBoxPort;
        config.AppSettings.labelTemplateName = usbRfidDisplayName;
        AppSettings.setPosTerminalConnectionAddress(posTerminalAddress);
        AppSettings.setSelfSaleIdentificationLog(identificationLogCheck.isChecked());
    }

    /**
     * Reads string arrays and saved values into fields without touching views, so it can run
     * before bindViews. The saved indices are later used as array positions in setupListeners, so
     * each must lie within its array.
     */
    protected void loadSettings() {
        // setRetainInstance(true) keeps this fragment instance, with its fields, across activity
        // recreation.
        setRetainInstance(true);
        initialized = true;

        scaleTypeItems = getResources().getStringArray(R.array.scale_type_items);
        printerTypeItems = getResources().getStringArray(R.array.printer_type_items);
        // baudrateItems and baudrateValues are both read from the baudrate_values array; the
        // labels use baudrateItems.
        baudrateItems = getResources().getStringArray(R.array.baudrate_values);
        scaleUnitItems = getResources().getStringArray(R.array.scale_units);
        showScaleUnitItems = getResources().getStringArray(R.array.show_scale_units);
        scaleHotKeyOptions = getResources().getStringArray(R.array.scale_hot_key_setting_type_items);
        identificationBoxTypeOptions = getResources().getStringArray(R.array.pospla_identification_box_type_values);
        usbRfidPowerOptions = getResources().getStringArray(R.array.usb_rfid_power);

        scaleTypeIndex = AppSettings.getScaleType();
        innerPrinterTypeIndex = AppSettings.getInnerPrinterType();
        baudrateValues = getResources().getStringArray(R.array.baudrate_values);
        printerBaudrateIndex = AppSettings.getBaudrate();
        dspBaudrateIndex = AppSettings.getDspBaudrate();
        scaleBarcodeIndex = AppSettings.getScaleBarcodeType();
        scaleHotKeyIndex = AppSettings.getScaleHotKeySetting();

        serialPrinterPort = AppSettings.getSerialPrinterPort();
        serialLedPort = AppSettings.getSerialLedPort();
        serialScalePort = AppSettings.getSerialScalePort();
        scaleUnitExchangeChecked = AppSettings.isScaleUnitExchange();
        scaleUnitIndex = AppSettings.getScaleUnit();
        showScaleUnitIndex = AppSettings.getShowScaleUnit();
        labelPrinterBaudrateIndex = AppSettings.getLabelBaudrate();
        serialLabelPrinterPort = AppSettings.getSerialLabelPrinterPort();
        shoppingCartShowUnit = AppSettings.isShoppingCartShowUnit();
        // Building the option arrays here gives serialPortPaths and rfidPortOptions values before
        // case 3 or case 103 of onSettingEvent reads them.
        refreshSerialPortList();

        poslinkIp = AppSettings.getPoslinkConnectionAddress();
        poslinkPort = AppSettings.getPoslinkConnectionPort();

        rfidModeIndex = AppSettings.getSelfSaleIdentificationBoxType();
        identificationBoxPort = AppSettings.getSelfSaleIdentificationBoxPort();
        identificationBoxIp = AppSettings.getSelfSaleIdentificationBoxIp();
        // Same fallback as in updateRfidViewVisibility, so notifyClose has a display name to copy
        // even when none was saved.
        usbRfidDisplayName = AppSettings.getUsbRfidProductName();
        if (TextUtils.isEmpty(usbRfidDisplayName)) {
            usbRfidDisplayName = getResources().getString(R.string.usb_rfid_add);
        }

        posTerminalAddress = AppSettings.getPosTerminalConnectionAddress();
    }

    /**
     * Shows the Bluetooth scale row only when the chosen scale type text equals the zhiqi
     * Bluetooth label, then fills its status: Bluetooth closed, no saved scale address, or the
     * remote device's name. Without a Bluetooth adapter the row is hidden again.
     */
    protected void refreshBluetoothScaleState() {
        bluetoothScaleLayout.setVisibility(View.GONE);
        // Matching is by display text, so it depends on the scale_type_items entry and the
        // scale_brand_zhiqi_bluetooth string being identical.
        if (scaleTypeItems[scaleTypeIndex].equals(getString(R.string.scale_brand_zhiqi_bluetooth))) {
            bluetoothScaleLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            bluetoothScaleLayout.setVisibility(View.GONE);
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            String address = AppSettings.getBluetoothScaleAddress();
            if (TextUtils.isEmpty(address)) {
                bluetoothScaleStateText.setText(R.string.bluetooth_scale_not_select);
            } else {
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                if (null != remoteDevice) {
                    bluetoothScaleStateText.setText(getString(R.string.connected_str) + remoteDevice.getName() + getString(R.string.setting_bluetooth_scale));
                }
            }
        } else {
            bluetoothScaleStateText.setText(R.string.bluetooth_is_closed);
        }

    }


    /**
     * Fills every label from the loaded fields and attaches the click handlers; most handlers open
     * a PopValueSelector whose code matches a case in onSettingEvent. It also decides which
     * optional sections show, based on pos mode, industry, pay methods and the attached scale, and
     * it needs loadSettings and bindViews to have run.
     */
    protected void setupListeners() {
        scaleTypeText.setText(scaleTypeItems[scaleTypeIndex]);

        receiptPrinterAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsbPrinterAdd(0);
            }
        });

        labelPrinterAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsbPrinterAdd(1);
            }
        });

        // The RFID section is visible only in pos modes 0 and 2.
        int visible = config.AppSettings.posMode == 2 || config.AppSettings.posMode == 0 ? View.VISIBLE : View.GONE;
        rfidReaderLayout.setVisibility(visible);
        rfidReaderText.setVisibility(visible);
        // rfidModeIndex is used directly as an index, so the saved mode must lie within
        // identificationBoxTypeOptions.
        identificationBoxTypeText.setText(identificationBoxTypeOptions[rfidModeIndex]);

        identificationBoxTypeLayout.setOnClickListener(this::onIdentificationBoxTypeClick);

        identificationBoxPortLayout.setOnClickListener(this::onIdentificationBoxPortClick);

        usbRfidPowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader's current power, as text, picks the preselected entry; a power not
                // among usbRfidPowerOptions falls back to the first entry.
                String power = String.valueOf(RamStatic.passProductValidatorHolder.getPower());
                int index = Arrays.asList(usbRfidPowerOptions).indexOf(power);
                if (index < 0) {
                    index = 0;
                }
                PopValueSelector popValueSelector = PopValueSelector.factory.create(113, usbRfidPowerOptions, index);
                popValueSelector.setTitleRes(R.string.usb_rfid_power);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        identificationBoxIpLayout.setOnClickListener(this::onIdentificationBoxIpClick);
        printerBaudrateText.setText(baudrateItems[printerBaudrateIndex]);

        labelPrinterBaudrateText.setText(baudrateItems[labelPrinterBaudrateIndex]);

        dspBaudrateText.setText(baudrateItems[dspBaudrateIndex]);

        scaleBarcodeText.setText(config.AppSettings.serialPrinterPort);

        serialPrinterPortText.setText(serialPrinterPort);
        serialLabelPrinterPortText.setText(serialLabelPrinterPort);
        serialLedPortText.setText(serialLedPort);
        serialScalePortText.setText(serialScalePort);

        bluetoothPrinterAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPairedDevice.class);
                startActivity(intent);
            }
        });

        scaleTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.factory.create(3, scaleTypeItems, scaleTypeIndex);
                popValueSelector.setTitleRes(R.string.scale_type);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        printerBaudrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.factory.create(5, baudrateItems, printerBaudrateIndex);
                popValueSelector.setTitleRes(R.string.serial_printer_baudrate);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        labelPrinterBaudrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.factory.create(45, baudrateItems, labelPrinterBaudrateIndex);
                popValueSelector.setTitleRes(R.string.serial_label_printer_baudrate);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        dspBaudrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.factory.create(6, baudrateItems, dspBaudrateIndex);
                popValueSelector.setTitleRes(R.string.dsp_baudrate);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        serialPrinterPortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSerialPortList();

                // Each serial port row first shows this warning; the port picker opens only from
                // the dialog's onResult callback, and onCancelled and onConfirmed do nothing here.
                BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.serial_port_warning);
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onResult(Intent data) {
                        // Stays -1 when the saved port is not among the options.
                        int index = -1;
                        for (int i = 0; i < serialPrinterPortOptions.length; i++) {
                            if (serialPrinterPort.equals(serialPrinterPortOptions[i])) {
                                index = i;
                                break;
                            }
                        }

                        // Code 21 comes back to onSettingEvent, which indexes
                        // serialPrinterPortOptions again; the array is rebuilt only on the click
                        // above, so it is the one shown here.
                        PopValueSelector popValueSelector = PopValueSelector.factory.create(21, serialPrinterPortOptions, index);
                        popValueSelector.setTitleRes(R.string.serial_printer_port);
                        popValueSelector.showInFragment(Devices.this);

                    }
                });
                dialogFragment.showInFragment(Devices.this);

            }
        });

        serialLabelPrinterPortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSerialPortList();
                BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.serial_port_warning);
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onResult(Intent data) {

                        int index = -1;
                        for (int i = 0; i < serialLabelPrinterPortOptions.length; i++) {
                            if (serialLabelPrinterPort.equals(serialLabelPrinterPortOptions[i])) {
                                index = i;
                                break;
                            }
                        }

                        // Code 44; onSettingEvent checks the chosen port against the LED, scale
                        // and receipt printer ports before taking it.
                        PopValueSelector popValueSelector = PopValueSelector.factory.create(44, serialLabelPrinterPortOptions, index);
                        popValueSelector.setTitleRes(R.string.serial_label_printer_port);
                        popValueSelector.showInFragment(Devices.this);

                    }
                });
                dialogFragment.showInFragment(Devices.this);
            }
        });

        serialLedPortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSerialPortList();
                BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.serial_port_warning);
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onResult(Intent data) {

                        int index = -1;
                        for (int i = 0; i < serialLedPortOptions.length; i++) {
                            if (serialLedPort.equals(serialLedPortOptions[i])) {
                                index = i;
                                break;
                            }
                        }

                        // Code 22; onSettingEvent refuses a port already used by the receipt
                        // printer, scale or label printer.
                        PopValueSelector popValueSelector = PopValueSelector.factory.create(22, serialLedPortOptions, index);
                        popValueSelector.setTitleRes(R.string.serial_led_port);
                        popValueSelector.showInFragment(Devices.this);

                    }
                });
                dialogFragment.showInFragment(Devices.this);
            }
        });

        // The scale port row has no warning dialog and goes straight to the picker that offers
        // auto-matching.
        serialScalePortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSerialScalePortPicker();
            }
        });

        scaleBarcodeSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setTitle(R.string.scale_barcode_set);
                // The barcode type fragment gets code 28 and DeviceUtil.emptyStrings; case 28
                // reads its label text from that same array by the returned index.
                ScaleBarcodeTypeFragment scaleBarcodeTypeFragment = ScaleBarcodeTypeFragment.newInstance(28, DeviceUtil.emptyStrings, scaleBarcodeIndex);
                ((SettingActivity) getActivity()).pushFragment(scaleBarcodeTypeFragment);
            }
        });

        // Set before the change listener below is attached, so restoring the saved state does not
        // run the listener's visibility logic.
        scaleUnitExchangeCheck.setChecked(scaleUnitExchangeChecked);
        scaleUnitText.setText(scaleUnitItems[scaleUnitIndex]);
        showScaleUnitText.setText(showScaleUnitItems[showScaleUnitIndex]);
        scaleUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.factory.create(33, scaleUnitItems, scaleUnitIndex);
                popValueSelector.setTitleRes(R.string.scale_unit);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        showScaleUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.factory.create(38, showScaleUnitItems, showScaleUnitIndex);
                popValueSelector.setTitleRes(R.string.scale_show_unit);
                popValueSelector.showInFragment(Devices.this);
            }
        });

        // The unit exchange rows follow the saved flag only in the industries this check accepts
        // and are hidden in all others; scaleUnitLayout is decided again by
        // updateScaleUnitLayoutVisibility at the end of this method.
        if (IndustryChecks.isModeSevenOrBakeryOrOne()) {
            scaleUnitExchangeLayout.setVisibility(View.VISIBLE);
            if (scaleUnitExchangeChecked) {
                scaleUnitLayout.setVisibility(View.VISIBLE);
                updateShowScaleUnitVisibility();
            } else {
                scaleUnitLayout.setVisibility(View.GONE);
                showScaleUnitLayout.setVisibility(View.GONE);
            }
        } else {
            scaleUnitExchangeLayout.setVisibility(View.GONE);
            scaleUnitLayout.setVisibility(View.GONE);
            showScaleUnitLayout.setVisibility(View.GONE);
        }

        // Keeps scaleUnitExchangeChecked in step with the box so notifyClose saves it; unchecking
        // hides the unit display row, and checking shows it only under the address rule in
        // updateShowScaleUnitVisibility.
        scaleUnitExchangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                scaleUnitExchangeChecked = isChecked;
                if (scaleUnitExchangeChecked) {
                    updateShowScaleUnitVisibility();
                } else {
                    showScaleUnitLayout.setVisibility(View.GONE);
                }
                updateScaleUnitLayoutVisibility();
            }
        });

        // A built-in scale, recognised by its class simple name containing InnerScale, hides the
        // scale type and scale port rows.
        if (RamStatic.electronicScale != null) {
            String scaleClassName = RamStatic.electronicScale.getClass().getSimpleName();
            if (scaleClassName.contains("InnerScale")) {
                scaleTypeLayout.setVisibility(View.GONE);
                serialScalePortLayout.setVisibility(View.GONE);
            }
        }

        cardReadTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setTitle(R.string.card_read_type);
                CardReadTypeFragment cardReadTypeFragment = new CardReadTypeFragment();
                ((SettingActivity) getActivity()).pushFragment(cardReadTypeFragment);
            }
        });

        // Shows the saved card read mode; case 37 of onSettingEvent updates this label when a
        // matching card read result arrives.
        cardReadText.setText(getString(AppSettings.isReadCardId() ? R.string.card_read_type_id : R.string.card_read_type_number));

        bluetoothScaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setTitle(R.string.setting_bluetooth_scale);
                ((SettingActivity) getActivity()).setHelpVisible(false);
                BluetoothFragment bluetoothFragment = BluetoothFragment.newInstance(BluetoothDeviceEnum.ELE_SCALE);
                ((SettingActivity) getActivity()).pushFragment(bluetoothFragment);
            }
        });

        scaleIpText.setText(AppSettings.getScaleIpInfo());
        // The IP row is shown only for the tory scale brand, compared by display text; case 3 of
        // onSettingEvent repeats this when the type changes.
        scaleIpLayout.setVisibility(scaleTypeItems[scaleTypeIndex].equals(getString(R.string.scale_brand_tory)) ? View.VISIBLE : View.GONE);
        scaleIpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setTitle(R.string.scale_ip);
                // The IP fragment is given uid 0 and the saved IP; a code 12 result with uid 0
                // matches neither poslinkUid nor posTerminalUid and falls to the scale IP branch.
                IpInput ipInput = IpInput.newInstance(0L, AppSettings.getScaleIpInfo(), 2);
                ((SettingActivity) getActivity()).pushFragment(ipInput);
            }
        });

        // Inner printer type uses code 4, which case 4 of onSettingEvent stores as
        // innerPrinterTypeIndex.
        printerTypeLayout.setOnClickListener(this::onInnerPrinterTypeClick);

        innerPrinterText.setText(printerTypeItems[innerPrinterTypeIndex]);

        scaleHotKeyText.setText(scaleHotKeyOptions[scaleHotKeyIndex]);

        rootView.findViewById(R.id.scale_device_hot_key_setting_item_ll).setOnClickListener(this::onScaleHotKeyClick);

        shoppingCartShowUnitCheck.setChecked(shoppingCartShowUnit);
        if (IndustryChecks.isShoppingCartUnitSupported()) {
            shoppingCartShowUnitLayout.setVisibility(View.VISIBLE);
        } else {
            shoppingCartShowUnitLayout.setVisibility(View.GONE);
        }

        // POS link rows are shown and given click handlers only when that pay method exists;
        // otherwise the section keeps the visibility from the layout and its rows get no handlers.
        if (PayMethodUtilsKt.hasPaxPosLink()) {
            poslinkLayout.setVisibility(View.VISIBLE);
            poslinkAddressText.setText(poslinkIp);
            poslinkPortText.setText(poslinkPort);
            poslinkAddressItem.setOnClickListener(this::onPoslinkAddressClick);
            poslinkPortItem.setOnClickListener(this::onPoslinkPortClick);
        }

        // Catering only: the row opens the product menu with target 1 and refreshes its label when
        // any result returns, whatever the result code.
        if (IndustryChecks.isCateringIndustry()) {
            weightAutoAddProductLayout.setVisibility(View.VISIBLE);
            refreshWeightAutoAddProduct();
            weightAutoAddProductLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ZenveFenProductMenuActivity.class);
                    intent.putExtra("target", 1);
                    new ActivityResultHelper(Devices.this).startForResult(intent, 6023, this::onResult);
                }

                private void onResult(int requestCode, int resultCode, Intent data) {
                    refreshWeightAutoAddProduct();
                }
            });
        } else {
            weightAutoAddProductLayout.setVisibility(View.GONE);
        }

        // The POS terminal section's visibility follows EvmeFenUtils.hasSupportedPayMethod, while
        // its label and click handler are set either way.
        if (EvmeFenUtils.hasSupportedPayMethod()) {
            posTerminalLayout.setVisibility(View.VISIBLE);
        } else {
            posTerminalLayout.setVisibility(View.GONE);
        }
        posTerminalAddressText.setText(posTerminalAddress);
        posTerminalAddressItem.setOnClickListener(this::onPosTerminalAddressClick);

        // Runs last so the PLU flag and the checkbox override the scaleUnitLayout visibility set
        // by the industry branch above.
        updateScaleUnitLayoutVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated first because bindViews looks every view up inside it; the bus
        // is registered before the settings are loaded.
        rootView = inflater.inflate(R.layout.fragment_setting_device, container, false);
        registerBus();

        loadSettings();
        bindViews();
        setupListeners();

        // 初始化UsbPermissionReceiver
        usbPermissionReceiver = new UsbPermissionReceiver(new Function1<UsbDevice, Unit>() {
            @Override
            public Unit invoke(UsbDevice usbDevice) {
                Logger2.info(tag + " invoke checkUsbDevice = " + pendingUsbDevice + ", usbDevice = " + usbDevice);
                // Only the device stored by setSerialScalePort is accepted, so a grant for any
                // other USB device leaves the scale port unchanged; the port becomes the device's
                // identify string, the same form the option list uses.
                if (usbDevice.equals(pendingUsbDevice)) {
                    serialScalePort = UsbUtils.getDeviceIdentify(pendingUsbDevice);
                    serialScalePortText.setText(serialScalePort);
                }
                return null;
            }
        }, false);

        // 注册BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.valririo.www.action.USB_PERMISSION");
        // Registered on the host activity and unregistered in onDestroyView, so grants reach this
        // receiver only while the view exists.
        requireActivity().registerReceiver(usbPermissionReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // 反注册BroadcastReceiver
        if (usbPermissionReceiver != null) {
            // Unregisters from the same activity it was registered with in onCreateView, before
            // the base class tears the view down.
            requireActivity().unregisterReceiver(usbPermissionReceiver);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        // Device type 0 triggers a printer status refresh, posted through a view so
        // refreshPrinterStatus runs on the main thread with the labels attached.
        if (event.getDevice() == 0) {
            Logger2.info("onDeviceChange");
            printerTypeLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshPrinterStatus();
                }
            });
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        if (event.getType() == 58) {
            // Type 58 is ignored while the fragment is not active, so getActivity is not used for
            // the UI update below in that state.
            if (!isActive()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scaleBarcodeText.setText(config.AppSettings.serialPrinterPort);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("DDDDDD Devices onResume");
        // Every resume re-reads the Bluetooth scale, USB printer and RFID reader state, which can
        // change while the Bluetooth, USB add or other screens opened from here are in front.
        refreshBluetoothScaleState();
        refreshPrinterStatus();
        updateRfidViewVisibility();
    }

    /**
     * Driver of the current auto-match, set in showSerialScalePortPicker and read by onScaleEvent.
     */
    BaseScaleDriver scaleDriver;

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {
        // Acts only while an auto-match is running; the timer is cancelled and matching cleared
        // before the UI post, so a further ScaleEvent skips this block.
        if (scaleDriver != null && scaleDriver.isMatching()) {
            if (scaleDriver.timer != null) {
                scaleDriver.timer.cancel();
            }
            scaleDriver.setMatching(false);
            // The matched port is read from config.AppSettings.scalePort when the event arrives
            // and captured before posting to the UI thread.
            final String p = config.AppSettings.scalePort;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // Goes through setSerialScalePort, so a matched port passes the same role
                    // conflict and USB permission checks as a manual choice.
                    setSerialScalePort(p);
                    final WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage(getString(R.string.scale_path_auto_match_success, p));
                    dialogFragment.setHideCancel(true);
                    dialogFragment.showInFragment(Devices.this);
                }
            });
        }
    }

    /**
     * Applies a picker or input result by its code; each case updates only a field and its label,
     * and notifyClose later saves them. Index-based cases use getValueInt directly as a position
     * in the array they read.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        int i;
        // This local shadows the scaleDriver field, so a driver created in case 3 is not seen by
        // onScaleEvent; auto-matching creates its own driver in the picker.
        BaseScaleDriver scaleDriver;
        switch (event.getType()) {
            case 3:
                i = event.getValueInt();
                scaleTypeIndex = i;
                // The aclas hint toast appears every time that brand is chosen, before the other
                // brand checks run.
                if (scaleTypeItems[i].equals(getString(R.string.scale_brand_aclas))) {
                    showToast(getString(R.string.ps1_scale_hint));
                }
                scaleTypeText.setText(scaleTypeItems[scaleTypeIndex]);
                // When this scale brand is chosen and the port list holds this path, the scale
                // port is set to it through the conflict check in setSerialScalePort.
                if (scaleTypeItems[scaleTypeIndex].equals(getString(R.string.scale_brand_zhiqi)) && serialPortPaths.contains("/dev/ttyS4")) {
                    setSerialScalePort("/dev/ttyS4");
                }
                // Choosing tory shows the IP row with a prompt toast; any other brand hides it.
                if (scaleTypeItems[scaleTypeIndex].equals(getString(R.string.scale_brand_tory))) {
                    showToast(getString(R.string.input_scale_ip));
                    scaleIpLayout.setVisibility(View.VISIBLE);
                } else {
                    scaleIpLayout.setVisibility(View.GONE);
                }
                refreshBluetoothScaleState();
                // After a scale type change, a HuiminScale driver opens the range weight input,
                // and a driver that supports auto-match reopens the scale port picker after 300
                // ms; type 0 or a type without a driver stops here.
                if (scaleTypeIndex != 0) {
                    scaleDriver = ScaleFactory2.createScale(scaleTypeIndex);
                    if (scaleDriver == null) {
                        break;
                    }
                    if (scaleDriver instanceof HuiminScale) {
                        WeightInputFragment weightInputFragment = WeightInputFragment.newInstance(getString(R.string.setting_range_scope), AppSettings.getRangeWeight());
                        ((SettingActivity) getActivity()).pushFragment(weightInputFragment);
                    } else if (scaleDriver.supportsAutoMatch()) {
                        scaleTypeText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSerialScalePortPicker();
                            }
                        }, 300);
                    }
                }
                break;
            case 4:
                i = event.getValueInt();
                innerPrinterTypeIndex = i;
                innerPrinterText.setText(printerTypeItems[i]);
                break;
            case 5:
                i = event.getValueInt();
                printerBaudrateIndex = i;
                printerBaudrateText.setText(baudrateItems[i]);
                break;
            case 6:
                i = event.getValueInt();
                dspBaudrateIndex = i;
                dspBaudrateText.setText(baudrateItems[i]);
                break;
            case 45:
                i = event.getValueInt();
                labelPrinterBaudrateIndex = i;
                labelPrinterBaudrateText.setText(baudrateItems[i]);
                break;
            case 44:
                // Label printer port: the checks here and in cases 21, 22 and setSerialScalePort
                // compare each serial role with the other three, so these pickers cannot give two
                // roles the same port.
                String p = serialLabelPrinterPortOptions[event.getValueInt()];
                if (p.equals(serialLedPort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_led));
                } else if (p.equals(serialScalePort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_scale));
                } else if (p.equals(serialPrinterPort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_printer));
                } else {
                    serialLabelPrinterPort = p;
                    serialLabelPrinterPortText.setText(p);
                }
                break;
            case 21:
                // Receipt printer port, refused when the LED, scale or label printer port already
                // equals it.
                p = serialPrinterPortOptions[event.getValueInt()];
                if (p.equals(serialLedPort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_led));
                } else if (p.equals(serialScalePort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_scale));
                } else if (p.equals(serialLabelPrinterPort)) {
                    showSerialPortConflictWarning(p, getString(R.string.printer_name_serial_label));
                } else {
                    serialPrinterPort = p;
                    serialPrinterPortText.setText(p);
                }
                break;
            case 22:
                // LED display port, refused when the receipt printer, scale or label printer port
                // already equals it.
                p = serialLedPortOptions[event.getValueInt()];

                if (p.equals(serialPrinterPort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_printer));
                } else if (p.equals(serialScalePort)) {
                    showSerialPortConflictWarning(p, getString(R.string.serial_scale));
                } else if (p.equals(serialLabelPrinterPort)) {
                    showSerialPortConflictWarning(p, getString(R.string.printer_name_serial_label));
                } else {
                    serialLedPort = p;
                    serialLedPortText.setText(p);
                }
                break;
            case 23:
                // Code 23 results go through the same setSerialScalePort as the selector callback,
                // with its conflict and USB permission checks.
                setSerialScalePort(serialScalePortOptions[event.getValueInt()]);
                break;
            case 28:
                i = event.getValueInt();
                scaleBarcodeIndex = i;
                scaleBarcodeText.setText(DeviceUtil.emptyStrings[i]);
                break;
            case 33:
                i = event.getValueInt();
                scaleUnitIndex = i;
                scaleUnitText.setText(scaleUnitItems[i]);
                break;
            case 38:
                i = event.getValueInt();
                showScaleUnitIndex = i;
                showScaleUnitText.setText(showScaleUnitItems[i]);
                break;
            case 37:
                // Reacts only when the value string equals the card_read_type title; value 0 shows
                // ID reading, any other value number reading.
                if (getString(R.string.card_read_type).equals(event.getValueString())) {
                    i = event.getValueInt();
                    cardReadText.setText(getString(i == 0 ? R.string.card_read_type_id : R.string.card_read_type_number));

                }
                break;

            case 41:
                // Code 41 rebuilds the Bluetooth scale row from AppSettings.
                refreshBluetoothScaleState();
                break;

            case 88:
                i = event.getValueInt();
                scaleHotKeyIndex = i;
                scaleHotKeyText.setText(scaleHotKeyOptions[i]);

                // Hot key option 1 also applies the key scale defaults to the printer port, scale
                // port, scale type and unit exchange box.
                if (scaleHotKeyIndex == 1) {
                    loadDefaultDeviceSettings();
                }
                break;
            case 12:
                // Code 12 is shared by three inputs and split by uid: poslinkUid, posTerminalUid,
                // and any other uid, including the 0 of the scale IP fragment, goes to the scale
                // IP label.
                if (event.getUid() == poslinkUid) {
                    poslinkIp = event.getValueString();
                    poslinkAddressText.setText(poslinkIp);
                } else if (event.getUid() == posTerminalUid) {
                    posTerminalAddress = event.getValueString();
                    posTerminalAddressText.setText(posTerminalAddress);
                } else {
                    String valueString = event.getValueString();
                    scaleIpText.setText(valueString);
                }
                break;
            case 47:
                // Port text is stored as entered, with no number check before notifyClose saves
                // it.
                poslinkPort = event.getValueString();
                poslinkPortText.setText(poslinkPort);
                break;
            case 102:
                // A mode change takes effect only when the value differs, replacing the global
                // reader holder and updating the rows; picking the current mode keeps the existing
                // holder and its connection.
                if (rfidModeIndex != event.getValueInt()) {
                    rfidModeIndex = event.getValueInt();
                    identificationBoxTypeText.setText(identificationBoxTypeOptions[rfidModeIndex]);
                    applyRfidReaderMode();
                    updateRfidViewVisibility();
                }
                break;
            case 103:
                // Picking the port already in use while the holder is connected only shows a
                // toast; any other pick stores the port and passes it to the holder through
                // onScanned.
                if (TextUtils.equals(identificationBoxPort, rfidPortOptions[event.getValueInt()]) && (RamStatic.passProductValidatorHolder.isConnected())) {
                    ManagerApp.getInstance().showToast("DWF RFID模块初始化成功");
                } else {
                    identificationBoxPort = rfidPortOptions[event.getValueInt()];
                    identificationBoxPortText.setText(identificationBoxPort);
                    RamStatic.passProductValidatorHolder.onScanned(identificationBoxPort);
                }
                break;
            case 113:
                String power = usbRfidPowerOptions[event.getValueInt()];
                // Picking the reader's current power sends nothing; otherwise a PowerSetMessage is
                // sent synchronously and the label changes only when its result code is 0.
                if (!TextUtils.equals(power, String.valueOf(RamStatic.passProductValidatorHolder.getPower()))) {
                    PowerSetMessage command = new PowerSetMessage();
                    Hashtable<Integer, Integer> params = new Hashtable<>();
                    params.put(1, Integer.valueOf(power));
                    command.setPower(params.get(1));
                    ReaderSdkHolder.getSdk().sendSync(command);
                    if (command.getResultCode() == 0) {
                        showToastRes(R.string.usb_rfid_power_success);
                        usbRfidPowerText.setText(power);
                    } else {
                        showToastRes(R.string.usb_rfid_power_fail);
                    }
                }
                break;
            case 54:
                // The IP is stored as entered; resetInvalidIdentificationIp clears it at save time
                // if it is not a valid address.
                identificationBoxIp = event.getValueString();
                identificationBoxIpText.setText(identificationBoxIp);
                break;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed while the loading view is shown, so a running auto-match cannot be left
        // with the back key.
        if (loadingShown) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
