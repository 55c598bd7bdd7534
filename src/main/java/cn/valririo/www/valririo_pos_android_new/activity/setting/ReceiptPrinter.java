/*
 * Settings screen for the receipt printer, covering print count, paper width, page size, speed,
 * logo, feedback, image printing, main language, the inner printer and the local or package
 * printer. onCreateView registers for bus events, loadSettings copies stored values into fields,
 * bindViews finds the views, and setupViews fills them and wires each row to a picker. Pickers
 * report back either as SettingEvent messages, routed by type in onSettingEvent, or through the
 * two callback classes, which write the static localPrinter and cloudPrinter fields directly.
 * Edits stay in fields and checkboxes until saveSettings stores them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopPrinterSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.ReceiptPrinterLayout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.CloudPrinterDao;
import app.log.PrinterManager;
import com.squareup.otto.Subscribe;
import log.Logger2;

import app.printer2.BasePrinter;
import printer2.SerialPrinter;
import printer3.InnerPrinter;
import app.settings.OptionsStore;

/**
 * 小票打印机
 */

public class ReceiptPrinter extends SettingFragment {

    /**
     * Set by loadSettings; saveSettings returns early while this is false, because before
     * onCreateView runs, the checkboxes it reads are still null.
     */
    private boolean initialized = false;
    private int printTimesIndex;
    private String paperWidth;
    /**
     * Static, so every instance of this fragment shares it; loadSettings reloads it and
     * saveSettings takes it from the logo checkbox.
     */
    private static boolean printLogo;
    private CheckBox printCheckBox;
    private int pageSizeIndex;
    private int speedIndex;
    private boolean feedbackEnabled;
    private boolean printAsImage;
    private boolean forcePrintAsImage;
    private boolean imageNewCmd;

    private int printerType = 0;    //打印机类型

    /**
     * Option labels loaded from string arrays; the matching index fields are positions in them, so
     * a stored index outside an array's range makes setupViews or onSettingEvent throw.
     */
    private String[] printTimesOptions;
    private String[] widthOptions;
    private String[] pageSizeOptions;
    private String[] speedOptions;

    private LinearLayout printLayout;
    private CheckBox imageNewCmdCheckBox;
    private CheckBox printAsImageCheckBox;
    private LinearLayout forcePrintAsImageLayout;
    private CheckBox forcePrintAsImageCheckBox;

    private ReceiptPrinterLayout receiptLayoutView;

    private String[] mainLanguageOptions;
    private int mainLanguageIndex;
    private LinearLayout mainLanguageLayout;
    private TextView mainLanguageText;
    private LinearLayout closeInnerPrinterLayout;
    private CheckBox closeInnerPrinterCheckBox;
    private boolean closeInnerPrinter;

    /**
     * 本地打印机名称和云打印名称
     */
    static String localPrinter;
    /**
     * Both are package-visible statics so the picker callbacks can assign them directly;
     * loadPrinterNames overwrites them from storage each time the view is created.
     */
    static String cloudPrinter;

    /**
     * 蓝牙；
     */
    private BluetoothAdapter bluetoothAdapter;


    public ReceiptPrinter() {
        // Required empty public constructor
    }

    /**
     * Each id must exist in fragment_setting_receipt_printer; a missing one leaves its field null,
     * and setupViews or saveSettings then fails on it.
     */
    protected void bindViews() {
        ipStrTv = rootView.findViewById(R.id.ip_str_tv);
        printNumLl = rootView.findViewById(R.id.printer_num_ll);
        Logger2.info("GGGGG printNumLl = " + printNumLl);
        ipLl = rootView.findViewById(R.id.ip_ll);
        ipTv = rootView.findViewById(R.id.ip_tv);
        packageIpLl = rootView.findViewById(R.id.package_ip_ll);
        packageIpTv = rootView.findViewById(R.id.package_ip_tv);
        printNumTv = rootView.findViewById(R.id.printer_num_et);
        widthLl = rootView.findViewById(R.id.paper_width_ll);
        widthTv = rootView.findViewById(R.id.paper_width_tv);
        logoCb = rootView.findViewById(R.id.logo_cb);
        printerTypeLl = rootView.findViewById(R.id.bluetooth_printer_ll);
        setStateTextView = rootView.findViewById(R.id.state_tv);
        feedbackCb = rootView.findViewById(R.id.receipt_feedback_cb);
        pageSizeLl = rootView.findViewById(R.id.printer_page_size_ll);
        pageSizeTv = rootView.findViewById(R.id.printer_page_size_tv);
        speedLl = rootView.findViewById(R.id.printer_speed_ll);
        speedTv = rootView.findViewById(R.id.printer_speed_tv);
        printLayout = rootView.findViewById(R.id.receipt_printer_print_ll);
        printCheckBox = rootView.findViewById(R.id.receipt_printer_print_cb);
        imageNewCmdCheckBox = rootView.findViewById(R.id.print_image_use_new_cmd_cb);
        printAsImageCheckBox = rootView.findViewById(R.id.print_as_image_cb);
        forcePrintAsImageLayout = rootView.findViewById(R.id.force_print_as_image_ll);
        forcePrintAsImageCheckBox = rootView.findViewById(R.id.force_print_as_image_cb);
        mainLanguageLayout = rootView.findViewById(R.id.receipt_main_language_ll);
        mainLanguageText = rootView.findViewById(R.id.receipt_main_language_tv);
        closeInnerPrinterLayout = rootView.findViewById(R.id.close_inner_printer_ll);
        closeInnerPrinterCheckBox = rootView.findViewById(R.id.close_inner_printer_cb);

        receiptLayoutView = rootView.findViewById(R.id.receipt_layout);
    }

    protected void loadSettings() {
        // Retaining the instance keeps these fields across configuration changes instead of
        // recreating the fragment.
        setRetainInstance(true);
        initialized = true;
        printTimesOptions = getResources().getStringArray(R.array.receipt_print_times);
        widthOptions = getResources().getStringArray(R.array.receipt_width);
        pageSizeOptions = getResources().getStringArray(R.array.printer_page_size);
        speedOptions = getResources().getStringArray(R.array.printer_speeds);
        mainLanguageOptions = getResources().getStringArray(R.array.receipt_main_languages);

        // LocalPrinterCallback calls this again after saving a new IP, so both static names match
        // storage afterwards.
        loadPrinterNames();

        printTimesIndex = settings.AppSettings.getReceiptPrintTimes();
        paperWidth = settings.AppSettings.getPaperWidth();
        printLogo = settings.AppSettings.isPrintLogo();
        pageSizeIndex = settings.AppSettings.getPrinterPageSizePosition();
        speedIndex = settings.AppSettings.getPrinterSpeedPosition();
        feedbackEnabled = settings.AppSettings.isReceiptFeedback();
        // Null on devices without Bluetooth; refreshBluetoothState hides the Bluetooth row in that
        // case.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Stored as the string "1" or "0"; any other value, including the default, counts as off.
        imageNewCmd = OptionsStore.getStringOrDefault("printImageUseNewCmd", "0").equals("1");
        printAsImage = settings.AppSettings.isPrintAsImage();
        forcePrintAsImage = settings.AppSettings.isForcePrintAsImage();
        mainLanguageIndex = settings.AppSettings.getReceiptMainLanguage();
        closeInnerPrinter = settings.AppSettings.isCloseInnerPrinter();
    }

    final void loadPrinterNames() {
        localPrinter = settings.AppSettings.getPrinterIpInfo();
        // Null when no package printer name was saved; refreshCloudPrinterText then falls back to
        // the cloud printer table.
        cloudPrinter = OptionsStore.getStringOrNull("cloudPrinterName");
    }

    private TextView ipTv;
    private TextView packageIpTv;
    private LinearLayout ipLl;
    private LinearLayout packageIpLl;

    private TextView printNumTv;

    private TextView widthTv;
    private LinearLayout widthLl;
    private TextView pageSizeTv;
    private LinearLayout pageSizeLl;

    private TextView speedTv;
    private LinearLayout speedLl;

    private CheckBox logoCb;
    CheckBox feedbackCb;

    private LinearLayout printerTypeLl;
    private TextView setStateTextView;

    private TextView ipStrTv;
    private LinearLayout printNumLl;

    /**
     * Sets the Bluetooth row's status text from the adapter state, the saved printer address and
     * the saved open flag. In the adapter-off, no-address and switched-off cases it also clears
     * the stored open flag, so storage agrees with the text shown.
     */
    @Deprecated
    public void refreshBluetoothState() {
        Logger2.debug("chl", "setPrinterBluetoothLl >>>>>>>>>");


        // No adapter means the device has no Bluetooth, so the row is hidden instead of being
        // given a status.
        if (bluetoothAdapter == null) {
            printerTypeLl.setVisibility(View.GONE);
        } else {
            if (bluetoothAdapter.isEnabled()) {
                String connectPrinterAddress = OptionsStore.getStringOrDefault("bluetoothPrinterAddress", "");
                if (connectPrinterAddress.equals("")) {
                    setStateTextView.setText(R.string.printer_not_connected);
                    settings.AppSettings.setBluetoothPrinterOpen(false);
                } else {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connectPrinterAddress);
                    if (device != null) {
                        // An open flag of "1" means the printer was switched on; whether RamStatic
                        // holds a socket then decides between the connected and disconnected
                        // prefix. For example, flag "1" with a non-null socket gives the connected
                        // prefix, then the device name, then the printer suffix.
                        if (OptionsStore.getStringOrDefault("bluetoothPrinterOpen", "0").equals("1")) {
                            //判断通道是否是打开状态
                            if (RamStatic.bluetoothSocket != null) {
                                setStateTextView.setText(getString(R.string.connected_str) + device.getName() + getString(R.string.printer));
                            } else {
                                setStateTextView.setText(getString(R.string.disconnected_str) + device.getName() + getString(R.string.printer));
                            }
                        } else {
                            setStateTextView.setText(getString(R.string.has_colsed_str) + device.getName() + getString(R.string.printer));
                            settings.AppSettings.setBluetoothPrinterOpen(false);
                        }
                    }
                }
            } else {
                setStateTextView.setText(R.string.bluetooth_is_closed);
                settings.AppSettings.setBluetoothPrinterOpen(false);
            }
        }
    }


    /**
     * Fills every bound view from the loaded fields and attaches listeners; picker rows only open
     * a selector, and the chosen value comes back later through onSettingEvent or a callback.
     */
    protected void setupViews() {
        refreshLocalPrinterText();

        refreshCloudPrinterText();

        // The package printer row appears only when that feature is on; showCloudPrinterPicker
        // checks the same flag again before opening.
        packageIpLl.setVisibility(AppSettings.packageReceiptPrinterEnabled ? View.VISIBLE : View.GONE);

        printNumTv.setText(printTimesOptions[printTimesIndex]);
        widthTv.setText(paperWidth);
        logoCb.setChecked(printLogo);
        pageSizeTv.setText(pageSizeOptions[pageSizeIndex]);
        speedTv.setText(speedOptions[speedIndex]);
        printCheckBox.setChecked(AppSettings.receiptPrinterPrint);

        refreshIpVisibility();
        ipLl.setOnClickListener(this::showLocalPrinterPicker);

        packageIpLl.setOnClickListener(this::showCloudPrinterPicker);

        printNumLl.setOnClickListener(this::showPrintCountPicker);

        widthLl.setOnClickListener(this::showPaperWidthPicker);
        printerTypeLl.setOnClickListener(this::openBluetoothPrinter);

        feedbackCb.setChecked(feedbackEnabled);

        pageSizeLl.setOnClickListener(this::showPageSizePicker
        );

        // Selector type 65 is the type that onSettingEvent maps back to speedIndex; the current
        // index is passed as the starting selection.
        speedLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector popValueSelector = PopValueSelector.ValueSelectorFactory.newInstance(65, speedOptions, speedIndex);
                popValueSelector.setTitleRes(R.string.printer_speed);
                popValueSelector.show(ReceiptPrinter.this);
            }
        });

        // The print checkbox row is shown only for these self-sale shop types; saveSettings reads
        // the checkbox whatever the shop type.
        if (AppSettings.shopType.equals("selfSale") || AppSettings.shopType.equals("selfSaleWX") || AppSettings.shopType.equals("selfSaleClothing") || AppSettings.shopType.equals("zspotSelfSale")) {
            printLayout.setVisibility(View.VISIBLE);
        } else {
            printLayout.setVisibility(View.GONE);
        }

        imageNewCmdCheckBox.setChecked(imageNewCmd);
        printAsImageCheckBox.setChecked(printAsImage);
        // Forced image printing and main language apply only to image printing, so they start
        // enabled only when printAsImage is on.
        forcePrintAsImageLayout.setEnabled(printAsImage);
        forcePrintAsImageCheckBox.setChecked(forcePrintAsImage);
        mainLanguageLayout.setEnabled(printAsImage);
        forcePrintAsImageCheckBox.setEnabled(printAsImage);
        // Turning image printing off also unchecks and disables forced image printing, so the user
        // cannot leave forced image printing on after switching image printing off.
        printAsImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printAsImageCheckBox.setChecked(isChecked);
                if (!isChecked) {
                    forcePrintAsImageCheckBox.setChecked(false);
                }
                forcePrintAsImageCheckBox.setEnabled(isChecked);
                forcePrintAsImageLayout.setEnabled(isChecked);

                mainLanguageLayout.setEnabled(isChecked);
            }
        });

        mainLanguageText.setText(mainLanguageOptions[mainLanguageIndex]);
        mainLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type -1 with a callback: the choice returns here directly instead of through
                // onSettingEvent, and it only updates the field and label until saveSettings
                // stores it.
                PopValueSelector popValueSelector = PopValueSelector.ValueSelectorFactory.newInstance(-1, mainLanguageOptions, mainLanguageIndex);
                popValueSelector.setTitleRes(R.string.receipt_main_language);
                popValueSelector.setCallback(new PopValueSelector.OnValueSelectListener() {
                    @Override
                    public void onValueSelected(int index, @NonNull String value) {
                        mainLanguageIndex = index;
                        mainLanguageText.setText(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                popValueSelector.show(ReceiptPrinter.this);
            }
        });

        BasePrinter puCenterPrinter = InnerPrinter.getInstance().getPrinter();
        // 非串口内置打印机时显示关闭内置打印机选项
        if (puCenterPrinter != null && (puCenterPrinter.getDeviceName() != null && !(puCenterPrinter instanceof SerialPrinter) || puCenterPrinter instanceof SerialPrinter && !"/dev/ttySerialPrinter".equals(((SerialPrinter) puCenterPrinter).getDevicePath()))) {
            closeInnerPrinterLayout.setVisibility(View.VISIBLE);
            closeInnerPrinterCheckBox.setChecked(closeInnerPrinter);
        }

        // The receipt layout view is revealed only in this industry mode when client printers are
        // configured; nothing here hides it again.
        if (IndustryUtils.isYModeSix() && ListUtil.isNotEmpty(PrintConfig.clientPrinters)) {
            receiptLayoutView.setVisibility(View.VISIBLE);
        }
    }

    private void showPageSizePicker(View view) {
        // Type 58 ties this selector to the page-size branch of onSettingEvent.
        PopValueSelector popValueSelector = PopValueSelector.ValueSelectorFactory.newInstance(58, pageSizeOptions, pageSizeIndex);
        popValueSelector.setTitleRes(R.string.printer_page_size);
        popValueSelector.show(this);
    }

    /**
     * Assumes the host activity is a SettingActivity; it retitles the screen, hides help and
     * pushes a Bluetooth fragment for POS printers on top of this one.
     */
    private void openBluetoothPrinter(View view) {
        ((SettingActivity) getActivity()).setTitle(R.string.setting_bluetooth_printer);
        ((SettingActivity) getActivity()).setHelpVisible(false);
        BluetoothFragment bluetoothFragment = BluetoothFragment.newInstance(BluetoothDeviceEnum.POS_PRINTER);
        ((SettingActivity) getActivity()).addFragment(bluetoothFragment);
    }

    /**
     * paperWidth holds the label text, so its index is found by search. The last equal entry wins,
     * and 0 is used when none matches, so a width missing from the array opens the selector on the
     * first option.
     */
    private void showPaperWidthPicker(View view) {
        int index = 0;
        for (int i = 0; i < widthOptions.length; i++) {
            if (paperWidth.equals(widthOptions[i])) {
                index = i;
            }
        }
        PopValueSelector popValueSelector = PopValueSelector.ValueSelectorFactory.newInstance(14, widthOptions, index);
        popValueSelector.setTitleRes(R.string.receipt_print_width);
        popValueSelector.show(this);
    }

    private void showPrintCountPicker(View view) {
        // Type 13 results come back to printTimesIndex through onSettingEvent.
        PopValueSelector popValueSelector = PopValueSelector.ValueSelectorFactory.newInstance(13, printTimesOptions, printTimesIndex);
        popValueSelector.setTitleRes(R.string.receipt_print_cnt);
        popValueSelector.show(this);
    }

    private void showCloudPrinterPicker(View view) {
        if (!AppSettings.packageReceiptPrinterEnabled) {
            return;
        }
        // Picker type 12 with uid 7; the result comes back through CloudPrinterCallback, and
        // onSettingEvent's uid 7 branch handles the same type if it arrives as an event.
        PopPrinterSettingFragment popPrinterSetting = new PopPrinterSettingFragment(12, 1, 7L);
        popPrinterSetting.setPrinterName(cloudPrinter);
        popPrinterSetting.setPrinterLabel(getString(R.string.package_receipt_printer_setting));
        popPrinterSetting.setBackToPrePage(new CloudPrinterCallback(ReceiptPrinter.this));
        popPrinterSetting.show(ReceiptPrinter.this);
    }

    private void showLocalPrinterPicker(View view) {
        // uid 1 marks the local printer, matching the uid used by refreshLocalPrinterText and
        // onSettingEvent.
        PopPrinterSettingFragment popPrinterSetting = new PopPrinterSettingFragment(12, 1, 1L);
        popPrinterSetting.setPrinterName(localPrinter);
        popPrinterSetting.setBackToPrePage(new LocalPrinterCallback(ReceiptPrinter.this));
        popPrinterSetting.show(ReceiptPrinter.this);
    }

    /**
     * Label precedence: the saved local name; else the cloud printer label if the cloud printer
     * table has any row for uid 1; else the show name of the first BLE device in RamStatic
     * targeting uid 1; else empty text.
     */
    final void refreshLocalPrinterText() {
        if (TextUtils.isEmpty(localPrinter)) {
            if (CloudPrinterDao.getInstance().queryPrinters("uid=?", new String[]{"1"}).size() > 0) {
                ipTv.setText(R.string.cloud_printer);
                return;
            }

            String localPrinterName = null;
            for (BleDeviceExt printerDevice : RamStatic.bleDeviceExts) {
                if (printerDevice.getTargetUid() == 1) {
                    localPrinterName = printerDevice.getShowName();
                    break;
                }
            }
            if (localPrinterName != null) {
                ipTv.setText(localPrinterName);
            } else {
                ipTv.setText("");
            }
        } else {
            ipTv.setText(localPrinter);
        }
    }

    /**
     * Same precedence for uid 7 without the BLE step: the saved name, else the cloud printer label
     * if any uid 7 row exists, else empty text.
     */
    final void refreshCloudPrinterText() {
        if (TextUtils.isEmpty(cloudPrinter)) {
            if (CloudPrinterDao.getInstance().queryPrinters("uid=?", new String[]{"7"}).size() > 0) {
                packageIpTv.setText(R.string.cloud_printer);
            } else {
                packageIpTv.setText("");
            }

        } else {
            packageIpTv.setText(cloudPrinter);
        }
    }


    /**
     * Writes every edited value; the paper width and the print flag are also copied into
     * config.AppSettings' static fields alongside the stored options. Printer names are not
     * written here; the two callbacks save them.
     */
    @Override
    public void saveSettings() {
        if (!initialized) {
            return;
        }
        printLogo = logoCb.isChecked();

        // The print count is saved as its index text, so index 1 is stored as "1", not as the
        // option label.
        OptionsStore.putString("receiptPrintTimes", String.valueOf(printTimesIndex));
        settings.AppSettings.setPaperSize(paperWidth);
        AppSettings.receiptWidth = paperWidth;
        settings.AppSettings.setPrintLogo(printLogo);
        settings.AppSettings.setPrinterPageSizePosition(pageSizeIndex);
        settings.AppSettings.setPrinterSpeedPosition(speedIndex);
        feedbackEnabled = feedbackCb.isChecked();
        settings.AppSettings.setReceiptFeedback(feedbackEnabled);
        AppSettings.receiptPrinterPrint = printCheckBox.isChecked();
        OptionsStore.putString("receiptPrinterPrint", AppSettings.receiptPrinterPrint ? "1" : "0");
        OptionsStore.putString("printImageUseNewCmd", imageNewCmdCheckBox.isChecked() ? "1" : "0");
        settings.AppSettings.setPrintAsImage(printAsImageCheckBox.isChecked());
        settings.AppSettings.setForcePrintAsImage(forcePrintAsImageCheckBox.isChecked());
        settings.AppSettings.setReceiptMainLanguage(mainLanguageIndex);
        settings.AppSettings.setCloseInnerPrinter(closeInnerPrinterCheckBox.isChecked());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_setting_receipt_printer, container, false);
        // The order matters: the bus is registered (its @Subscribe handler), settings and arrays
        // load, then views are bound, then setupViews uses both.
        registerBus();
        loadSettings();
        bindViews();
        setupViews();
        return rootView;
    }

    /**
     * Re-applies the labels for printerType whenever the fragment is shown again, because
     * setPrinterType may have changed it while the fragment was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshIpVisibility();
        }
    }

    /**
     * Types 0, 1 and 6 show the receipt printer label with the print count row; any other type
     * shows the IP label and hides the count row. printerType starts at 0, so the first layout
     * uses the receipt-printer form.
     */
    private void refreshIpVisibility() {
        switch (printerType) {
            case 0:
            case 1:
            case 6:
                ipStrTv.setText(getString(R.string.menu_receipt_printer));
                printNumLl.setVisibility(View.VISIBLE);
                break;
            default:
                ipStrTv.setText(getString(R.string.bys_ip));
                printNumLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so the status reflects Bluetooth changes made while this screen
        // was not in front, such as in the fragment that openBluetoothPrinter adds.
        refreshBluetoothState();
    }

    /**
     * Routes selector results by event type: 13 print count, 14 paper width, 12 printer choice, 58
     * page size, 65 speed; any other type is ignored. The int value is an index into the matching
     * option array, so an out-of-range value throws here.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        int eventType = event.getType();
        if (eventType == 13) {
            printTimesIndex = event.getValueInt();
            printNumTv.setText(printTimesOptions[printTimesIndex]);
        }

        if (eventType == 14) {
            // Width is kept as the option text, so value 2 stores widthOptions[2]; this is why
            // showPaperWidthPicker searches for the current width.
            paperWidth = widthOptions[event.getValueInt()];
            widthTv.setText(paperWidth);
        }

        if (eventType == 12) {
            long uid = event.getUid();
            if (uid == 1) {
                // For uid 1, a value of 4 shows the IP and name as "ip(name)", so "A" and "B" give
                // "A(B)", and it leaves localPrinter unchanged; any other value replaces
                // localPrinter and shows it.
                if (event.getValueInt() != 4) {
                    localPrinter = event.getValueString();
                    ipTv.setText(localPrinter);
                } else {
                    String ip = event.getValueString();
                    String name = event.getValueString2();

                    if (ip == null || name == null) {
                        ipTv.setText("");
                    } else {
                        ipTv.setText(ip + "(" + name + ")");
                    }
                }
            } else if (uid == 7) {
                // For uid 7 the name is only held in memory and redrawn through the fallback
                // logic; nothing is stored here.
                cloudPrinter = event.getValueString();

                refreshCloudPrinterText();
            }
        }

        if (eventType == 58) {
            pageSizeIndex = event.getValueInt();
            pageSizeTv.setText(pageSizeOptions[pageSizeIndex]);
        }

        if (eventType == 65) {
            speedIndex = event.getValueInt();
            speedTv.setText(speedOptions[speedIndex]);
        }
    }

    /**
     * Only stores the type; labels follow on the next refreshIpVisibility, which runs in
     * setupViews and when the fragment becomes visible again.
     */
    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

}
