/*
 * Shows a dialog for choosing the Bluetooth printer of one printer slot, listing paired devices
 * first and then devices found by a scan, filtered by whether the slot uses classic Bluetooth
 * (isVersion3) or BLE. onCreateView fills the shared scannedDevices list from bonded devices and
 * starts scanning once fine location permission is held. Scan callbacks append de-duplicated
 * devices to that list, which the adapter shows. Choosing a device may first delete the current
 * one after a warning, then checks for conflicts and bonding, dismisses, and passes a new
 * BleDeviceExt to callback. Disconnecting goes through the companion disconnectDevice, which
 * removes the printer from the manager, the table and memory.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.config.RamStatic
import app.db.BleDeviceTable
import app.log.PrinterManager
import app.printer2.BleLabelPrinter
import app.printer2.BlePrinter
import app.printer2.Version1Printer
import app.printer2.Version3Printer
import bluetooth.BluetoothHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer.AdapterBle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterBleConnectedBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopPrinterBluetoothBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.clj.fastble.data.BleDevice
import log.Logger2
import scan.BleScanCallback

class PopBluetoothPrinter : BaseDialogFragment, View.OnClickListener {
    /**
     * Selects the label-printer titles when equal to 3, and is sent as the uid in
     * postSettingEvent.
     */
    private val printerUid: Long
    /**
     * Device shown in the connected row; set to null once the warning flow deletes it, so later
     * taps connect without another warning.
     */
    private var currentDevice: BleDeviceExt?
    private val isVersion3: Boolean
    /**
     * Stored in each new BleDeviceExt, and excluded from the conflict query so the slot's own
     * classic printer does not block it.
     */
    private val deviceUid: Long
    /**
     * Passed to AdapterBle unchanged.
     */
    private val bluetoothDeviceEnum: BluetoothDeviceEnum

    /**
     * Both bindings are nulled in onDestroyView, so every binding!! here assumes the view still
     * exists.
     */
    private var binding: PopPrinterBluetoothBinding? = null
    private var bindingConnected: AdapterBleConnectedBinding? = null
    /**
     * Assigned in onCreateView; onDismiss and the scan callbacks rely on that having happened.
     */
    private lateinit var bluetoothHelper: BluetoothHelper
    private lateinit var bondDevices: List<BleDevice>
    private lateinit var adapterBle: AdapterBle
    /**
     * Never reassigned in this class, so 0 goes into every new BleDeviceExt, the adapter and
     * posted events.
     */
    private var printerType: Int = 0

    /**
     * Must be set by the caller before the user picks or disconnects a device; it receives the new
     * device, or null after a disconnect.
     */
    lateinit var callback: (current: BleDeviceExt?) -> Unit
    /**
     * The adapter is given this same list object, so changes made here in place appear after
     * notifyDataSetChanged. 32 is only the initial capacity.
     */
    private val scannedDevices = ArrayList<BleDevice>(32)

    constructor(
        printerUid: Long,
        currentDevice: BleDeviceExt?,
        isVersion3: Boolean,
        bluetoothDeviceEnum: BluetoothDeviceEnum,
        deviceUid: Long
    ) {
        this.printerUid = printerUid
        this.currentDevice = currentDevice
        this.isVersion3 = isVersion3
        this.bluetoothDeviceEnum = bluetoothDeviceEnum
        this.deviceUid = deviceUid
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PopPrinterBluetoothBinding.inflate(
            inflater, container, false
        )
        // The connected row is a view inside this root, so it shares the dialog's lifecycle.
        bindingConnected = AdapterBleConnectedBinding.bind(
            binding!!.getRoot().findViewById(R.id.connected_ll)
        )
        // Four titles: for example isVersion3 false with printerUid 3 gives
        // label_printer_name_ble, and isVersion3 true with printerUid 1 gives printer_name_old_bt.
        binding!!.titleBar.setTitleName(
            if (!isVersion3) if (printerUid == 3L) getString(
                R.string.label_printer_name_ble
            ) else getString(R.string.printer_name_ble) else if (printerUid == 3L) getString(
                R.string.label_printer_name_old_bt
            ) else getString(R.string.printer_name_old_bt)
        )
        binding!!.titleBar.findViewById<ImageView>(R.id.close_ib)
            .setOnClickListener(View.OnClickListener { view: View? -> dismissAllowingStateLoss() })

        binding!!.scannedTitleTv.setText(
            if (!isVersion3) Html.fromHtml(
                getString(
                    R.string.scanned_ble_printer
                )
            ) else Html.fromHtml(getString(R.string.scanned_bluetooth_printer))
        )
        binding!!.classicHint.setVisibility(if (!isVersion3) View.INVISIBLE else View.VISIBLE)
        updateCurrentDeviceView()
        binding!!.scanLl.setOnClickListener(this)

        // For a classic slot a paired device is dropped only if it is LE-only, so dual-mode and
        // unknown types stay; a BLE slot drops only classic-only devices.
        bluetoothHelper = BluetoothHelper.getInstance(requireActivity())
        // Classic printers skip LE-only devices, BLE printers skip classic-only devices
        bondDevices = bluetoothHelper.bondedDevices
            .filter { bd -> if (isVersion3) bd.getType() != BluetoothDevice.DEVICE_TYPE_LE else bd.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC }
            .map { bd -> BleDevice(bd) }
        // Seeds the list with paired devices, so they show before any scan result and also count
        // as duplicates in addScannedDevice.
        scannedDevices += bondDevices
        setupAdapter(scannedDevices)
        // Without the permission, scanning waits for onRequestPermissionsResult with request code
        // 10001.
        if (ContextCompat.checkSelfPermission(
                ManagerApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startScan()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 10001);
        }
        Logger2.debug("PopBluetoothPrinter onCreateView")
        return binding!!.getRoot()
    }


    @SuppressLint("SetTextI18n")
    private fun updateCurrentDeviceView() {
        // Copied into a local val so the null check smart-casts; the property is a var that the
        // warning flow can reset.
        val currentDevice = this.currentDevice
        if (currentDevice != null) {
            if (!currentDevice.isVersion3) {
                binding!!.currentTitleTv.setText(Html.fromHtml(getString(R.string.current_ble_printer)))
                bindingConnected!!.printerIv.setImageResource(R.drawable.printer_ble)
            } else {
                binding!!.currentTitleTv.setText(Html.fromHtml(getString(R.string.current_bluetooth_printer)))
                bindingConnected!!.printerIv.setImageResource(R.drawable.printer_bluetooth)
            }
            bindingConnected!!.nameTv.setText(currentDevice.name)
            bindingConnected!!.macTv.setText(currentDevice.getMacAddress())
            binding!!.currentTitleTv.setVisibility(View.VISIBLE)
            binding!!.connectedLl.setVisibility(View.VISIBLE)
        } else {
            binding!!.currentTitleTv.setVisibility(View.GONE)
            binding!!.connectedLl.setVisibility(View.GONE)
        }
        // Registered in both branches; when no device is set the row is GONE, so the button cannot
        // be tapped.
        bindingConnected!!.disconnectBtn.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingConnected = null
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Releases the helper and stops any running scan when the dialog closes, including after a
        // device is chosen.
        bluetoothHelper.release()
        bluetoothHelper.cancelScan()
        super.onDismiss(dialog)
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        bluetoothHelper.scan(30, object : BleScanCallback {

            @SuppressLint("NotifyDataSetChanged")
            override fun onScanning(bleDevice: BleDevice) {
                Logger2.debug(
                    "bleManager onScanning bleDevice = " + bleDevice.name + ", type = " + bleDevice.device
                        .getType() + ", rssi = " + bleDevice.rssi
                );
                // Unnamed devices are ignored. Dual-mode devices are accepted for both slot kinds;
                // LE-only only for BLE slots, classic-only only for classic slots; other types are
                // dropped.
                if (!bleDevice.name.isNullOrEmpty()) {
                    when (bleDevice.device.getType()) {
                        BluetoothDevice.DEVICE_TYPE_DUAL -> {
                            addScannedDevice(bleDevice)
                        }

                        BluetoothDevice.DEVICE_TYPE_LE -> {
                            if (!isVersion3) addScannedDevice(bleDevice)
                        }

                        BluetoothDevice.DEVICE_TYPE_CLASSIC -> {
                            if (isVersion3) addScannedDevice(bleDevice)
                        }
                    }
                }
            }

            override fun onScanStarted(success: Boolean) {
                Logger2.debug("bleManager onScanStarted");
                binding!!.scanPb.setVisibility(View.VISIBLE)
                binding!!.scanTv.setText(R.string.scan_ing)
                // Each new scan resets the list to the paired devices, so results from an earlier
                // scan are cleared before new ones arrive.
                scannedDevices.clear()
                scannedDevices += bondDevices
                adapterBle.notifyDataSetChanged()
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>) {
                Logger2.debug("bleManager onScanFinished")
                // Finishing can happen after the view is gone, so the bindings are touched only
                // while the fragment is active.
                if (isActive()) {
                    binding!!.scanPb.setVisibility(View.GONE)
                    binding!!.scanTv.setText(R.string.rescan)
                }
            }
        })
    }

    private fun addScannedDevice(bleDevice: BleDevice) {
        // Duplicates are detected by comparing the wrapped BluetoothDevice, so the same hardware
        // reported again by the scan, or already paired, is listed once.
        val isDuplicated = scannedDevices.any { it.device == bleDevice.device }
        if (!isDuplicated) {
            scannedDevices.add(bleDevice)
            adapterBle.notifyDataSetChanged()
        }
    }

    @SuppressLint("MissingPermission")
    private fun hasConflictingPrinter(bleDevice: BleDevice): Boolean {
        // Applies to every classic slot and to any device whose name starts with "InnerPrinter",
        // ignoring case. If a classic device is stored for another targetUid, the toast names the
        // first one and the selection is refused.
        if (isVersion3 || bleDevice.device.getName()?.startsWith("InnerPrinter", true) == true) {
            val devices = BleDeviceTable.instance.queryDevices(
                "targetUid<>" + deviceUid + " AND isVersion3=1", null
            )
            if (devices.isNotEmpty()) {
                showToast(getString(R.string.bt_hint_only_one_3_ph, devices[0].name))
                return true
            }
        }
        return false
    }

    @SuppressLint("MissingPermission")
    private fun connectDevice(bleDevice: BleDevice) {
        Logger2.debug("BluetoothFinderFragment connectDevice: $bleDevice")

        // Scanning stops before any connection attempt, even when the device is then refused.
        bluetoothHelper.cancelScan()

        if (hasConflictingPrinter(bleDevice)) return

        if (!isVersion3) {
            addPrinter(bleDevice)
        } else {
            // An unpaired classic device is not added: pairing starts and the user has to pick it
            // again once it is bonded. BLE devices are added without a bond check.
            if (bleDevice.device.getBondState() == BluetoothDevice.BOND_NONE) {
                showToast("请先配对")
                bleDevice.device.createBond()
            } else {
                addPrinter(bleDevice)
            }
        }
    }

    @SuppressLint("MissingPermission", "SetTextI18n")
    private fun addPrinter(bleDevice: BleDevice) {
        // With a null name or an empty MAC nothing happens and the dialog stays open.
        if (bleDevice.name != null && !bleDevice.mac.isNullOrEmpty()) {
            val newPrinter = BleDeviceExt(
                bleDevice.name, bleDevice.mac, printerType, deviceUid, isVersion3
            )
            // Dismisses before the callback, so the callback runs after this dialog has started
            // closing.
            dismissAllowingStateLoss()
            callback(newPrinter)
            Logger2.debug("BleFragment addPrinter")
        }
    }

    private fun setupAdapter(items: ArrayList<BleDevice>) {
        adapterBle = AdapterBle(
            this, items, bondDevices, bluetoothDeviceEnum, !isVersion3, printerType
        )
        // When a device is already connected, the user must confirm a warning naming it; on
        // confirmation it is deleted from the table and cleared before the new device goes through
        // connectDevice.
        adapterBle.setCallback { bleDevice ->
            val ext = currentDevice
            if (ext != null) {
                val warningFragment = WarningDialogFragment.withMessage(
                    "添加新的打印机\n需要先断开正在连接的设备\n【" + ext.name + "】"
                )
                warningFragment.setListener(object :
                    BaseDialogFragment.DialogCallback {

                    override fun onResult(data: Intent?) {
                        BleDeviceTable.instance.deleteDevice(currentDevice!!)
                        currentDevice = null
                        connectDevice(bleDevice)
                    }

                    override fun onCancelled() {}

                    override fun onConfirmed() {}

                })
                warningFragment.showInFragment(this)
            } else {
                connectDevice(bleDevice)
            }
        }
        binding!!.deviceLv.setAdapter(adapterBle)
    }

    override fun onClick(v: View) {
        // The same listener handles the disconnect button and the scan row.
        if (v == bindingConnected!!.disconnectBtn) {
            val warningDialogFragment =
                SimpleWarningDialogFragment.withMessageRes(R.string.disconnect_warning)
            warningDialogFragment.setListener(object :
                BaseDialogFragment.DialogCallback {

                override fun onResult(data: Intent?) {
                    val ext = currentDevice
                    if (ext != null) {
                        // postSettingEvent is passed as the delBlePrinter step, so the setting
                        // event is posted after the device has left the table and RamStatic.
                        disconnectDevice(ext, this@PopBluetoothPrinter::postSettingEvent)
                        dismissAllowingStateLoss()
                        callback(null)
                    }
                }

                override fun onCancelled() {}

                override fun onConfirmed() {}

            })
            warningDialogFragment.showInFragment(this)
        } else if (v == binding!!.scanLl) {
            // The progress bar's visibility works as the scanning flag; onScanFinished sets it
            // GONE, which allows a rescan.
            if (binding!!.scanPb.getVisibility() == View.GONE) {
                startScan()
            } else {
                showToast("正在扫描中")
            }
        }
    }

    @SuppressLint("MissingPermission", "NotifyDataSetChanged")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10001) {
            // startScan runs once for each granted entry; only one permission is requested, so at
            // most one scan starts.
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    startScan()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog size is set again on every resume from two dimension resources.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.dialog_width_main_mode_select),
            getDimenPixelSize(R.dimen.validate_tuangou_coupon_height)
        )
    }

    /**
     * Tells listeners on the bus that this printer slot changed, carrying printerType, printerUid
     * and valueInt 4.
     */
    private fun postSettingEvent() {
        val event = SettingEvent()
        event.type = printerType
        event.uid = printerUid
        event.valueInt = 4
        BusProvider.getInstance().post(event)
    }

    /**
     * Every pause posts a SettingEvent of type 41, whether or not anything changed.
     */
    override fun onPause() {
        val event = SettingEvent()
        event.type = 41
        BusProvider.getInstance().post(event)
        super.onPause()
    }

    companion object {

        @SuppressLint("MissingPermission")
        fun disconnectDevice(
            bleDeviceExt: BleDeviceExt,
            delBlePrinter: () -> Unit
        ) {
            Logger2.debug("Bluetooth disconnectDevice")

            val printers = PrinterManager.getInstance().getPrinters()
            for (printer in printers) {
                val mac: String? = when (printer) {
                    is BlePrinter -> printer.getMac()
                    is BleLabelPrinter -> printer.getMac()
                    is Version1Printer -> {
                        val devices =
                            BleDeviceTable.instance.queryDevices("targetUid=? AND isVersion3=1", arrayOf("1"))
                        if (devices.isNotEmpty()) devices[0].macAddress else null
                    }

                    is Version3Printer -> {
                        val devices =
                            BleDeviceTable.instance.queryDevices("targetUid=? AND isVersion3=1", arrayOf("3"))
                        if (devices.isNotEmpty()) devices[0].macAddress else null
                    }

                    else -> null
                }

                if (mac != null && bleDeviceExt.macAddress == mac) {
                    PrinterManager.getInstance().removePrinter(printer)
                    break
                }
            }

            // Deleted from storage and from the in-memory list even when no managed printer
            // matched.
            BleDeviceTable.instance.deleteDevice(bleDeviceExt)

            RamStatic.bleDeviceExts.remove(bleDeviceExt)

            delBlePrinter()

            // Only classic devices own the shared socket; it is closed and cleared only if it
            // points to this device's address, so a socket for another printer stays open.
            if (bleDeviceExt.isVersion3) {
                if (RamStatic.bluetoothSocket != null) {
                    if (RamStatic.bluetoothSocket!!.getRemoteDevice().getAddress() == bleDeviceExt.macAddress) {
                        RamStatic.bluetoothSocket!!.close()
                        RamStatic.bluetoothSocket = null
                    }
                }
            }
        }
    }
}
