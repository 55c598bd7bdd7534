/*
 * Settings screen for label printing: it shows and edits the address of the printer with uid 3,
 * the address of each entry in PrintConfig.labelPrinters, the Bluetooth status, the default
 * receipt label template and two checkboxes. onViewCreated calls initState and then initViews, so
 * printerAddress, btAdapter and manualBtType are ready before any view is filled. Picks return
 * either through backToPrePage callbacks or as SettingEvent bus events; onSettingEvent handles
 * types 12 and 27, the same ids passed to PopPrinterSettingFragment and PopValueSelector.
 * notifyClose writes the view state back to storage when the screen closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.otto.Subscribe
import settings.AppSettings
import config.AppSettings as AppConfig
import app.config.RamStatic
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopPrinterSettingFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingLabelBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.LabelTemplateUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkUserLabelPrinter
import printer.getBrandName
import app.db.CloudPrinterDao
import sdk.LabelTemplateDao
import app.db.UserLabelPrinterTable
import app.config.PrintConfig
import app.settings.OptionsStore

class LabelSettingFragment : SettingFragment(), View.OnClickListener {
    private var _binding: FragmentSettingLabelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var printerAddress: String? = null
    private var btAdapter: BluetoothAdapter? = null
    /**
     * Mirrors the option "labelBtPrintType", where "1" means the box is checked and anything else
     * means unchecked.
     */
    private var manualBtType = false

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, and refreshBluetoothStatus then
     * hides the Bluetooth row.
     */
    protected open fun initState() {
        loadPrinterAddress()
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        manualBtType = (OptionsStore.getStringOrDefault("labelBtPrintType", "0") == "1")
    }

    /**
     * Fallback chain: the saved IP, then the brand name of cloud printer uid 3, then a BLE entry
     * shown as name(mac). Each step runs only if the earlier ones left the value null or empty.
     * Example: with no saved IP, no cloud row and a BLE entry named P with mac AA, the result is
     * "P(AA)".
     */
    private fun loadPrinterAddress() {
        printerAddress = AppSettings.getLabelPrinterIpInfo()
        if (printerAddress.isNullOrEmpty()) {
            loadCloudPrinterAddress()
        }

        if (printerAddress.isNullOrEmpty()) {
            resolveBleDeviceName()
        }
    }

    /**
     * Connected versus disconnected is judged only by whether RamStatic.bluetoothSocket is
     * non-null. The label Bluetooth enable flag is set to false when the adapter is off, when no
     * address is saved, or when the flag is already false.
     */
    @SuppressLint("SetTextI18n")
    fun refreshBluetoothStatus() {
        if (btAdapter == null) {
            binding.bluetoothPrinterLl.visibility = View.GONE
            return
        }

        if (btAdapter!!.isEnabled) {
            val address = AppSettings.getLabelBtAddr()
            if (address == "") {
                binding.btStatusTv.setText(R.string.printer_not_connected)

                AppSettings.setLabelBtEnable(false)
            } else {
                // getRemoteDevice throws IllegalArgumentException if the stored string is not a
                // valid MAC address. If device is null, the status text is left unchanged but is
                // still made visible.
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                if (device != null) {
                    if (AppSettings.isLabelBtEnable()) {
                        if (RamStatic.bluetoothSocket != null) {
                            binding.btStatusTv.text = (getString(R.string.connected_str) + device.name
                                    + getString(R.string.printer))
                        } else {
                            binding.btStatusTv.text = (getString(R.string.disconnected_str) + device.name
                                    + getString(R.string.printer))
                        }
                    } else {
                        binding.btStatusTv.text = (getString(R.string.has_colsed_str) + device.name
                                + getString(R.string.printer))

                        AppSettings.setLabelBtEnable(false)
                    }
                }
            }

            binding.btStatusTv.visibility = View.VISIBLE
        } else {
            binding.btStatusTv.setText(R.string.bluetooth_is_closed)

            AppSettings.setLabelBtEnable(false)

            binding.btStatusTv.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        if (v === binding.printerIpLl) {
            // Event type 12 and uid 3L match the uid == 3L branch of onSettingEvent. The callback
            // saves the address and then reruns loadPrinterAddress, so an empty address falls back
            // to the cloud or BLE text.
            PopPrinterSettingFragment(12, 2, 3L).apply {
                backToPrePage = { _, address, _ ->
                    this@LabelSettingFragment.printerAddress = address

                    AppSettings.setLabelPrinterIpInfo(address)

                    loadPrinterAddress()
                    showPrinterAddress()
                }
            }.showInFragment(this@LabelSettingFragment)
        } else if (v === binding.bluetoothPrinterLl) {
            // Swaps BluetoothFragment into the hosting SettingActivity; the cast throws if this
            // fragment is hosted by another activity.
            val activity: SettingActivity = this.activity as SettingActivity
            activity.setTitle(R.string.setting_bluetooth_printer)
            activity.setHelpVisible(false)
            val bluetoothFragment = BluetoothFragment.newInstance(BluetoothDeviceEnum.LABEL_PRINTER)
            activity.addFragment(bluetoothFragment)
            return
        } else if (v === binding.labelTemplateLl) {
            // Only templates with labelType=1 are listed.
            val templates = LabelTemplateDao.getInstance().queryTemplates("labelType=1", null)

            if (templates.isEmpty()) {
                showToastRes(R.string.select_receipt_label_template_tip)
                return
            }

            val items = Array(templates.size) { "" }
            // Stays -1 when the current template is not among the listed ones.
            var checkedItem = -1

            templates.forEachIndexed { index, tpl ->
                items[index] = tpl.title + "-" + LabelTemplateUtil.buildSpecString(tpl)
                val current = AppConfig.ticketLabelTemplate
                if (current != null && current.uid == tpl.uid) {
                    checkedItem = index
                }
            }

            // The chosen index comes back as event type 27 and is applied to a new query, so both
            // queries must return rows in the same order.
            PopValueSelector.factory.create(27, items, checkedItem).apply {
                setTitleRes(R.string.select_receipt_label_template)
            }.showInFragment(this)
        }
    }

    override fun notifyClose() {
        // The address is read from the view, so a name(mac) text set for a Bluetooth device is
        // stored only if isValidIp accepts it, and an empty text clears the saved address.
        printerAddress = binding.printerIpTv.text.toString()
        // 仅在输入为空或地址合法时保存，避免误保存非法值
        if (TextUtils.isEmpty(printerAddress) || ClickGuard.isValidIp(printerAddress)) {
            AppSettings.setLabelPrinterIpInfo(printerAddress)
        }

        // The checkbox state is persisted as "1" or "0" under the same key that initState reads.
        manualBtType = binding.btPrintTypeCb.isChecked

        OptionsStore.putString("labelBtPrintType", if (manualBtType) "1" else "0")

        // Saves every printer, including addresses that onSettingEvent changed only in memory.
        for (printer in PrintConfig.labelPrinters) {
            UserLabelPrinterTable.getInstance().savePrinter(printer)
        }

        val checked = binding.combinePrintCb.isChecked

        // The same checkbox is stored both in AppConfig.enableDiscountLimit2 and in AppSettings;
        // initViews reads it back from AppConfig.
        AppConfig.enableDiscountLimit2 = checked

        AppSettings.setLabelCheckoutCombinePrintCb(checked)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSettingLabelBinding.inflate(inflater, container, false)
        rootView = binding.root

        // Registered here so that events can arrive while the view exists; the handlers write to
        // binding.
        registerBus()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; binding must not be used after this.
        _binding = null
    }

    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        when (event.type) {
            // Uid 3 updates the main row. When valueInt is 4, the text becomes
            // valueString(valueString2), or empty if either is null, and printerAddress is left as
            // it was; notifyClose later reads this text back from the view.
            12 -> {
                val uid = event.uid
                val address = event.valueString
                if (uid == 3L) {
                    if (event.valueInt == 4) {
                        val nameStr = event.valueString
                        val macStr = event.valueString2
                        binding.printerIpTv.text = if (nameStr != null && macStr != null) {
                            "$nameStr($macStr)"
                        } else {
                            ""
                        }
                    } else {
                        printerAddress = address
                        binding.printerIpTv.text = printerAddress
                    }
                } else {
                    // An unknown uid returns silently. The row is found through the plain tag set
                    // in buildPrinterList, not through tag_uid.
                    val userLabelPrinter = PrintConfig.labelPrinters.firstOrNull { it.uid == uid } ?: return
                    userLabelPrinter.setAddress(address)
                    (binding.printersLl.findViewWithTag<View>(uid) as LinearLayout)
                        .findViewById<TextView>(R.id.printer_ip_et).text = userLabelPrinter.address
                }
            }

            27 -> {
                // valueInt indexes a new query result; an index outside its range throws.
                val labelPrintingTemplate = LabelTemplateDao.getInstance()
                    .queryTemplates("labelType=1", null)[event.valueInt]
                // 设置默认小票标签模板
                labelPrintingTemplate.setIsDefault(1)

                LabelTemplateDao.getInstance().updateIsDefault(labelPrintingTemplate)

                val current = AppConfig.ticketLabelTemplate
                // The old default is cleared only when its uid differs, so picking the same
                // template again keeps isDefault at 1.
                if (current != null && current.uid != labelPrintingTemplate.uid) {
                    current.setIsDefault(0)
                    LabelTemplateDao.getInstance().updateIsDefault(AppConfig.ticketLabelTemplate)
                }

                // The choice is saved by uid and is also kept in memory in AppConfig for
                // showTemplateTitle.
                AppSettings.setLabelPrintingTemplateUid(labelPrintingTemplate.getUid())
                AppConfig.ticketLabelTemplate = labelPrintingTemplate

                showTemplateTitle()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as SettingActivity).showReturnButton()

        initState()
        initViews()
    }

    private fun showPrinterAddress() {
        binding.printerIpTv.text = printerAddress ?: ""
    }

    private fun initViews() {
        binding.printerIpLl.setOnClickListener(this)
        binding.bluetoothPrinterLl.setOnClickListener(this)
        binding.labelTemplateLl.setOnClickListener(this)

        showPrinterAddress()

        buildPrinterList()

        // showTemplateTitle reads the template's fields directly, so it is called only when the
        // template is non-null.
        if (AppConfig.ticketLabelTemplate != null) {
            showTemplateTitle()
        } else {
            binding.labelTemplateTv.text = getString(R.string.default_receipt_label_template)
        }

        binding.btPrintTypeCb.isChecked = manualBtType
        binding.combinePrintCb.isChecked = AppConfig.enableDiscountLimit2

        refreshBluetoothStatus()
    }

    override fun onBackStackPopped() {
        val act = activity as SettingActivity
        act.setTitle(R.string.label_setting)
    }

    private fun buildPrinterList() {
        // activity!! throws if the fragment is not attached.
        val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // An empty printer list shows a single tip row instead of printer rows.
        if (PrintConfig.labelPrinters.size == 0) {
            val ll = layoutInflater.inflate(
                R.layout.no_kitchen_net_printer,
                binding.printersLl, false
            ) as LinearLayout
            val tipTv = ll.findViewById<TextView>(R.id.tv_tip)
            tipTv.setText(R.string.no_label_printer_go_setting)
            binding.printersLl.addView(ll)
        } else {
            for (printer in PrintConfig.labelPrinters) {
                val printerLl = layoutInflater.inflate(
                    R.layout.adapter_label_net_printer,
                    binding.printersLl, false
                ) as LinearLayout
                val nameTv = printerLl.findViewById<TextView>(R.id.printer_name_tv)
                nameTv.text = printer.name
                // The keyed tag_uid is read by the click listener, and the plain tag at the next
                // line is used by findViewWithTag in onSettingEvent.
                printerLl.setTag(R.id.tag_uid, printer.uid)
                bindPrinterAddress(printer, printerLl)
                printerLl.tag = printer.uid
                printerLl.setOnClickListener { v ->
                    val uid = v.getTag(R.id.tag_uid) as Long

                    val selectPrinter = PrintConfig.labelPrinters.firstOrNull { it.uid == uid }

                    if (selectPrinter != null) {
                        // Unlike onSettingEvent, this callback saves the printer immediately and
                        // redraws only its own row.
                        PopPrinterSettingFragment(12, 2, uid).apply {
                            printerName = selectPrinter.address
                            printerLabel = selectPrinter.name
                            backToPrePage = { _, address, _ ->
                                selectPrinter.address = address

                                UserLabelPrinterTable.getInstance().savePrinter(selectPrinter)

                                bindPrinterAddress(selectPrinter, printerLl)
                            }
                        }.showInFragment(this@LabelSettingFragment)
                    }
                }

                binding.printersLl.addView(printerLl)

                // 分割线
                val dvLl = layoutInflater.inflate(
                    R.layout.setting_dv, binding.printersLl, false
                )

                binding.printersLl.addView(dvLl)
            }
        }
    }

    /**
     * Text priority: the printer's own address; else the cloud printer label if a cloud row has
     * this uid; else the first BLE entry with a matching targetUid and deviceType 0, shown as
     * name(mac); else empty text.
     */
    private fun bindPrinterAddress(printer: SdkUserLabelPrinter, printerLl: LinearLayout) {
        val printerAddressTv = printerLl.findViewById<TextView>(R.id.printer_ip_et)

        if (TextUtils.isEmpty(printer.address)) {
            val cloudPrinters = CloudPrinterDao.getInstance().searchData("uid=?", arrayOf(printer.uid.toString() + ""))
            if (cloudPrinters.isEmpty()) {
                RamStatic.bleDeviceExts.firstOrNull { it.targetUid == printer.uid && it.deviceType == 0 }?.let {
                    printerAddressTv.text = "${it.name}(${it.macAddress})"
                } ?: printerAddressTv.setText("")
            } else {
                printerAddressTv.text = getString(R.string.cloud_printer)
            }
        } else {
            printerAddressTv.text = printer.address
        }
    }

    private fun loadCloudPrinterAddress() {
        // The main printer's cloud row is looked up by uid "3", and its brand name is what gets
        // displayed.
        val cloudPrinters = CloudPrinterDao.getInstance().searchData("uid=?", arrayOf("3"))
        if (cloudPrinters.isNotEmpty()) {
            val tpPrinter = cloudPrinters[0]
            printerAddress = tpPrinter.getBrandName()
        }
    }

    private fun resolveBleDeviceName() {
        if (StringUtil2.isEmpty(printerAddress)) {
            // Takes the first BLE entry whose targetUid is 3, whatever its deviceType, unlike
            // bindPrinterAddress, which requires deviceType 0.
            RamStatic.bleDeviceExts.firstOrNull { it.targetUid == 3L }?.let {
                printerAddress = "${it.name}(${it.macAddress})"
            }
        }
    }

    private fun showTemplateTitle() {
        // Same "title-spec" format as the items offered in the template selector.
        val title =
            AppConfig.ticketLabelTemplate.title + "-" + LabelTemplateUtil.buildSpecString(AppConfig.ticketLabelTemplate)

        binding.labelTemplateTv.text = title
    }
}
