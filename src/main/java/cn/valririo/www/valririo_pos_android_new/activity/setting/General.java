/*
 * Shows the general settings of the point-of-sale app and saves them to the persistent settings
 * store. onCreateView binds the views and registers for bus events. It then calls loadSettings,
 * which reads stored values into fields and sets which rows are visible, and refreshViews, which
 * copies those fields into the widgets. Each choice row opens a popup whose numeric type code
 * matches a branch of onSettingEvent, and that branch updates the matching field and label. Most
 * values are saved only when notifyClose runs, but a few toggles save at once, either locally or
 * through a remote config call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.callback.ResultCallback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import app.config.DeviceUtil;

import app.selling.SellingManager;

import settings.AppSettings;

import app.update.UpdateDialog;

import app.db.ProductDao;

import app.sell.KeyScaleHelper;

import app.jalsazo.ConfigApi;

import adyen.AdyenRequests;

import pay.method.PayMethodUtilsKt;

import navigation.NavigationHelper;

import log.Logger2;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.JobNumberVerifyDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupHotkeySettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupProductSellScopeSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.CurrencySync;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.EvdeMexConfig;
import cn.valririo.www.vo.LaneIDSettingParam;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkVersion;

import java.math.BigDecimal;
import java.util.List;

/**
 * Extends SettingFragment: the inflated layout goes into the inherited rootView, and notifyClose
 * overrides the supertype hook where the buffered values are persisted.
 */
public class General extends SettingFragment {
    @BindView(R.id.combine_cb)
    CheckBox combineCb;

    @BindView(R.id.guider_cb)
    CheckBox guiderCb;

    @BindView(R.id.click_product_play_sound_cb)
    CheckBox click_product_play_sound_cb;

    @BindView(R.id.click_product_play_sound_ll)
    LinearLayout click_product_play_sound_ll;

    @BindView(R.id.scan_cb)
    CheckBox scanCb;

    @BindView(R.id.use_revolving_cb)
    CheckBox useRevolvingCb;

    /**
     * Gets the stored value only while useExternalScanLl is visible, and loadSettings makes that
     * row visible only for the sunmiT1mini app type.
     */
    @BindView(R.id.external_scan_cb)
    CheckBox euseExternalScanCb;

    /**
     * Its visibility works as a flag: refreshViews checks euseExternalScanCb only while this row
     * is visible.
     */
    @BindView(R.id.use_external_scan_ll)
    LinearLayout useExternalScanLl;

    @BindView(R.id.check_net_printer_by_cmd_cb)
    CheckBox checkNetPrinterByCmdCb;

    @BindView(R.id.dark_mode_cb)
    CheckBox dark_mode_cb;

    @BindView(R.id.textView)
    TextView textView;

    @BindView(R.id.troy_header_ll)
    LinearLayout troy_header_ll;

    @BindView(R.id.troy_header_tv)
    TextView troy_header_tv;

    @BindView(R.id.tyro_ll)
    LinearLayout tyroLl;

    @BindView(R.id.tyro_pair_ll)
    LinearLayout tyroPairLl;

    @BindView(R.id.tyro_report_ll)
    LinearLayout tyroReportLl;

    @BindView(R.id.worldpay_header_tv)
    TextView worldpay_header_tv;

    @BindView(R.id.worldpay_header_ll)
    LinearLayout worldpay_header_ll;

    @BindView(R.id.world_pay_ll)
    LinearLayout world_pay_ll;

    @BindView(R.id.adyen_header_tv)
    TextView adyen_header_tv;

    /**
     * Shown under the same condition as the Tyro header. notifyClose saves the Adyen serial number
     * and customer-copy flag only while this row is visible.
     */
    @BindView(R.id.adyen_header_ll)
    LinearLayout adyen_header_ll;

    @BindView(R.id.adyen_sn_tv)
    TextView adyen_sn_tv;

    @BindView(R.id.adyen_print_customer_copy_cb)
    CheckBox adyen_print_customer_copy_cb;

    @BindView(R.id.tyro_logging_ll)
    LinearLayout tyroLoggingLl;

    @BindView(R.id.tyro_surcharge_ll)
    LinearLayout tyroSurchargeLl;

    @BindView(R.id.tyro_surcharge_cb)
    CheckBox tyroSurchargeCb;

    @BindView(R.id.tyro_print_customer_copy_ll)
    LinearLayout tyro_print_customer_copy_ll;

    @BindView(R.id.tyro_print_customer_copy_cb)
    CheckBox tyro_print_customer_copy_cb;

    @BindView(R.id.tyro_receipt_ll)
    LinearLayout tyro_receipt_ll;

    @BindView(R.id.tyro_receipt_cb)
    CheckBox tyro_receipt_cb;

    @BindView(R.id.show_get_hange_by_camara_ll)
    LinearLayout showGetHangeByCamaraLl;

    @BindView(R.id.show_get_hange_by_camara_cb)
    CheckBox showGetHangeByCamaraCb;

    @BindView(R.id.cashier_auto_login_cb)
    CheckBox cashierAutoLoginCb;

    /**
     * Visible only when SellingManager reports scale mode off; otherwise it is hidden.
     */
    @BindView(R.id.quick_cash_show_category_ll)
    LinearLayout zenveFenShowCategoryLl;

    @BindView(R.id.quick_cash_show_category_cb)
    CheckBox zenveFenShowCategoryCb;

    @BindView(R.id.max_error_amount_ll)
    LinearLayout maxErrorAmountLl;

    @BindView(R.id.max_error_amount_tv)
    TextView maxErrorAmountTv;

    @BindView(R.id.tyro_cb)
    CheckBox tyroCb;

    @BindView(R.id.clear_shopping_car_ll)
    LinearLayout clearShoppingCarLl;

    @BindView(R.id.clear_shopping_car_cb)
    CheckBox clearShoppingCarCb;

    @BindView(R.id.clear_shopping_car_tv)
    TextView clearShoppingCarTv;

    @BindView(R.id.wholesale_mode_ll)
    LinearLayout wholesaleModeLl;

    @BindView(R.id.wholesale_mode_cb)
    CheckBox wholesaleModeCb;

    @BindView(R.id.net_order_rewarning_cb)
    CheckBox netOrderRewarningCb;

    @BindView(R.id.symbol_tv)
    TextView symbolTv;

    @BindView(R.id.symbol_ll)
    LinearLayout symbolLl;

    @BindView(R.id.net_type_tv)
    TextView netTypeTv;

    @BindView(R.id.net_type_ll)
    LinearLayout netTypeLl;

    @BindView(R.id.round_type_tv)
    TextView round_type_tv;

    @BindView(R.id.scale_digit_tv)
    TextView scaleDigitTv;

    @BindView(R.id.main_show_scale_module_ll)
    LinearLayout mainShowScaleModuleLl;

    @BindView(R.id.main_show_scale_module_cb)
    CheckBox mainShowScaleModuleCb;

    @BindView(R.id.scale_digit_ll)
    LinearLayout scaleDigitLl;

    @BindView(R.id.main_product_show_type_ll)
    LinearLayout mainProductShowTypeLl;

    @BindView(R.id.main_product_select_type_ll)
    LinearLayout mainProductSelectTypeLl;

    @BindView(R.id.product_show_type_tv)
    TextView productShowTypeTv;

    @BindView(R.id.product_select_type_tv)
    TextView productSelectTypeTv;

    @BindView(R.id.laneId_tv)
    TextView laneId_tv;

    @BindView(R.id.product_detail_use_simple_ll)
    LinearLayout productDetailUseSimpleLl;

    @BindView(R.id.product_detail_use_simple_cb)
    CheckBox productDetailUseSimpleCb;

    @BindView(R.id.notify_interval_tv)
    TextView notifyIntervalTv;

    @BindView(R.id.ticket_save_time_tv)
    TextView ticketSaveTimeTv;

    @BindView(R.id.notify_interval_ll)
    LinearLayout notifyIntervalLl;

    @BindView(R.id.ticket_save_time_ll)
    LinearLayout ticketSaveTimeLl;

    @BindView(R.id.standard_price_cb)
    CheckBox standard_price_cb;

    @BindView(R.id.customer_birthday_ll)
    LinearLayout customerBirthdayLl;

    @BindView(R.id.customer_birthday_tv)
    TextView customerBirthdayTv;

    @BindView(R.id.shelf_life_ll)
    LinearLayout shelfLifeLl;

    @BindView(R.id.shelf_life_tv)
    TextView shelfLifeTv;

    @BindView(R.id.select_sell_category_ll)
    LinearLayout selectSellCategoryLl;

    @BindView(R.id.select_sell_category_tv)
    TextView selectSellCategoryTv;

    @BindView(R.id.close_presentation_cb)
    CheckBox closePresentationCb;

    @BindView(R.id.auto_lock_screen_ll)
    LinearLayout auto_lock_screen_ll;

    @BindView(R.id.auto_lock_screen_tv)
    TextView auto_lock_screen_tv;

    @BindView(R.id.show_last_ticket_info_ll)
    LinearLayout show_last_ticket_info_ll;

    @BindView(R.id.show_last_ticket_info_cb)
    CheckBox show_last_ticket_info_cb;

    @BindView(R.id.shopping_card_style_ll)
    LinearLayout shopping_card_style_ll;

    @BindView(R.id.shopping_card_style_tv)
    TextView shopping_card_style_tv;

    @BindView(R.id.accurate_barcode_search_ll)
    LinearLayout accurate_barcode_search_ll;

    @BindView(R.id.accurate_barcode_search_cb)
    CheckBox accurate_barcode_search_cb;

    @BindView(R.id.fill_trace_code_ll)
    LinearLayout fill_trace_code_ll;

    @BindView(R.id.fill_trace_code_cb)
    CheckBox fill_trace_code_cb;

    @BindView(R.id.main_interface_group_ll)
    LinearLayout main_interface_group_ll;

    @BindView(R.id.main_interface_group_tv)
    TextView main_interface_group_tv;

    @BindView(R.id.main_interface_style_tv)
    TextView main_interface_style_tv;

    @BindView(R.id.combo_show_picture_cb)
    CheckBox combo_show_picture_cb;

    /**
     * Reacts to a click, which opens product search, and to a long press, which asks whether to
     * clear the default weighing product.
     */
    @BindView(R.id.set_default_weighing_product_ll)
    LinearLayout set_default_weighing_product_ll;

    @BindView(R.id.default_weighing_product_tv)
    TextView default_weighing_product_tv;

    @BindView(R.id.show_keyboard_cb)
    CheckBox show_keyboard_cb;

    @BindView(R.id.show_keyboard_ll)
    LinearLayout show_keyboard_ll;

    @BindView(R.id.weight_product_add_ll)
    LinearLayout weight_product_add_ll;

    @BindView(R.id.weight_product_add_cb)
    CheckBox weight_product_add_cb;

    @BindView(R.id.hotkey_setting_btn)
    Button hotkey_setting_btn;

    @BindView(R.id.theme_group_tv)
    TextView theme_group_tv;

    @BindView(R.id.theme_ll)
    LinearLayout theme_ll;

    @BindView(R.id.theme_color_v)
    View theme_color_v;

    @BindView(R.id.theme_group_ll)
    LinearLayout theme_group_ll;

    @BindView(R.id.new_function_tv)
    TextView new_function_tv;

    @BindView(R.id.birthday_message_cb)
    CheckBox birthday_message_cb;

    @BindView(R.id.birthday_message_sub_tv)
    TextView birthday_message_sub_tv;

    @BindView(R.id.gen_birthday_message_ll)
    LinearLayout gen_birthday_message_ll;

    @BindView(R.id.gen_scan_detail_ll)
    LinearLayout gen_scan_detail_ll;

    /**
     * Made visible only when the EvdeMex config has open pay set to 1. notifyClose saves the
     * serial number only while this row is visible, so the visibility acts as the save flag.
     */
    @BindView(R.id.alipay_touch_sn_ll)
    LinearLayout alipay_touch_sn_ll;

    @BindView(R.id.alipay_touch_sn_tv)
    TextView alipay_touch_sn_tv;


    /**
     * String arrays loaded from resources in loadSettings. Each index field below is a position
     * into its array, so refreshViews and onSettingEvent can only be given indices inside that
     * array's bounds.
     */
    private String[] currencySymbols;
    private int currencySymbolIndex;
    private boolean combineEnabled;
    private boolean tyroEnabled;
    private boolean tyroSurchargeEnabled;
    private boolean wholesaleMode;
    private boolean guiderEnabled;
    private boolean tyroReceiptEnabled;
    private boolean tyroPrintCustomerCopy;
    private boolean adyenPrintCustomerCopy;
    /**
     * Zero leaves the scan box unchecked and any other value checks it. notifyClose writes back
     * only 1 or 0, so a stored 2 becomes 1 after the screen closes.
     */
    private int scanMode;
    private boolean useRevolving;
    private String[] roundingTypes;
    private int roundTypeIndex;

    private String[] netTypes;
    private int netTypeIndex;
    /**
     * Read from the immersive mode setting and written back unchanged by notifyClose; no widget in
     * this fragment changes it.
     */
    private boolean extraFlag;
    private boolean checkNetPrinterByCmd;

    private String[] scaleDigitTypes;
    private int scaleDigitIndex;

    private String[] notifyIntervalTimes;
    private int notifyIntervalIndex;

    private String[] ticketSaveTimes;
    private int ticketSaveTimeIndex;

    private String[] productShowTypes;
    private String[] mainProductSelectTypes;
    private int productShowTypeIndex;
    private int productSelectTypeIndex;

    private boolean clearShoppingCarEnabled;
    /**
     * Count shown with highlighting by updateClearShoppingCarText. A type 42 event reloads it from
     * AppSettings rather than taking a value from the event.
     */
    private int clearShoppingCarRange;
    /**
     * Holds the cashier auto-login checkbox state. It is loaded from the job-number auto-login
     * setting, used to restore the box when verification is cancelled, and saved from the box in
     * notifyClose.
     */
    private boolean jobNumberVerified;
    private String[] customerBirthdayRanges;
    /**
     * One more than the stored value, so a stored -1 maps to index 0, which shows the no-warning
     * text. notifyClose subtracts one again, so index 4 is saved as 3.
     */
    private int customerBirthdayRangeIndex;
    private boolean productDetailUseSimple;

    private String[] shelfLifeWarnRanges;
    /**
     * Offset by one in the same way as customerBirthdayRangeIndex. A stored 0 becomes index 1, and
     * index 0 means no warning.
     */
    private int shelfLifeRangeIndex;

    private boolean mainShowScaleModule;

    private boolean zenveFenShowCategory;

    private boolean externalScanEnabled;

    /**
     * Replaced together with minDiscount by a type 50 event, shown by updateMaxErrorAmountText,
     * and saved as-is in notifyClose.
     */
    private BigDecimal maxErrorAmount;
    private BigDecimal minDiscount;

    private String[] lockScreenTimes;
    private int autoLockScreenIndex;

    private boolean showLastTicketInfo;

    private String[] shoppingCardStyles;
    private int shoppingCardStyleIndex;

    private boolean comboShowPicture;

    private int mainInterfaceStyleIndex;
    private String[] mainInterfaceStyles;

    private boolean standardPrice;
    /**
     * Set after a successful job-number verification. Once it is true, clicks on the auto-login
     * box no longer open the verification dialog for this fragment instance.
     */
    private boolean cashierVerified;

    /**
     * Package-private. Loaded from the stored serial number only when EvdeMex open pay is 1, and
     * saved back only while its row is visible.
     */
    String evdeMexSerialNumber;

    /**
     * Set in loadSettings. notifyClose does nothing until it is true, because the widgets it reads
     * are still null before onCreateView binds them.
     */
    private boolean initialized = false;
    /**
     * Loaded only in the Tyro or overseas branch of loadSettings, and replaced by the
     * serial-number popup in onClick.
     */
    private String adyenSerialNumber;

    /**
     * One-shot flag. While it is true, the next birthday checkbox change is swallowed and the flag
     * is reset, so reverting the box after a failed save does not start another save.
     */
    private boolean suppressBirthdayListener = false;

    /**
     * Read only in loadSettings: 0 shows the auto-lock row and any other value hides it.
     * setAutoLockScreenState therefore has an effect only if it is called before the view is
     * created.
     */
    private int autoLockScreenState = 0;

    /**
     * Shows update dialogs one at a time. It removes the first version from the list, shows it,
     * and calls itself again when that dialog is dismissed. The list is mutated, so the caller
     * must pass a modifiable list: three versions give three dialogs in order, and the list ends
     * empty. An empty list shows nothing.
     */
    final void showVersionDialogs(List<SdkVersion> versions) {
        if (ListUtil.isNotEmpty(versions)) {
            SdkVersion version = versions.remove(0);
            Dialog dialog = new UpdateDialog(getActivity(), R.style.TransParentDialogStyle, version);
            dialog.show();
            // show the remaining versions one after another
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (ListUtil.isNotEmpty(versions)) {
                        showVersionDialogs(versions);
                    }
                }
            });
        }
    }

    /**
     * Asks the host activity's PackageManager for the named package and returns null when no
     * package with that name exists, so callers must check the result. It needs an attached
     * activity.
     */
    final PackageInfo getPackageInfo(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment host adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_setting_general, container, false);
        ButterKnife.bind(this, rootView);

        // loadSettings must run before refreshViews, because refreshViews indexes into the arrays
        // and positions that loadSettings fills.
        registerBus();
        loadSettings();
        refreshViews();
        return rootView;
    }


    @Subscribe
    public void onProductSelectedEvent(ProductSelectedEvent event) {
        // Only type 8 events update the label, written as the product name followed by its barcode
        // in parentheses. An event without a product leaves the text as it is.
        if (event.getType() == 8) {
            if (event.getProduct() != null) {
                SdkProduct sdkProduct = event.getProduct().getSdkProduct();
                default_weighing_product_tv.setText(sdkProduct.getName() + "(" + sdkProduct.getBarcode() + ")");
            }
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        Logger2.info("General onSettingEvent");
        // Each branch handles the type code that onClick passed to a popup. Most branches keep the
        // new index in memory for notifyClose to persist and set the label from the related array,
        // so the value must be a valid position in that array.
        int type = event.getType();

        // notifyClose compares this index with the stored one to decide whether to upload the
        // currency.
        if (type == 7) {
            currencySymbolIndex = event.getValueInt();
            symbolTv.setText(currencySymbols[currencySymbolIndex]);
        }

        if (type == 61) {
            roundTypeIndex = event.getValueInt();
            round_type_tv.setText(roundingTypes[roundTypeIndex]);
        }

        // Type 8 here is the network type. It is unrelated to the type 8 used by
        // ProductSelectedEvent, which arrives as a different event class.
        if (type == 8) {
            netTypeIndex = event.getValueInt();
            netTypeTv.setText(netTypes[netTypeIndex]);
        }

        if (type == 9) {
            scaleDigitIndex = event.getValueInt();
            scaleDigitTv.setText(scaleDigitTypes[scaleDigitIndex]);
        }

        if (type == 16) {
            notifyIntervalIndex = event.getValueInt();
            notifyIntervalTv.setText(notifyIntervalTimes[notifyIntervalIndex]);
        }

        if (type == 32) {
            ticketSaveTimeIndex = event.getValueInt();
            ticketSaveTimeTv.setText(ticketSaveTimes[ticketSaveTimeIndex]);
        }

        if (type == 20) {
            productShowTypeIndex = event.getValueInt();
            productShowTypeTv.setText(productShowTypes[productShowTypeIndex]);
        }

        if (type == 62) {
            productSelectTypeIndex = event.getValueInt();
            productSelectTypeTv.setText(mainProductSelectTypes[productSelectTypeIndex]);
        }

        // The birthday and shelf-life labels need highlighted text, so they go through their
        // update methods instead of a plain setText.
        if (type == 25) {
            customerBirthdayRangeIndex = event.getValueInt();
            updateCustomerBirthdayText();
        }

        if (type == 26) {
            shelfLifeRangeIndex = event.getValueInt();
            updateShelfLifeText();
        }

        // The lane id only changes the label; this fragment does not store or save it.
        if (type == 31) {
            String laneId = event.getValueString();
            laneId_tv.setText(laneId);
        }

        if (type == 42) {
            clearShoppingCarRange = AppSettings.getClearShoppingCarMaxTimes();
            updateClearShoppingCarText();
        }

        // Rebuilds the sell scope label from stored settings; no value from the event is used.
        if (type == 57) {
            updateSellScopeText();
        }

        // The event carries the maximum error amount in its first string and the minimum discount
        // in its second. Both are converted to BigDecimal, and the combined label is rebuilt from
        // them.
        if (type == 50) {
            maxErrorAmount = AmountUtils.parseDecimalOrZero(event.getValueString());
            minDiscount = AmountUtils.parseDecimalOrZero(event.getValueString2());
            updateMaxErrorAmountText();
        }

        if (type == 76) {
            autoLockScreenIndex = event.getValueInt();
            auto_lock_screen_tv.setText(lockScreenTimes[autoLockScreenIndex]);
        }

        if (type == 87) {
            shoppingCardStyleIndex = event.getValueInt();
            shopping_card_style_tv.setText(shoppingCardStyles[shoppingCardStyleIndex]);
        }

        // Style 1 shows the weighing-product options and loads their stored states; any other
        // style hides those rows.
        if (type == 97) {
            mainInterfaceStyleIndex = event.getValueInt();
            main_interface_style_tv.setText(mainInterfaceStyles[mainInterfaceStyleIndex]);

            if (mainInterfaceStyleIndex == 1) {
                set_default_weighing_product_ll.setVisibility(View.VISIBLE);
                weight_product_add_ll.setVisibility(View.VISIBLE);
                show_keyboard_ll.setVisibility(View.VISIBLE);

                click_product_play_sound_ll.setVisibility(View.VISIBLE);
                show_keyboard_cb.setChecked(AppSettings.isSelectWeighingProductShowKeyboard());
                weight_product_add_cb.setChecked(AppSettings.isWeightProductAddCartDefault());

                click_product_play_sound_cb.setChecked(AppSettings.isClickProductPlaySound());
                // Choosing style 1 also applies KeyScaleHelper's default settings and checks the
                // auto-login box. setChecked does not fire the box's click listener, so no
                // verification dialog appears, and notifyClose will save auto-login as on.
                KeyScaleHelper.enableDefaultSettings();

                cashierAutoLoginCb.setChecked(true);
            } else {
                set_default_weighing_product_ll.setVisibility(View.GONE);
                show_keyboard_ll.setVisibility(View.GONE);
                weight_product_add_ll.setVisibility(View.GONE);
                click_product_play_sound_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads stored values into the fields and sets the row visibility that depends on app type,
     * pos mode, industry and payment setup. It touches bound views, so it must run after
     * ButterKnife binding.
     */
    protected void loadSettings() {
        // Keeps this fragment instance across configuration changes, so the buffered fields
        // survive together with it.
        setRetainInstance(true);
        initialized = true;
        // Each array here is indexed by its matching position field. A stored position beyond an
        // array's length would make refreshViews fail.
        currencySymbols = getResources().getStringArray(R.array.currency_symbol);
        roundingTypes = getResources().getStringArray(R.array.rounding_types);
        netTypes = getResources().getStringArray(R.array.net_type);
        scaleDigitTypes = getResources().getStringArray(R.array.scale_digit_type);
        notifyIntervalTimes = getResources().getStringArray(R.array.notify_interval_times);
        ticketSaveTimes = getResources().getStringArray(R.array.ticket_save_times);
        productShowTypes = getResources().getStringArray(R.array.product_show_types);
        customerBirthdayRanges = getResources().getStringArray(R.array.customer_birthday_range);
        shelfLifeWarnRanges = getResources().getStringArray(R.array.shelf_life_warn_range);
        mainProductSelectTypes = getResources().getStringArray(R.array.main_product_select_types);
        lockScreenTimes = getResources().getStringArray(R.array.lock_screen_time);
        shoppingCardStyles = getResources().getStringArray(R.array.shopping_card_style);
        mainInterfaceStyles = getResources().getStringArray(R.array.main_interface_style);

        combineEnabled = AppSettings.isSaleListCombine();
        guiderEnabled = AppSettings.isUseGuider();
        scanMode = AppSettings.getScanType();
        useRevolving = AppSettings.isRevolving();

        currencySymbolIndex = AppSettings.getCurrencySymbolPosition();
        roundTypeIndex = AppSettings.getRoundingTypePosition();

        checkNetPrinterByCmd = AppSettings.isCheckNetPrinterByCmd();
        netTypeIndex = AppSettings.getNetType();
        extraFlag = AppSettings.isImmersiveMode();
        scaleDigitIndex = AppSettings.getScaleDigitType();
        notifyIntervalIndex = AppSettings.getNotifyIntervalValue();
        ticketSaveTimeIndex = AppSettings.getTicketSaveTimeValue();
        productShowTypeIndex = AppSettings.getMainProductShowType();
        // Stored values are shifted up by one so that index 0 of each selector means no warning;
        // notifyClose shifts them back.
        customerBirthdayRangeIndex = AppSettings.getCustomerBirthdayRange() + 1;
        shelfLifeRangeIndex = AppSettings.getShelfLifeWarnDay() + 1;
        jobNumberVerified = AppSettings.isJobNumberAutoLogin();
        productDetailUseSimple = AppSettings.isProductDetailUseSimple();
        mainShowScaleModule = AppSettings.isMainShowScaleModule();
        zenveFenShowCategory = AppSettings.isZenveFenShowCategory();
        // External scanning is offered only for the sunmiT1mini app type. For other types,
        // externalScanEnabled keeps its default of false here.
        if (config.AppSettings.appType.equals("sunmiT1mini")) {
            useExternalScanLl.setVisibility(View.VISIBLE);
            externalScanEnabled = AppSettings.isUseExternalScan();
        }

        productSelectTypeIndex = AppSettings.getMainProductSelectType();

        // These rows are shown for pos mode 7 or the Chinese bakery industry. The style 1 block
        // later in this method hides them again, so that block takes precedence.
        if (config.AppSettings.posMode == 7 || IndustryChecks.isChineseBakery()) {
            mainProductSelectTypeLl.setVisibility(View.VISIBLE);
            productDetailUseSimpleLl.setVisibility(View.VISIBLE);
        }
        // The scale module row also appears in the list the style 1 block hides, so with style 1
        // it stays hidden even when a scale is enabled.
        if (config.AppSettings.isScaleEnabled() && !IndustryChecks.isChineseBakery()) {
            mainShowScaleModuleLl.setVisibility(View.VISIBLE);
        } else {
            mainShowScaleModuleLl.setVisibility(View.GONE);
        }

        if (!SellingManager.isScaleModeEnabled()) {
            zenveFenShowCategoryLl.setVisibility(View.VISIBLE);
        } else {
            zenveFenShowCategoryLl.setVisibility(View.GONE);
        }


        tyroEnabled = AppSettings.isTyroSimulatorConfiguration();
        tyroSurchargeEnabled = AppSettings.isTyroSurchargeAmountEnable();
        tyroReceiptEnabled = AppSettings.isIntegrateReceipt();
        tyroPrintCustomerCopy = AppSettings.isTyroPrintCustomerCopy();
        wholesaleMode = AppSettings.isAllowSwitchWholeSaleMode();
        clearShoppingCarEnabled = AppSettings.isClearShoppingCarWarnNotification();
        clearShoppingCarRange = AppSettings.getClearShoppingCarMaxTimes();
        maxErrorAmount = AppSettings.getMaxAmountError();
        minDiscount = AppSettings.getMinDiscount();
        autoLockScreenIndex = AppSettings.getLockTimePosition();

        // The Adyen serial number and copy flag are loaded, and their rows shown, under the same
        // condition as the Tyro header.
        if (config.AppSettings.appType.equals("tyro") || PayMethodUtilsKt.hasOverseasCode() || PayMethodUtilsKt.hasTyro()) {
            troy_header_tv.setVisibility(View.VISIBLE);
            troy_header_ll.setVisibility(View.VISIBLE);

            adyenSerialNumber = AppSettings.getAdyenTerminalSn();
            adyen_sn_tv.setText(adyenSerialNumber);
            adyenPrintCustomerCopy = AppSettings.isAdyenPrintCustomerCopy();
            adyen_print_customer_copy_cb.setChecked(adyenPrintCustomerCopy);

            adyen_header_tv.setVisibility(View.VISIBLE);
            adyen_header_ll.setVisibility(View.VISIBLE);
        }

        if (config.AppSettings.appType.equals("worldpay")) {
            worldpay_header_tv.setVisibility(View.VISIBLE);
            worldpay_header_ll.setVisibility(View.VISIBLE);

            String worldPayLaneIdSettingStr = AppSettings.getWorldPayLaneIdSetting();
            // Gson returns null for null or empty JSON input, and in that case the lane id label
            // is left unchanged.
            LaneIDSettingParam laneIDSettingParam = JsonUtil.getGson().fromJson(worldPayLaneIdSettingStr, LaneIDSettingParam.class);
            if (laneIDSettingParam != null) {
                String laneId = String.valueOf(laneIDSettingParam.getLaneId());
                laneId_tv.setText(laneId);
            }
        }
        // Builds the label from maxErrorAmount and minDiscount, both read a few lines above.
        updateMaxErrorAmountText();

        closePresentationCb.setChecked(AppSettings.isClosePresentation());

        // Uses the state set through setAutoLockScreenState before the view was created; the
        // default 0 shows the row.
        if (autoLockScreenState == 0) {
            auto_lock_screen_ll.setVisibility(View.VISIBLE);
        } else {
            auto_lock_screen_ll.setVisibility(View.GONE);
        }

        showLastTicketInfo = AppSettings.isShowLastTicketInfo();
        shoppingCardStyleIndex = AppSettings.getShoppingCardStyle();

        comboShowPicture = AppSettings.isComboShowPicture();

        mainInterfaceStyleIndex = AppSettings.getMainInterfaceStyle();

        standardPrice = config.AppSettings.enablePrintFooter;

        // Style 1 shows the weighing options and hides the scan-detail, product show type, product
        // select type, simple detail, scale module and accurate barcode rows. It overrides
        // visibility set earlier in this method.
        if (mainInterfaceStyleIndex == 1) {
            set_default_weighing_product_ll.setVisibility(View.VISIBLE);
            show_keyboard_ll.setVisibility(View.VISIBLE);

            weight_product_add_ll.setVisibility(View.VISIBLE);
            click_product_play_sound_ll.setVisibility(View.VISIBLE);
            show_keyboard_cb.setChecked(AppSettings.isSelectWeighingProductShowKeyboard());
            weight_product_add_cb.setChecked(AppSettings.isWeightProductAddCartDefault());


            click_product_play_sound_cb.setChecked(AppSettings.isClickProductPlaySound());
            gen_scan_detail_ll.setVisibility(View.GONE);

            mainProductShowTypeLl.setVisibility(View.GONE);
            mainProductSelectTypeLl.setVisibility(View.GONE);
            productDetailUseSimpleLl.setVisibility(View.GONE);
            mainShowScaleModuleLl.setVisibility(View.GONE);
            accurate_barcode_search_ll.setVisibility(View.GONE);
        }

        // A long press opens the clear confirmation, while a normal click on the same row is
        // handled in onClick.
        set_default_weighing_product_ll.setOnLongClickListener(view -> {
            return showClearDefaultProductDialog(view);
        });

        // The EvdeMex serial number row is shown only when the config exists and open pay equals
        // 1. Otherwise evdeMexSerialNumber is not loaded.
        EvdeMexConfig evdeMexConfig = config.AppSettings.evdeMexConfig;
        if (evdeMexConfig != null) {
            if (evdeMexConfig.getOpenPay() == 1) {
                evdeMexSerialNumber = AppSettings.getEvdeMexSn();
                alipay_touch_sn_tv.setText(evdeMexSerialNumber);

                alipay_touch_sn_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 确认后清除默认称重商品
     */
    private boolean showClearDefaultProductDialog(View v) {
        // Only onResult clears the product: it empties the label, stores null as the default
        // weighing product and posts a type 8 ProductSelectedEvent on the bus. The confirm and
        // cancel callbacks do nothing.
        BaseDialogFragment baseDialogFragment = SimpleWarningDialogFragment.withMessage("确定要删除吗？");
        baseDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(@Nullable Intent data) {
                default_weighing_product_tv.setText("");
                AppSettings.setDefaultWeighingProduct(null);

                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(8);
                BusProvider.getInstance().post(event);
            }
        });
        baseDialogFragment.showInFragment(this);
        // Returning true consumes the long press, so the click handler does not also run
        // after this one.
        return true;
    }

    /**
     * Formats the count into the message, then colors its first occurrence with the theme's main
     * color. For a range of 12, the span starts where "12" first appears and covers two
     * characters.
     */
    private void updateClearShoppingCarText() {
        String message = getString(R.string.clear_shopping_car_range_set, clearShoppingCarRange);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        int start = message.indexOf("" + clearShoppingCarRange);
        int end = start + String.valueOf(clearShoppingCarRange).length();
        builder.setSpan(new ForegroundColorSpan(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor)), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        clearShoppingCarTv.setText(builder);
    }

    /**
     * Index 0 shows the no-warning text. Otherwise the day value comes from
     * customer_birthday_range_int at the same index and is placed into the message. The coloring
     * starts at its first occurrence and covers one character, or two once the index is 9 or more.
     */
    private void updateCustomerBirthdayText() {
        if (customerBirthdayRangeIndex == 0) {
            customerBirthdayTv.setText(R.string.no_warning);
        } else {
            String day = getResources().getStringArray(R.array.customer_birthday_range_int)[customerBirthdayRangeIndex];
            String message = getString(R.string.customer_birthday_range_set, day);
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            int start = message.indexOf(day);
            int offset = 1;
            if (customerBirthdayRangeIndex >= 9) {
                offset = 2;
            }
            builder.setSpan(new ForegroundColorSpan(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor)), start, start + offset, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            customerBirthdayTv.setText(builder);
        }
    }

    /**
     * A null scope type or any type other than 1 or 2 shows the not-limited text. Type 1 shows the
     * selected category count and type 2 the selected tag group count, each only when that list is
     * not empty; otherwise they also fall back to not limited.
     */
    private void updateSellScopeText() {
        if (AppSettings.getProductSellScopeType() != null) {
            String text = getString(R.string.product_sell_scope_not_limit);
            switch (AppSettings.getProductSellScopeType()) {
                case 1:
                    if (ListUtil.isNotEmpty(AppSettings.getSellCategoryList())) {
                        text = getString(R.string.sell_category_selected_count, getString(R.string.product_select_by_category), AppSettings.getSellCategoryList().size() + "");
                    }
                    break;

                case 2:
                    if (ListUtil.isNotEmpty(AppSettings.getSellScopeProductTagGroupList())) {
                        text = getString(R.string.sell_tag_group_selected_count, getString(R.string.product_select_by_tag), AppSettings.getSellScopeProductTagGroupList().size() + "");
                    }
                    break;
                default:
                    break;
            }

            selectSellCategoryTv.setText(text);
        } else {
            selectSellCategoryTv.setText(R.string.product_sell_scope_not_limit);
        }
    }

    /**
     * Works like updateCustomerBirthdayText but with the shelf-life arrays. The colored span
     * covers two characters once the index reaches 7.
     */
    private void updateShelfLifeText() {
        if (shelfLifeRangeIndex == 0) {
            shelfLifeTv.setText(R.string.no_warning);
        } else {
            String day = getResources().getStringArray(R.array.shelf_life_warn_range_int)[shelfLifeRangeIndex];
            String message = getString(R.string.shelf_life_range_set, day);
            SpannableStringBuilder builder = new SpannableStringBuilder(message);
            int start = message.indexOf(day);
            int offset = 1;
            if (shelfLifeRangeIndex >= 7) {
                offset = 2;
            }
            builder.setSpan(new ForegroundColorSpan(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor)), start, start + offset, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            shelfLifeTv.setText(builder);
        }
    }


    /**
     * Copies the loaded fields into the widgets, shows rows that depend on app type and industry,
     * and attaches change listeners. It relies on loadSettings having filled the arrays and
     * positions first.
     */
    @SuppressLint("SetTextI18n")
    protected void refreshViews() {
        combineCb.setChecked(combineEnabled);
        guiderCb.setChecked(guiderEnabled);
        useRevolvingCb.setChecked(useRevolving);

        symbolTv.setText(currencySymbols[currencySymbolIndex]);
        round_type_tv.setText(roundingTypes[roundTypeIndex]);
        checkNetPrinterByCmdCb.setChecked(checkNetPrinterByCmd);
        netTypeTv.setText(netTypes[netTypeIndex]);

        scaleDigitTv.setText(scaleDigitTypes[scaleDigitIndex]);

        standard_price_cb.setChecked(standardPrice);
        // Any non-zero scan type checks the box; only 0 leaves it unchecked.
        if (scanMode == 0) {
            scanCb.setChecked(false);
        } else {
            scanCb.setChecked(true);
        }

        productShowTypeTv.setText(productShowTypes[productShowTypeIndex]);
        productSelectTypeTv.setText(mainProductSelectTypes[productSelectTypeIndex]);
        notifyIntervalTv.setText(notifyIntervalTimes[notifyIntervalIndex]);
        ticketSaveTimeTv.setText(ticketSaveTimes[ticketSaveTimeIndex]);

        updateCustomerBirthdayText();
        updateShelfLifeText();

        // The row's visibility, set in loadSettings, shows whether externalScanEnabled was
        // actually loaded.
        if (useExternalScanLl.getVisibility() == View.VISIBLE) {
            euseExternalScanCb.setChecked(externalScanEnabled);
        }

        if ("tyro".equals(config.AppSettings.appType)) {
            tyroReportLl.setVisibility(View.VISIBLE);
            tyroLl.setVisibility(View.VISIBLE);
            tyroPairLl.setVisibility(View.VISIBLE);
            tyroCb.setChecked(tyroEnabled);

            tyroLoggingLl.setVisibility(View.VISIBLE);
            tyroSurchargeLl.setVisibility(View.VISIBLE);

            tyro_print_customer_copy_ll.setVisibility(View.VISIBLE);
            tyroSurchargeCb.setChecked(tyroSurchargeEnabled);

            tyro_receipt_ll.setVisibility(View.VISIBLE);
            tyro_receipt_cb.setChecked(tyroReceiptEnabled);

            tyro_print_customer_copy_cb.setChecked(tyroPrintCustomerCopy);

            // These three Tyro boxes save on every change. Their listeners are attached after
            // setChecked, so setting the initial state does not save. notifyClose writes the same
            // values again from the boxes.
            tyroCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppSettings.setTyroSimulatorConfiguration(b);
                }
            });

            tyroSurchargeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppSettings.setTyroSurchargeAmountEnable(b);
                }
            });

            tyro_receipt_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppSettings.setIntegrateReceipt(b);
                }
            });
        }

        wholesaleModeCb.setChecked(wholesaleMode);

        // The clear-shopping-car row and its count label appear only for the smart agri-trade or
        // marinated food industries.
        if (IndustryChecks.isSmartAgriTrade() || IndustryChecks.isMarinatedFood()) {
            clearShoppingCarLl.setVisibility(View.VISIBLE);
            clearShoppingCarCb.setChecked(clearShoppingCarEnabled);
            updateClearShoppingCarText();
        }

        cashierAutoLoginCb.setChecked(jobNumberVerified);
        // The first click in this fragment instance opens job-number verification; later clicks
        // after success skip it. The box has already toggled when the dialog opens.
        cashierAutoLoginCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cashierVerified) {
                    JobNumberVerifyDialogFragment f = JobNumberVerifyDialogFragment.newInstance();
                    f.setListener(new JobNumberVerifyDialogFragment.CashierVerifyListener() {
                        @Override
                        public void onCashierVerified(SdkCashier sdkCashier) {
                            // A null cashier leaves cashierVerified false, so the next click opens
                            // verification again.
                            if (sdkCashier != null) {
                                showToastRes(R.string.login_job_number_verify_success);
                                cashierVerified = true;
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling restores the box to the auto-login state loaded at
                            // startup.
                            cashierAutoLoginCb.setChecked(jobNumberVerified);
                        }
                    });
                    f.showInFragment(General.this);
                }
            }
        });

        // The sell scope row is shown only for fresh supermarket industries, and its label is
        // filled only in that case.
        if (IndustryChecks.isFreshSupermarketAny()) {
            selectSellCategoryLl.setVisibility(View.VISIBLE);
            updateSellScopeText();
        } else {
            selectSellCategoryLl.setVisibility(View.GONE);
        }

        // Shelf-life warnings are hidden for the modes IndustryChecks.isModeThreeOrEight accepts.
        if (IndustryChecks.isModeThreeOrEight()) {
            shelfLifeLl.setVisibility(View.GONE);
        }

        productDetailUseSimpleCb.setChecked(productDetailUseSimple);
        mainShowScaleModuleCb.setChecked(mainShowScaleModule);
        zenveFenShowCategoryCb.setChecked(zenveFenShowCategory);

        auto_lock_screen_tv.setText(lockScreenTimes[autoLockScreenIndex]);

        show_last_ticket_info_cb.setChecked(showLastTicketInfo);
        // The last-ticket row is shown only in pos mode 7 when sell-self is off, but the box state
        // is set in every case.
        if (config.AppSettings.posMode == 7 && !config.AppSettings.enableSellSelf) {
            show_last_ticket_info_ll.setVisibility(View.VISIBLE);
        }

        if (IndustryChecks.isModeEightOrOne()) {
            shopping_card_style_ll.setVisibility(View.VISIBLE);
        }
        shopping_card_style_tv.setText(shoppingCardStyles[shoppingCardStyleIndex]);

        // Accurate barcode search bypasses the field buffer: it is read from AppSettings here and
        // saved from the box in notifyClose.
        accurate_barcode_search_cb.setChecked(AppSettings.isAccurateBarcodeSearch());
        if (IndustryChecks.isMaternityMode()) {
            fill_trace_code_ll.setVisibility(View.VISIBLE);
            fill_trace_code_cb.setChecked(AppSettings.isCheckoutMustFillTraceCode());
        }

        combo_show_picture_cb.setChecked(comboShowPicture);

        // The main interface style group and the default weighing product label are filled only
        // for the mode IndustryChecks.isModeSeven2 accepts.
        if (IndustryChecks.isModeSeven2()) {
            main_interface_group_tv.setVisibility(View.VISIBLE);
            main_interface_group_ll.setVisibility(View.VISIBLE);
            main_interface_style_tv.setText(mainInterfaceStyles[mainInterfaceStyleIndex]);

            // The stored default is a barcode. It is shown as name(barcode) only when the product
            // table still has a product with that barcode.
            String defaultWeightCode = AppSettings.getDefaultWeighingProduct();
            if (!TextUtils.isEmpty(defaultWeightCode)) {
                SdkProduct sdkProduct = ProductDao.getInstance().getByBarcode(defaultWeightCode);
                if (sdkProduct != null) {
                    default_weighing_product_tv.setText(sdkProduct.getName() + "(" + defaultWeightCode + ")");
                }
            }
        }

        // The keyboard box and the add-to-cart box exclude each other: checking one unchecks the
        // other. Unchecking fires the other listener with false, which does nothing, so the pair
        // cannot loop.
        show_keyboard_cb.setOnCheckedChangeListener((compoundButton, b) -> {
            onShowKeyboardChecked(compoundButton, b);
        });

        weight_product_add_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    show_keyboard_cb.setChecked(false);
                }
            }
        });


        if (IndustryChecks.isMaternityMode()) {
            birthday_message_sub_tv.setText(R.string.gen_birthday_message_sub_baby);
        }

        if (TextUtils.isEmpty(config.AppSettings.taxRuleConfig)) {
            new_function_tv.setVisibility(View.VISIBLE);
        }

        // The box is checked from config.AppSettings.enableDualScreen before its listener is
        // attached, so the initial state sends no remote save.
        birthday_message_cb.setChecked(config.AppSettings.enableDualScreen);

        birthday_message_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Swallows exactly one change after a failed save has reverted the box.
                if (suppressBirthdayListener) {
                    suppressBirthdayListener = false;
                    return;
                }
                // Turning the option on shows a hint dialog without a cancel button. The remote
                // save below runs without waiting for that dialog.
                if (b) {
                    BirthdayMessageWarningDialogFragment dialog = BirthdayMessageWarningDialogFragment.newHintInstance("");
                    dialog.setHideCancel(true);
                    dialog.showInFragment(General.this);
                }

                saveBirthdayMessageSetting(b);
            }
        });

        // The camera option row appears only for fresh weighing; notifyClose saves it under the
        // same check.
        if (IndustryChecks.isFreshWeighing()) {
            boolean showGetHangeByCamara = AppSettings.isShowGetHangByCamera();
            showGetHangeByCamaraCb.setChecked(showGetHangeByCamara);
            showGetHangeByCamaraLl.setVisibility(View.VISIBLE);
        } else {
            showGetHangeByCamaraLl.setVisibility(View.GONE);
        }
    }

    /**
     * With maxErrorAmount 5 and minDiscount 80, the label reads the max-error label, a space, the
     * currency symbol and 5, then a full-width comma, the min-discount label, a space and 80%.
     * BigDecimal prints its own scale, so 5.00 shows as 5.00.
     */
    private void updateMaxErrorAmountText() {
        maxErrorAmountTv.setText(getString(R.string.max_amount_error) + " " + DeviceUtil.currencySymbol + maxErrorAmount
                + "，" + getString(R.string.min_discount) + " " + minDiscount + "%");
    }

    /**
     * Persists every buffered setting when the settings screen closes. It does nothing if
     * loadSettings never ran.
     */
    @Override
    public void notifyClose() {
        if (!initialized) {
            return;
        }
        // Fields backed by checkboxes are refreshed from the widgets first. Popup-backed positions
        // were already updated by onSettingEvent.
        combineEnabled = combineCb.isChecked();
        guiderEnabled = guiderCb.isChecked();
        scanMode = scanCb.isChecked() ? 1 : 0;
        useRevolving = useRevolvingCb.isChecked();
        checkNetPrinterByCmd = checkNetPrinterByCmdCb.isChecked();
        externalScanEnabled = euseExternalScanCb.isChecked();
        tyroEnabled = tyroCb.isChecked();
        tyroSurchargeEnabled = tyroSurchargeCb.isChecked();
        wholesaleMode = wholesaleModeCb.isChecked();
        tyroReceiptEnabled = tyro_receipt_cb.isChecked();
        clearShoppingCarEnabled = clearShoppingCarCb.isChecked();
        jobNumberVerified = cashierAutoLoginCb.isChecked();
        productDetailUseSimple = productDetailUseSimpleCb.isChecked();
        mainShowScaleModule = mainShowScaleModuleCb.isChecked();
        zenveFenShowCategory = zenveFenShowCategoryCb.isChecked();
        showLastTicketInfo = show_last_ticket_info_cb.isChecked();

        tyroPrintCustomerCopy = tyro_print_customer_copy_cb.isChecked();

        comboShowPicture = combo_show_picture_cb.isChecked();

        adyenPrintCustomerCopy = adyen_print_customer_copy_cb.isChecked();

        standardPrice = standard_price_cb.isChecked();

        AppSettings.setSaleListCombine(combineEnabled);
        AppSettings.setUseGuider(guiderEnabled);
        AppSettings.setScanType(scanMode);
        AppSettings.setRevolving(useRevolving);
        AppSettings.setRoundingTypePosition(roundTypeIndex);
        AppSettings.setCheckNetPrinterByCmd(checkNetPrinterByCmd);
        AppSettings.setNetType(netTypeIndex);
        AppSettings.setImmersiveMode(extraFlag);
        AppSettings.setScaleDigitType(scaleDigitIndex);
        AppSettings.setNotifyIntervalValue(notifyIntervalIndex);
        AppSettings.setTicketSaveTimeValue(ticketSaveTimeIndex);
        AppSettings.setMainProductShowType(productShowTypeIndex);
        // Undoes the offset added in loadSettings, so index 0 is saved as -1.
        AppSettings.setCustomerBirthdayRange(customerBirthdayRangeIndex - 1);
        AppSettings.setShelfLifeWarnDay(shelfLifeRangeIndex - 1);
        AppSettings.setUseExternalScan(externalScanEnabled);

        // Turning off list combining also turns off hang-add merging; turning it on leaves that
        // setting as it is.
        if (!combineEnabled) {
            AppSettings.setHangAddMerge(false);
        }
        AppSettings.setTyroSimulatorConfiguration(tyroEnabled);
        AppSettings.setTyroSurchargeAmountEnable(tyroSurchargeEnabled);

        AppSettings.setAllowSwitchWholeSaleMode(wholesaleMode);
        // Wholesale mode keeps printer id 13 in the selected printer list: it is added once if
        // missing and removed when the mode is off. remove(Integer.valueOf(13)) removes the value
        // 13, not the element at index 13.
        if (wholesaleMode) {
            if (!config.AppSettings.selectedPrinterIds.contains(13)) {
                config.AppSettings.selectedPrinterIds.add(Integer.valueOf(13));
            }
        } else {
            config.AppSettings.selectedPrinterIds.remove(Integer.valueOf(13));
        }

        AppSettings.setIntegrateReceipt(tyroReceiptEnabled);
        AppSettings.setTyroPrintCustomerCopy(tyroPrintCustomerCopy);


        // The stored position must be read before setCurrencySymbolPosition overwrites it.
        // Otherwise a changed symbol would never be uploaded.
        int savedCurrencySymbol = AppSettings.getCurrencySymbolPosition();
        if (currencySymbolIndex != savedCurrencySymbol) {
            CurrencySync.uploadCurrency(currencySymbols[currencySymbolIndex]);
        }

        AppSettings.setCurrencySymbolPosition(currencySymbolIndex);
        AppSettings.setRoundingTypePosition(roundTypeIndex);
        AppSettings.setClearShoppingCarWarnNotification(clearShoppingCarEnabled);
        AppSettings.setJobNumberAutoLogin(jobNumberVerified);
        AppSettings.setMaxAmountError(maxErrorAmount);
        AppSettings.setMinDiscount(minDiscount);

        AppSettings.setMainProductSelectType(productSelectTypeIndex);
        AppSettings.setClosePresentation(closePresentationCb.isChecked());
        AppSettings.setProductDetailUseSimple(productDetailUseSimple);
        AppSettings.setMainShowScaleModule(mainShowScaleModule);
        AppSettings.setZenveFenShowCategory(zenveFenShowCategory);
        AppSettings.setLockTimePosition(autoLockScreenIndex);

        AppSettings.setShowLastTicketInfo(showLastTicketInfo);
        AppSettings.setShoppingCardStyle(shoppingCardStyleIndex);
        AppSettings.setAccurateBarcodeSearch(accurate_barcode_search_cb.isChecked());
        AppSettings.setCheckoutMustFillTraceCode(fill_trace_code_cb.isChecked());
        AppSettings.setComboShowPicture(comboShowPicture);
        AppSettings.setMainInterfaceStyle(mainInterfaceStyleIndex);


        // The weighing options are saved only under style 1, the only style in which their rows
        // are shown.
        if (mainInterfaceStyleIndex == 1) {
            AppSettings.setSelectWeighingProductShowKeyboard(show_keyboard_cb.isChecked());
            AppSettings.setWeightProductAddCartDefault(weight_product_add_cb.isChecked());
            AppSettings.setClickProductPlaySound(click_product_play_sound_cb.isChecked());
        }


        // Row visibility decides whether the Adyen values were loaded, so hidden rows never
        // overwrite stored values with null or false.
        if (adyen_header_ll.getVisibility() == View.VISIBLE) {
            AppSettings.setAdyenTerminalSn(adyenSerialNumber);
            AppSettings.setAdyenPrintCustomerCopy(adyenPrintCustomerCopy);
        }

        // Under the same condition that shows the new-function label, a fixed records flag is sent
        // to the server on every close.
        if (TextUtils.isEmpty(config.AppSettings.taxRuleConfig)) {
            uploadRecordsFlag();
        }

        AppSettings.setStandardPrice(standardPrice);

        // Saves the serial number only when loadSettings showed the EvdeMex row.
        if (alipay_touch_sn_ll.getVisibility() == View.VISIBLE) {
            AppSettings.setEvdeMexSn(evdeMexSerialNumber);
        }

        // Saved only for fresh weighing, the same case in which refreshViews loaded and showed the
        // box.
        if (IndustryChecks.isFreshWeighing()) {
            AppSettings.setShowGetHangByCamera(showGetHangeByCamaraCb.isChecked());
        }
    }

    /**
     * Each choice row opens a PopValueSelector created with a type code, the option array and the
     * current position; onSettingEvent handles the same code. Other rows open subpages, activities
     * or text inputs.
     */
    @OnClick({R.id.symbol_ll, R.id.net_type_ll, R.id.scale_digit_ll, R.id.notify_interval_ll, R.id.main_product_show_type_ll, R.id.customer_birthday_ll, R.id.shelf_life_ll, R.id.max_error_amount_ll,
            R.id.tyro_pair_ll, R.id.tyro_logging_ll, R.id.world_pay_ll, R.id.ticket_save_time_ll, R.id.tyro_receipt_ll, R.id.tyro_report_ll, R.id.clear_shopping_car_ll, R.id.theme_ll, R.id.select_sell_category_ll,
            R.id.round_type_ll, R.id.main_product_select_type_ll, R.id.auto_lock_screen_ll, R.id.shopping_card_style_ll, R.id.hotkey_setting_btn, R.id.adyen_sn_ll, R.id.main_interface_style_ll, R.id.set_default_weighing_product_ll, R.id.alipay_touch_sn_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scale_digit_ll:
                PopValueSelector popValueSelector = PopValueSelector.factory.create(9, scaleDigitTypes, scaleDigitIndex);
                popValueSelector.setTitleRes(R.string.scale_digit);
                popValueSelector.showInFragment(this);
                break;

            case R.id.round_type_ll:
                // Unlike the other selectors, rounding also shows a hint for each option, taken
                // from a parallel resource array.
                PopValueSelector popValueSelector1 = PopValueSelector.factory.create(61, roundingTypes, roundTypeIndex);
                String[] roundTypeHints = getResources().getStringArray(R.array.rounding_type_hints);
                popValueSelector1.setHints(roundTypeHints);
                popValueSelector1.setTitleRes(R.string.rounding_type);
                popValueSelector1.showInFragment(this);
                break;

            case R.id.net_type_ll:
                PopValueSelector popValueSelector2 = PopValueSelector.factory.create(8, netTypes, netTypeIndex);
                popValueSelector2.setTitleRes(R.string.net_type);
                popValueSelector2.showInFragment(this);
                break;

            case R.id.symbol_ll:
                PopValueSelector popValueSelector3 = PopValueSelector.factory.create(7, currencySymbols, currencySymbolIndex);
                popValueSelector3.setTitleRes(R.string.currency_symbol);
                popValueSelector3.showInFragment(this);
                break;

            case R.id.ticket_save_time_ll:
                PopValueSelector popValueSelector4 = PopValueSelector.factory.create(32, ticketSaveTimes, ticketSaveTimeIndex);
                popValueSelector4.setTitleRes(R.string.local_ticket_save_datetime);
                popValueSelector4.showInFragment(this);
                break;

            case R.id.notify_interval_ll:
                PopValueSelector popValueSelector5 = PopValueSelector.factory.create(16, notifyIntervalTimes, notifyIntervalIndex);
                popValueSelector5.setTitleRes(R.string.notify_interval);
                popValueSelector5.showInFragment(this);
                break;

            case R.id.main_product_show_type_ll:
                PopValueSelector mainProductShowTypeSelector = PopValueSelector.factory.create(20, productShowTypes, productShowTypeIndex);
                mainProductShowTypeSelector.setTitleRes(R.string.product_show_type);
                mainProductShowTypeSelector.showInFragment(this);
                break;

            case R.id.main_product_select_type_ll:
                PopValueSelector mainProductSelectSelector = PopValueSelector.factory.create(62, mainProductSelectTypes, productSelectTypeIndex);
                mainProductSelectSelector.setTitleRes(R.string.product_select_type);
                mainProductSelectSelector.showInFragment(this);
                break;

            case R.id.main_interface_style_ll:
                PopValueSelector mainInterfaceStyleSelector = PopValueSelector.factory.create(97, mainInterfaceStyles, mainInterfaceStyleIndex);
                mainInterfaceStyleSelector.setTitleRes(R.string.main_interface_style);
                mainInterfaceStyleSelector.showInFragment(this);
                break;

            case R.id.customer_birthday_ll:
                PopValueSelector popValueSelector6 = PopValueSelector.factory.create(25, customerBirthdayRanges, customerBirthdayRangeIndex);
                popValueSelector6.setTitleRes(R.string.customer_birthday_notification);
                popValueSelector6.showInFragment(this);
                break;

            case R.id.shelf_life_ll:
                PopValueSelector popValueSelector7 = PopValueSelector.factory.create(26, shelfLifeWarnRanges, shelfLifeRangeIndex);
                popValueSelector7.setTitleRes(R.string.message_shelf_life);
                popValueSelector7.showInFragment(this);
                break;

            case R.id.select_sell_category_ll:
                PopupProductSellScopeSelector.newInstance().showInFragment(this);
                break;

            case R.id.max_error_amount_ll:
                // Opens a two-field input with code 50. It is prefilled from the stored settings,
                // not from the maxErrorAmount and minDiscount fields, so unsaved edits made
                // earlier on this screen are not shown.
                PopTextDoubleInput popTextDoublePanel = PopTextDoubleInput.Companion.newInstance(50,
                        getString(R.string.max_amount_error_warn),
                        getString(R.string.max_amount_error) + "(" + DeviceUtil.currencySymbol + ")",
                        getString(R.string.min_discount) + "(%)",
                        AmountUtils.formatDefault(AppSettings.getMaxAmountError()),
                        AmountUtils.formatDefault(AppSettings.getMinDiscount()));
                popTextDoublePanel.showInFragment(this);
                break;

            case R.id.auto_lock_screen_ll:
                PopValueSelector popValueSelector8 = PopValueSelector.factory.create(76, lockScreenTimes, autoLockScreenIndex);
                popValueSelector8.setTitleRes(R.string.auto_lock_screen);
                popValueSelector8.showInFragment(this);
                break;

            case R.id.shopping_card_style_ll:
                PopValueSelector popValueSelector9 = PopValueSelector.factory.create(87, shoppingCardStyles, shoppingCardStyleIndex);
                popValueSelector9.setTitleRes(R.string.shopping_card_style);
                popValueSelector9.showInFragment(this);
                break;

            // These pages are pushed onto the host activity, which must be a SettingActivity, or
            // the cast throws ClassCastException.
            case R.id.clear_shopping_car_ll:
                ((SettingActivity) getActivity()).setTitle(R.string.clear_shopping_car_warning);
                ((SettingActivity) getActivity()).addFragment(new ClearShoppingCarWarnFragment());
                break;

            case R.id.tyro_report_ll:
                ((SettingActivity) getActivity()).setTitleText("End of Day Tyro Reporting");
                // All three Tyro pages use TyroPairTerminalFragment, each with a different
                // newInstance argument and title.
                TyroPairTerminalFragment tyroReportFragment = TyroPairTerminalFragment.newInstance(3);
                ((SettingActivity) getActivity()).addFragment(tyroReportFragment);
                break;

            case R.id.tyro_pair_ll:
                ((SettingActivity) getActivity()).setTitleText("Pairing a Tyro terminal with iClient");
                TyroPairTerminalFragment tyroPairFragment = TyroPairTerminalFragment.newInstance(1);
                ((SettingActivity) getActivity()).addFragment(tyroPairFragment);
                break;

            case R.id.tyro_logging_ll:
                ((SettingActivity) getActivity()).setTitleText("Access to Tyro logging page");
                TyroPairTerminalFragment tyroLoggingFragment = TyroPairTerminalFragment.newInstance(2);
                ((SettingActivity) getActivity()).addFragment(tyroLoggingFragment);
                break;

            case R.id.world_pay_ll:
                NavigationHelper.openWorldpaySetting(((BaseActivity) getActivity()));
                break;

            case R.id.adyen_sn_ll:
                // The new serial number replaces the field and label at once, and Adyen payment
                // methods are fetched again. It is stored only later, in notifyClose, while the
                // Adyen row is visible.
                PopTextInput popTextInput = PopTextInput.factory.create(105, adyenSerialNumber);
                popTextInput.setTitle("Enter terminal's serial number");
                popTextInput.setCallback(new PopTextInput.Callback2() {
                    @Override
                    public void onValueSelected(String serialNumber) {
                        adyenSerialNumber = serialNumber;
                        adyen_sn_tv.setText(adyenSerialNumber);
                        AdyenRequests.INSTANCE.fetchPaymentMethods();
                    }
                });
                popTextInput.showInFragment(this);
                break;

            case R.id.alipay_touch_sn_ll:
                // Code 105 is not handled in onSettingEvent, so the result comes back through the
                // callback. The input is prefilled from the current label text.
                PopTextInput popEvdeMexSnInput = PopTextInput.factory.create(105, alipay_touch_sn_tv.getText().toString() + "");
                popEvdeMexSnInput.setTitle(getString(R.string.alipay_touch_sn_setting));
                popEvdeMexSnInput.setCallback(new PopTextInput.Callback2() {
                    @Override
                    public void onValueSelected(String serialNumber) {
                        saveEvdeMexSn(serialNumber);
                    }
                });
                popEvdeMexSnInput.showInFragment(this);
                break;


            case R.id.set_default_weighing_product_ll:
                // Opens product search with from_type 2. This method does not update the default
                // weighing product label.
                Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
                intent.putExtra("from_type", 2);
                getActivity().startActivity(intent);
                break;

            case R.id.hotkey_setting_btn:
                Intent openIntent = new Intent(getActivity(), PopupHotkeySettingActivity.class);
                startActivity(openIntent);
                break;


            default:
                break;
        }
    }

    /**
     * Sends 1 or 0 for config key 7048 through ConfigApi. On error it shows the message and
     * reverts the box, setting the suppress flag first. For example, if enabling fails,
     * setChecked(false) fires the listener, which clears the flag and returns instead of sending
     * 0.
     */
    private void saveBirthdayMessageSetting(boolean enableThisSetting) {
        String settingValue = enableThisSetting ? "1" : "0";

        ConfigApi.instance.setConfig(7048, settingValue, new ResultCallback() {
            @Override
            public void error(String errorMsg) {
                hideLoading();
                showToast(errorMsg);

                suppressBirthdayListener = true;
                birthday_message_cb.setChecked(!enableThisSetting);
            }

            @Override
            public void success() {
                hideLoading();
            }
        });
    }

    /**
     * Sends a fixed JSON value for config key 9798. Both callbacks are empty, so the outcome is
     * ignored, and the value is sent again on every close while taxRuleConfig stays empty.
     */
    private void uploadRecordsFlag() {

        String value = "{\"Records\":[1]}";

        ConfigApi.instance.setConfig(9798, value, new ResultCallback() {
            @Override
            public void error(String errorMsg) {

            }

            @Override
            public void success() {

            }
        });
    }

    /**
     * Posts a BindRunnable holding this fragment and the new serial number onto the label's
     * message queue, delayed by 150 ms.
     */
    private void saveEvdeMexSn(String evdeMexSerialNumber) {
        alipay_touch_sn_tv.postDelayed(new BindRunnable(this, evdeMexSerialNumber), 150);
    }

    /**
     * Mirrors the add-to-cart listener in refreshViews: checking the keyboard box unchecks
     * add-to-cart, and unchecking changes nothing.
     */
    private void onShowKeyboardChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            weight_product_add_cb.setChecked(false);
        }
    }

    /**
     * Takes effect only if called before onCreateView, since loadSettings reads the state just
     * once.
     */
    public void setAutoLockScreenState(int state) {
        this.autoLockScreenState = state;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
