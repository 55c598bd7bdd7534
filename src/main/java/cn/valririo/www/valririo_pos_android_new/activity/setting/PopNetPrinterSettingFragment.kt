/*
 * Provides a dialog for configuring the printer behind one setting entry (identified by the `uid`
 * argument) in one of four modes: a network printer by IP, a cloud printer by serial and key, a
 * Bluetooth receipt printer, or a bake KDS. `onCreateDialog` reads the arguments and
 * `loadPrinterData` fills the form from stored records. A posted `selectDefaultPrinterType` then
 * checks one radio button, and the radio group listener `updatePrinterTypeSelection` shows the
 * matching panel. Saving and testing report outward only through the Otto bus: `SettingEvent`
 * carries the chosen setting and `LoadingEvent` carries test or add results, matched to a loading
 * dialog by tag. Cloud printer replies arrive in `PrintCallback`s and are moved to the UI thread
 * before a per-brand handler parses them. Bluetooth work shares `RamStatic.bluetoothSocket` and
 * `RamStatic.bleDeviceExts` with the rest of the app.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.callback.ApiCallback
import app.config.RamStatic
import app.log.PrinterManager
import com.squareup.otto.Subscribe
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.cloudPrint.ChaseResponse
import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import cn.valririo.www.vo.cloudPrint.XPAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.XPPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import com.android.volley.VolleyError
import java.io.IOException
import kotlin.concurrent.thread
import log.Logger2
import pos.appointment.AppointmentApi
import app.printer2.BleLabelPrinter
import app.printer2.BlePrinter
import app.printer2.Version1Printer
import app.printer2.Version3Printer
import app.printer3.PrintCallback
import app.printer3.PrinterRegistry
import app.db.BleDeviceTable
import app.db.CloudPrinterDao
import app.ui.ResourceUtil
import app.config.PrintConfig

/**
 * Implements `ApiCallback` so that `success` and `error` receive the reply of the bake KDS query
 * started from the `bake_kds_ll` row; `View.OnClickListener` routes every button and row in the
 * layout through `onClick`.
 */
class PopNetPrinterSettingFragment : BaseDialogFragment(), View.OnClickListener, ApiCallback {
    companion object

    /**
     * Copied from the "type" argument; the value 17 turns on the kitchen printer type row and, in
     * mode six, the Bluetooth and bake KDS options, and it is echoed as `SettingEvent.type` by the
     * local, Bluetooth and removal events.
     */
    private var type = 0
    /**
     * Key for every lookup in `loadPrinterData` (cloud record, Bluetooth device `targetUid`, user
     * printer uid) and sent in every `SettingEvent` and saved cloud record.
     */
    private var uid: Long = 0
    private var name: String? = null
    /**
     * Chooses label or receipt handling, and the mapping differs per path: 2 sends label flag 1 to
     * the network and Bluetooth tests, while 1 selects the label template, `printType` 1 and the
     * extra type 64 event on the cloud paths.
     */
    private var deviceType = 0
    internal lateinit var rootView: View
    private lateinit var title: String
    /**
     * Saved IP passed in by the caller; it is shown only when `ClickGuard.isValidIp` accepts it,
     * otherwise `defaultIp` is prefilled instead.
     */
    private var defaultValue: String? = null
    /**
     * Set only when `defaultValue` is not a valid IP, so it stays null when a saved IP was shown;
     * `saveLocalPrinterSetting` treats text still equal to it as "no IP entered".
     */
    private var defaultIp: String? = null
    /**
     * First stored cloud record for this uid, or null; non-null makes the cloud tab the default,
     * shows the delete button and refills the cloud fields on each `refreshCloudPrinterView`.
     */
    private var cloudPrinter: SdkCloudPrinter? = null
    /**
     * Assigned `WRAP_CONTENT` in `onCreateDialog` before the posted default selection runs, so
     * every `setLayout` call in `updatePrinterTypeSelection` sees that value.
     */
    private var dialogWidth = 0
    private var loadingDialog: LoadingDialog? = null
    internal lateinit var printerTypeNameArray: Array<String>
    /**
     * Index into `printerTypeNameArray`; starts at 0, changes only through the selector callbacks,
     * and is saved as `valueInt` by `saveLocalPrinterSetting`.
     */
    internal var printerTypeIndex = 0
    private var brandNames: Array<String>? = null
    /**
     * One-based cloud brand code (1 to 4); the brand selector works with zero-based positions, so
     * position 2 becomes brand 3, for which no key is required.
     */
    private var brand = 1
    /**
     * The Bluetooth receipt printer bound to this uid, or null; its presence decides whether the
     * `bt_printer_ll` row opens the finder or offers to disconnect.
     */
    private var bleDevice: BleDeviceExt? = null
    /**
     * List returned by the last bake KDS query; `onSettingEvent` indexes into it, so it must be
     * set before a selection event of type 93 arrives.
     */
    private var kdsBakeResults: Array<KdsBakeResult>? = null
    private var kdsBake: KdsBakeResult? = null
    /**
     * Time of the last network IP test, in epoch milliseconds; updated only when a test is
     * actually sent, which gives a 3 second throttle.
     */
    private var lastIpTestTime: Long = 0
    /**
     * Time of the last cloud test print request; it is throttled independently of
     * `lastIpTestTime`.
     */
    private var lastPrintTestTime: Long = 0
    /**
     * Shared by the cloud loading dialog and every `LoadingEvent` that the cloud add and test
     * flows post, so the result events carry the same tag as the dialog that was shown.
     */
    private val cloudPrinterTag = "addCloudPrinter"

    /**
     * Dispatches on the clicked view id; `fun_btn` (test) and `ok_btn` (save) act on whichever
     * printer radio button is currently checked.
     */
    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId == R.id.close_ib || vId == R.id.cancel_btn) {
            // Hides the soft keyboard opened for the IP field before the dialog goes away.
            ClickGuard.hideKeyboard(view?.findViewById<EditText>(R.id.ip_et))
            dismissAllowingStateLoss()
        } else if (vId == R.id.fun_btn) {
            // There is no test branch for bake KDS; in that mode `refreshBakeKdsView` makes
            // `fun_btn` invisible.
            if (rootView.findViewById<RadioButton>(R.id.local_printer_rb).isChecked) {
                testLocalPrinter()
            } else if (rootView.findViewById<RadioButton>(R.id.cloud_printer_rb).isChecked) {
                if (validateCloudPrinterInput()) {
                    submitCloudPrinter(true)
                }
            } else if (rootView.findViewById<RadioButton>(R.id.bt_printer_rb).isChecked) {
                if (bleDevice != null) {
                    // The "printerTest" tag matches the tag used by `showPrinterTestSuccess`,
                    // `showPrinterTestFailed` and `onDeviceEvent`, whose events carry the outcome
                    // of this test.
                    loadingDialog = LoadingDialog.newWithTagMessage("printerTest", "打印机测试中")
                    loadingDialog!!.showInFragment(this)
                    // The test itself runs 500 ms later on the UI thread, after the loading dialog
                    // has been shown.
                    rootView.postDelayed({ sendDelayedBluetoothTest() }, 500)
                } else {
                    showToastRes(R.string.add_ble_printer_first)
                }
            }
        } else if (vId == R.id.ok_btn) {
            if (rootView.findViewById<RadioButton>(R.id.local_printer_rb).isChecked) {
                saveLocalPrinterSetting()
            } else if (rootView.findViewById<RadioButton>(R.id.cloud_printer_rb).isChecked) {
                if (validateCloudPrinterInput()) {
                    submitCloudPrinter(false)
                }
            } else if (rootView.findViewById<RadioButton>(R.id.bt_printer_rb).isChecked) {
                if (bleDevice != null) {
                    // Persists the device and adds it to the in-memory list that `loadPrinterData`
                    // scans on the next open, then broadcasts it as the setting.
                    BleDeviceTable.insertDevice(bleDevice!!)
                    RamStatic.bleDeviceExts.add(bleDevice!!)
                    saveBluetoothSetting()
                } else {
                    showToast("请先添加蓝牙小票机")
                }
            } else if (rootView.findViewById<RadioButton>(R.id.bake_kds_rb).isChecked) {
                saveBakeKdsSetting()
            }
        } else if (vId == R.id.printer_type_ll) {
            // Opens the selector on the current index; choosing position 2 does not change the
            // index here, but first shows a warning whose listener receives that position.
            PopValueSelector.newInstanceWithPosition(-1, printerTypeNameArray, printerTypeIndex).apply {
                setCallback(object : PopValueSelector.ValueSelectListener {
                    override fun onValueSelected(position: Int, value: String) {
                        // Any other position is applied straight away and shown in
                        // `printer_type_tv`.
                        if (position == 2) {
                            WarningDialogFragment.withMessageRes(R.string.kitchen_printer_type_warn).apply {
                                setListener(PrinterTypeSelectListener(this@PopNetPrinterSettingFragment, position))
                            }.showInFragment(this@PopNetPrinterSettingFragment)
                        } else {
                            printerTypeIndex = position
                            rootView.findViewById<TextView>(R.id.printer_type_tv).text = printerTypeNameArray[printerTypeIndex]
                        }
                    }

                    override fun onCancel() {}
                })
                setTitleRes(R.string.select_kitchen_printer_type)
            }.showInFragment(this)
        } else if (vId == R.id.del_btn) {
            WarningDialogFragment.withMessageRes(R.string.printer_delete).apply {
                setListener(object : BaseDialogFragment.DialogListener {
                    override fun onResult(data: Intent?) {
                        // Deletes the record loaded in `loadPrinterData`; the button is only made
                        // visible when that record exists.
                        CloudPrinterDao.getInstance().deleteByUid(cloudPrinter)
                        this@PopNetPrinterSettingFragment.showToastRes(R.string.delete_success)

                        ClickGuard.hideKeyboard(rootView.findViewById(R.id.sn_et))
                        this@PopNetPrinterSettingFragment.dismissAllowingStateLoss()
                    }

                    override fun onCancelled() {}
                    override fun onConfirmed() {}
                })
            }.showInActivity(activity as BaseActivity)
        } else if (vId == R.id.cloud_brand_ll) {
            // Converts the one-based `brand` to the selector's zero-based position, and back again
            // in the callback.
            PopValueSelector.newInstanceWithPosition(-1, brandNames!!, brand - 1).apply {
                setCallback(object : PopValueSelector.ValueSelectListener {
                    override fun onValueSelected(position: Int, value: String) {
                        // Changing brand refreshes the stars and label; `refreshCloudPrinterView`
                        // also rewrites the fields from any stored record.
                        brand = position + 1
                        refreshCloudPrinterView()
                    }

                    override fun onCancel() {}
                })
                setTitleRes(R.string.select_cloud_printer_brand)
            }.showInFragment(this)
        } else if (vId == R.id.bt_printer_ll) {
            // Ignores rapid repeat taps so that the finder or the warning dialog is not opened
            // twice.
            if (ClickGuard.isFastClick()) {
                return
            }

            // The row toggles: with no device it opens the finder, whose callback stores the
            // picked device; with a device it asks before removing it.
            if (bleDevice == null) {
                BluetoothFinderFragment.newInstance(BluetoothDeviceEnum.POS_PRINTER, uid, name).apply {
                    callback = { ext ->
                        bleDevice = ext
                        refreshBluetoothView()
                    }
                }.showInFragment(this)
            } else {
                SimpleWarningDialogFragment.withMessageRes(R.string.disconnect_warning).apply {
                    setListener(object : BaseDialogFragment.DialogListener {
                        override fun onResult(data: Intent?) {
                            if (bleDevice != null) {
                                // Re-checks `bleDevice` because it may have been cleared while the
                                // warning dialog was open.
                                removeBluetoothDevice(bleDevice!!)

                            }
                        }

                        override fun onCancelled() {}
                        override fun onConfirmed() {}
                    })
                }.showInFragment(this)
            }
        } else if (vId == R.id.bake_kds_ll) {
            // Shows a spinner and starts the query; `success` or `error` hides the spinner.
            showLoading()
            AppointmentApi.queryCrossStoreKdsSettings(activity, this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Registers this fragment on the bus so that `onDeviceEvent` and `onSettingEvent` receive
        // events.
        registerBus()

        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent because the view becomes the dialog's content view further
        // down.
        rootView = layoutInflater.inflate(R.layout.pop_printer_setting, null)
        // `requireArguments` throws if the fragment was created without arguments; missing keys
        // fall back to 0 or null, and the title to an empty string.
        val args = requireArguments()
        type = args.getInt("type")
        defaultValue = args.getString("defaultValue")
        uid = args.getLong("uid")
        deviceType = args.getInt("deviceType")
        name = args.getString("name")
        title = args.getString("title").orEmpty()
        rootView.findViewById<TextView>(R.id.title_tv).text = title

        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        // Each check change rebuilds the visible panel; the dialog is passed in because its window
        // size depends on the mode.
        rootView.findViewById<RadioGroup>(R.id.printer_type_rg).setOnCheckedChangeListener { _, checkedId ->
            updatePrinterTypeSelection(dialog, checkedId)
        }
        rootView.findViewById<Button>(R.id.fun_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.del_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.printer_type_ll).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.cloud_brand_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.bt_printer_ll).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.bake_kds_ll).setOnClickListener(this)
        // Switches only the keyboard to numeric; unlike `setInputType` it installs no key filter,
        // so text that is pasted or typed by other means is checked later by `isValidIp`.
        rootView.findViewById<EditText>(R.id.ip_et).setRawInputType(InputType.TYPE_CLASS_NUMBER)
        // Brand names are loaded for every type, because the cloud tab is available whatever the
        // type.
        brandNames = ResourceUtil.getStringArray2(R.array.cloud_printer_brand)
        // Only type 17 shows the kitchen printer type row; for other types `printerTypeNameArray`
        // stays uninitialised and is never read, because the row that opens its selector stays
        // hidden.
        if (type == 17) {
            rootView.findViewById<LinearLayout>(R.id.printer_type_ll).visibility = View.VISIBLE
            printerTypeNameArray = ResourceUtil.getStringArray2(R.array.kitchen_device_type)
            // Falls back to the first name if the index is past the end of the array.
            if (printerTypeIndex < printerTypeNameArray.size) {
                rootView.findViewById<TextView>(R.id.printer_type_tv).text = printerTypeNameArray[printerTypeIndex]
            } else {
                rootView.findViewById<TextView>(R.id.printer_type_tv).text = printerTypeNameArray[0]
            }

            // Bluetooth and bake KDS are offered only for type 17 in mode six; elsewhere their
            // radio buttons keep the layout's visibility.
            if (IndustryChecks.isModeSix()) {
                rootView.findViewById<RadioButton>(R.id.bt_printer_rb).visibility = View.VISIBLE
                rootView.findViewById<RadioButton>(R.id.bake_kds_rb).visibility = View.VISIBLE
            }
        }

        // Must run before the posted selection, since `selectDefaultPrinterType` decides on the
        // records this loads.
        loadPrinterData()
        dialog.setContentView(rootView)
        dialogWidth = WRAP_CONTENT
        // Posted so that the click happens after the content view is attached; `performClick` on a
        // radio button checks it and fires the group listener, which lays out the panel.
        rootView.post { selectDefaultPrinterType() }
        return dialog
    }

    /**
     * Tests the network printer at the typed IP, at most once every 3 seconds; the result is not
     * handled here.
     */
    private fun testLocalPrinter() {
        val ip = rootView.findViewById<EditText>(R.id.ip_et).text.toString()
        // An empty string also fails `isValidIp`, but it is checked first.
        if (ip == "" || !ClickGuard.isValidIp(ip)) {
            showToastRes(R.string.input_ip_error)
        } else {
            // The gap must be strictly more than 3000 ms: a press at t=0 sends, one at t=2000
            // shows a warning, one at t=3500 sends.
            if (System.currentTimeMillis() - lastIpTestTime > 3000) {
                lastIpTestTime = System.currentTimeMillis()
                // Only deviceType 2 sends the label flag 1; every other value sends 0.
                PrinterManager.getInstance().testNetPrinter(ip, if (deviceType == 2) 1 else 0)
            } else {
                showToastRes(R.string.print_test_warning)
            }
        }
    }

    /**
     * Checks only that the required fields are filled, returning false after the first missing
     * one; the serial is always required, the key for brands 1 and 2, and the name only for brand
     * 4, matching the star markers in `refreshCloudPrinterView`.
     */
    private fun validateCloudPrinterInput(): Boolean {
        if (rootView.findViewById<EditText>(R.id.sn_et).length() == 0) {
            showToastRes(R.string.input_printer_sn)
            return false
        }
        if (brand != 3 && brand != 4) {
            if (rootView.findViewById<EditText>(R.id.key_et).length() == 0) {
                showToastRes(R.string.input_printer_key)
                return false
            }
        }
        if (brand == 4) {
            if (rootView.findViewById<EditText>(R.id.name_et).length() == 0) {
                showToastRes(R.string.input_printer_name)
                return false
            }
        }
        return true
    }

    /**
     * Verifies the entered cloud printer with its brand's service; `testPrint` true continues to a
     * test print, false saves on success; every outcome is reported as a `LoadingEvent` tagged
     * `cloudPrinterTag`.
     */
    private fun submitCloudPrinter(testPrint: Boolean) {
        if (testPrint) {
            // Throttles only the test path: a second test within 3000 ms is refused, while saving
            // is never throttled.
            if (System.currentTimeMillis() - lastPrintTestTime < 3000) {
                showToastRes(R.string.print_test_warning)
                return
            }
            lastPrintTestTime = System.currentTimeMillis()
        }

        // Built from the current form text rather than the stored record; uid and `printType` are
        // set only later, by `saveCloudPrinterToDb`.
        val cloudPrinter = SdkCloudPrinter()
        cloudPrinter.serverName = rootView.findViewById<EditText>(R.id.name_et).text.toString()
        cloudPrinter.serverId = rootView.findViewById<EditText>(R.id.sn_et).text.toString()
        cloudPrinter.serverSecretKey = rootView.findViewById<EditText>(R.id.key_et).text.toString()
        cloudPrinter.brand = brand
        cloudPrinter.cardNo = rootView.findViewById<EditText>(R.id.card_no_et).text.toString()
        loadingDialog = LoadingDialog.newWithTag(cloudPrinterTag)
        loadingDialog!!.showInFragment(this)
        val printer = PrinterRegistry.forPrinter(cloudPrinter)
        // If the registry has no printer for this record, the safe call skips the request and no
        // callback runs.
        printer?.verifyPrinter(cloudPrinter, null, object : PrintCallback {
            override fun onSuccess(body: String) {
                // The callback's thread is not assumed; `rootView.post` moves the parsing and the
                // event posting onto the UI thread.
                rootView.post {
                    // Parses the reply by the current `brand` field, choosing the response type
                    // that the matching add handler expects.
                    when (brand) {
                        1 -> {
                            val feieResponse = JsonUtil.getInstance().fromJson<FeieResponse<FeieAddPrinterResponse>>(
                                body, FeieAddPrinterTypeToken().type
                            )
                            handleFeieAddResult(cloudPrinter, feieResponse, testPrint)
                        }
                        2 -> {
                            val ylyResponse = JsonUtil.getInstance().fromJson<YlyResponse<Any>>(
                                body, YlyObjectTypeToken().type
                            )
                            handleYlyAddResult(cloudPrinter, ylyResponse, testPrint)
                        }
                        3 -> {
                            val chaseResponse = JsonUtil.getInstance().fromJson(body, ChaseResponse::class.java)
                            handleChaseAddResult(cloudPrinter, chaseResponse, testPrint)
                        }
                        4 -> {
                            val xpResponse = JsonUtil.getInstance().fromJson(body, XPAddPrinterResponse::class.java)
                            handleXpAddResult(cloudPrinter, xpResponse, testPrint)
                        }
                    }
                }
            }

            // On failure the service message is used, or a fixed fallback when it is null or
            // empty; status 2 marks the event as a failure.
            override fun onFailure(error: VolleyError?, msg: String?) {
                rootView.post {
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = cloudPrinterTag
                    loadingEvent.type = 0
                    loadingEvent.msg = if (msg != null && msg.isNotEmpty()) msg else "接口出现错误"
                    loadingEvent.status = 2
                    BusProvider.getInstance().post(loadingEvent)
                }
            }
        })
    }

    /**
     * Broadcasts the chosen Bluetooth printer as `valueInt` 4 with its name and MAC;
     * `notifyPrinterRemoved` sends the same `valueInt` without them.
     */
    private fun saveBluetoothSetting() {
        val event = SettingEvent()
        event.type = type
        event.uid = uid
        event.valueInt = 4
        event.valueString = bleDevice?.name
        event.valueString2 = bleDevice?.macAddress
        BusProvider.getInstance().post(event)
        dismissAllowingStateLoss()
    }

    /**
     * Requires a selected bake KDS, then sends it serialised as JSON under event type 99, whatever
     * the `type` argument was.
     */
    private fun saveBakeKdsSetting() {
        if (kdsBake == null) {
            showToastRes(R.string.please_select_kds_bake)
            return
        }

        val event = SettingEvent()
        event.type = 99
        event.uid = uid
        event.valueInt = 5
        event.valueString = JsonUtil.getInstance().toJson(kdsBake)
        BusProvider.getInstance().post(event)
        dismissAllowingStateLoss()
    }

    /**
     * Broadcasts the typed IP and the kitchen printer type index, then closes the dialog.
     */
    private fun saveLocalPrinterSetting() {
        val ip = rootView.findViewById<EditText>(R.id.ip_et).text.toString()
        val event = SettingEvent()
        event.type = type
        event.uid = uid
        // An empty IP or the untouched prefix passes; anything else must be a valid IP, or the
        // dialog stays open with a warning.
        if (!StringUtil2.isEmpty(ip) && ip != defaultIp && !ClickGuard.isValidIp(ip)) {
            showToastRes(R.string.input_ip_error)
            return
        }
        // An unchanged prefilled IP prefix is saved as empty
        event.valueString = if (ip == defaultIp) "" else ip
        // Sent for every type; for types other than 17 it is still 0.
        event.valueInt = printerTypeIndex
        BusProvider.getInstance().post(event)
        ClickGuard.hideKeyboard(rootView.findViewById(R.id.ip_et))
        dismissAllowingStateLoss()
    }

    /**
     * Hides all four panels and restores `fun_btn`, then shows the panel for `checkedId` and sizes
     * the window; an unknown id leaves every panel hidden.
     */
    private fun updatePrinterTypeSelection(dialog: Dialog, checkedId: Int) {
        rootView.findViewById<LinearLayout>(R.id.local_printer_ll).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.cloud_printer_ll).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.bt_printer_ll).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.bake_kds_printer_ll).visibility = View.GONE
        rootView.findViewById<Button>(R.id.fun_btn).visibility = View.VISIBLE
        when (checkedId) {
            R.id.local_printer_rb -> {
                rootView.findViewById<LinearLayout>(R.id.local_printer_ll).visibility = View.VISIBLE
                // The width is `dialogWidth`; the height wraps the content in every mode except
                // cloud.
                dialog.window?.setLayout(dialogWidth, WRAP_CONTENT)
                // `del_btn` is hidden here and shown only in the cloud branch when a record
                // exists; the Bluetooth and bake KDS branches leave it as it was.
                rootView.findViewById<Button>(R.id.del_btn).visibility = View.GONE
                if (rootView.findViewById<EditText>(R.id.ip_et).length() > 0) {
                    // Moves the cursor after the prefilled text so the user can type the last part
                    // of the IP.
                    rootView.findViewById<EditText>(R.id.ip_et).setSelection(rootView.findViewById<EditText>(R.id.ip_et).length())
                }
                ClickGuard.showKeyboard(rootView.findViewById(R.id.ip_et))
            }
            R.id.cloud_printer_rb -> {
                rootView.findViewById<LinearLayout>(R.id.cloud_printer_ll).visibility = View.VISIBLE
                refreshCloudPrinterView()
                // The cloud panel uses a fixed height from resources instead of wrapping its
                // content.
                dialog.window?.setLayout(dialogWidth, getDimenPixelSize(R.dimen.pop_cloud_printer_setting_height))
                if (cloudPrinter != null) {
                    rootView.findViewById<Button>(R.id.del_btn).visibility = View.VISIBLE
                }
                // Only the local mode opens the keyboard; every other mode hides it.
                ClickGuard.hideKeyboard(rootView)
            }
            R.id.bt_printer_rb -> {
                rootView.findViewById<LinearLayout>(R.id.bt_printer_ll).visibility = View.VISIBLE
                dialog.window?.setLayout(dialogWidth, WRAP_CONTENT)
                refreshBluetoothView()
                ClickGuard.hideKeyboard(rootView)
            }
            R.id.bake_kds_rb -> {
                rootView.findViewById<LinearLayout>(R.id.bake_kds_printer_ll).visibility = View.VISIBLE
                dialog.window?.setLayout(dialogWidth, WRAP_CONTENT)
                refreshBakeKdsView()
                ClickGuard.hideKeyboard(rootView)
            }
        }
    }

    /**
     * Picks the first mode that has saved data, in the order cloud, Bluetooth, bake KDS, and
     * otherwise local.
     */
    private fun selectDefaultPrinterType() {
        if (cloudPrinter != null) {
            rootView.findViewById<RadioButton>(R.id.cloud_printer_rb).performClick()
        } else if (bleDevice != null) {
            rootView.findViewById<RadioButton>(R.id.bt_printer_rb).performClick()
        } else if (kdsBake != null) {
            rootView.findViewById<RadioButton>(R.id.bake_kds_rb).performClick()
        } else {
            rootView.findViewById<RadioButton>(R.id.local_printer_rb).performClick()
        }
    }

    /**
     * Refills the fields from the stored record on every call, including after a brand change, so
     * text typed before the change is replaced when a record exists.
     */
    private fun refreshCloudPrinterView() {
        if (cloudPrinter != null) {
            rootView.findViewById<EditText>(R.id.sn_et).setText(cloudPrinter!!.serverId)
            rootView.findViewById<EditText>(R.id.sn_et).setSelection(rootView.findViewById<EditText>(R.id.sn_et).length())
            rootView.findViewById<EditText>(R.id.key_et).setText(cloudPrinter!!.serverSecretKey)
            rootView.findViewById<EditText>(R.id.name_et).setText(cloudPrinter!!.serverName ?: "")
            rootView.findViewById<EditText>(R.id.card_no_et).setText(cloudPrinter!!.cardNo ?: "")
        }

        // Resets the markers to brands 1 and 2 (key required, name optional) before the brand
        // branches adjust them.
        rootView.findViewById<TextView>(R.id.key_star_tv).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.name_star_tv).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.brand_tv).text = when (brand) {
            1 -> getString(R.string.feie_printer)
            2 -> getString(R.string.yly_printer)
            3 -> {
                rootView.findViewById<TextView>(R.id.key_star_tv).visibility = View.GONE
                getString(R.string.cs_cloud_printer)
            }
            4 -> {
                rootView.findViewById<TextView>(R.id.key_star_tv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.name_star_tv).visibility = View.VISIBLE
                getString(R.string.xp_cloud_printer)
            }
            else -> getString(R.string.feie_printer)
        }
    }

    /**
     * The row shows either an add prompt or "name(mac)" with a broken-link icon, which signals
     * that tapping it disconnects.
     */
    private fun refreshBluetoothView() {
        if (bleDevice == null) {
            rootView.findViewById<TextView>(R.id.ble_name_tv).setText(R.string.receipt_print_add)
            rootView.findViewById<ImageView>(R.id.ble_iv).setImageResource(R.drawable.ic_add_black_f24)
        } else {
            rootView.findViewById<TextView>(R.id.ble_name_tv).text = "${bleDevice!!.name}(${bleDevice!!.macAddress})"
            rootView.findViewById<ImageView>(R.id.ble_iv).setImageResource(R.drawable.ic_link_broken_f24)
        }
    }

    private fun refreshBakeKdsView() {
        if (kdsBake != null) {
            rootView.findViewById<TextView>(R.id.bake_kds_tv).text = kdsBake?.showClientNo()
        }
        // `INVISIBLE` keeps the button's space in the layout while hiding the test action, which
        // bake KDS does not have.
        rootView.findViewById<Button>(R.id.fun_btn).visibility = View.INVISIBLE
    }

    /**
     * Handles only a successful reply with request type 10: it stores the returned list and opens
     * a selector of the clients' names; an empty or differently typed result shows nothing.
     */
    override fun success(result: ApiRespondData<*>) {
        hideLoading()
        if (result.isSuccess) {
            val requestType = result.requestType
            if (requestType != null && requestType == 10 && result.result != null) {
                // `as?` yields null when the result is not an array of `KdsBakeResult`, and the
                // next check then skips the selector.
                kdsBakeResults = result.result as? Array<KdsBakeResult>
                if (kdsBakeResults != null && kdsBakeResults!!.isNotEmpty()) {
                    val bakeKdsNames = ArrayList<String>()
                    for (bake in kdsBakeResults!!) {
                        bakeKdsNames += bake.showClientNo()
                    }

                    // The selector's id 93 is the type that `onSettingEvent` handles; the current
                    // selection, if any, is preselected by its name.
                    PopValueSelector.newInstanceWithValue(93, bakeKdsNames.toTypedArray(), if (kdsBake == null)
                        ""
                    else
                        kdsBake!!.showClientNo()
                    ).apply { setTitleRes(R.string.please_select_kds_bake) }.showInFragment(this)
                }
            }
        }
    }

    /**
     * Any failed API reply hides the spinner and shows its combined error text as a toast.
     */
    override fun error(result: ApiRespondData<*>) {
        hideLoading()
        showToast("" + result.allErrorMessage)
    }

    /**
     * Fills the form state from storage; it is called once per dialog creation, before the default
     * mode is chosen.
     */
    private fun loadPrinterData() {
        if (!StringUtil2.isEmpty(defaultValue) && ClickGuard.isValidIp(defaultValue!!)) {
            rootView.findViewById<EditText>(R.id.ip_et).setText(defaultValue)
        } else {
            // Prefill the subnet prefix of the device's own IP
            val ip = ClickGuard.getLocalIp()
            defaultIp = if (!StringUtil2.isEmpty(ip)) {
                ip!!.substring(0, ip.lastIndexOf(".") + 1)
            } else {
                getString(R.string.default_input_ip)
            }

            rootView.findViewById<EditText>(R.id.ip_et).setText(defaultIp)
        }

        // Takes the first stored record for the uid and adopts its brand, so the brand label and
        // the required fields match it.
        val cloudPrinters = CloudPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(uid.toString()))
        if (cloudPrinters.isNotEmpty()) {
            cloudPrinter = cloudPrinters[0]
            brand = cloudPrinter!!.brand
        }

        // Takes the first in-memory device bound to this uid with `deviceType` 0.
        for (ext in RamStatic.bleDeviceExts) {
            if (ext.targetUid == uid && ext.deviceType == 0) {
                bleDevice = ext
                break
            }
        }

        // There is no break, so when several user printers match, the last one's `bakeKds` JSON
        // wins.
        for (p in PrintConfig.userPrinters) {
            if (p.syncUserPrinter.uid == uid && p.deviceType == 5) {
                kdsBake = JsonUtil.getInstance().fromJson(p.bakeKds, KdsBakeResult::class.java)
            }
        }
    }

    /**
     * Turns a brand 1 print reply into a `LoadingEvent`: `ret` 0 is a success with a fixed
     * message, anything else a failure carrying the service message.
     */
    private fun handleFeieTestResult(response: FeieResponse<String>) {
        val event = LoadingEvent()
        event.tag = cloudPrinterTag
        event.type = 0
        if (response.ret == 0) {
            event.msg = "打印机测试成功"
            event.status = 1
        } else {
            event.msg = response.msg
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    /**
     * Reduces a brand 4 add reply to (flag, message), where flag 1 means the printer may be used:
     * a non-empty `success` list gives (1, null); otherwise only the first `failMsg` entry is
     * examined.
     */
    private fun parseXpAddResult(response: XPAddPrinterResponse): Pair<Int, String?> {
        return if (response.code == 0) {
            val data = response.data
            if (data?.success?.isNotEmpty() == true) {
                Pair(1, null)
            } else {
                val failMsg = data?.failMsg
                if (failMsg != null && failMsg.isNotEmpty()) {
                    val content = failMsg[0]
                    when {
                        // An entry containing ":1011" still counts as success and keeps the entry
                        // in its message, so "x:1011" gives (1, message); ":1010" and any other
                        // entry fail.
                        content.contains(":1010") -> Pair(0, "打印机设备编号无效!")
                        content.contains(":1011") -> Pair(1, "添加打印设备成功！（$content）")
                        else -> Pair(0, "添加打印设备失败（$content）")
                    }
                } else {
                    Pair(0, "添加打印设备失败！")
                }
            }
        } else {
            // A non-zero top-level `code` fails without looking at `data`.
            Pair(0, "添加打印设备失败！")
        }
    }

    /**
     * Brand 3 replies carry `code` as a string, so success is the text "0", not the number.
     */
    private fun handleChaseTestResult(response: ChaseResponse) {
        val event = LoadingEvent()
        event.tag = cloudPrinterTag
        event.type = 0
        if ("0" == response.code) {
            event.msg = "打印机测试成功"
            event.status = 1
        } else {
            event.msg = response.msg
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    /**
     * A zero `code` counts as success even when `msg` is "PRINTER_OFFLINE"; only the message text
     * changes, and the status stays 1.
     */
    private fun handleXpTestResult(response: XPPrintResponse) {
        val event = LoadingEvent()
        event.tag = cloudPrinterTag
        event.type = 0
        if (response.code == 0) {
            event.msg = if ("PRINTER_OFFLINE" == response.msg) "打印机离线" else "打印机测试成功"
            event.status = 1
        } else {
            event.msg = response.msg
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    /**
     * Brand 2 reports its result in `error`, a string where "0" is success, and explains failures
     * in `error_description`.
     */
    private fun handleYlyTestResult(response: YlyResponse<YlyPrintResponse>) {
        val event = LoadingEvent()
        event.tag = cloudPrinterTag
        event.type = 0
        if ("0" == response.error) {
            event.msg = "打印机测试成功"
            event.status = 1
        } else {
            event.msg = response.error_description
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    /**
     * Sends a one-line test page to a verified cloud printer using markup chosen by brand and
     * label mode, and passes the reply to the brand's test handler.
     */
    private fun sendTestPrint(cloudPrinter: SdkCloudPrinter) {
        // Here deviceType 1 means label, while the network and Bluetooth tests treat 2 as label.
        val isLabel = deviceType == 1
        val template: String
        // Each brand expects its own line break or label markup
        if (isLabel) {
            template = when (brand) {
                1 -> getString(R.string.printer_test) + "<BR>"
                2 -> getString(R.string.printer_test) + "\n"
                3 -> getString(R.string.printer_test) + "<LF>"
                4 -> getString(R.string.printer_test) + "<BR>"
                else -> getString(R.string.printer_test)
            }
        } else {
            // Receipt mode gives brand 1 positioned text markup and brand 2 centred text; brands 3
            // and 4 get the plain test string.
            val vs = StringBuilder()
            when (brand) {
                1 -> {
                    vs.append("<DIRECTION>1</DIRECTION>")
                    vs.append("<TEXT x='9' y='10' font='12' w='1' h='2' r='0'>")
                    vs.append(getString(R.string.printer_test))
                    vs.append("</TEXT>")
                    template = vs.toString()
                }
                2 -> {
                    vs.append("<center>")
                    vs.append(getString(R.string.printer_test))
                    vs.append("</center>")
                    template = vs.toString()
                }
                else -> template = getString(R.string.printer_test)
            }
        }

        val printer = PrinterRegistry.forPrinter(cloudPrinter)
        // The reply goes through the same UI-thread hop and failure reporting as the verify call
        // in `submitCloudPrinter`.
        printer?.printContent(cloudPrinter, template, isLabel, object : PrintCallback {
            override fun onSuccess(body: String) {
                rootView.post {
                    when (brand) {
                        1 -> {
                            val feieResponse = JsonUtil.getInstance().fromJson<FeieResponse<String>>(
                                body, FeieStringTypeToken().type
                            )
                            handleFeieTestResult(feieResponse)
                        }
                        2 -> {
                            val ylyResponse = JsonUtil.getInstance().fromJson<YlyResponse<YlyPrintResponse>>(
                                body, YlyPrintTypeToken().type
                            )
                            handleYlyTestResult(ylyResponse)
                        }
                        3 -> {
                            val chaseResponse = JsonUtil.getInstance().fromJson(body, ChaseResponse::class.java)
                            handleChaseTestResult(chaseResponse)
                        }
                        4 -> {
                            val xpResponse = JsonUtil.getInstance().fromJson(body, XPPrintResponse::class.java)
                            handleXpTestResult(xpResponse)
                        }
                    }
                }
            }

            override fun onFailure(error: VolleyError?, msg: String?) {
                rootView.post {
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = cloudPrinterTag
                    loadingEvent.type = 0
                    loadingEvent.msg = if (msg != null && msg.isNotEmpty()) msg else "接口出现错误"
                    loadingEvent.status = 2
                    BusProvider.getInstance().post(loadingEvent)
                }
            }
        })
    }

    /**
     * Brand 3 add handler: in test mode a successful verify is reported as the test result
     * directly, with no `sendTestPrint`; otherwise it saves, announces and dismisses, or reports
     * the service message.
     */
    private fun handleChaseAddResult(cloudPrinter: SdkCloudPrinter, response: ChaseResponse, testPrint: Boolean) {
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = cloudPrinterTag
        loadingEvent.type = 0
        if (testPrint) {
            if ("0" == response.code) {
                handleChaseTestResult(response)
            } else {
                loadingEvent.msg = response.msg
                loadingEvent.status = 2
                BusProvider.getInstance().post(loadingEvent)
            }
        } else {
            if ("0" == response.code) {
                saveCloudPrinterToDb()
                loadingEvent.msg = "添加打印机成功"
                loadingEvent.status = 1
                // A label device (deviceType 1) also broadcasts type 64 with the cloud printer
                // name, in addition to the saved record.
                if (deviceType == 1) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = uid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }

                ClickGuard.hideKeyboard(rootView.findViewById(R.id.sn_et))
                dismissAllowingStateLoss()
            } else {
                loadingEvent.msg = response.msg
                loadingEvent.status = 2
            }
            // Posted after the dismiss in both outcomes, so the result event still goes out once
            // the dialog is closing.
            BusProvider.getInstance().post(loadingEvent)
        }
    }

    /**
     * Brand 2 add handler; on a failed test verify the whole reply is serialised as the message,
     * while a failed save shows only `error_description`.
     */
    private fun handleYlyAddResult(cloudPrinter: SdkCloudPrinter, response: YlyResponse<Any>, testPrint: Boolean) {
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = cloudPrinterTag
        loadingEvent.type = 0
        if (testPrint) {
            if ("0" == response.error) {
                sendTestPrint(cloudPrinter)
            } else {
                loadingEvent.msg = JsonUtil.getInstance().toJson(response)
                loadingEvent.status = 2
                BusProvider.getInstance().post(loadingEvent)
            }
        } else {
            if ("0" == response.error) {
                saveCloudPrinterToDb()
                loadingEvent.msg = "添加打印机成功"
                loadingEvent.status = 1
                if (deviceType == 1) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = uid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }

                ClickGuard.hideKeyboard(rootView.findViewById(R.id.sn_et))
                dismissAllowingStateLoss()
            } else {
                loadingEvent.msg = response.error_description
                loadingEvent.status = 2
            }
            BusProvider.getInstance().post(loadingEvent)
        }
    }

    /**
     * Brand 1 add handler: `hasData` decides success, and `alertInfo` holds the message for a
     * failure.
     */
    private fun handleFeieAddResult(cloudPrinter: SdkCloudPrinter, response: FeieResponse<FeieAddPrinterResponse>, testPrint: Boolean) {
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = cloudPrinterTag
        loadingEvent.type = 0
        var hasData = false
        if (response.ret == 0) {
            // A printer that was already added counts as success; with ok and no both empty it is a
            // failure.
            hasData = response.data.ok?.isNotEmpty() == true || response.data.no?.firstOrNull()?.contains("已被添加过") == true
        }

        // When the service says "ok" but nothing was added, the first `no` entry is shown instead:
        // `ret` 0, `msg` "ok", empty `ok` and `no` ["entry"] give the message "entry".
        var alertInfo = response.msg
        if (!hasData) {
            if (response.data?.no?.isNotEmpty() == true && "ok" == alertInfo) {
                alertInfo = response.data.no[0]
            }
        }

        if (testPrint) {
            if (hasData) {
                sendTestPrint(cloudPrinter)
            } else {
                loadingEvent.msg = alertInfo
                loadingEvent.status = 2
                BusProvider.getInstance().post(loadingEvent)
            }
        } else {
            if (hasData) {
                saveCloudPrinterToDb()
                loadingEvent.msg = "添加打印机成功"
                loadingEvent.status = 1
                if (deviceType == 1) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = uid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }

                ClickGuard.hideKeyboard(rootView.findViewById(R.id.sn_et))
                dismissAllowingStateLoss()
            } else {
                loadingEvent.msg = alertInfo
                loadingEvent.status = 2
            }
            BusProvider.getInstance().post(loadingEvent)
        }
    }

    /**
     * Brand 4 add handler; `parseXpAddResult` supplies both the success flag and the failure text,
     * so the ":1011" case is treated as success here too.
     */
    private fun handleXpAddResult(cloudPrinter: SdkCloudPrinter, response: XPAddPrinterResponse, testPrint: Boolean) {
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = cloudPrinterTag
        loadingEvent.type = 0
        if (testPrint) {
            val (ok, msg) = parseXpAddResult(response)
            if (ok == 1) {
                sendTestPrint(cloudPrinter)
            } else {
                loadingEvent.msg = msg
                loadingEvent.status = 2
                BusProvider.getInstance().post(loadingEvent)
            }
        } else {
            val (ok, msg) = parseXpAddResult(response)
            if (ok == 1) {
                saveCloudPrinterToDb()
                loadingEvent.msg = "添加打印机成功"
                loadingEvent.status = 1
                if (deviceType == 1) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = uid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }

                ClickGuard.hideKeyboard(rootView.findViewById(R.id.sn_et))
                dismissAllowingStateLoss()
            } else {
                loadingEvent.msg = msg
                loadingEvent.status = 2
            }
            BusProvider.getInstance().post(loadingEvent)
        }
    }

    /**
     * Rebuilds the record from the form at the moment of success and adds the uid and `printType`
     * (1 for deviceType 1, else 2) that the verify request did not carry.
     */
    private fun saveCloudPrinterToDb() {
        val cloudPrinter = SdkCloudPrinter()
        cloudPrinter.serverName = rootView.findViewById<EditText>(R.id.name_et).text.toString()
        cloudPrinter.serverId = rootView.findViewById<EditText>(R.id.sn_et).text.toString()
        cloudPrinter.serverSecretKey = rootView.findViewById<EditText>(R.id.key_et).text.toString()
        cloudPrinter.brand = brand
        cloudPrinter.cardNo = rootView.findViewById<EditText>(R.id.card_no_et).text.toString()
        cloudPrinter.printType = if (deviceType == 1) {
            1
        } else {
            2
        }
        cloudPrinter.uid = uid
        CloudPrinterDao.getInstance().savePrinter(cloudPrinter)
    }

    /**
     * Runs from the delayed post in `onClick`; non-version-3 devices are tested by
     * `PrinterManager`, while version 3 devices are checked over the shared RFCOMM socket.
     */
    private fun sendDelayedBluetoothTest() {
        val labelFlag = if (deviceType == 2) 1 else 0
        if (!bleDevice!!.isVersion3) {
            // The outcome returns later as a `DeviceEvent`, which `onDeviceEvent` turns into the
            // "printerTest" result when its device and type match.
            PrinterManager.getInstance().testBluetoothPrinter(bleDevice!!.macAddress, labelFlag)
        } else {
            checkBluetoothConnection()
        }
    }

    /**
     * If the shared socket already belongs to this MAC, success is reported without reconnecting;
     * a socket to another device is closed first.
     */
    private fun checkBluetoothConnection() {
        val socket = RamStatic.bluetoothSocket
        if (socket != null) {
            if (socket.remoteDevice.address == bleDevice!!.macAddress) {
                showPrinterTestSuccess()
            } else {
                closeBluetoothSocket()
                connectBluetoothPrinter()
            }
        } else {
            connectBluetoothPrinter()
        }
    }

    /**
     * Leaves the socket open while `PrinterManager` reports printing, and closes only a connected
     * socket; the field itself is not cleared here.
     */
    private fun closeBluetoothSocket() {
        if (!PrinterManager.getInstance().isPrinting()) {
            val socket = RamStatic.bluetoothSocket
            if (socket != null
                && socket.isConnected
            ) {
                try {
                    RamStatic.bluetoothSocket.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Replaces the shared socket with a new RFCOMM socket to the device, then connects when it is
     * bonded or after bonding is started.
     */
    private fun connectBluetoothPrinter() {
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val bluetoothDevice = bluetoothAdapter.getRemoteDevice(bleDevice!!.macAddress)
            RamStatic.bluetoothSocket =
                bluetoothDevice.createRfcommSocketToServiceRecord(PrinterManager.getServiceUuid(bluetoothDevice))
            Logger2.debug("KKKKKKK bluetoothDevice.getBondState() = " + bluetoothDevice.bondState)
            // An unbonded device is paired first; when `createBond` returns false the test fails
            // with a "maybe not a printer" toast.
            if (bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED) {
                Logger2.debug("strat connectDevice")
                connectBluetoothDevice(bluetoothDevice)
            } else {
                // Pair the device through the hidden createBond method
                val r = BluetoothDevice::class.java.getMethod("createBond")
                val createBond = r.invoke(bluetoothDevice) as Boolean
                if (createBond) {
                    connectBluetoothDevice(bluetoothDevice)
                } else {
                    Logger2.debug("KKKKKKK 22222")
                    showToastRes(R.string.maybe_not_printer)
                    showPrinterTestFailed()
                }
            }
        } catch (e: IOException) {
            showToastRes(R.string.bluetooth_is_not_enabled)
            showPrinterTestFailed()
        }
    }

    /**
     * Connects on a background thread because `BluetoothSocket.connect` blocks; results go back to
     * the UI thread through `rootView.post`.
     */
    private fun connectBluetoothDevice(bluetoothDevice: BluetoothDevice) {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Discovery is cancelled first because Android documents that an ongoing discovery slows
        // down connection attempts.
        if (bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }

        // Connect once to verify the printer, then release the socket
        thread {
            try {
                RamStatic.bluetoothSocket.connect()
                rootView.post { showPrinterTestSuccess() }
            } catch (e: Exception) {
                Logger2.debug("connect fail")
                rootView.post {
                    RamStatic.bluetoothSocket = null
                    showPrinterTestFailed()
                }
                e.printStackTrace()
            }

            // After success or failure the socket is closed and cleared, so this test never leaves
            // a connection open.
            val socket = RamStatic.bluetoothSocket
            if (socket != null) {
                socket.close()
                RamStatic.bluetoothSocket = null
            }
        }
    }

    /**
     * Success and failure post the "printerTest" tag with status 1 or 2, the tag of the loading
     * dialog shown by the Bluetooth test.
     */
    private fun showPrinterTestSuccess() {
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = "printerTest"
        loadingEvent.status = 1
        loadingEvent.msg = "测试成功"
        BusProvider.getInstance().post(loadingEvent)
    }

    private fun showPrinterTestFailed() {
        val loadingEvent = LoadingEvent()
        loadingEvent.tag = "printerTest"
        loadingEvent.status = 2
        loadingEvent.msg = "测试失败"
        BusProvider.getInstance().post(loadingEvent)
    }

    /**
     * Converts `DeviceEvent`s with device 0 and type 13 into the Bluetooth test result: status 0
     * becomes success and any other status becomes failure.
     */
    @Subscribe
    fun onDeviceEvent(event: DeviceEvent) {
        if (event.device == 0 && event.type == 13) {
            val loadingEvent = LoadingEvent()
            loadingEvent.tag = "printerTest"
            if (event.status == 0) {
                loadingEvent.status = 1
                loadingEvent.msg = "测试成功"
            } else {
                loadingEvent.status = 2
                loadingEvent.msg = "测试失败"
            }

            // Otto delivers on the posting thread, so the result is re-posted from the UI thread
            // whatever thread raised the device event.
            requireActivity().runOnUiThread { BusProvider.getInstance().post(loadingEvent) }
        }
    }

    /**
     * Unregisters the first printer driver whose address matches this device, then deletes the
     * device from the table and the in-memory list and updates the view and listeners.
     */
    fun removeBluetoothDevice(bleDeviceExt: BleDeviceExt) {
        Logger2.debug("Bluetooth disconnectDevice")
        val iterator = PrinterManager.getInstance().getPrinters().iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            var address: String? = null
            // BLE drivers expose their MAC directly; version 1 and version 3 drivers get an
            // address from the first stored version 3 device under the fixed targetUid "1" or "3".
            if (p is BlePrinter) {
                address = p.mac
            } else if (p is BleLabelPrinter) {
                address = p.mac
            } else if (p is Version1Printer) {
                val list = BleDeviceTable.queryDevices("targetUid=? AND isVersion3=1", arrayOf("1"))
                address = if (list.isNotEmpty()) list[0].macAddress else null
            } else if (p is Version3Printer) {
                val list = BleDeviceTable.queryDevices("targetUid=? AND isVersion3=1", arrayOf("3"))
                address = if (list.isNotEmpty()) list[0].macAddress else null
            }

            if (address != null && bleDeviceExt.macAddress == address) {
                PrinterManager.getInstance().removePrinter(p)
                // Stops after the first match, so at most one driver is removed.
                break
            }
        }

        BleDeviceTable.deleteDevice(bleDeviceExt)
        RamStatic.bleDeviceExts.remove(bleDeviceExt)
        bleDevice = null
        refreshBluetoothView()
        notifyPrinterRemoved()
        // For version 3 devices the shared socket is closed and cleared only if it points at the
        // removed MAC.
        if (bleDeviceExt.isVersion3) {
            val socket = RamStatic.bluetoothSocket
            if (socket != null
                && socket.remoteDevice.address == bleDeviceExt.macAddress
            ) {
                socket.close()
                RamStatic.bluetoothSocket = null
            }
        }
    }

    /**
     * Tells listeners that this uid's Bluetooth printer is gone, using `valueInt` 4 with no name
     * or MAC.
     */
    private fun notifyPrinterRemoved() {
        val event = SettingEvent()
        event.type = type
        event.uid = uid
        event.valueInt = 4
        BusProvider.getInstance().post(event)
    }

    /**
     * Handles the bake KDS selection: `valueInt` is used as an index into `kdsBakeResults`, and an
     * index out of range throws.
     */
    @Subscribe
    fun onSettingEvent(settingEvent: SettingEvent) {
        if (settingEvent.type == 93) {
            // If no query result has been stored yet, the selection is cleared rather than kept.
            kdsBake = if (kdsBakeResults != null) {
                kdsBakeResults!![settingEvent.valueInt]
            } else {
                null
            }

            rootView.findViewById<TextView>(R.id.bake_kds_tv).text = kdsBake?.showClientNo()
        }
    }
}
