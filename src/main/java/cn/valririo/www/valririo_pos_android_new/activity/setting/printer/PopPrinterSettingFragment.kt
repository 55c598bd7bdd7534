/*
 * Shows and edits which output device is bound to one printer uid: a network printer name, a cloud
 * printer, a Bluetooth device or a bake KDS result. onCreateView loads the cloud, Bluetooth and
 * bake KDS bindings from their stores, while printerName and isKdsMode come from the caller.
 * updateCurrentPrinterView then renders the first one present. Each add button goes through
 * confirmDisconnectThen, which can clear the shown binding before a picker dialog opens. The
 * picker's callback writes the new choice back into this fragment's fields and redraws. The close
 * button dismisses the dialog and reports uid, name and KDS flag through backToPrePage, so that
 * lambda must be assigned before it is tapped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopPrinterSettingNewBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.KdsBakeResult
import settings.AppSettings
import app.config.RamStatic
import app.db.BleDeviceTable
import app.db.CloudPrinterDao
import app.db.UserPrinterTable
import printer.getBrandName
import printer.getDefaultPrinterName
import app.config.PrintConfig

/**
 * The type argument is kept as printerType, which is forwarded to the network picker; value 17 is
 * the only one that reveals the KDS and bake KDS add buttons.
 */
class PopPrinterSettingFragment(
    type: Int,
    private val printType: Int,
    private val printerUid: Long
) : BaseDialogFragment(), View.OnClickListener {

    /**
     * Non-null only from onCreateView until onDestroyView; the non-null getters below throw if
     * used outside that window.
     */
    private var _binding: PopPrinterSettingNewBinding? = null
    private var _titleBarBinding: ValririoDialogTitleBarBinding? = null
    private val binding get() = _binding!!
    private val titleBarBinding get() = _titleBarBinding!!

    private val printerType: Int = type

    /**
     * A non-empty printerName means a network printer is bound, and it takes precedence over the
     * other bindings when drawing, editing and clearing.
     */
    var printerName: String? = null
    var printerLabel: String? = null
    /**
     * Used only while printerName is set, choosing between the network and the KDS label and icon.
     */
    var isKdsMode = false

    /**
     * Computed from the uid and label on each read; it is read once, when the title bar is set up.
     */
    private val title: String?
        get() = getDefaultPrinterName(printerUid, printerLabel)

    private var cloudBrand: Int = 1 // default 飞蛾印表机

    // 返回上级页面时回调：打印机uid、网络打印机名称、是否为KDS
    lateinit var backToPrePage: (Long, String?, Boolean) -> Unit

    private var cloudPrinter: SdkCloudPrinter? = null

    /**
     * Bluetooth device bound to this uid, looked up in RamStatic.bleDeviceExts by target uid with
     * deviceType 0.
     */
    internal var bleDevice: BleDeviceExt? = null

    private var bakeKdsResult: KdsBakeResult? = null

    /**
     * Callback for PopNetPrinter; a null name removes the network binding from the display.
     */
    private val onNameSelected: (String?, Boolean) -> Unit = { tempPrinterName, kdsMode ->
        printerName = tempPrinterName
        isKdsMode = kdsMode
        updateCurrentPrinterView()
    }

    //选定了云打印  添加打印机
    private val onCloudPrinterSelected: (SdkCloudPrinter?) -> Unit = {
        cloudPrinter = it
        updateCurrentPrinterView()
    }

    /**
     * Keeps the picked bake KDS result in memory only and redraws; nothing is stored from here.
     */
    private val onBakeKdsSelected: (KdsBakeResult?) -> Unit = {
        bakeKdsResult = it
        updateCurrentPrinterView()
    }

    /**
     * A non-null device is inserted into BleDeviceTable and appended to RamStatic.bleDeviceExts,
     * which is the list onCreateView searches. A null device only clears the field.
     */
    private val onBleSelected: (BleDeviceExt?) -> Unit = {
        bleDevice = it
        if(bleDevice != null){
            BleDeviceTable.insertDevice(bleDevice!!)
            RamStatic.bleDeviceExts.add(bleDevice)
        }
        updateCurrentPrinterView()
    }

    /**
     * With no binding, onDone runs at once. Otherwise a warning dialog is shown, and onDone runs
     * only from its onResult, after one binding has been cleared; cancelling ends the flow because
     * onCancelled does nothing.
     */
    private fun confirmDisconnectThen(addNew: Boolean, onDone: (() -> Unit)? = null) {
        if (printerName.isNullOrEmpty().not() || cloudPrinter != null || bleDevice!=null || bakeKdsResult!= null) {
            // The binding named in the message is picked in this order: cloud, Bluetooth, bake
            // KDS, then network name.
            val tempPrinterDesc = when {
                cloudPrinter != null -> {
                    // Brand codes 1 to 5 pick a brand string; any other code falls back to the
                    // brand 1 string.
                    when (cloudPrinter!!.brand) {
                        1 -> getString(R.string.feie_printer)
                        2 -> getString(R.string.yly_printer)
                        3 -> getString(R.string.cs_cloud_printer)
                        4 -> getString(R.string.xp_cloud_printer)
                        5 -> getString(R.string.xp_cloud_printer_new)
                        else -> getString(R.string.feie_printer)
                    }
                }
                bleDevice != null -> bleDevice!!.name
                bakeKdsResult != null -> bakeKdsResult!!.showClientNo()
                else -> printerName!!
            }

            val msg = if (addNew) {
                "添加新的打印机\n需要先断开正在连接的设备\n【$tempPrinterDesc】"
            } else {
                "是否断开正在连接的设备\n【$tempPrinterDesc】"
            }

            val dialog = WarningDialogFragment.withMessage(msg)
            dialog.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onCancelled() {
                }

                override fun onConfirmed() {
                }

                override fun onResult(data: Intent?) {
                    // Clearing order is network name first, then cloud, then Bluetooth or bake
                    // KDS; only the first binding found is cleared per confirmation.
                    if (printerName.isNullOrEmpty().not()) {
                        AppSettings.setPrinterIpInfo("")
                        printerName = null
                    }else {
                        if (cloudPrinter != null) {
                            // Deletes the cloud printer record from the DAO as well as dropping it
                            // from memory.
                            CloudPrinterDao.getInstance().deleteByUid(cloudPrinter!!)
                            cloudPrinter = null
                        }else {
                            if( bleDevice != null){
                                // Disconnection is passed to PopBluetoothPrinter with a refresh
                                // action built on this fragment; bleDevice itself is not reset in
                                // this branch.
                                PopBluetoothPrinter.disconnectDevice(bleDevice!!,PrinterSettingRefreshAction(this@PopPrinterSettingFragment))
                            }else if (bakeKdsResult != null) {
                                //get user printer
                                val userPrinter = PrintConfig.userPrinters.find { item->
                                    item.syncUserPrinter.uid == printerUid && item.deviceType == 5
                                }
                                // Uses the same uid and deviceType 5 match as onCreateView. The
                                // record drops its bake KDS data, is reset to deviceType 0 and is
                                // saved; without a match, bakeKdsResult stays set.
                                if (userPrinter != null) {
                                    userPrinter.bakeKds = null
                                    userPrinter.deviceType = 0
                                    UserPrinterTable.getInstance().savePrinter(userPrinter)
                                    bakeKdsResult = null
                                }
                            }
                        }
                    }
                    // Redraw runs before onDone, so the picker opens over an updated view.
                    updateCurrentPrinterView()
                    onDone?.invoke()
                }
            })
            dialog.showInFragment(this)
        } else {
            onDone?.invoke()
        }
    }

    /**
     * With no binding, the label m and the views h and l are hidden. Otherwise m names the kind of
     * printer, g shows its icon, i holds the main name and k an optional second line. Branches are
     * tried in order: network, cloud, Bluetooth, bake KDS.
     */
    internal fun updateCurrentPrinterView() {
        if (printerName.isNullOrEmpty() && cloudPrinter == null && bleDevice == null && bakeKdsResult==null) {
            binding.m.visibility =
                View.GONE
            binding.h.visibility = View.GONE
            binding.l.visibility = View.GONE
        } else {
            binding.m.visibility =
                View.VISIBLE
            binding.h.visibility = View.VISIBLE
            binding.l.visibility = View.VISIBLE

            if (printerName.isNullOrEmpty().not()) {
                binding.i.text = printerName
                // Network and KDS printers have no second line.
                binding.k.visibility =
                    View.GONE
                if (!isKdsMode) {
                    binding.m.text =
                        getString(R.string.current_printer_pb, getString(R.string.net_printer))
                    binding.g.setImageResource(
                        R.drawable.printer_wifi
                    )
                } else {
                    binding.m.text =
                        getString(R.string.current_printer_pb, getString(R.string.printer_kds))
                    binding.g.setImageResource(
                        R.drawable.printer_kds
                    )
                }
            } else if (cloudPrinter!=null) {
                binding.m.text = getString(R.string.current_printer_pb, getString(R.string.cloud_printer))
                binding.g.setImageResource(
                    R.drawable.printer_cloud
                )
                binding.i.text = cloudPrinter!!.getBrandName()
                // The server name row is hidden when it is null or empty.
                if (cloudPrinter!!.serverName.isNullOrEmpty()) {
                    binding.k.visibility = View.GONE
                } else {
                    binding.k.text = cloudPrinter!!.serverName
                    binding.k.visibility = View.VISIBLE
                }
            } else if(bleDevice!= null) {
                binding.m.text =
                    getString(R.string.current_printer_pb, getString(R.string.bluetooth_printer_str))
                // isVersion3 picks between the two Bluetooth icons.
                if (bleDevice!!.isVersion3.not())
                    binding.g.setImageResource(R.drawable.printer_ble)
                else
                    binding.g.setImageResource(R.drawable.printer_bluetooth)

                binding.i.text = bleDevice!!.name
                binding.k.text = bleDevice!!.macAddress
                binding.k.visibility = View.VISIBLE
            } else if (bakeKdsResult != null) {
                binding.m.text = getString(R.string.current_printer_pb, getString(R.string.bake_kds))
                binding.g.setImageResource(R.drawable.printer_bak_kds)
                binding.i.text = bakeKdsResult!!.clientNo
                binding.k.text = bakeKdsResult!!.storeCompany
                binding.k.visibility = View.VISIBLE
            }
        }
    }


    /**
     * ClickGuard.isFastClick drops rapid repeat taps; the branch is chosen by which view was
     * tapped.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v) {
            // Reports only uid, network name and KDS flag; the other bindings are not passed back.
            titleBarBinding.c -> {
                dismissAllowingStateLoss()
                this.backToPrePage(
                    printerUid,
                    printerName,
                    isKdsMode
                )
            }

            binding.f -> {
                // Offers to disconnect the current binding with no follow-up action.
                confirmDisconnectThen(false)
            }

            // Edits the current binding in a fixed order: network, cloud, then bake KDS only when
            // no Bluetooth device is set, then Bluetooth. Nothing opens when no binding exists.
            binding.j -> {
                if(printerName.isNullOrEmpty().not())
                    PopNetPrinter(printerType, printType,printerUid, printerName, isKdsMode).apply {
                        callback = onNameSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                else if (cloudPrinter!= null) {
                    PopCloudPrinter(printerUid,cloudPrinter,printType).apply {
                        callback = onCloudPrinterSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                } else if (bleDevice == null && bakeKdsResult != null) {
                    PopBakeKdsPrinter(printerUid, bakeKdsResult).apply {
                        callback = onBakeKdsSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                } else if (bleDevice!= null){
                    PopBluetoothPrinter(printerUid, bleDevice,bleDevice!!.isVersion3, BluetoothDeviceEnum.POS_PRINTER, printerUid).apply{
                        callback = onBleSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }

            // Each add button clears the current binding first (if confirmed) and then opens an
            // empty picker: o is a network printer with KDS off.
            binding.o -> {//添加网络打印机
                confirmDisconnectThen(true) {
                    PopNetPrinter(printerType, printType,printerUid, null, false).apply {
                        callback = onNameSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }
            binding.e-> {// 选择云打印机
                confirmDisconnectThen(true) {
                    PopCloudPrinter(printerUid,null,printType).apply {
                        callback = onCloudPrinterSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }
            binding.b -> {
                confirmDisconnectThen(true) {
                    // Unlike the other add buttons, the bake KDS picker gets the existing
                    // bakeKdsResult, which can still be non-null if no matching user printer
                    // record was found.
                    PopBakeKdsPrinter(printerUid, bakeKdsResult).apply {
                        callback = onBakeKdsSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }
            binding.c -> {// 选择蓝牙打印机
                confirmDisconnectThen(true) {
                    // c opens the Bluetooth picker with version 3 off, and d below opens it with
                    // version 3 on; both use the POS printer device kind.
                    PopBluetoothPrinter(printerUid, null,false, BluetoothDeviceEnum.POS_PRINTER, printerUid).apply{
                        callback = onBleSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }
            binding.d -> {// 选择蓝牙打印机
                confirmDisconnectThen(true) {
                    PopBluetoothPrinter(printerUid, null,true, BluetoothDeviceEnum.POS_PRINTER, printerUid).apply{
                        callback = onBleSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }
            binding.n -> {//添加网络打印机
                confirmDisconnectThen(true) {
                    // n adds a network printer with KDS mode on.
                    PopNetPrinter(printerType, printType, printerUid, null, true).apply {
                        callback = onNameSelected
                        showInFragment(this@PopPrinterSettingFragment)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = PopPrinterSettingNewBinding.inflate(inflater, container, false)
        // The title bar is bound to the first child of p rather than inflated separately.
        _titleBarBinding = ValririoDialogTitleBarBinding.bind(binding.p.getChildAt(0))
        titleBarBinding.run {
            this@PopPrinterSettingFragment.binding.p.setTitleName(title)
            c.setOnClickListener(this@PopPrinterSettingFragment)
        }
        // Only the first cloud printer row matching this uid is used, and its brand is copied into
        // cloudBrand.
        val cloudPrinterList = CloudPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(printerUid.toString()))
        if (cloudPrinterList.isNotEmpty()) {
            cloudPrinter = cloudPrinterList[0]
            cloudBrand = cloudPrinter!!.brand
        }

        bleDevice = RamStatic.bleDeviceExts.find { item ->
            item.targetUid == printerUid && item.deviceType == 0
        }

        val userPrinter = PrintConfig.userPrinters.find { item->
            item.syncUserPrinter.uid == printerUid && item.deviceType == 5
        }
        if (userPrinter != null) {
            // bakeKds is stored as JSON on the user printer and parsed into a KdsBakeResult with
            // Gson.
            bakeKdsResult = JsonUtil.getGson().fromJson(userPrinter.bakeKds, KdsBakeResult::class.java)
        }

        // Drawn once after all three stored bindings are loaded; printerName must already be set
        // by the caller to appear here.
        updateCurrentPrinterView()

        binding.run {

            f.setOnClickListener(this@PopPrinterSettingFragment)
            j.setOnClickListener(this@PopPrinterSettingFragment)
            o.setOnClickListener(this@PopPrinterSettingFragment)
            e.setOnClickListener(this@PopPrinterSettingFragment)
            b.setOnClickListener(this@PopPrinterSettingFragment)
            c.setOnClickListener(this@PopPrinterSettingFragment)
            d.setOnClickListener(this@PopPrinterSettingFragment)
            n.setOnClickListener(this@PopPrinterSettingFragment)

            // 烘焙KDS与KDS选项只在打印机类型为17时显示
            b.visibility = if (printerType == 17 && IndustryChecks.isModeSix() ) View.VISIBLE else View.GONE
            // The KDS network option needs only type 17, while bake KDS also needs
            // IndustryChecks.isModeSix().
            n.visibility = if (printerType == 17) View.VISIBLE else View.GONE
        }
        registerBus()
        return binding.root
    }

    /**
     * Dropping both bindings releases the views; any later use of binding or titleBarBinding
     * throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _titleBarBinding = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The size is applied in onResume, when the dialog window exists. Width and height come
        // from two dimension resources, and dialog must be non-null here.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.pop_printer_setting_width),
            getDimenPixelSize(R.dimen.validate_tuangou_coupon_height)
        )
    }
}
