/*
 * Settings page that picks an operating mode and edits the addresses, switches and
 * customer-display timings that go with it. onCreateView inflates the layout, registers for bus
 * events, then runs loadSettings, bindViews and bindValuesAndListeners in that order, copying
 * stored values into static fields and then onto views. Rows open PopValueSelector or PopTextInput
 * dialogs, whose choices come back through onSettingEvent keyed by the same type codes and update
 * both fields and views. applyFunMode shows or hides rows for the chosen mode and tells
 * SettingActivity which menu mode to use. notifyClose reads the views back, writes every value to
 * AppSettings and starts or stops TakeOutPollingService.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import settings.AppSettings;


import app.config.RamStatic;

import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableSelectActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import log.Logger2;

public class Fun extends SettingFragment {
    /**
     * Setting values are static, so every instance of this fragment shares them and they outlive
     * any one view; loadSettings overwrites them from AppSettings each time the view is created,
     * and notifyClose writes them back.
     */
    private static boolean retailUseKitchen;
    private static boolean mainScanCall;
    private static String prepareStayMinutes;
    private static String waitGetStayMinutes;
    /**
     * Holds a position in sameNumberSecondScanActions, while the two minute values hold option
     * text; notifyClose saves it straight from this field because no view is read back for it.
     */
    private static int sameNumberSecondScan;

    /**
     * Used both as an index into funItems and as the switch key in applyFunMode, where 0, 1, 2, 3
     * and 6 get their own handling.
     */
    private static int funMode;
    /**
     * Filled from ClickGuard.getLocalIp() and may be null, in which case mode 0 shows the
     * get_ip_error string instead; it is shown but never saved.
     */
    private static String localAddress;
    private static String displayerIp;
    private static String serverIp;
    private static String brightIp;
    private static boolean helpYourselfInitiative;
    private static boolean clientCheckout;
    private static boolean hysNoDwdh;
    private static boolean hysNoInput;
    private static boolean hysShowDetail;
    private static boolean hysSupportCustomerPay;
    private static boolean hostPrintHangTable;
    /**
     * Set by loadSettings; notifyClose does nothing until it is true, so a close before the view
     * exists never reads views that are still null.
     */
    private boolean initialized = false;

    private LinearLayout funLayout;
    private TextView funText;
    private LinearLayout localAddressLayout;
    private LinearLayout displayerIpLayout;
    private LinearLayout serverIpLayout;
    private LinearLayout localDisplayerIpLayout;
    private LinearLayout helpYourselfLayout;

    private LinearLayout clientCheckoutLayout;
    private CheckBox helpYourselfCheckBox;
    private CheckBox clientCheckoutCheckBox;
    private LinearLayout hysNoDwdhLayout;
    private CheckBox hysNoDwdhCheckBox;
    private LinearLayout hysNoInputLayout;
    private CheckBox hysNoInputCheckBox;
    private LinearLayout hysShowDetailLayout;
    private CheckBox hysShowDetailCheckBox;

    private TextView localAddressText;
    private TextView displayerIpText;
    private TextView serverIpText;
    private TextView localDisplayerIpText;
    private LinearLayout hysSupportCustomerPayLayout;
    private CheckBox hysSupportCustomerPayCheckBox;
    private LinearLayout hostPrintHangTableLayout;
    private CheckBox hostPrintHangTableCheckBox;
    private LinearLayout retailUseKitchenLayout;
    private CheckBox retailUseKitchenCheckBox;
    /**
     * Records the mode last passed to applyFunMode.
     */
    private int currentMode = 0;
    private LinearLayout curTableLayout;
    private TextView curTableText;
    private LinearLayout brightIpLayout;
    private TextView brightIpText;
    private LinearLayout mainScanCallLayout;
    private CheckBox mainScanCallCheckBox;
    private LinearLayout brightTvGroupLayout;
    private TextView brightTvGroupText;
    private LinearLayout prepareStayMinutesLayout;
    private TextView prepareStayMinutesText;
    private LinearLayout waitGetStayMinutesLayout;
    private TextView waitGetStayMinutesText;
    private LinearLayout sameNumberSecondScanLayout;
    private TextView sameNumberSecondScanText;
    /**
     * Loaded from resources in loadSettings; option indexes from the selectors are looked up in
     * these arrays, so they must be loaded before any selector result arrives.
     */
    private String[] funItems;
    private String[] prepareStayMinutesOptions;
    private String[] waitGetStayMinutesOptions;
    private String[] sameNumberSecondScanActions;

    /**
     * Needs rootView already inflated by onCreateView, and must run before bindValuesAndListeners,
     * which uses every field found here.
     */
    protected void bindViews() {
        funLayout = (LinearLayout) rootView.findViewById(R.id.fun_ll);
        funText = (TextView) rootView.findViewById(R.id.fun_tv);
        localAddressLayout = (LinearLayout) rootView.findViewById(R.id.local_address_ll);
        displayerIpLayout = (LinearLayout) rootView.findViewById(R.id.displayer_ip_ll);
        localDisplayerIpLayout = (LinearLayout) rootView.findViewById(R.id.local_displayer_ip_ll);
        helpYourselfLayout = (LinearLayout) rootView.findViewById(R.id.help_yourself_initiative_ll);
        helpYourselfCheckBox = (CheckBox) rootView.findViewById(R.id.help_yourself_initiative_cb);
        hysNoDwdhLayout = (LinearLayout) rootView.findViewById(R.id.hys_no_dwdh_ll);
        hysNoDwdhCheckBox = (CheckBox) rootView.findViewById(R.id.hys_no_dwdh_cb);
        hysNoInputLayout = (LinearLayout) rootView.findViewById(R.id.hys_no_input_ll);
        hysNoInputCheckBox = (CheckBox) rootView.findViewById(R.id.hys_no_input_cb);
        hysShowDetailLayout = (LinearLayout) rootView.findViewById(R.id.hys_show_detail_ll);
        hysShowDetailCheckBox = (CheckBox) rootView.findViewById(R.id.hys_show_detail_cb);
        clientCheckoutLayout = (LinearLayout) rootView.findViewById(R.id.client_checkout_ll);
        clientCheckoutCheckBox = (CheckBox) rootView.findViewById(R.id.client_checkout_cb);

        serverIpLayout = (LinearLayout) rootView.findViewById(R.id.server_ip_ll);
        localAddressText = (TextView) rootView.findViewById(R.id.local_address_tv);
        displayerIpLayout = (LinearLayout) rootView.findViewById(R.id.displayer_ip_ll);
        displayerIpText = (TextView) rootView.findViewById(R.id.displayer_ip_tv);
        serverIpText = (TextView) rootView.findViewById(R.id.server_ip_tv);
        localDisplayerIpText = (TextView) rootView.findViewById(R.id.local_displayer_ip_tv);
        hysSupportCustomerPayLayout = (LinearLayout) rootView.findViewById(R.id.hys_support_customer_pay_ll);
        hysSupportCustomerPayCheckBox = (CheckBox) rootView.findViewById(R.id.hys_support_customer_pay_cb);
        hostPrintHangTableLayout = (LinearLayout) rootView.findViewById(R.id.host_print_hang_table_ll);
        hostPrintHangTableCheckBox = (CheckBox) rootView.findViewById(R.id.host_print_hang_table_cb);
        retailUseKitchenLayout = (LinearLayout) rootView.findViewById(R.id.retail_use_kitchen_ll);
        retailUseKitchenCheckBox = (CheckBox) rootView.findViewById(R.id.retail_use_kitchen_cb);
        curTableLayout = (LinearLayout) rootView.findViewById(R.id.cur_table_ll);
        curTableText = (TextView) rootView.findViewById(R.id.cur_table_tv);
        brightIpLayout = (LinearLayout) rootView.findViewById(R.id.fun_bright_ip_ll);
        brightIpText = (TextView) rootView.findViewById(R.id.fun_bright_ip_tv);
        mainScanCallLayout = (LinearLayout) rootView.findViewById(R.id.fun_main_scan_call_ll);
        mainScanCallCheckBox = (CheckBox) rootView.findViewById(R.id.fun_main_scan_call_cb);
        brightTvGroupLayout = (LinearLayout) rootView.findViewById(R.id.bright_tv_group_ll);
        brightTvGroupText = (TextView) rootView.findViewById(R.id.bright_tv_group_tv);
        prepareStayMinutesLayout = (LinearLayout) rootView.findViewById(R.id.prepare_number_stay_minutes_ll);
        prepareStayMinutesText = (TextView) rootView.findViewById(R.id.prepare_number_stay_minutes_tv);
        waitGetStayMinutesLayout = (LinearLayout) rootView.findViewById(R.id.wait_get_number_stay_minutes_ll);
        waitGetStayMinutesText = (TextView) rootView.findViewById(R.id.wait_get_number_stay_minutes_tv);
        sameNumberSecondScanLayout = (LinearLayout) rootView.findViewById(R.id.same_number_second_scan_ll);
        sameNumberSecondScanText = (TextView) rootView.findViewById(R.id.same_number_second_scan_tv);
    }

    protected void loadSettings() {
        // Keeps this fragment instance across configuration changes; the view is still rebuilt,
        // and each rebuild calls this method again, reloading stored values over any unsaved edits
        // held in the static fields.
        setRetainInstance(true);

        initialized = true;
        funItems = getResources().getStringArray(R.array.fun_items);
        prepareStayMinutesOptions = getResources().getStringArray(R.array.tv_number_stay_minutes);
        // Both stay-minute pickers read the same resource array, so they offer the same list.
        waitGetStayMinutesOptions = getResources().getStringArray(R.array.tv_number_stay_minutes);
        sameNumberSecondScanActions = getResources().getStringArray(R.array.tv_same_number_second_scan_actions);
        funMode = AppSettings.getFunInfo();
        localAddress = ClickGuard.getLocalIp();
        displayerIp = AppSettings.getDisplayerIpInfo();
        serverIp = AppSettings.getServerIpInfo();
        helpYourselfInitiative = AppSettings.isHelpYourselfInitiative();
        clientCheckout = AppSettings.isClientCheckout();
        hysNoDwdh = AppSettings.isHysNoDwdh();
        hysNoInput = AppSettings.isHysNoInput();
        hysShowDetail = AppSettings.isHysShowDetail();
        hysSupportCustomerPay = AppSettings.isHysSupportCustomerPay();
        hostPrintHangTable = AppSettings.isHostPrintClientHangTableReceipt();
        retailUseKitchen = AppSettings.isRetailUseKitchen();
        brightIp = AppSettings.getBrightTvIpInfo();
        mainScanCall = AppSettings.isMainScanCall();
        prepareStayMinutes = AppSettings.getTvPrepareNumberStayMinutes();
        waitGetStayMinutes = AppSettings.getTvWaitGetNumberStayMinutes();
        sameNumberSecondScan = AppSettings.getTvSameNumberSecondScan();
    }

    /**
     * 刷新当前 区域，桌号数据
     */
    public void refreshCurTableName() {
        // Looks up the stored area uid, then the table uid inside that area, by linear search over
        // the in-memory list RamStatic.restaurantAreas.
        long curAreaUid = AppSettings.getCurAreaUid();
        long curTableUid = AppSettings.getCurTableUid();
        SdkRestaurantArea curArea = null;
        for (SdkRestaurantArea sdkRestaurantArea : RamStatic.restaurantAreas) {
            if (sdkRestaurantArea.getUid() == curAreaUid) {
                curArea = sdkRestaurantArea;
                break;
            }
        }

        // If the stored area is not in the list, the label is left as it was rather than cleared.
        if (curArea == null) {
            return;
        }

        SdkRestaurantTable curTable = null;
        for (SdkRestaurantTable sdkRestaurantTable : curArea.getSdkRestaurantTables()) {
            if (sdkRestaurantTable.getUid() == curTableUid) {
                curTable = sdkRestaurantTable;
                break;
            }
        }

        // Same rule for a table uid that is not found in the matched area.
        if (curTable == null) {
            return;
        }

        // For an area named Hall and a table named A1 the label reads "Hall - A1".
        String curTableName = curArea.getName() + " - " + curTable.getName();
        curTableText.setText(curTableName);
    }

    /**
     * Copies the loaded fields onto views and wires the row listeners, so loadSettings and
     * bindViews must both have run first.
     */
    protected void bindValuesAndListeners() {
        localAddressText.setText(localAddress);
        displayerIpText.setText(displayerIp);
        serverIpText.setText(serverIp);
        brightIpText.setText(brightIp);
        // The local displayer row shows the same local address as the local address row.
        localDisplayerIpText.setText(localAddress);

        // Mode 6 hides the mode row and never indexes funItems; every other mode must be a valid
        // index into that array.
        if (funMode == 6) {
            funLayout.setVisibility(View.GONE);
        } else {
            funText.setText(funItems[funMode]);
        }

        // Runs before the checkboxes are set, so row visibility is settled first; it also casts
        // the host activity to SettingActivity, which must therefore be the host.
        applyFunMode(funMode);

        helpYourselfCheckBox.setChecked(helpYourselfInitiative);

        clientCheckoutCheckBox.setChecked(clientCheckout);

        hysNoDwdhCheckBox.setChecked(hysNoDwdh);

        hysNoInputCheckBox.setChecked(hysNoInput);

        hysShowDetailCheckBox.setChecked(hysShowDetail);

        hysSupportCustomerPayCheckBox.setChecked(hysSupportCustomerPay);
        hostPrintHangTableCheckBox.setChecked(hostPrintHangTable);
        retailUseKitchenCheckBox.setChecked(retailUseKitchen);
        mainScanCallCheckBox.setChecked(mainScanCall);

        prepareStayMinutesText.setText(prepareStayMinutes);
        waitGetStayMinutesText.setText(waitGetStayMinutes);
        // The saved index picks the label, so it must lie within the actions array.
        sameNumberSecondScanText.setText(sameNumberSecondScanActions[sameNumberSecondScan]);

        funLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When config.AppSettings.posMode is 7 the mode cannot be changed here and only a
                // toast is shown.
                if (config.AppSettings.posMode == 7) {
                    showToastRes(R.string.fresh_industry_only_support_fun_host);
                    return;
                }

                // Selector type 0 opens with the current mode preselected; the chosen index
                // returns as a type 0 SettingEvent handled in onSettingEvent.
                PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(0, funItems, funMode);
                popValueSelector.setTitleRes(R.string.fun_str);
                popValueSelector.showInFragment(Fun.this);
            }
        });

        // input uid 0 updates the server IP, 1 the displayer IP, 2 the bright TV IP
        serverIpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 12 with uid 0 routes the entered text back into serverIp through
                // onSettingEvent.
                PopTextInput popTextInput = PopTextInput.Companion.newInstance(12, serverIp, 0L, 0);
                popTextInput.setTitleRes(R.string.fun_host_addr);
                popTextInput.showInFragment(Fun.this);
            }
        });

        displayerIpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uid 1 routes the entered text into displayerIp.
                PopTextInput popTextInput = PopTextInput.Companion.newInstance(12, displayerIp, 1L, 0);
                popTextInput.setTitleRes(R.string.fun_display_addr);
                popTextInput.showInFragment(Fun.this);
            }
        });

        // Unlike the other switches, this one acts at once: it updates the static field and
        // config.AppSettings.enableSelfService, a separate class from the imported
        // settings.AppSettings, then has SettingActivity rebuild its menu. The stored setting is
        // still written only in notifyClose.
        retailUseKitchenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                retailUseKitchen = b;
                config.AppSettings.enableSelfService = retailUseKitchen;
                ((SettingActivity) getActivity()).refreshMenu();
            }
        });

        curTableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The table picker opens only when areas are loaded in memory, otherwise a warning
                // toast is shown; 22223 is the request code onActivityResult checks for.
                if (RamStatic.restaurantAreas.size() > 0) {
                    Intent i = new Intent(getActivity(), HangTableSelectActivity.class);
                    startActivityForResult(i, 22223);
                } else {
                    showToastRes(R.string.set_table_warning);
                }
            }
        });

        // The View argument is passed on to each helper but none of them reads it.
        brightIpLayout.setOnClickListener(v -> showBrightIpInput(v));
        prepareStayMinutesLayout.setOnClickListener(v -> showPrepareStayMinutesPicker(v));
        waitGetStayMinutesLayout.setOnClickListener(v -> showWaitGetStayMinutesPicker(v));
        sameNumberSecondScanLayout.setOnClickListener(v -> showSameNumberActionPicker(v));
    }

    private void showBrightIpInput(View v) {
        // Uid 2 routes the result to brightIp; TYPE_CLASS_PHONE gives the input a phone-style
        // keypad suited to digits.
        PopTextInput popTextInput = PopTextInput.Companion.newInstance(12, brightIp, 2L, InputType.TYPE_CLASS_PHONE);
        popTextInput.setTitleRes(R.string.fun_bright_ip);
        popTextInput.showInFragment(Fun.this);
    }

    private void showPrepareStayMinutesPicker(View v) {
        // newInstanceWithValue preselects by the current text rather than by index; the chosen
        // index returns as a type 123 event and is turned back into text there.
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstanceWithValue(123, prepareStayMinutesOptions, prepareStayMinutes);
        popValueSelector.setTitleRes(R.string.prepare_number_stay_minutes);
        popValueSelector.showInFragment(Fun.this);
    }

    private void showWaitGetStayMinutesPicker(View v) {
        // Type 124 keeps this result apart from the prepare picker even though both show the same
        // options.
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstanceWithValue(124, waitGetStayMinutesOptions, waitGetStayMinutes);
        popValueSelector.setTitleRes(R.string.wait_get_number_stay_minutes);
        popValueSelector.showInFragment(Fun.this);
    }

    private void showSameNumberActionPicker(View v) {
        // Preselects by index, matching how sameNumberSecondScan is stored; the result returns as
        // a type 125 event.
        PopValueSelector popValueSelector = PopValueSelector.factory.newInstance(125, sameNumberSecondScanActions, sameNumberSecondScan);
        popValueSelector.setTitleRes(R.string.same_number_second_scan);
        popValueSelector.showInFragment(Fun.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the table picker started with request code 22223 is
        // handled.
        if (requestCode == 22223 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String curAreaTable = data.getStringExtra("area_table");
                // Only the label changes here; this method stores no area or table uid, and the
                // text is whatever the picker put in the area_table extra.
                curTableText.setText(curAreaTable);
            }
        }
    }

    /**
     * Called on first bind and again whenever a type 0 event changes the mode; rows are first set
     * by mode-wide rules, then the switch adjusts them per mode and reports a menu mode to
     * SettingActivity.
     */
    private void applyFunMode(int funMode) {
        if (funMode == 1) {
            clientCheckoutLayout.setVisibility(View.VISIBLE);
        } else {
            clientCheckoutLayout.setVisibility(View.GONE);
        }

        if (funMode == 0) {
            // Mode 0 shows the hang-table printing row unless posMode is 7 or
            // IndustryChecks.noHostPrintHangTable() returns true.
            hostPrintHangTableLayout.setVisibility(config.AppSettings.posMode == 7 || IndustryChecks.noHostPrintHangTable() ? View.GONE : View.VISIBLE);
        } else {
            hostPrintHangTableLayout.setVisibility(View.GONE);
        }

        // Hidden by default; modes 2 and 3 turn it back on in the switch below.
        hysShowDetailLayout.setVisibility(View.GONE);

        if (funMode == 3) {
            hysNoDwdhLayout.setVisibility(View.VISIBLE);
            hysNoInputLayout.setVisibility(View.VISIBLE);
            hysSupportCustomerPayLayout.setVisibility(View.VISIBLE);
            // When posMode is not 0, the retail kitchen row keeps whatever visibility it already
            // had.
            if (config.AppSettings.posMode == 0) {
                retailUseKitchenLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hysNoDwdhLayout.setVisibility(View.GONE);
            hysNoInputLayout.setVisibility(View.GONE);
            hysSupportCustomerPayLayout.setVisibility(View.GONE);
            retailUseKitchenLayout.setVisibility(View.GONE);
        }

        // Reset before the switch so that only mode 2 shows the table row and only mode 0 can show
        // the bright TV group.
        curTableLayout.setVisibility(View.GONE);
        brightTvGroupLayout.setVisibility(View.GONE);
        brightTvGroupText.setVisibility(View.GONE);
        // Worked case: for mode 2 the client checkout, hang-table printing, self-service and
        // retail rows are hidden, the server address, current table and detail rows are shown, and
        // SettingActivity gets menu mode 3. Modes 2 and 3 report 3 and 4, not their own numbers.
        switch (funMode) {
            case 0: {
                serverIpLayout.setVisibility(View.GONE);
                localDisplayerIpLayout.setVisibility(View.GONE);

                // A null local IP shows an error string instead of an empty label.
                if (localAddress != null) {
                    localAddressText.setText(localAddress);
                } else {
                    localAddressText.setText(R.string.get_ip_error);
                }

                localAddressLayout.setVisibility(View.VISIBLE);
                displayerIpLayout.setVisibility(View.VISIBLE);
                helpYourselfLayout.setVisibility(View.GONE);
                if (IndustryChecks.supportsBrightTvGroup()) {
                    brightTvGroupLayout.setVisibility(View.VISIBLE);
                    brightTvGroupText.setVisibility(View.VISIBLE);
                }

                ((SettingActivity) getActivity()).setMode(0);
            }
            break;
            case 1:
                localAddressLayout.setVisibility(View.GONE);
                displayerIpLayout.setVisibility(View.GONE);
                localDisplayerIpLayout.setVisibility(View.GONE);

                serverIpText.setText(serverIp);
                serverIpLayout.setVisibility(View.VISIBLE);

                helpYourselfLayout.setVisibility(View.GONE);

                // The table label is refreshed even though the table row stays hidden in this
                // mode.
                refreshCurTableName();
                ((SettingActivity) getActivity()).setMode(1);
                break;
            case 2:
                localAddressLayout.setVisibility(View.GONE);
                displayerIpLayout.setVisibility(View.GONE);
                localDisplayerIpLayout.setVisibility(View.GONE);

                serverIpText.setText(serverIp);
                serverIpLayout.setVisibility(View.VISIBLE);
                curTableLayout.setVisibility(View.VISIBLE);

                helpYourselfLayout.setVisibility(View.GONE);
                hysShowDetailLayout.setVisibility(View.VISIBLE);

                refreshCurTableName();
                ((SettingActivity) getActivity()).setMode(3);
                break;
            case 3:
                localAddressLayout.setVisibility(View.GONE);
                displayerIpLayout.setVisibility(View.GONE);
                localDisplayerIpLayout.setVisibility(View.GONE);

                serverIpText.setText(serverIp);
                serverIpLayout.setVisibility(View.GONE);
                helpYourselfLayout.setVisibility(View.VISIBLE);
                hysShowDetailLayout.setVisibility(View.VISIBLE);

                ((SettingActivity) getActivity()).setMode(4);
                break;
            // Mode 6 calls no setMode and leaves the local address and displayer rows as they
            // were.
            case 6:
                serverIpLayout.setVisibility(View.GONE);
                localDisplayerIpLayout.setVisibility(View.GONE);
                helpYourselfLayout.setVisibility(View.GONE);
                break;
        }
        currentMode = funMode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated first because bindViews looks every view up in rootView.
        rootView = inflater.inflate(R.layout.fragment_setting_fun, container, false);
        // Registered before any dialog can be opened, so selector and input results reach
        // onSettingEvent.
        registerBus();

        loadSettings();
        bindViews();
        bindValuesAndListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the stored flag beside the checkbox state so the two can be compared.
        Logger2.debug("helpYourselfInitiative = " + helpYourselfInitiative);
        Logger2.debug("helpYourselfInitiativeCb = " + helpYourselfCheckBox.isChecked());
    }

    @Override
    public void notifyClose() {
        // Reads the editable views back into the static fields, then writes every value to
        // AppSettings.
        if (!initialized) {
            return;
        }

        Logger2.debug("tempFun = " + funMode);

        // Views are the source here, so whatever text is on screen is what gets saved; funMode and
        // sameNumberSecondScan have no view to read and are saved from their fields.
        displayerIp = displayerIpText.getText().toString();
        serverIp = serverIpText.getText().toString();
        helpYourselfInitiative = helpYourselfCheckBox.isChecked();
        clientCheckout = clientCheckoutCheckBox.isChecked();
        hysNoDwdh = hysNoDwdhCheckBox.isChecked();
        hysNoInput = hysNoInputCheckBox.isChecked();
        hysShowDetail = hysShowDetailCheckBox.isChecked();
        hysSupportCustomerPay = hysSupportCustomerPayCheckBox.isChecked();
        hostPrintHangTable = hostPrintHangTableCheckBox.isChecked();
        retailUseKitchen = retailUseKitchenCheckBox.isChecked();
        brightIp = brightIpText.getText().toString();
        mainScanCall = mainScanCallCheckBox.isChecked();
        prepareStayMinutes = prepareStayMinutesText.getText().toString();
        waitGetStayMinutes = waitGetStayMinutesText.getText().toString();

        AppSettings.setFunInfo(funMode);
        AppSettings.setDisplayerIpInfo(displayerIp);
        AppSettings.setServerIpInfo(serverIp);
        AppSettings.setHelpYourselfInitiative(helpYourselfInitiative);
        AppSettings.setClientCheckout(clientCheckout);
        AppSettings.setHysNoDwdh(hysNoDwdh);
        AppSettings.setHysNoInput(hysNoInput);
        AppSettings.setHysShowDetail(hysShowDetail);
        AppSettings.setHysSupportCustomerPay(hysSupportCustomerPay);
        AppSettings.setHostPrintClientHangTableReceipt(hostPrintHangTable);
        AppSettings.setRetailUseKitchen(retailUseKitchen);
        AppSettings.setBrightTvIpInfo(brightIp);
        AppSettings.setMainScanCall(mainScanCall);
        AppSettings.setTvPrepareNumberStayMinutes(prepareStayMinutes);
        AppSettings.setTvWaitGetNumberStayMinutes(waitGetStayMinutes);
        AppSettings.setTvSameNumberSecondScan(sameNumberSecondScan);

        // Only mode 0 keeps TakeOutPollingService running; any other mode stops it.
        if (funMode == 0) {
            TakeOutPollingService.start(getActivity());
        } else {
            TakeOutPollingService.stop(getActivity());
        }
    }

    /**
     * Receives results from the dialogs this fragment opens, keyed by the type each dialog was
     * created with; each event carries one type, so at most one of the separate if blocks runs.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        int type = event.getType();
        if (type == 0) {
            funMode = event.getValueInt();
            // The new index is always looked up in funItems here, so it must lie within that
            // array.
            funText.setText(funItems[funMode]);
            applyFunMode(funMode);
        }

        if (type == 12) {
            if (event.getUid() == 0) {
                serverIp = event.getValueString();
                serverIpText.setText(serverIp);
            } else if (event.getUid() == 1) {
                displayerIp = event.getValueString();
                displayerIpText.setText(displayerIp);
            } else if (event.getUid() == 2) {
                brightIp = event.getValueString();
                brightIpText.setText(brightIp);
            }
        }

        // Generic text update: the event names a view id inside rootView, and that view is cast to
        // TextView and given the new text.
        if (type == 15) {
            int viewId = event.getViewId();
            String valueString = event.getValueString();
            TextView view = (TextView) rootView.findViewById(viewId);
            view.setText(valueString);
        }

        if (type == 123) {
            // The event carries an option index, turned back into the option text that the field
            // stores; index 2, for example, stores the third entry of the shared minutes array.
            prepareStayMinutes = prepareStayMinutesOptions[event.getValueInt()];
            prepareStayMinutesText.setText(prepareStayMinutes);
        }

        if (type == 124) {
            waitGetStayMinutes = waitGetStayMinutesOptions[event.getValueInt()];
            waitGetStayMinutesText.setText(waitGetStayMinutes);
        }

        if (type == 125) {
            // Stored as the index itself and shown through the actions array.
            sameNumberSecondScan = event.getValueInt();
            sameNumberSecondScanText.setText(sameNumberSecondScanActions[sameNumberSecondScan]);
        }
    }
}
