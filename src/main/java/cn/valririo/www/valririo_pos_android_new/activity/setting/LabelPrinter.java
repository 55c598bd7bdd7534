/*
 * Shows and edits label printer settings on one settings screen. loadSettings copies stored values
 * into static fields, bindViews finds the rows, and setupViews fills them and wires each row to a
 * popup, sub-fragment or template picker. Each popup is opened with a numeric code, and its choice
 * comes back through the Otto bus as a SettingEvent whose type carries the same code;
 * onSettingEvent then updates the matching field and label. Values come from two settings classes,
 * the imported settings.AppSettings store and the fully qualified config.AppSettings fields, and
 * notifyClose writes the edits and every network label printer back when the screen closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import settings.AppSettings;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkUserLabelPrinter;

import log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

import app.db.UserLabelPrinterTable;
import sdk.LabelTemplateDao;
import app.config.PrintConfig;

public class LabelPrinter extends SettingFragment {
    /**
     * Static, so these values are shared by every instance of this fragment and outlive a single
     * view; loadSettings overwrites them from settings each time a view is created, so barcodeType
     * is 1 only until then.
     */
    private static int barcodeType = 1;
    private static int labelGap;
    private static int labelHeight;
    private static int labelLeftMargin;
    private static int labelTextSpace;
    private static int labelTopMargin;
    private static int labelType;
    private static int labelWidth;
    private static String printerIp;
    private static boolean reversePrint;
    private BluetoothAdapter bluetoothAdapter;
    private LinearLayout bluetoothPrinterLl;
    private LinearLayout netLabelLl;
    private LinearLayout offsetLl;
    private TextView offsetTv;
    private LinearLayout packageBarcodeLl;
    private TextView packageBarcodeTv;
    private LinearLayout packageTemplateLl;
    private TextView packageTemplateTv;
    private LinearLayout printerIpLl;
    private LinearLayout printerModelLl;
    private TextView printerModelTv;
    private LinearLayout productTemplateLl;
    private TextView productTemplateTv;
    private CheckBox reversePrintCb;
    private LinearLayout sizeLl;
    private TextView sizeTv;
    private TextView stateTv;
    /**
     * Display names from R.array.label_type; labelType is used as an index into it, so it must
     * fall within this array.
     */
    private String[] labelTypes = null;
    private TextView ipTv = null;
    private TextView typeTv = null;
    private LinearLayout typeLl = null;
    private LinearLayout templateLl = null;
    private TextView templateTv = null;
    private String[] printerModels = null;
    /**
     * Set by loadSettings; notifyClose saves nothing until it is true, so it never reads views
     * that were never bound.
     */
    private boolean settingsLoaded = false;
    /**
     * Placeholder until loadSettings replaces it with the stored model; a type 80 event later sets
     * it from printerModels by index.
     */
    private String printerModel = ManagerApp.getInstance().getString(R.string.printer_model_tspl);

    /**
     * setupViews calls this only when memberLabelTemplate is non-null, because getTitle is called
     * on it directly.
     */
    public void showPackageTemplate() {
        String str = config.AppSettings.memberLabelTemplate.getTitle() + "-" + LabelTemplateUtil.buildSpecString(config.AppSettings.memberLabelTemplate);
        this.packageTemplateTv.setText(str);
    }

    /**
     * Runs on every onResume, so the status reflects changes made in the Bluetooth sub-fragment.
     * No adapter hides the whole row, a disabled adapter shows the closed text, and no saved
     * address shows not connected. A saved device shows connected or disconnected depending on
     * whether RamStatic.bluetoothSocket exists, or closed if label Bluetooth is switched off. The
     * disabled, empty-address and switched-off branches also clear the label Bluetooth flag; the
     * disconnected branch leaves it set.
     */
    public void refreshBluetoothState() {
        Logger2.debug("jdoe", "setPrinterBluetoothLl >>>>>>>>>");
        if (this.bluetoothAdapter == null) {
            this.bluetoothPrinterLl.setVisibility(View.GONE);
        } else if (this.bluetoothAdapter.isEnabled()) {
            String labelBtAddr = AppSettings.getLabelBtAddr();
            if (labelBtAddr.equals("")) {
                this.stateTv.setText(R.string.printer_not_connected);
                AppSettings.setLabelBtEnable(false);
            } else {
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(labelBtAddr);
                // If no device object comes back, the state text is left as it was.
                if (remoteDevice != null) {
                    if (AppSettings.isLabelBtEnable()) {
                        if (RamStatic.bluetoothSocket != null) {
                            this.stateTv.setText(getString(R.string.connected_str) + remoteDevice.getName() + getString(R.string.printer));
                        } else {
                            this.stateTv.setText(getString(R.string.disconnected_str) + remoteDevice.getName() + getString(R.string.printer));
                        }
                    } else {
                        this.stateTv.setText(getString(R.string.has_colsed_str) + remoteDevice.getName() + getString(R.string.printer));
                        AppSettings.setLabelBtEnable(false);
                    }
                }
            }
        } else {
            this.stateTv.setText(R.string.bluetooth_is_closed);
            AppSettings.setLabelBtEnable(false);
        }
    }

    public void showProductTemplate() {
        String str = config.AppSettings.productLabelTemplate.getTitle() + "-" + LabelTemplateUtil.buildSpecString(config.AppSettings.productLabelTemplate);
        this.productTemplateTv.setText(str);
    }

    public void showReceiptTemplate() {
        String str = config.AppSettings.ticketLabelTemplate.getTitle() + "-" + LabelTemplateUtil.buildSpecString(config.AppSettings.ticketLabelTemplate);
        this.templateTv.setText(str);
    }

    /**
     * barcodeType indexes DeviceUtil.emptyStrings, the same array the barcode selector offers, so
     * the text matches the chosen index.
     */
    public void refreshBarcodeType() {
        this.packageBarcodeTv.setText(DeviceUtil.emptyStrings[barcodeType]);
    }

    /**
     * Adds one row per network label printer to netLabelLl, or a single hint row when the list is
     * empty. Rows are only ever added and never removed here, and setupViews calls this once per
     * created view.
     */
    private void refreshNetPrinters() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (PrintConfig.labelPrinters.size() == 0) {
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.no_kitchen_net_printer, this.netLabelLl, false);
            ((TextView) linearLayout.findViewById(R.id.tv_tip)).setText(R.string.no_label_printer_go_setting);
            this.netLabelLl.addView(linearLayout);
            return;
        }
        for (int i = 0; i < PrintConfig.labelPrinters.size(); i++) {
            SdkUserLabelPrinter sdkUserLabelPrinter = PrintConfig.labelPrinters.get(i);
            LinearLayout linearLayout2 = (LinearLayout) layoutInflater.inflate(R.layout.adapter_label_net_printer, this.netLabelLl, false);
            TextView textView = (TextView) linearLayout2.findViewById(R.id.printer_name_tv);
            TextView textView2 = (TextView) linearLayout2.findViewById(R.id.printer_ip_et);
            textView.setText(sdkUserLabelPrinter.getName());
            textView2.setText(sdkUserLabelPrinter.getAddress());
            // The uid is stored twice: under R.id.tag_uid for the click handler, and as the plain
            // tag so onSettingEvent can find this row with findViewWithTag and refresh its
            // address.
            linearLayout2.setTag(R.id.tag_uid, Long.valueOf(sdkUserLabelPrinter.getUid()));
            linearLayout2.setTag(Long.valueOf(sdkUserLabelPrinter.getUid()));
            linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Long uid = (Long) view.getTag(R.id.tag_uid);
                    // look up the clicked printer to prefill its address and title
                    String address = null;
                    String name = null;
                    for (SdkUserLabelPrinter printer : PrintConfig.labelPrinters) {
                        if (uid.equals(printer.getUid())) {
                            address = printer.getAddress();
                            name = printer.getName();
                            break;
                        }
                    }
                    // Code 12 with this printer's uid returns as a type 12 event carrying that
                    // uid, which onSettingEvent uses to update this printer rather than the main
                    // IP.
                    PopTextInput input = PopTextInput.Companion.newInstance(12, address, uid, 2);
                    input.setTitle(name);
                    input.showInFragment(LabelPrinter.this);
                }
            });
            this.netLabelLl.addView(linearLayout2);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Order matters: the bus is registered before any popup can reply, loadSettings fills the
        // static fields and arrays that setupViews reads, and bindViews finds the views that
        // setupViews fills.
        this.rootView = layoutInflater.inflate(R.layout.fragment_setting_label_printer, viewGroup, false);
        registerBus();
        loadSettings();
        bindViews();
        setupViews();
        return this.rootView;
    }

    protected void loadSettings() {
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        this.settingsLoaded = true;
        this.labelTypes = getResources().getStringArray(R.array.label_type);
        // The IP, type, reverse flag, barcode type and model come from the settings.AppSettings
        // store, while size, margins and text spacing come from config.AppSettings fields.
        printerIp = AppSettings.getLabelPrinterIpInfo();
        labelWidth = config.AppSettings.labelWidth;
        labelHeight = config.AppSettings.labelHeight;
        labelGap = config.AppSettings.labelGap;
        labelTopMargin = config.AppSettings.labelTopMargin;
        labelLeftMargin = config.AppSettings.labelLeftMargin;
        labelTextSpace = config.AppSettings.labelTextSpace;
        labelType = AppSettings.getLabelPrintType();
        reversePrint = AppSettings.isLabelReversePrint();
        barcodeType = AppSettings.getPackageScaleType();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.printerModel = AppSettings.getPrinterModel();
        this.printerModels = getResources().getStringArray(R.array.printer_model);
    }

    protected void bindViews() {
        this.printerIpLl = (LinearLayout) this.rootView.findViewById(R.id.printer_ip_ll);
        this.ipTv = (TextView) this.rootView.findViewById(R.id.ip_tv);
        this.sizeLl = (LinearLayout) this.rootView.findViewById(R.id.size_ll);
        this.offsetLl = (LinearLayout) this.rootView.findViewById(R.id.offset_ll);
        this.sizeTv = (TextView) this.rootView.findViewById(R.id.size_tv);
        this.offsetTv = (TextView) this.rootView.findViewById(R.id.offset_tv);
        this.typeLl = (LinearLayout) this.rootView.findViewById(R.id.type_ll);
        this.typeTv = (TextView) this.rootView.findViewById(R.id.type_tv);
        this.bluetoothPrinterLl = (LinearLayout) this.rootView.findViewById(R.id.bluetooth_printer_ll);
        this.stateTv = (TextView) this.rootView.findViewById(R.id.state_tv);
        this.templateLl = (LinearLayout) this.rootView.findViewById(R.id.template_ll);
        this.templateTv = (TextView) this.rootView.findViewById(R.id.template_tv);
        this.reversePrintCb = (CheckBox) this.rootView.findViewById(R.id.reverse_print_cb);
        this.netLabelLl = (LinearLayout) this.rootView.findViewById(R.id.net_label_ll);
        this.productTemplateLl = (LinearLayout) this.rootView.findViewById(R.id.product_template_ll);
        this.productTemplateTv = (TextView) this.rootView.findViewById(R.id.product_template_tv);
        this.packageTemplateLl = (LinearLayout) this.rootView.findViewById(R.id.package_template_ll);
        this.packageTemplateTv = (TextView) this.rootView.findViewById(R.id.package_template_tv);
        this.packageBarcodeLl = (LinearLayout) this.rootView.findViewById(R.id.package_barcode_ll);
        this.packageBarcodeTv = (TextView) this.rootView.findViewById(R.id.package_barcode_tv);
        this.printerModelLl = (LinearLayout) this.rootView.findViewById(R.id.printer_model_ll);
        this.printerModelTv = (TextView) this.rootView.findViewById(R.id.printer_model_tv);
    }

    protected void setupViews() {
        this.ipTv.setText(printerIp);
        // For example, width 40, height 30 and gap 2 show as 40X30, then the gap label and 2.
        this.sizeTv.setText(labelWidth + "X" + labelHeight + ", " + ResourceUtil.getStringRes(R.string.gap) + ": " + labelGap);
        // The offset popup updates these values, and a type 19 event rebuilds this text from the
        // store.
        this.offsetTv.setText(ResourceUtil.getStringRes(R.string.label_printer_top_margin) + ": " + labelTopMargin + ", " + ResourceUtil.getStringRes(R.string.label_printer_left_margin) + ": " + labelLeftMargin + "\n" + ResourceUtil.getStringRes(R.string.label_printer_text_space) + ": " + labelTextSpace);
        this.typeTv.setText(this.labelTypes[labelType]);
        this.reversePrintCb.setChecked(reversePrint);
        // Each template row falls back to the default-template text when no template is set, since
        // the show methods read the template's title directly.
        if (config.AppSettings.ticketLabelTemplate != null) {
            showReceiptTemplate();
        } else {
            this.templateTv.setText(getString(R.string.default_receipt_label_template));
        }
        if (config.AppSettings.productLabelTemplate != null) {
            showProductTemplate();
        } else {
            this.productTemplateTv.setText(getString(R.string.default_receipt_label_template));
        }
        if (config.AppSettings.memberLabelTemplate != null) {
            showPackageTemplate();
        } else {
            this.packageTemplateTv.setText(getString(R.string.default_receipt_label_template));
        }
        this.packageBarcodeTv.setText(DeviceUtil.emptyStrings[barcodeType]);
        this.sizeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SettingActivity) LabelPrinter.this.getActivity()).setTitle(R.string.lable_printer_size);
                ((SettingActivity) LabelPrinter.this.getActivity()).addFragment(LabelFormatFragment.newInstance());
            }
        });
        this.offsetLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen does not read the popup's values directly; it reloads margins and
                // spacing from settings.AppSettings when a type 19 event arrives.
                PopLabelSettingFragment.Companion.create().showInFragment(LabelPrinter.this);
            }
        });
        this.printerIpLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uid 0 marks the main label printer address, while network printer rows pass
                // their own uid.
                PopTextInput input = PopTextInput.Companion.newInstance(12, LabelPrinter.printerIp, 0L, 2);
                input.setTitleRes(R.string.lable_printer_ip);
                input.showInFragment(LabelPrinter.this);
            }
        });
        this.typeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LabelPrinter labelPrinter = LabelPrinter.this;
                // The selector opens on the current labelType index and replies with event type 4.
                PopValueSelector selector = PopValueSelector.factory.newInstance(4, labelPrinter.labelTypes, LabelPrinter.labelType);
                selector.setTitleRes(R.string.label_printer_type);
                selector.showInFragment(labelPrinter);
            }
        });
        this.bluetoothPrinterLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SettingActivity) LabelPrinter.this.getActivity()).setTitle(R.string.setting_bluetooth_printer);
                ((SettingActivity) LabelPrinter.this.getActivity()).setHelpVisible(false);
                ((SettingActivity) LabelPrinter.this.getActivity()).addFragment(BluetoothFragment.newInstance(BluetoothDeviceEnum.LABEL_PRINTER));
            }
        });
        this.templateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Receipt templates use labelType 1 and event 27; product templates below use
                // labelType 0 and event 35.
                LabelPrinter.this.showTemplatePicker(1, config.AppSettings.ticketLabelTemplate, 27, R.string.select_receipt_label_template);
            }
        });
        this.productTemplateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LabelPrinter.this.showTemplatePicker(0, config.AppSettings.productLabelTemplate, 35, R.string.select_product_label_template);
            }
        });
        this.packageTemplateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int templateKind;
                int titleRes;
                // Special label mode switches both the template kind (4 instead of 3) and the
                // title. Event 70 checks the mode again to query the same kind, so the mode must
                // stay unchanged while the picker is open.
                if (config.AppSettings.isSpecialLabelMode()) {
                    titleRes = R.string.select_sorting_label_template;
                    templateKind = 4;
                } else {
                    templateKind = 3;
                    titleRes = R.string.select_package_label_template;
                }
                LabelPrinter.this.showTemplatePicker(templateKind, config.AppSettings.memberLabelTemplate, 70, titleRes);
            }
        });
        this.packageBarcodeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same array that refreshBarcodeType reads, so the index returned in
                // event 71 maps straight back to a label.
                PopValueSelector selector = PopValueSelector.factory.newInstance(71, DeviceUtil.emptyStrings, LabelPrinter.barcodeType);
                selector.setTitleRes(config.AppSettings.isSpecialLabelMode() ? R.string.sorting_label_barcode_setting : R.string.package_label_barcode_setting);
                selector.showInFragment(LabelPrinter.this);
            }
        });
        refreshNetPrinters();
        this.printerModelTv.setText(this.printerModel);
        // This selector is seeded with the current model string instead of an index, but its reply
        // (event 80) is an index into printerModels.
        this.printerModelLl.setOnClickListener(view -> showPrinterModelSelector(view));
    }

    private void showPrinterModelSelector(View view) {
        PopValueSelector selector = PopValueSelector.factory.newInstanceWithValue(80, this.printerModels, this.printerModel);
        selector.setTitleRes(R.string.printer_model);
        selector.showInFragment(this);
    }

    /**
     * Called when the screen closes. Persists the IP, type, margins, text spacing, reverse flag
     * and barcode type, and saves every network printer, including any address changed through
     * event 12. The model is stored in both settings classes, so code that reads
     * config.AppSettings sees it at once.
     */
    @Override
    public void notifyClose() {
        if (!this.settingsLoaded) {
            return;
        }
        // The IP and reverse flag are read back from their views here; reversePrint takes the
        // checkbox state only at this point.
        printerIp = this.ipTv.getText().toString();
        reversePrint = this.reversePrintCb.isChecked();
        AppSettings.setLabelPrinterIpInfo(printerIp);
        AppSettings.setLabelPrintType(labelType);
        AppSettings.setLabelTopMargin(labelTopMargin);
        AppSettings.setLabelLeftMargin(labelLeftMargin);
        AppSettings.setLabelTextSpace(labelTextSpace);
        AppSettings.setLabelReversePrint(reversePrint);
        AppSettings.setPackageScaleType(barcodeType);
        Iterator<SdkUserLabelPrinter> it = PrintConfig.labelPrinters.iterator();
        while (it.hasNext()) {
            UserLabelPrinterTable.getInstance().savePrinter(it.next());
        }
        AppSettings.setPrinterModel(this.printerModel);
        config.AppSettings.printerModel = this.printerModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBluetoothState();
    }

    /**
     * Otto delivers every SettingEvent here. The type selects the branch, each branch handles only
     * its own popup's reply, and other types change nothing.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent settingEvent) {
        SdkLabelPrintingTemplate sdkLabelPrintingTemplate;
        int type = settingEvent.getType();
        if (type == 4) {
            labelType = settingEvent.getValueInt();
            // The returned index must lie within labelTypes.
            this.typeTv.setText(this.labelTypes[labelType]);
        }
        if (type == 12) {
            long uid = settingEvent.getUid();
            String valueString = settingEvent.getValueString();
            // uid 0 is the main label printer address, others are network label printers
            if (uid == 0) {
                printerIp = valueString;
                this.ipTv.setText(valueString);
            } else {
                // Updates the matching printer in PrintConfig.labelPrinters and its row text; the
                // database write happens only in notifyClose. An unknown uid changes nothing.
                Iterator<SdkUserLabelPrinter> it = PrintConfig.labelPrinters.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    SdkUserLabelPrinter next = it.next();
                    if (next.getUid() == uid) {
                        next.setAddress(valueString);
                        LinearLayout linearLayout = (LinearLayout) this.netLabelLl.findViewWithTag(Long.valueOf(uid));
                        if (linearLayout != null) {
                            ((TextView) linearLayout.findViewById(R.id.printer_ip_et)).setText(next.getAddress());
                        }
                        break;
                    }
                }
            }
        }
        if (type == 18) {
            // Size is read from the settings.AppSettings store here, not from the
            // config.AppSettings fields used in loadSettings.
            labelWidth = AppSettings.getLabelWidth();
            labelHeight = AppSettings.getLabelHeight();
            labelGap = AppSettings.getLabelGap();
            this.sizeTv.setText(labelWidth + "X" + labelHeight + ", " + ResourceUtil.getStringRes(R.string.gap) + ": " + labelGap);
        }
        if (type == 19) {
            labelTopMargin = AppSettings.getLabelTopMargin();
            labelLeftMargin = AppSettings.getLabelLeftMargin();
            labelTextSpace = AppSettings.getLabelTextSpace();
            this.offsetTv.setText(ResourceUtil.getStringRes(R.string.label_printer_top_margin) + ": " + labelTopMargin + ", " + ResourceUtil.getStringRes(R.string.label_printer_left_margin) + ": " + labelLeftMargin + ", " + ResourceUtil.getStringRes(R.string.label_printer_text_space) + ": " + labelTextSpace);
        }
        if (type == 27) {
            // Runs the same labelType query as showTemplatePicker and takes the returned index, so
            // both queries must list templates in the same order; an index past the end throws.
            config.AppSettings.ticketLabelTemplate = LabelTemplateDao.getInstance().queryTemplates("labelType=?", new String[]{"1"}).get(settingEvent.getValueInt());
            showReceiptTemplate();
        }
        if (type == 35) {
            config.AppSettings.productLabelTemplate = LabelTemplateDao.getInstance().queryTemplates("labelType=?", new String[]{"0"}).get(settingEvent.getValueInt());
            showProductTemplate();
        }
        if (type == 70) {
            if (config.AppSettings.isSpecialLabelMode()) {
                sdkLabelPrintingTemplate = LabelTemplateDao.getInstance().queryTemplates("labelType=?", new String[]{"4"}).get(settingEvent.getValueInt());
            } else {
                sdkLabelPrintingTemplate = LabelTemplateDao.getInstance().queryTemplates("labelType=?", new String[]{"3"}).get(settingEvent.getValueInt());
            }
            config.AppSettings.memberLabelTemplate = sdkLabelPrintingTemplate;
            // The package choice is also stored by uid through settings.AppSettings.
            AppSettings.setPackageLabelTemplateUid(config.AppSettings.memberLabelTemplate.getUid());
            showPackageTemplate();
        }
        if (type == 71) {
            barcodeType = settingEvent.getValueInt();
            refreshBarcodeType();
        }
        if (type == 80) {
            // Maps the index back to the model name, which is shown now and saved by notifyClose.
            this.printerModel = this.printerModels[settingEvent.getValueInt()];
            this.printerModelTv.setText(this.printerModel);
        }
    }

    /**
     * Builds the choices as title-spec strings for templates of one labelType and preselects the
     * current template by uid. For example, with three templates and the current uid matching the
     * second, defaultPosition is 1; with no match or no current template it stays -1. The selector
     * replies with selectorType as the event type.
     */
    private void showTemplatePicker(int templateKind, SdkLabelPrintingTemplate sdkLabelPrintingTemplate, int selectorType, int titleRes) {
        ArrayList<SdkLabelPrintingTemplate> queryTemplates = LabelTemplateDao.getInstance().queryTemplates("labelType=?", new String[]{templateKind + ""});
        String[] strArr = new String[queryTemplates.size()];
        // In special label mode an empty list only raises a hint toast; the picker still opens,
        // with no entries.
        if (config.AppSettings.isSpecialLabelMode() && !ListUtil.isNotEmpty(queryTemplates)) {
            showToastRes(R.string.go_web_setting_sorting_label_template);
        }
        int defaultPosition = -1;
        for (int i = 0; i < queryTemplates.size(); i++) {
            SdkLabelPrintingTemplate sdkLabelPrintingTemplate2 = queryTemplates.get(i);
            strArr[i] = sdkLabelPrintingTemplate2.getTitle() + "-" + LabelTemplateUtil.buildSpecString(sdkLabelPrintingTemplate2);
            if (sdkLabelPrintingTemplate != null && sdkLabelPrintingTemplate.getUid() == sdkLabelPrintingTemplate2.getUid()) {
                defaultPosition = i;
            }
        }
        PopValueSelector selector = PopValueSelector.factory.newInstance(selectorType, strArr, defaultPosition);
        selector.setTitleRes(titleRes);
        selector.showInFragment(this);
    }
}
