/*
 * Backs the advanced settings screen. Stored values are read into fields, shown in the layout,
 * changed through picker dialogs opened on click, and written back to AppSettings in notifyClose.
 * Each picker is created with a request code (101, 102, 103, 54), and its result comes back as a
 * bus event with the same type, handled in onSettingEvent. onCreateView inflates rootView, then
 * onViewCreated registers on the bus, runs loadSettings and finally initViews. That order is
 * required because the view refresh reads lateinit fields that loadSettings fills.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import android_serialport_api.SerialPortFinder

import config.AppSettings as AppContext

import app.ui.ActivityLauncher

import com.squareup.otto.Subscribe

import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopCashierChooseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCashier

import settings.AppSettings

class AdvanceSettingNew : SettingFragment(), View.OnClickListener {

    /**
     * Serial device paths found on the device, without the configured default port when that port
     * was not found.
     */
    private lateinit var availableSerialPorts: MutableList<String>
    /**
     * Selected position in recognitionModeValues; position 1 is the mode that shows the
     * identification box rows.
     */
    private var recognitionModeIndex = 0
    private var identificationBoxTypeIndex = 0

    private lateinit var recognitionModeValues: Array<String>
    private lateinit var identificationBoxTypeValues: Array<String>
    /**
     * Port choices offered by the picker; position 0 holds the default port when it is missing
     * from the found devices, so indices here can differ from availableSerialPorts.
     */
    private lateinit var identificationBoxPortValues: Array<String>

    /**
     * Current port and IP, loaded from settings, changed by picker events, and saved in
     * notifyClose.
     */
    private lateinit var boxPort: String
    private var boxIpInputTag = 0L
    private lateinit var boxIp: String

    private fun loadSerialPorts() {
        availableSerialPorts = SerialPortFinder().allDevicesPath.toMutableList()
        // 默认串口不在可用列表中时，加到选项最前面
        if (!availableSerialPorts.contains(AppContext.selfSaleIdentificationBoxPort)) {
            // Example: the finder returns [/dev/ttyS0, /dev/ttyS1] and the default is /dev/ttyS4,
            // so the picker array becomes [/dev/ttyS4, /dev/ttyS0, /dev/ttyS1].
            availableSerialPorts.add(0, AppContext.selfSaleIdentificationBoxPort)
            identificationBoxPortValues = availableSerialPorts.toTypedArray()
            // The list goes back to the found devices only; the default port stays only in the
            // picker array.
            availableSerialPorts.removeAt(0)
        } else {
            identificationBoxPortValues = availableSerialPorts.toTypedArray()
        }
    }

    /**
     * Shows or hides the box type, port and IP rows from recognitionModeIndex. The mode label is
     * set in both branches.
     */
    private fun refreshBoxViews() {
        if (recognitionModeIndex == 1) {
            rootView.findViewById<TextView>(R.id.recognition_mode_tv).text =
                recognitionModeValues[recognitionModeIndex]
            rootView.findViewById<LinearLayout>(R.id.identification_box_type_ll).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.identification_box_port_ll).visibility = View.VISIBLE
            // Within box mode, the IP row appears only for the three self-sale app types listed;
            // the other two rows appear for any app type.
            rootView.findViewById<LinearLayout>(R.id.identification_box_ip_ll).visibility =
                if (("selfSaleClothing" == AppContext.appType)
                    || ("selfSale" == AppContext.appType)
                    || ("zspotSelfSale" == AppContext.appType)) View.VISIBLE else View.GONE

            rootView.findViewById<TextView>(R.id.identification_box_type_tv).text =
                identificationBoxTypeValues[identificationBoxTypeIndex]
            rootView.findViewById<TextView>(R.id.identification_box_port_tv).text = boxPort
            rootView.findViewById<TextView>(R.id.identification_box_ip_tv).text = boxIp

        } else {
            rootView.findViewById<TextView>(R.id.recognition_mode_tv).text = recognitionModeValues[recognitionModeIndex]
            rootView.findViewById<LinearLayout>(R.id.identification_box_type_ll).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.identification_box_port_ll).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.identification_box_ip_ll).visibility = View.GONE
        }
    }

    /**
     * Every clickable row routes to onClick, then the box rows and auto-login fields are filled
     * from the loaded state.
     */
    private fun initViews() {
        rootView.findViewById<LinearLayout>(R.id.recognition_mode_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.identification_box_type_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.identification_box_port_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.no_code_product_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.identification_box_ip_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.auto_login_ll).setOnClickListener(this)
        refreshBoxViews()

        var job = AppSettings.getAutoLoginJobNumber()
        // A job number of "-1" stands for no auto-login. The hidden field still holds "-1", so the
        // save in onSettingEvent writes it back unchanged.
        if ("-1" == job) {
            rootView.findViewById<EditText>(R.id.auto_login_et).setText(job)
            rootView.findViewById<EditText>(R.id.auto_login_et).visibility = View.GONE
        } else {
            rootView.findViewById<EditText>(R.id.auto_login_et).setText(job)
            rootView.findViewById<EditText>(R.id.auto_login_et).visibility = View.VISIBLE
        }
        rootView.findViewById<TextView>(R.id.auto_login_tv).text = AppSettings.getAutoLoginName()
    }

    /**
     * The first six values are written for every app type, whether or not their rows were shown.
     * The four after the check are written only for the two self-sale types whose rows
     * onViewCreated makes visible.
     */
    override fun notifyClose() {
        AppSettings.setHysDiscountPay(rootView.findViewById<CheckBox>(R.id.discount_cb).isChecked)
        AppSettings.setGoodsQueryMode(rootView.findViewById<CheckBox>(R.id.goods_query_cb).isChecked)
        AppSettings.setSelfSaleRecognitionMode(recognitionModeIndex)
        AppSettings.setSelfSaleIdentificationBoxType(identificationBoxTypeIndex)
        AppSettings.setSelfSaleIdentificationBoxPort(boxPort)
        AppSettings.setSelfSaleIdentificationBoxIp(boxIp)
        if ("selfSale" == AppContext.appType || "zspotSelfSale" == AppContext.appType) {
            AppSettings.setStartOnBooted(rootView.findViewById<CheckBox>(R.id.start_on_boot_cb).isChecked)
            AppSettings.setSelectGuider(rootView.findViewById<CheckBox>(R.id.select_guider_cb).isChecked)
            AppSettings.setAllowCustomerLogin(rootView.findViewById<CheckBox>(R.id.allow_customer_login_cb).isChecked)
            AppSettings.setCheckoutCustomerCardDirectPay(rootView.findViewById<CheckBox>(R.id.checkout_customer_card_direct_pay_cb).isChecked)
        }

    }

    /**
     * Must run before any view refresh, since it fills every lateinit field used by
     * refreshBoxViews and the pickers.
     */
    fun loadSettings() {

        // Keeps this fragment instance across configuration changes, so the loaded fields survive
        // a rotation.
        retainInstance = true
        recognitionModeIndex = AppSettings.getSelfSaleRecognitionMode()
        identificationBoxTypeIndex = AppSettings.getSelfSaleIdentificationBoxType()
        boxPort = AppSettings.getSelfSaleIdentificationBoxPort()
        boxIp = AppSettings.getSelfSaleIdentificationBoxIp()

        recognitionModeValues = resources.getStringArray(R.array.recognition_mode_values)
        // Both self-sale types use their own box type list; every other app type uses the general
        // one. Stored indices are read against whichever list applies.
        identificationBoxTypeValues =
            if ("selfSale" != AppContext.appType && "zspotSelfSale" != AppContext.appType) resources.getStringArray(R.array.identification_box_type_values)
            else resources.getStringArray(R.array.sale_identification_box_type_values)
        loadSerialPorts()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.recognition_mode_ll -> {
                // Request code 101 returns as event type 101. The selector opens at the current
                // index.
                val fragment = PopValueSelector.newInstanceWithPosition(
                    101, recognitionModeValues, recognitionModeIndex
                )
                fragment.setTitleRes(R.string.recognition_mode)
                fragment.showInFragment(this)
            }

            R.id.identification_box_type_ll -> {
                val fragment = PopValueSelector.newInstanceWithPosition(
                    102, identificationBoxTypeValues, identificationBoxTypeIndex
                )
                fragment.setTitleRes(R.string.identification_box_type)
                fragment.showInFragment(this)
            }

            R.id.identification_box_port_ll -> {
                // 找到当前串口在选项中的位置
                var indexPort = 0
                // If boxPort is in neither the found devices nor the default slot, indexPort stays
                // 0 and the first entry is preselected. Example: with [/dev/ttyS4, /dev/ttyS0,
                // /dev/ttyS1] and boxPort /dev/ttyS1, indexPort becomes 2.
                for (index in identificationBoxPortValues.indices) {
                    if (boxPort == identificationBoxPortValues[index]) {
                        indexPort = index
                        break
                    }
                }
                val fragment = PopValueSelector
                    .newInstanceWithPosition(103, identificationBoxPortValues, indexPort)
                fragment.setTitleRes(R.string.identification_box_port)
                fragment.showInFragment(this)
            }

            R.id.no_code_product_ll -> {
                // Opens a separate screen and posts no event back to this fragment.
                ActivityLauncher.startZenveFenProduct(requireActivity(), 1)
            }

            R.id.identification_box_ip_ll -> {
                // Code 54 returns as event type 54. The current text of the IP label is passed as
                // the starting value.
                val fragment = PopTextInput.newInstance(
                    54,
                    rootView.findViewById<TextView>(R.id.identification_box_ip_tv).text.toString(),
                    boxIpInputTag, 0
                )
                fragment.setTitleRes(R.string.identification_box_ip)
                fragment.showInFragment(this)
            }

            // The chooser gets a one-entry list built from the saved auto-login name and job
            // number. A choice is handled as event type 121, which reads the cashier from the
            // event.
            R.id.auto_login_ll -> {
                val cashierList: MutableList<SdkCashier> = ArrayList()
                val cashier = SdkCashier(-1)
                cashier.name = AppSettings.getAutoLoginName()
                cashier.jobNumber = AppSettings.getAutoLoginJobNumber()
                cashierList.add(cashier)
                val fragment = PopCashierChooseDialogFragment.create(cashierList, true)
                fragment.setTitleRes(R.string.auto_login_number_setting)
                fragment.showInFragment(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView must be set here, because every later findViewById goes through it.
        rootView = inflater.inflate(R.layout.fragment_setting_advance, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration must happen before any picker can post a result; otherwise onSettingEvent
        // would not receive it.
        registerBus()
        // If initViews ran first, refreshBoxViews would read uninitialized lateinit arrays and
        // throw.
        loadSettings()
        // For both self-sale types, the hidden-by-default rows are revealed and their checkboxes
        // are seeded from stored values. That gives notifyClose real states to save back.
        if ("selfSale" == AppContext.appType || "zspotSelfSale" == AppContext.appType) {
            rootView.findViewById<LinearLayout>(R.id.discount_ll).visibility = View.VISIBLE
            rootView.findViewById<CheckBox>(R.id.discount_cb).isChecked = AppSettings.isHysDiscountPay()
            rootView.findViewById<LinearLayout>(R.id.goods_query_ll).visibility = View.VISIBLE
            rootView.findViewById<CheckBox>(R.id.goods_query_cb).isChecked = AppSettings.isGoodsQueryMode()
            rootView.findViewById<LinearLayout>(R.id.select_guider_ll).visibility = View.VISIBLE
            rootView.findViewById<CheckBox>(R.id.select_guider_cb).isChecked = AppSettings.isSelectGuider()
            rootView.findViewById<TextView>(R.id.recognition_mode_group_tv).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.recognition_mode_group_ll).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.device_management_ll).visibility = View.VISIBLE
            rootView.findViewById<CheckBox>(R.id.start_on_boot_cb).isChecked = AppSettings.isStartOnBooted()
            rootView.findViewById<LinearLayout>(R.id.allow_customer_login_ll).visibility = View.VISIBLE
            rootView.findViewById<CheckBox>(R.id.allow_customer_login_cb).isChecked = AppSettings.isAllowCustomerLogin()

            if ("zspotSelfSale" == AppContext.appType) {
                rootView.findViewById<LinearLayout>(R.id.auto_login_ll).visibility = View.VISIBLE
            }


            rootView.findViewById<LinearLayout>(R.id.auto_login_ll).visibility = View.VISIBLE

            if ("zspotSelfSale" == AppContext.appType) {
                rootView.findViewById<LinearLayout>(R.id.auto_login_ll).visibility = View.VISIBLE
            }

            rootView.findViewById<LinearLayout>(R.id.checkout_customer_card_direct_pay_ll).visibility = View.VISIBLE
            rootView.findViewById<CheckBox>(R.id.checkout_customer_card_direct_pay_cb).isChecked =
                AppSettings.isCheckoutCustomerCardDirectPay()

        }

        // The clothing self-sale type hides the sale group and shows only the recognition mode
        // group, without the self-sale rows above.
        if ("selfSaleClothing" == AppContext.appType) {
            rootView.findViewById<TextView>(R.id.sale_group_tv).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.sale_group_ll).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.recognition_mode_group_tv).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.recognition_mode_group_ll).visibility = View.VISIBLE
        }
        initViews()
    }

    /**
     * Picker results arrive here through the bus; event.type matches the request code given when
     * each dialog was created.
     */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        when (event.type) {
            101 -> {
                // The rows are redrawn only when the mode actually changed, because this is the
                // one choice that alters which rows are visible.
                if (recognitionModeIndex != event.valueInt) {
                    recognitionModeIndex = event.valueInt
                    refreshBoxViews()
                }
            }

            102 -> {
                // The index comes from a selector built on this same array, so it is used directly
                // without a range check.
                identificationBoxTypeIndex = event.valueInt
                rootView.findViewById<TextView>(R.id.identification_box_type_tv).text =
                    identificationBoxTypeValues[identificationBoxTypeIndex]
            }

            103 -> {
                // Positions come from the selector built on identificationBoxPortValues, including
                // the prepended default. They must be looked up in that array, not in
                // availableSerialPorts.
                boxPort = identificationBoxPortValues[event.valueInt]
                rootView.findViewById<TextView>(R.id.identification_box_port_tv).text = boxPort
            }

            54 -> {
                boxIp = event.valueString
                rootView.findViewById<TextView>(R.id.identification_box_ip_tv).text = boxIp
            }
            121 -> {
                // A null cashier ends the handler with nothing changed or saved.
                var sdkCashier = event.sdkCashier ?: return
                if ("-1" == sdkCashier.getJobNumber()) {
                    rootView.findViewById<EditText>(R.id.auto_login_et).setText(sdkCashier.getJobNumber())
                    rootView.findViewById<EditText>(R.id.auto_login_et).visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.auto_login_tv).text=getString(R.string.cashier_not_auto_login)
                } else {
                    rootView.findViewById<EditText>(R.id.auto_login_et).setText(sdkCashier.getJobNumber())
                    rootView.findViewById<EditText>(R.id.auto_login_et).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.auto_login_tv).text = sdkCashier.name
                }
                // Both values are saved from the views just updated. For "-1", the saved name is
                // therefore the localized "not auto login" text, which initViews later shows as
                // the label.
                settings.AppSettings.setAutoLoginJobNumber(rootView.findViewById<EditText>(R.id.auto_login_et).text.toString())
                settings.AppSettings.setAutoLoginName(rootView.findViewById<TextView>(R.id.auto_login_tv).text.toString())

            }
        }
    }
}
