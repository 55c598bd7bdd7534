/*
 * A dialog that finds nearby Bluetooth devices, lists them under two tabs (BLE and classic), and
 * hands the device the user picks back through callback. onCreateView reads the arguments, and
 * onViewCreated fills both lists with bonded devices. It then starts a scan, or first asks for
 * fine location permission. Scan results go into bleDevices or classicDevices by device type, with
 * duplicates dropped. adapterBle shows one of these lists and is rebuilt whenever the tab changes.
 * A tapped row reaches connectDevice, which may refuse the device or start pairing; otherwise it
 * builds a BleDeviceExt, dismisses the dialog and invokes callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopBluetoothPrinter.Companion.disconnectDevice
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer.AdapterBle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.setSelectedBold

import com.clj.fastble.data.BleDevice

import app.config.RamStatic

import bluetooth.BluetoothHelper

import log.Logger2

import scan.BleScanCallback

import app.db.BleDeviceTable

class BluetoothFinderFragment : BaseDialogFragment() {

    /**
     * Bonded devices split by type. A dual-mode or unknown-type device passes both filters, so it
     * shows in both tabs.
     */
    private lateinit var bondBleDevices: List<BleDevice>
    private lateinit var bondOldDevices: List<BleDevice>
    private lateinit var adapterBle: AdapterBle
    /**
     * Read from the arguments and only passed on to AdapterBle.
     */
    private var fromLabel: BluetoothDeviceEnum? = null
    /**
     * Stored as targetUid on the created BleDeviceExt, and excluded in the single-instance query.
     */
    private var deviceUid: Long = 0
    private var deviceName: String? = null
    /**
     * Never assigned here, so it stays 0 when passed to AdapterBle and BleDeviceExt.
     */
    private var deviceType: Int = 0
    private var targetDevice: BleDeviceExt? = null
    /**
     * Must be assigned before a device is picked; addPrinter calls it without a check and would
     * throw if it were unset.
     */
    lateinit var callback: ((device: BleDeviceExt) -> Unit)
    /**
     * Set from outside before the view is created so showConnectedDevice can show it; set back to
     * null after a disconnect.
     */
    var connectedDevice: BleDeviceExt? = null

    @SuppressLint("MissingPermission")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_setting_ble, container, false)
        ButterKnife.bind(this, view)
        // Keys match those written by newInstance.
        fromLabel = requireArguments().getSerializable("key_from_label") as BluetoothDeviceEnum?
        deviceUid = requireArguments().getLong("uid")
        deviceName = requireArguments().getString("name")
        Logger2.info("BleFragment onCreateView deviceName = $deviceName deviceUid = $deviceUid")
        // First stored device whose targetUid equals this uid, or null if none matches.
        targetDevice = RamStatic.bleDeviceExts.firstOrNull { it.targetUid == deviceUid }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Stops the scan so later scan callbacks don't touch a view that is gone.
        bluetoothHelper.cancelScan()
        bluetoothHelper.stopScan()
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Posted on every pause, which includes the pause caused by dismissing the dialog.
        val event = SettingEvent()
        event.type = 41
        BusProvider.getInstance().post(event)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10001 is the request code used in onViewCreated. startScan runs once per granted entry,
        // and only one permission is requested.
        if (requestCode == 10001) {
            if (grantResults.isNotEmpty()) {
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        startScan()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resized on every resume; this assumes the fragment is shown as a dialog, because dialog
        // and window are force-unwrapped.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_main_mode_select),
                getDimenPixelSize(R.dimen.validate_tuangou_coupon_height))
    }

    private lateinit var bluetoothHelper: BluetoothHelper
    /**
     * The adapter is built on these lists themselves, so adding to them in place and calling
     * notifyDataSetChanged updates the visible rows.
     */
    private val bleDevices = ArrayList<BleDevice>(32)
    private val classicDevices = ArrayList<BleDevice>(16)

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bluetoothHelper = BluetoothHelper.getInstance(requireActivity())
        bondBleDevices = bluetoothHelper.bondedDevices.filter { it.type != BluetoothDevice.DEVICE_TYPE_CLASSIC }.map { BleDevice(it) }
        bondOldDevices = bluetoothHelper.bondedDevices.filter { it.type != BluetoothDevice.DEVICE_TYPE_LE }.map { BleDevice(it) }
        bleDevices.addAll(bondBleDevices)
        classicDevices.addAll(bondOldDevices)
        // Runs before any tab listener exists, so it uses whichever radio button the layout checks
        // by default.
        showDevices(bleDevices)
        if (deviceName != null) {
            view.findViewById<AppCompatTextView>(R.id.title_tv).text = deviceName
        }
        view.findViewById<ImageView>(R.id.close_ib).setOnClickListener { dismiss() }
        view.findViewById<LinearLayout>(R.id.scan_ll).setOnClickListener {
            // The progress bar's visibility marks a running scan: GONE means idle, so a new scan
            // may start.
            if (view.findViewById<ProgressBar>(R.id.progress_bar).visibility == View.GONE) {
                startScan()
            } else {
                showToast("正在扫描中")
            }
        }
        Logger2.info("BleFragment onViewCreated")
        val permission = ContextCompat.checkSelfPermission(ManagerApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 10001)
        }

        // Switching tabs builds a new adapter over the matching list, with the matching bonded
        // list and the new ble_rb state.
        view.findViewById<RadioGroup>(R.id.type_rg).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == view.findViewById<RadioButton>(R.id.ble_rb).id) {
                view.findViewById<RadioButton>(R.id.classic_rb).setSelectedBold(false)
                view.findViewById<RadioButton>(R.id.ble_rb).setSelectedBold(true)
                showDevices(bleDevices)
            } else if (checkedId == view.findViewById<RadioButton>(R.id.classic_rb).id) {
                view.findViewById<RadioButton>(R.id.ble_rb).setSelectedBold(false)
                view.findViewById<RadioButton>(R.id.classic_rb).setSelectedBold(true)
                showDevices(classicDevices)
            }
        }

        showConnectedDevice()
    }

    @SuppressLint("MissingPermission")
    private fun addBleDevice(bleDevice: BleDevice) {
        // Duplicates are found by comparing BluetoothDevice objects, which Android compares by
        // hardware address.
        val any = bleDevices.any {
            it.device == bleDevice.device
        }
        if (!any) {
            bleDevices.add(bleDevice)
            // Only refreshes when the BLE tab is showing; otherwise the adapter holds the other
            // list, and the new row appears when the tab is rebuilt.
            if (view!!.findViewById<RadioButton>(R.id.ble_rb).isChecked) {
                adapterBle.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun addClassicDevice(bleDevice: BleDevice) {
        val any = classicDevices.any {
            it.device == bleDevice.device
        }
        if (!any) {
            classicDevices.add(bleDevice)
            if (view!!.findViewById<RadioButton>(R.id.classic_rb).isChecked) {
                adapterBle.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun addPrinter(bleDevice: BleDevice) {
        // A device with no name or MAC is ignored silently, and the dialog stays open.
        if (bleDevice.name != null) {
            val macAddr = bleDevice.mac
            if (!macAddr.isNullOrEmpty()) {
                val deviceName = bleDevice.name
                // Devices picked on the classic tab are saved with isVersion3 true; those from the
                // BLE tab are saved with false.
                val isVersion3 = view!!.findViewById<RadioButton>(R.id.classic_rb).isChecked
                val d = BleDeviceExt(deviceName, macAddr, deviceType, deviceUid, isVersion3)
                // The dialog closes before the caller gets the new BleDeviceExt.
                dismiss()
                callback(d)
                Logger2.info("BleFragment addPrinter")
            }
        }
    }

    private fun showDevices(bleDevices: ArrayList<BleDevice>) {
        val checkId = view!!.findViewById<RadioGroup>(R.id.type_rg).checkedRadioButtonId
        // Picks the bonded list that belongs to the checked tab, so the adapter can tell bonded
        // rows apart from scanned ones.
        val bondDevices = if (checkId == view!!.findViewById<RadioButton>(R.id.ble_rb).id) bondBleDevices else bondOldDevices
        adapterBle = AdapterBle(this, bleDevices, bondDevices, fromLabel, view!!.findViewById<RadioButton>(R.id.ble_rb).isChecked, deviceType)
        adapterBle.setCallback(this::connectDevice)
        view!!.findViewById<ListView>(R.id.lv).adapter = adapterBle
    }

    /**
     * Installed as the adapter's row callback in showDevices.
     */
    fun connectDevice(bleDevice: BleDevice) {
        Logger2.info("BluetoothFinderFragment connectDevice: $bleDevice")
        // The scan is stopped first, even if the device is then refused.
        bluetoothHelper.stopScan()
        if (checkSingleInstance(bleDevice)) return
        // An unbonded classic device only starts pairing; the user must tap it again once bonding
        // is done to add it.
        if (view!!.findViewById<RadioButton>(R.id.classic_rb).isChecked
            && bleDevice.device.bondState == BluetoothDevice.BOND_NONE) {
            showToast("请先配对")
            bleDevice.device.createBond()
        } else {
            addPrinter(bleDevice)
        }
    }

    @SuppressLint("MissingPermission")
    private fun checkSingleInstance(bleDevice: BleDevice): Boolean {
        // The limit applies to every classic device, and to BLE devices whose name starts with
        // InnerPrinter, ignoring case.
        val isClassic = view!!.findViewById<RadioButton>(R.id.classic_rb).isChecked
        if (!isClassic) {
            val name = bleDevice.name
            if (name == null || !name.startsWith("InnerPrinter", true)) {
                return false
            }
        }
        // Finds stored isVersion3 devices that belong to another uid. For example, picking for uid
        // 5 while uid 3 already has one gives a toast naming uid 3's device and returns true.
        val list = BleDeviceTable.instance.queryDevices("targetUid<>$deviceUid AND isVersion3=1", null)
        if (list.isNotEmpty()) {
            showToast(getString(R.string.bt_hint_only_one_3_ph, list[0].name))
            return true
        }
        return false
    }

    private fun showConnectedDevice() {
        val connectedLl = view!!.findViewById<LinearLayout>(R.id.connected_ll)
        connectedDevice?.let {
            // isVersion3 chooses the bluetooth or ble icon set; deviceType 0 chooses the printer
            // icon and anything else the general one.
            var iconRes = 0
            if (!it.isVersion3) {
                iconRes = if (it.deviceType == 0) R.drawable.printer_ble else R.drawable.general_ble
            } else {
                iconRes = if (it.deviceType == 0) R.drawable.printer_bluetooth else R.drawable.general_bluetooth
            }
            requireView().findViewById<ImageView>(R.id.icon_iv).setImageResource(iconRes)
            requireView().findViewById<TextView>(R.id.name_tv).text = it.name
            requireView().findViewById<TextView>(R.id.mac_tv).text = it.macAddress
            requireView().findViewById<Button>(R.id.disconnect_btn).setOnClickListener { _ ->
                disconnectDevice(connectedDevice!!) {
                    connectedDevice = null
                    showConnectedDevice()
                }
            }
            connectedLl.visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE keeps the row's space in the layout, so the list below it doesn't move.
            connectedLl.visibility = View.INVISIBLE
        }
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        // Scans with an argument of 30; results arrive through the callback below.
        bluetoothHelper.scan(30, object : BleScanCallback {

            override fun onScanStarted(success: Boolean) {
                Logger2.info("bleManager onScanStarted")
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.scan_tv).setText(R.string.scan_ing)
                // Each scan resets both lists to just the bonded devices, which drops results from
                // the previous scan.
                bleDevices.clear()
                classicDevices.clear()
                bleDevices.addAll(bondBleDevices)
                classicDevices.addAll(bondOldDevices)
                adapterBle.notifyDataSetChanged()
            }

            override fun onScanning(bleDevice: BleDevice) {
                Logger2.info("bleManager onScanning bleDevice = ${bleDevice.name}, rssi = ${bleDevice.rssi}")
                val deviceName = bleDevice.name
                // Unnamed devices are skipped. Dual-mode devices go into both lists, and any other
                // type is dropped.
                if (!deviceName.isNullOrEmpty()) {
                    when (bleDevice.device.type) {
                        BluetoothDevice.DEVICE_TYPE_CLASSIC -> addClassicDevice(bleDevice)
                        BluetoothDevice.DEVICE_TYPE_LE -> addBleDevice(bleDevice)
                        BluetoothDevice.DEVICE_TYPE_DUAL -> {
                            addBleDevice(bleDevice)
                            addClassicDevice(bleDevice)
                        }
                    }
                }
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>) {
                Logger2.info("bleManager onScanFinished")
                // the view may already be gone when the scan ends
                if (view?.findViewById<ProgressBar>(R.id.progress_bar) != null) {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.scan_tv).setText(R.string.rescan)
                }
            }
        })
    }

    companion object {
        /**
         * Every argument is stored with putSerializable; onCreateView reads uid back with getLong
         * and name with getString.
         */
        fun newInstance(bluetoothDeviceEnum: BluetoothDeviceEnum?, deviceUid: Long, name: String?): BluetoothFinderFragment {
            val fragment = BluetoothFinderFragment()
            val extras = Bundle()
            extras.putSerializable("key_from_label", bluetoothDeviceEnum)
            extras.putSerializable("uid", deviceUid)
            extras.putSerializable("name", name)
            fragment.arguments = extras
            return fragment
        }
    }
}
