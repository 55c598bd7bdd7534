/*
 * Shows the payment and checkout options as checkboxes and value rows, and writes the chosen
 * values back to the settings stores when the screen closes. loadSettings copies the stored values
 * into fields, and onCreate pushes those fields into the widgets, wires listeners that show, hide
 * or enable dependent rows, and hides rows by industry, mode or device. Mark-number values are
 * edited in fragments whose results come back as SettingEvent through onSettingEvent. Closing by
 * the close text, the empty left area or the back key runs saveSettings, which reads every
 * checkbox into the fields and persists them through OptionsStore and settings.AppSettings.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.selling.SellingManager;
import config.AppSettings;
import app.config.RamStatic;

import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryUtils;
import com.squareup.otto.Subscribe;
import invoice.InvoiceHelper;
import invoice3.InvoiceUploader;
import app.settings.OptionsStore;

public class PaySettingActivity extends BaseActivity {

    /**
     * Set only by loadSettings; saveSettings returns early while it is false, so a save can never
     * write the field defaults before real values are loaded.
     */
    private boolean loaded = false;
    private boolean tableNo;
    private boolean deliveryType;
    private boolean paymentNeedMarkNoPop;
    private boolean useReceiptRemarks;
    private boolean useDefaultMarkno;
    /**
     * Starts from the stored manual-config flag and becomes true once the start-number fragment
     * reports a value; it is persisted as that flag.
     */
    private boolean startNumChanged = false;
    /**
     * An empty value means no start number, and the row then shows the not_use string.
     */
    private String startNum;
    /**
     * Both bounds are handed to each mark-number input fragment and replaced by type 24 events.
     */
    private int minMarkno;
    private int maxMarkno;
    private boolean showCustomerSet;
    private boolean hangMarknoSet;
    private boolean orderCurrent, orderTake, orderSend;
    private boolean fixedPriceFreeDiscount = false;
    private boolean showWipeZero = false;

    @BindView(R.id.menu_ll)
    LinearLayout menuLl;
    @BindView(R.id.close_tv)
    AppCompatTextView closeTv;
    @BindView((R.id.content_ll))
    FrameLayout contentLl;
    @BindView(R.id.table_no_cb)
    CheckBox tableNoCb;
    @BindView(R.id.table_no_ll)
    LinearLayout tableNoLl;
    @BindView(R.id.delivery_type_cb)
    CheckBox deliveryTypeCb;
    @BindView(R.id.show_return_visit_date_ll)
    LinearLayout showReturnVisitDateLl;
    @BindView(R.id.order_take_ll)
    LinearLayout orderTakeLl;
    @BindView(R.id.order_send_ll)
    LinearLayout orderSendLl;
    @BindView(R.id.order_current_ll)
    LinearLayout orderCurrentLl;
    @BindView(R.id.table_no_str_tv)
    TextView tableNoStrTv;
    @BindView(R.id.order_take_cb)
    CheckBox orderTakeCb;
    @BindView(R.id.order_send_cb)
    CheckBox orderSendCb;
    @BindView(R.id.order_current_cb)
    CheckBox orderCurrentCb;
    @BindView(R.id.payment_need_markNo_pop_ll)
    LinearLayout paymentNeedMarkNoPopLl;
    @BindView(R.id.payment_need_markNo_pop_cb)
    CheckBox paymentNeedMarkNoPopCb;
    @BindView(R.id.payment_need_markNo_pop_tv)
    TextView paymentNeedMarkNoPopTv;
    @BindView(R.id.use_mark_no_ll)
    LinearLayout useMarkNoLl;
    @BindView(R.id.use_receipt_remarks_cb)
    CheckBox useReceiptRemarksCb;
    @BindView(R.id.use_default_markno_cb)
    CheckBox useDefaultMarknoCb;
    @BindView(R.id.start_num_ll)
    LinearLayout startNumLl;
    @BindView(R.id.start_num_tv)
    TextView startNumTv;
    @BindView(R.id.min_markno_ll)
    LinearLayout minMarknoLl;
    @BindView(R.id.min_markno_tv)
    TextView minMarknoTv;
    @BindView(R.id.max_markno_ll)
    LinearLayout maxMarknoLl;
    @BindView(R.id.max_markno_tv)
    TextView maxMarknoTv;
    @BindView(R.id.show_customer_set_ll)
    LinearLayout showCustomerSetLl;
    @BindView(R.id.show_customer_set_cb)
    CheckBox showCustomerSetCb;
    @BindView(R.id.hang_markno_set_ll)
    LinearLayout hangMarknoSetLl;
    @BindView(R.id.hang_markno_set_cb)
    CheckBox hangMarknoSetCb;
    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.delivery_check_ll)
    LinearLayout deliveryCheckLl;
    @BindView(R.id.left_empty_ll)
    LinearLayout leftEmptyLl;
    @BindView(R.id.combine_pay_change_cb)
    CheckBox combine_pay_change_cb;
    @BindView(R.id.checkout_customer_card_direct_pay_cb)
    CheckBox checkout_customer_card_direct_pay_cb;
    @BindView(R.id.show_return_visit_cb)
    CheckBox show_return_visit_cb;
    @BindView(R.id.upload_invoice_ll)
    LinearLayout uploadInvoiceLl;
    @BindView(R.id.upload_invoice_cb)
    CheckBox uploadInvoiceCb;
    @BindView(R.id.show_camera_view_ll)
    LinearLayout showCameraViewLl;
    @BindView(R.id.show_camera_view_cb)
    CheckBox showCameraViewCb;
    @BindView(R.id.customer_balance_not_enough_warning_cb)
    CheckBox customer_balance_not_enough_warning_cb;
    @BindView(R.id.fixed_price_free_discount_ll)
    LinearLayout fixed_price_free_discount_ll;
    @BindView(R.id.fixed_price_free_discount_cb)
    CheckBox fixed_price_free_discount_cb;
    @BindView(R.id.show_wipe_zero_cb)
    CheckBox show_wipe_zero_cb;
    @BindView(R.id.only_print_taiwan_invoice_ll)
    LinearLayout only_print_taiwan_invoice_ll;
    @BindView(R.id.only_print_taiwan_invoice_cb)
    CheckBox only_print_taiwan_invoice_cb;


    /**
     * Must run after ButterKnife.bind, because it also sets three checkboxes directly; the other
     * values stay in fields until onCreate applies them.
     */
    private void loadSettings() {
        loaded = true;
        // Stored as "1" or "0" strings; any value other than "1", including a missing key that
        // falls back to "0", reads as false.
        tableNo = OptionsStore.getStringOrDefault("tableNo", "0").equals("1");
        deliveryType = OptionsStore.getStringOrDefault("deliveryType", "0").equals("1");
        paymentNeedMarkNoPop = settings.AppSettings.isPaymentNeedMarkNoPop();
        useReceiptRemarks = settings.AppSettings.isUseReceiptRemarks();
        useDefaultMarkno = settings.AppSettings.isDefaultMarkNo();
        startNum = OptionsStore.getStringOrDefault("hysStartNum", "");
        minMarkno = settings.AppSettings.getMinMarkNo();
        maxMarkno = settings.AppSettings.getMaxMarkNo();
        showCustomerSet = settings.AppSettings.isShowCustomerSet();
        hangMarknoSet = settings.AppSettings.isHangGenerateMarkNo();
        orderCurrent = settings.AppSettings.isOrderCurrent();
        orderTake = settings.AppSettings.isOrderTake();
        orderSend = settings.AppSettings.isOrderSend();
        startNumChanged = settings.AppSettings.isManualConfigStartNum();
        // Inverted: the box is checked when the warning is not switched off, and saveSettings
        // stores the checked state as the warning being on.
        customer_balance_not_enough_warning_cb.setChecked(!AppSettings.customerBalanceWarningOff);

        // mark numbers from the network replace the local table number settings
        if(AppSettings.useNetMarkNo){
            // Only the loaded fields are forced off; the stored values change only when
            // saveSettings later writes the unchecked boxes.
            tableNo = false;
            paymentNeedMarkNoPop = false;
        }

        fixedPriceFreeDiscount = settings.AppSettings.isFixedPriceFreeDiscount();
        fixed_price_free_discount_cb.setChecked(fixedPriceFreeDiscount);

        showWipeZero = settings.AppSettings.isShowWipeZero();
        show_wipe_zero_cb.setChecked(showWipeZero);
    }

    /**
     * Saves before calling super, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and initWindow run, so the window is set up in popup style.
        popupStyle = true;
        setContentView(R.layout.activity_pay_setting);
        ButterKnife.bind(this);
        initWindow();

        loadSettings();

        // Attached before setChecked so a loaded true value also reveals the delivery check row;
        // setChecked fires only on a state change, so a loaded false leaves the row as the layout
        // defines it.
        deliveryTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deliveryCheckLl.setVisibility(View.VISIBLE);
                } else {
                    deliveryCheckLl.setVisibility(View.GONE);
                }
            }
        });
        deliveryTypeCb.setChecked(deliveryType);

        orderCurrentCb.setChecked(orderCurrent);
        orderTakeCb.setChecked(orderTake);
        orderSendCb.setChecked(orderSend);

        paymentNeedMarkNoPopCb.setChecked(paymentNeedMarkNoPop);
        useReceiptRemarksCb.setChecked(useReceiptRemarks);

        if (!TextUtils.isEmpty(startNum)) {
            startNumTv.setText(startNum);
        } else {
            startNumTv.setText(R.string.not_use);
        }
        minMarknoTv.setText(minMarkno + "");
        maxMarknoTv.setText(maxMarkno + "");

        // Runs on a user click, after the box has toggled; with network mark numbers the box is
        // unchecked at once, which also fires the checked listener below and disables the payment
        // pop box.
        tableNoCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppSettings.useNetMarkNo){
                    showToastRes(R.string.use_net_mark_no_warn);
                    tableNoCb.setChecked(false);
                }
            }
        });

        tableNoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The payment mark-number pop option only makes sense with table numbers on,
                    // so it is enabled only while this box is checked.
                    paymentNeedMarkNoPopCb.setEnabled(true);
                } else {
                    paymentNeedMarkNoPopCb.setEnabled(false);
                }
            }
        });
        tableNoCb.setChecked(tableNo);
        // Set explicitly because setChecked(false) on a box already unchecked fires no listener,
        // which would leave the pop box enabled.
        paymentNeedMarkNoPopCb.setEnabled(tableNo);

        useDefaultMarknoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    minMarknoLl.setVisibility(View.GONE);
                    maxMarknoLl.setVisibility(View.GONE);
                } else {
                    minMarknoLl.setVisibility(View.VISIBLE);
                    maxMarknoLl.setVisibility(View.VISIBLE);
                }
            }
        });
        useDefaultMarknoCb.setChecked(useDefaultMarkno);
        // Repeated here for the same reason: the listener does not fire when the loaded value
        // matches the box's current state.
        if (useDefaultMarkno) {
            minMarknoLl.setVisibility(View.GONE);
            maxMarknoLl.setVisibility(View.GONE);
        } else {
            minMarknoLl.setVisibility(View.VISIBLE);
            maxMarknoLl.setVisibility(View.VISIBLE);
        }

        startNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current start number; the chosen value returns through onSettingEvent
                // with type 1.
                MarkStartNumFragment markStartNumFragment = MarkStartNumFragment.newInstance(startNum);
                addFragment(markStartNumFragment);
            }
        });

        minMarknoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag marks this as the minimum edit; the reply is a type 24 event whose
                // boolean says which bound to update, and both bounds are passed so the fragment
                // sees the full range.
                MarkNoInputFragment markNoInputFragment = MarkNoInputFragment.newInstance(getString(R.string.min_markno), minMarkno, maxMarkno, true);
                addFragment(markNoInputFragment);
            }
        });
        maxMarknoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkNoInputFragment markNoInputFragment = MarkNoInputFragment.newInstance(getString(R.string.max_markno), minMarkno, maxMarkno, false);
                addFragment(markNoInputFragment);
            }
        });

        showCustomerSetCb.setChecked(showCustomerSet);

        hangMarknoSetCb.setChecked(hangMarknoSet);
        // The hang mark-number row is only ever revealed here, for industryType 0; other
        // industries keep the layout's visibility.
        if (AppSettings.industryType == 0) {
            hangMarknoSetLl.setVisibility(View.VISIBLE);
        }
        if (AppSettings.industryType == 5) {
            deliveryLl.setVisibility(View.GONE);
        }

        combine_pay_change_cb.setChecked(AppSettings.combinePayChange);
        checkout_customer_card_direct_pay_cb.setChecked(AppSettings.customerCardDirectPay);
        show_return_visit_cb.setChecked(AppSettings.showReturnVisit);

        if (InvoiceUploader.isEInvoiceEnabled() || InvoiceHelper.isInvoiceEnabled()) {
            uploadInvoiceLl.setVisibility(View.VISIBLE);
        }

        // Unlike the other boxes, this one updates the in-memory flag at once on every toggle, so
        // it takes effect even though saveSettings never writes it.
        uploadInvoiceCb.setChecked(RamStatic.uploadInvoice);
        uploadInvoiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RamStatic.uploadInvoice = isChecked;
            }
        });

        // In retail with mode 13 or a pending reset, the table, delivery and mark-number rows are
        // hidden, but saveSettings still stores their checkboxes with the loaded values.
        if (IndustryUtils.isRetailIndustry()) {
            SellingManager sellingManager = RamStatic.sdkClientContext;
            if (sellingManager.mode == 13 || sellingManager.isPendingReset) {
                tableNoLl.setVisibility(View.GONE);
                deliveryCheckLl.setVisibility(View.GONE);
                deliveryLl.setVisibility(View.GONE);
                paymentNeedMarkNoPopLl.setVisibility(View.GONE);
                useMarkNoLl.setVisibility(View.GONE);
                startNumLl.setVisibility(View.GONE);
                showReturnVisitDateLl.setVisibility(View.GONE);
                hangMarknoSetLl.setVisibility(View.GONE);
            }
        }

        boolean isShowCameraView = settings.AppSettings.isShowCameraView();
        showCameraViewCb.setChecked(isShowCameraView);
        // The camera row appears only for this shop type on models whose name contains V3_MIX; the
        // checkbox is saved in every case.
        if (AppSettings.shopType.equals("sunmiT1mini") && Build.MODEL.contains("V3_MIX")) {
            showCameraViewLl.setVisibility(View.VISIBLE);
        }

        if (IndustryUtils.isYModeSix()) {
            fixed_price_free_discount_ll.setVisibility(View.VISIBLE);
        }
        if (InvoiceHelper.isInvoiceEnabled()) {
            only_print_taiwan_invoice_ll.setVisibility(View.VISIBLE);
            // Read only when invoicing is enabled, and saveSettings writes it under the same
            // condition, so the stored value is left alone otherwise.
            boolean itOnl = OptionsStore.getStringOrDefault("onlyPrintTaiwanInvoice", "0").equals("1");
            only_print_taiwan_invoice_cb.setChecked(itOnl);
        }
    }

    @Subscribe
    public void onSettingEvent(final SettingEvent event) {
        int type = event.getType();
        if (type == 1) {
            startNum = event.getValueString();
            if (!TextUtils.isEmpty(startNum)) {
                startNumTv.setText(startNum);
            } else {
                startNumTv.setText(R.string.not_use);
            }
            // Set for any start-number event, even an empty one, so clearing the number still
            // counts as a manual configuration.
            startNumChanged = true;
        } else if (type == 24) {
            boolean isMin = event.isValueBoolean();
            if (isMin) {
                minMarkno = event.getValueInt();
                minMarknoTv.setText(minMarkno + "");
            } else {
                maxMarkno = event.getValueInt();
                maxMarknoTv.setText(maxMarkno + "");
            }
        }

    }

    /**
     * Both views save and then finish, matching the back-key path.
     */
    @OnClick({R.id.close_tv, R.id.left_empty_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_tv:
            case R.id.left_empty_ll:
                saveSettings();
                finish();
                break;
        }
    }


    /**
     * Copies every checkbox into its field before writing, so the persisted values are the widget
     * states at close time, not the loaded ones.
     */
    public void saveSettings() {
        if (!loaded) {
            return;
        }
        tableNo = tableNoCb.isChecked();
        deliveryType = deliveryTypeCb.isChecked();
        orderCurrent = orderCurrentCb.isChecked();
        orderTake = orderTakeCb.isChecked();
        orderSend = orderSendCb.isChecked();
        paymentNeedMarkNoPop = paymentNeedMarkNoPopCb.isChecked();
        useReceiptRemarks = useReceiptRemarksCb.isChecked();
        useDefaultMarkno = useDefaultMarknoCb.isChecked();
        showCustomerSet = showCustomerSetCb.isChecked();
        hangMarknoSet = hangMarknoSetCb.isChecked();
        fixedPriceFreeDiscount = fixed_price_free_discount_cb.isChecked();
        showWipeZero = show_wipe_zero_cb.isChecked();

        OptionsStore.putString("tableNo", tableNo ? "1" : "0");

        OptionsStore.putString("deliveryType", deliveryType ? "1" : "0");
        // Switching delivery off also resets the current selling data's delivery mode to 0, so no
        // delivery mode survives in the open sale.
        if (!deliveryType) {
            RamStatic.sdkClientContext.sellingData.deliveryMode = 0;
        }
        settings.AppSettings.setPaymentNeedMarkNoPop(paymentNeedMarkNoPop);
        settings.AppSettings.setUseReceiptRemarks(useReceiptRemarks);
        settings.AppSettings.setDefaultMarkNo(useDefaultMarkno);
        settings.AppSettings.setHysStartNum(startNum);
        settings.AppSettings.setManualConfigStartNum(startNumChanged);
        // The running ticket counter restarts at the new minimum only when the minimum actually
        // changed; for example, stored 1 and new 100 sets both to 100, while saving an unchanged
        // minimum keeps the counter where it is. The maximum is written every time.
        if (settings.AppSettings.getMinMarkNo() != minMarkno) {
            settings.AppSettings.setMinMarkNo(minMarkno);
            RamStatic.ticketTotal = minMarkno;
        }
        settings.AppSettings.setMaxMarkNo(maxMarkno);
        settings.AppSettings.setShowCustomerSet(showCustomerSet);
        settings.AppSettings.setHangGenerateMarkNo(hangMarknoSet);
        settings.AppSettings.setOrderCurrent(orderCurrent);
        settings.AppSettings.setOrderTake(orderTake);
        settings.AppSettings.setOrderSend(orderSend);
        settings.AppSettings.setCombinePayChange(combine_pay_change_cb.isChecked());
        settings.AppSettings.setCheckoutCustomerCardDirectPay(checkout_customer_card_direct_pay_cb.isChecked());
        // The static field is updated before persisting, so code reading it sees the new value
        // without a reload.
        AppSettings.showReturnVisit = show_return_visit_cb.isChecked();
        settings.AppSettings.setShowReturnVisit(AppSettings.showReturnVisit);
        settings.AppSettings.setShowCameraView(showCameraViewCb.isChecked());

        settings.AppSettings.setCustomerBalanceNotEnoughWarning(customer_balance_not_enough_warning_cb.isChecked());

        settings.AppSettings.setFixedPriceFreeDiscount(fixedPriceFreeDiscount);
        settings.AppSettings.setShowWipeZero(showWipeZero);

        if (InvoiceHelper.isInvoiceEnabled()) {
            OptionsStore.putString("onlyPrintTaiwanInvoice", only_print_taiwan_invoice_cb.isChecked() ? "1" : "0");
        }

        // Runs after every write above, so any values it reloads from the stores already include
        // this save.
        AppSettings.loadSettings();
    }

    /**
     * Only delegates to the base class; all saving happens on the close paths.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
