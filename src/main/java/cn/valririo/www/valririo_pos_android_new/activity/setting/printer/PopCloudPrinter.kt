/*
 * Shows a dialog that adds, edits, test-prints or deletes a cloud printer, either a ticket or a
 * label printer depending on printerType. The brand spinner sets brandType, and brandType controls
 * which fields are required, how inputs are checked, what a test print contains and how each
 * server reply is parsed. Test and confirm both run through submitPrinter: it asks the brand's
 * service from PrinterRegistry to verify the device, then a per-brand handler either sends a test
 * print or saves the printer through CloudPrinterDao and passes it to callback. Every result is
 * posted on the bus as a LoadingEvent tagged with eventTag, the same tag the loading dialog is
 * created with. Delete removes the stored record and passes null to callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

import app.ui.ResourceUtil
import app.ui.clearDrawables
import app.ui.setAsteriskDrawable

import app.db.CloudPrinterDao
import app.printer3.PrinterRegistry
import app.printer3.PrintCallback
import printer.PrinterBrandAdapter

import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopPrinterCloudBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PrinterBottomLlBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.cloudPrint.ChaseResponse
import cn.valririo.www.vo.cloudPrint.FeieAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import cn.valririo.www.vo.cloudPrint.XPAddLabelPrinterResponse
import cn.valririo.www.vo.cloudPrint.XPAddPrinterResponse
import cn.valririo.www.vo.cloudPrint.XPLabelPrintResponse
import cn.valririo.www.vo.cloudPrint.XPPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse

import com.android.volley.VolleyError

/**
 * 云打印机设置弹窗（小票/标签通用）
 *
 * @param printerUid 打印机 UID
 * @param sdkCloudPrinter 已有打印机配置，为 null 时为新增模式
 * @param printerType 打印机类型（1=小票, 2=标签）
 */
class PopCloudPrinter(
    private val printerUid: Long,
    private val sdkCloudPrinter: SdkCloudPrinter?,
    private val printerType: Int
) : BaseDialogFragment(), View.OnClickListener {

    /**
     * Both bindings are set in onCreateView and cleared in onDestroyView, so they are non-null
     * only while the view exists; the !! uses below rely on running inside that span.
     */
    private var popBinding: PopPrinterCloudBinding? = null
    /**
     * Bound to the bottom bar included in the main layout; it holds the delete (btnRedo), test and
     * confirm buttons.
     */
    private var bottomBinding: PrinterBottomLlBinding? = null

    /** 保存或删除后的回调（删除时传 null） */
    lateinit var callback: (SdkCloudPrinter?) -> Unit

    /**
     * Time in milliseconds of the last accepted test print; because it starts at 0, the first test
     * is never throttled.
     */
    private var lastTestPrintTime: Long = 0L
    /**
     * Replaced on each submit; every event posted by the handlers below carries the same eventTag
     * the dialog was created with.
     */
    private var loadingDialog: LoadingDialog? = null

    /** 当前选中的品牌类型（1=Feie, 2=Yly, 3=Chase, 4=XP, 5=XP 标签） */
    private var brandType: Int = 1

    /** 品牌名称数组 */
    private val printerBrands: Array<String>
    /**
     * brandIds[i] is the brand number for spinner position i, so the string array loaded in init
     * must list the brands in this same order.
     */
    private val brandIds: Array<Int>

    /** 事件标签 */
    private var eventTag: String = "addCloudPrinter"

    /**
     * Picks the brand list by printerType. Label printers (2) offer brands 1, 2, 4 and 5, and any
     * other value offers 1, 2, 3 and 4. Brand 3 therefore appears only for ticket printers and
     * brand 5 only for label printers.
     */
    init {
        val brandArrayRes = if (printerType == 2) R.array.label_cloud_printer_brands
                            else R.array.cloud_printer_brands
        printerBrands = ResourceUtil.getStringArray2(brandArrayRes)
        brandIds = if (printerType == 2) {
            arrayOf(1, 2, 4, 5)
        } else {
            arrayOf(1, 2, 3, 4)
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  Fragment 生命周期
    // ═══════════════════════════════════════════════════════════

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainBinding = PopPrinterCloudBinding.inflate(inflater, container, false)
        this.popBinding = mainBinding

        // The bottom bar is an included layout, so it is bound from the view found by its id
        // rather than inflated on its own.
        bottomBinding = PrinterBottomLlBinding.bind(
            mainBinding.root.findViewById(R.id.printer_bottom_ll)
        )

        // 标题
        mainBinding.tlTitle.setTitleName(
            if (printerType == 2) getString(R.string.cloud_label_printer)
            else getString(R.string.cloud_ticket_printer)
        )
        mainBinding.tlTitle.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // 品牌选择器
        mainBinding.spinnerBrand.adapter = PrinterBrandAdapter(requireActivity(), printerBrands, null)
        // Every selection, including the one caused by setSelection in edit mode, rewrites
        // brandType from brandIds and refreshes the required-field markers, so the markers always
        // follow the spinner.
        mainBinding.spinnerBrand.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                brandType = brandIds[position]
                updateInputVisibility()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With nothing selected the brand falls back to 1, the same as the field's initial
                // value.
                brandType = 1
                updateInputVisibility()
            }
        }

        // 回显数据
        if (sdkCloudPrinter != null) {
            // Edit mode: the saved serial, key, account and card number are shown before the brand
            // is restored.
            mainBinding.etSn.setText(sdkCloudPrinter.serverId)
            mainBinding.etKey.setText(sdkCloudPrinter.serverSecretKey)
            mainBinding.etAccount.setText(sdkCloudPrinter.serverName)
            mainBinding.etCardNo.setText(sdkCloudPrinter.cardNo)

            // A stored brand that this printer kind does not offer falls back to 1. For example, a
            // label printer saved with brand 3 does not find 3 in 1, 2, 4, 5, so brand 1 at
            // position 0 is selected.
            brandType = sdkCloudPrinter.brand
            if (!brandIds.contains(brandType)) {
                brandType = 1
            }
            val idx = brandIds.indexOf(brandType)
            // The spinner later reports this position through onItemSelected, which sets brandType
            // again from brandIds and updates the markers.
            mainBinding.spinnerBrand.setSelection(idx)
        }

        // 按钮点击
        bottomBinding!!.btnRedo.setOnClickListener(this)
        bottomBinding!!.btnTestPrint.setOnClickListener(this)
        bottomBinding!!.btnConfirm.setOnClickListener(this)

        return mainBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no views after they are destroyed; the callbacks posted in
        // submitPrinter check popBinding for null for this reason.
        bottomBinding = null
        popBinding = null
    }

    override fun onResume() {
        super.onResume()
        // Resizes the dialog window on every resume; dialog and its window are taken as present
        // once the fragment is resumed.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.dialog_width_main_mode_select),
            getDimenPixelSize(R.dimen.validate_tuangou_coupon_height)
        )
    }

    // ═══════════════════════════════════════════════════════════
    //  品牌切换：切换必填标记
    // ═══════════════════════════════════════════════════════════

    private fun updateInputVisibility() {
        // Brands 4 and 5 need an account name and no key; brand 3 needs neither; all other brands
        // need a key. This must match the rules in validateInputs.
        when (brandType) {
            // Brand 3 needs neither key nor account, so both markers are removed.
            3 -> {
                popBinding!!.keyTv.clearDrawables()
                popBinding!!.nameTv.clearDrawables()
            }
            4, 5 -> {
                popBinding!!.keyTv.clearDrawables()
                popBinding!!.nameTv.setAsteriskDrawable()
            }
            else -> {
                popBinding!!.keyTv.setAsteriskDrawable()
                popBinding!!.nameTv.clearDrawables()
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  点击事件分发
    // ═══════════════════════════════════════════════════════════

    override fun onClick(v: View?) {
        when (v) {
            // Delete acts only in edit mode; when no existing printer was passed in, the button
            // does nothing. The dialog is dismissed before callback(null) runs.
            bottomBinding!!.btnRedo -> {
                // 删除打印机
                if (sdkCloudPrinter != null) {
                    CloudPrinterDao.getInstance().deleteByUid(sdkCloudPrinter)
                    dismissAllowingStateLoss()
                    callback(null)
                }
            }
            bottomBinding!!.btnTestPrint -> {
                // 测试打印
                if (validateInputs()) {
                    // Test and confirm share the same validation and submitPrinter; only the
                    // isTestPrint flag differs.
                    submitPrinter(true)
                }
            }
            bottomBinding!!.btnConfirm -> {
                // 确认添加/修改
                if (validateInputs()) {
                    submitPrinter(false)
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  核心：提交打印机配置（测试打印 / 确认添加 共用逻辑）
    // ═══════════════════════════════════════════════════════════

    /**
     * 提交打印机配置
     * @param isTestPrint true=测试打印, false=添加/修改
     */
    private fun submitPrinter(isTestPrint: Boolean) {
        if (isTestPrint) {
            // Test prints are limited to one per 3000 ms. A test at 10 000 ms sets the mark; one
            // at 12 500 ms (2 500 ms later) shows a warning and stops; one at 13 000 ms goes
            // through. Confirm is never throttled and does not move the mark.
            if (System.currentTimeMillis() - lastTestPrintTime < 3_000) {
                showToastRes(R.string.print_test_warning)
                return
            }
            lastTestPrintTime = System.currentTimeMillis()
        }

        // Built from the fields without a uid and never saved; it is used only to verify the
        // device and to send a test print. The stored record is built later by
        // buildPrinterFromInputs.
        val printer = SdkCloudPrinter()
        printer.serverName = popBinding!!.etAccount.text.toString()
        printer.serverId = popBinding!!.etSn.text.toString()
        printer.serverSecretKey = popBinding!!.etKey.text.toString()
        printer.brand = brandType
        printer.cardNo = popBinding!!.etCardNo.text.toString()
        // printType is 1 for ticket printers and 2 for any other printerType value.
        printer.printType = if (printerType == 1) 1 else 2

        // The loading dialog is shown before the service lookup. Each outcome below is reported as
        // a LoadingEvent with this same tag: status 1 for success and 2 for failure.
        loadingDialog = LoadingDialog.newWithTag(eventTag)
        loadingDialog!!.show(this)

        // 按品牌取打印服务，不支持时直接返回
        val printerService = PrinterRegistry.forPrinter(printer)
        if (printerService == null) {
            return
        }

        // The raw string handed to onSuccess is parsed into the brand's own response type and
        // routed to its handler. Each handler decides between a test print, a save or an error
        // event.
        printerService.verifyPrinter(printer, null, object : PrintCallback {
            override fun onSuccess(response: String) {
                // Callbacks are posted to the view's thread before touching the UI; this is
                // skipped if the view was destroyed before the response arrived.
                popBinding?.root?.post {
                    // brandType is read when the response arrives, not when the request was sent,
                    // so the spinner's current brand picks the parser.
                    when (brandType) {
                        1 -> {
                            // Generic responses are parsed through type tokens because a plain
                            // Class object cannot carry the type arguments, which are erased at
                            // runtime.
                            val feieResponse = JsonUtil.getInstance().fromJson<FeieResponse<FeieAddPrinterResponse>>(
                                response, FeieAddPrinterTypeToken().type
                            )
                            handleFeieAddResult(printer, feieResponse, isTestPrint)
                        }
                        2 -> {
                            val ylyResponse = JsonUtil.getInstance().fromJson<YlyResponse<Any>>(
                                response, YlyEmptyResponseTypeToken().type
                            )
                            handleYlyAddResult(printer, ylyResponse, isTestPrint)
                        }
                        3 -> {
                            // Brands 3, 4 and 5 use non-generic response classes, so a Class
                            // object is enough to parse them.
                            val chaseResponse = JsonUtil.getInstance().fromJson(response, ChaseResponse::class.java)
                            handleChaseAddResult(printer, chaseResponse, isTestPrint)
                        }
                        4 -> {
                            val xpResponse = JsonUtil.getInstance().fromJson(response, XPAddPrinterResponse::class.java)
                            handleXpAddResult(printer, xpResponse, isTestPrint)
                        }
                        5 -> {
                            val labelResponse = JsonUtil.getInstance().fromJson(response, XPAddLabelPrinterResponse::class.java)
                            handleLabelAddResult(printer, labelResponse, isTestPrint)
                        }
                    }
                }
            }

            // Transport failures are reported with the given message, or with a fixed text when it
            // is null or empty, always with status 2.
            override fun onFailure(error: VolleyError?, msg: String?) {
                popBinding?.root?.post {
                    val event = LoadingEvent()
                    event.tag = eventTag
                    event.type = 0
                    event.msg = if (msg.isNullOrEmpty()) "接口出现错误" else msg
                    event.status = 2
                    BusProvider.getInstance().post(event)
                }
            }
        })
    }

    // ═══════════════════════════════════════════════════════════
    //  品牌响应处理
    // ═══════════════════════════════════════════════════════════

    private fun handleChaseAddResult(printer: SdkCloudPrinter, response: ChaseResponse, isTestPrint: Boolean) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0

        // In test mode, a successful brand 3 verify reply is itself reported as the test result
        // through showChaseTestResult; this brand sends no separate test print here.
        if (isTestPrint) {
            if (response.code == "0") {
                showChaseTestResult(response)
            } else {
                event.msg = response.msg
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else {
            if (response.code == "0") {
                // The saved printer is rebuilt from the fields as they are at response time, given
                // printerUid and stored before the dialog closes.
                val savedPrinter = buildPrinterFromInputs()
                event.msg = "添加打印机成功"
                event.status = 1
                // The SettingEvent is posted only when printerUid is 1; for any other uid only the
                // LoadingEvent goes out.
                if (printerUid == 1L) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }
                // The keyboard is hidden before dismissing, while the view still exists.
                ClickGuard.hideKeyboard(popBinding!!.etSn)
                dismissAllowingStateLoss()
                // callback runs after dismissal and receives the persisted printer, not the verify
                // object.
                callback(savedPrinter)
            } else {
                event.msg = response.msg
                event.status = 2
            }
            // In add mode one LoadingEvent is posted for both outcomes. The test branch posts only
            // on failure, because the test-result methods post their own event.
            BusProvider.getInstance().post(event)
        }
    }

    private fun handleFeieAddResult(printer: SdkCloudPrinter, response: FeieResponse<FeieAddPrinterResponse>, isTestPrint: Boolean) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0

        // isSuccess stays false unless ret is 0 and the list check below passes.
        var isSuccess = false
        var msg = response.msg
        if (response.ret == 0) {
            // A Feie add counts as success if the ok list is non-empty or the first rejection says
            // the device was already added. With ok empty and no empty, it is a failure.
            if (!response.data.ok.isNullOrEmpty() || response.data.no?.firstOrNull()?.contains("已被添加过") == true) {
                isSuccess = true
            }
        }
        // When the add failed, rejections came back and the top-level msg is just "ok", the first
        // rejection text is shown instead. For example, msg "ok" with no = ["x"] shows "x". Any
        // other msg is kept as sent.
        if (!isSuccess && !response.data.no.isNullOrEmpty()) {
            if ("ok" == msg) {
                msg = response.data.no[0]
            }
        }

        if (isTestPrint) {
            if (isSuccess) {
                // Success in test mode goes on to a real test print, whose reply is reported by
                // showFeieTestResult.
                sendTestPrint(printer)
            } else {
                event.msg = msg
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else {
            if (isSuccess) {
                val savedPrinter = buildPrinterFromInputs()
                event.msg = "添加打印机成功"
                event.status = 1
                if (printerUid == 1L) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }
                ClickGuard.hideKeyboard(popBinding!!.etSn)
                dismissAllowingStateLoss()
                callback(savedPrinter)
            } else {
                event.msg = msg
                event.status = 2
            }
            BusProvider.getInstance().post(event)
        }
    }

    private fun handleLabelAddResult(printer: SdkCloudPrinter, response: XPAddLabelPrinterResponse, isTestPrint: Boolean) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0

        if (isTestPrint) {
            // Only resultCode 1 counts as success; errorMsg is used only on the failure path.
            val (resultCode, errorMsg) = parseLabelAddResponse(response)
            if (resultCode == 1) {
                sendTestPrint(printer)
            } else {
                event.msg = errorMsg
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else {
            val (resultCode, errorMsg) = parseLabelAddResponse(response)
            // In add mode the label reply needs code 0 before the printer is saved; the failure
            // text carries the code returned.
            if (resultCode == 1) {
                val savedPrinter = buildPrinterFromInputs()
                event.msg = "添加打印机成功"
                event.status = 1
                if (printerUid == 1L) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }
                ClickGuard.hideKeyboard(popBinding!!.etSn)
                dismissAllowingStateLoss()
                callback(savedPrinter)
            } else {
                event.msg = errorMsg
                event.status = 2
            }
            BusProvider.getInstance().post(event)
        }
    }

    private fun handleXpAddResult(printer: SdkCloudPrinter, response: XPAddPrinterResponse, isTestPrint: Boolean) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0

        if (isTestPrint) {
            // A resultCode of 1 can come with a message, such as the :1011 case; that message is
            // discarded here and only the flag is used.
            val (resultCode, errorMsg) = parseXpAddResponse(response)
            if (resultCode == 1) {
                sendTestPrint(printer)
            } else {
                event.msg = errorMsg
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else {
            val (resultCode, errorMsg) = parseXpAddResponse(response)
            if (resultCode == 1) {
                val savedPrinter = buildPrinterFromInputs()
                event.msg = "添加打印机成功"
                event.status = 1
                if (printerUid == 1L) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }
                ClickGuard.hideKeyboard(popBinding!!.etSn)
                dismissAllowingStateLoss()
                callback(savedPrinter)
            } else {
                event.msg = errorMsg
                event.status = 2
            }
            BusProvider.getInstance().post(event)
        }
    }

    private fun handleYlyAddResult(printer: SdkCloudPrinter, response: YlyResponse<Any>, isTestPrint: Boolean) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0

        // Brand 2 compares error as the string "0", not as a number.
        if (isTestPrint) {
            if (response.error == "0") {
                sendTestPrint(printer)
            } else {
                // A failed verify in test mode shows the whole reply serialized back to JSON,
                // while the add path below shows only error_description.
                event.msg = JsonUtil.getInstance().toJson(response)
                event.status = 2
                BusProvider.getInstance().post(event)
            }
        } else {
            if (response.error == "0") {
                val savedPrinter = buildPrinterFromInputs()
                event.msg = "添加打印机成功"
                event.status = 1
                if (printerUid == 1L) {
                    val settingEvent = SettingEvent()
                    settingEvent.type = 64
                    settingEvent.uid = printerUid
                    settingEvent.valueString = getString(R.string.cloud_printer)
                    BusProvider.getInstance().post(settingEvent)
                }
                ClickGuard.hideKeyboard(popBinding!!.etSn)
                dismissAllowingStateLoss()
                callback(savedPrinter)
            } else {
                event.msg = response.error_description
                event.status = 2
            }
            BusProvider.getInstance().post(event)
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  辅助方法
    // ═══════════════════════════════════════════════════════════

    /** 校验输入 */
    private fun validateInputs(): Boolean {
        // Checks run in order and stop at the first empty field with one toast. The serial number
        // is required for every brand. The key is required for any brand other than 3, 4 and 5.
        // The account name is required for 4 and 5. The card number is never required.
        if (popBinding!!.etSn.length() == 0) {
            showToastRes(R.string.input_printer_sn)
            return false
        }
        if (brandType != 3 &&
            brandType != 4 &&
            brandType != 5) {
            if (popBinding!!.etKey.length() == 0) {
                showToastRes(R.string.input_printer_key)
                return false
            }
        }
        if (brandType == 4 ||
            brandType == 5) {
            if (popBinding!!.etAccount.length() == 0) {
                showToastRes(R.string.input_printer_name)
                return false
            }
        }
        return true
    }

    /** 解析标签添加响应（first 为 1 表示成功） */
    private fun parseLabelAddResponse(response: XPAddLabelPrinterResponse): Pair<Int, String?> {
        // Any nonzero code fails, with the code added to the text; for example, code 3 gives a
        // message ending in code=3.
        if (response.code == 0) {
            return Pair(1, null)
        }
        return Pair(0, "添加打印设备失败，code=" + response.code)
    }

    /** 解析芯烨添加响应（first 为 1 表示成功） */
    private fun parseXpAddResponse(response: XPAddPrinterResponse): Pair<Int, String?> {
        // The order of checks matters. A non-empty success list wins. Otherwise only the first
        // failMsg entry is examined: ":1010" fails with a fixed text, and ":1011" counts as
        // success with the message kept. For example, code 0, an empty success list and failMsg
        // ["x:1011"] return (1, …), so the printer is saved. A nonzero code or two empty lists
        // fail.
        if (response.code == 0) {
            if (!response.data?.success.isNullOrEmpty()) {
                return Pair(1, null)
            }
            if (!response.data?.failMsg.isNullOrEmpty()) {
                val msg = response.data!!.failMsg!![0]
                return if (msg.contains(":1010")) {
                    Pair(0, "打印机设备编号无效!")
                } else if (msg.contains(":1011")) {
                    Pair(1, "添加打印设备成功！（" + msg + "）")
                } else {
                    Pair(0, "添加打印设备失败（" + msg + "）")
                }
            }
            return Pair(0, "添加打印设备失败！")
        }
        return Pair(0, "添加打印设备失败！")
    }

    /** 从输入框构建打印机对象并保存 */
    private fun buildPrinterFromInputs(): SdkCloudPrinter {
        // Unlike the object in submitPrinter, this one gets printerUid and is persisted, so the
        // returned instance is exactly what callback receives.
        val printer = SdkCloudPrinter()
        printer.serverName = popBinding!!.etAccount.text.toString()
        printer.serverId = popBinding!!.etSn.text.toString()
        printer.serverSecretKey = popBinding!!.etKey.text.toString()
        printer.brand = brandType
        printer.cardNo = popBinding!!.etCardNo.text.toString()
        printer.printType = if (printerType == 1) 1 else 2
        printer.uid = printerUid
        CloudPrinterDao.getInstance().savePrinter(printer)
        return printer
    }

    // ═══════════════════════════════════════════════════════════
    //  测试打印 + 结果回调
    // ═══════════════════════════════════════════════════════════

    /**
     * 发送测试打印
     * 根据品牌和打印类型构建测试内容并发送。
     */
    private fun sendTestPrint(printer: SdkCloudPrinter) {
        // Ticket content is the test string followed by a brand-specific line ending. Label
        // content wraps the test string in brand-specific markup. A label printer can never hold
        // brand 3, so it falls to else there.
        val isTicket = printerType == 1
        val content = if (isTicket) {
            when (brandType) {
                // Brands 1 and 4 share the same ticket line break; brand 5 is label-only, so it
                // takes the plain else branch on tickets.
                1, 4 -> getString(R.string.printer_test) + "<BR>"
                2 -> getString(R.string.printer_test) + "\n"
                3 -> getString(R.string.printer_test) + "<LF>"
                else -> getString(R.string.printer_test)
            }
        } else {
            val sb = StringBuilder()
            when (brandType) {
                1 -> {
                    sb.append("<DIRECTION>1</DIRECTION>")
                    sb.append("<TEXT x='9' y='10' font='12' w='1' h='2' r='0'>")
                    sb.append(getString(R.string.printer_test))
                    sb.append("</TEXT>")
                }
                2 -> {
                    sb.append("<center>")
                    sb.append(getString(R.string.printer_test))
                    sb.append("</center>")
                }
                4 -> {
                    sb.append("<PAGE l=\"2\"><SIZE>40,30</SIZE><TEXT x=\"9\" y=\"10\" xw=\"1\" yh=\"2\">")
                    sb.append(getString(R.string.printer_test))
                    sb.append("</TEXT></PAGE>")
                }
                5 -> {
                    sb.append("<PAGE w=\"40\" l=\"30\"><LABEL id=\"1\"><TEXT x=\"9\" y=\"10\" xw=\"1\" yh=\"2\">")
                    sb.append(getString(R.string.printer_test))
                    sb.append("</TEXT></LABEL></PAGE>")
                }
                else -> sb.append(getString(R.string.printer_test))
            }
            sb.toString()
        }

        // 按品牌取打印服务，不支持时直接返回
        val printerService = PrinterRegistry.forPrinter(printer)
        if (printerService == null) {
            return
        }

        // isTicket is passed to the service together with the content built above.
        printerService.printContent(printer, content, isTicket, object : PrintCallback {
            override fun onSuccess(response: String) {
                popBinding!!.root.post {
                    // The parser is again chosen by brandType at reply time; each show method
                    // below posts exactly one LoadingEvent.
                    when (brandType) {
                        1 -> {
                            val feieResponse = JsonUtil.getInstance().fromJson<FeieResponse<String>>(
                                response, FeieStringResponseTypeToken().type
                            )
                            showFeieTestResult(feieResponse)
                        }
                        2 -> {
                            val ylyResponse = JsonUtil.getInstance().fromJson<YlyResponse<YlyPrintResponse>>(
                                response, YlyPrintResponseTypeToken().type
                            )
                            showYlyTestResult(ylyResponse)
                        }
                        3 -> {
                            val chaseResponse = JsonUtil.getInstance().fromJson(response, ChaseResponse::class.java)
                            showChaseTestResult(chaseResponse)
                        }
                        4 -> {
                            val xpResponse = JsonUtil.getInstance().fromJson(response, XPPrintResponse::class.java)
                            showXpPrintTestResult(xpResponse)
                        }
                        5 -> {
                            val labelResponse = JsonUtil.getInstance().fromJson(response, XPLabelPrintResponse::class.java)
                            showXpLabelTestResult(labelResponse)
                        }
                    }
                }
            }

            override fun onFailure(error: VolleyError?, msg: String?) {
                // Same failure reporting as in submitPrinter: fallback text when msg is null or
                // empty, status 2.
                popBinding!!.root.post {
                    val event = LoadingEvent()
                    event.tag = eventTag
                    event.type = 0
                    event.msg = if (msg.isNullOrEmpty()) "接口出现错误" else msg
                    event.status = 2
                    BusProvider.getInstance().post(event)
                }
            }
        })
    }

    /**
     * Reports the brand 3 verify reply from handleChaseAddResult and also any brand 3 test-print
     * reply; code is compared as the string "0".
     */
    private fun showChaseTestResult(response: ChaseResponse) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0
        if (response.code == "0") {
            event.msg = "打印机测试成功"
            event.status = 1
        } else {
            event.msg = response.msg
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    /**
     * Only ret 0 counts as a passed test; otherwise the server's msg is shown as sent.
     */
    private fun showFeieTestResult(response: FeieResponse<String>) {
        val event = LoadingEvent()
        event.tag = eventTag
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

    private fun showXpLabelTestResult(response: XPLabelPrintResponse) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0
        // A code of 0 still gives status 1 when msg is PRINTER_OFFLINE, but the text reports the
        // printer as offline instead of a passed test.
        if (response.code == 0) {
            event.msg = if ("PRINTER_OFFLINE" == response.msg) {
                "打印机离线"
            } else {
                "打印机测试成功"
            }
            event.status = 1
        } else {
            event.msg = response.msg
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    private fun showXpPrintTestResult(response: XPPrintResponse) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0
        // Same rule as the label result: code 0 with PRINTER_OFFLINE is status 1 with the offline
        // text, and any nonzero code shows the server's msg with status 2.
        if (response.code == 0) {
            event.msg = if ("PRINTER_OFFLINE" == response.msg) {
                "打印机离线"
            } else {
                "打印机测试成功"
            }
            event.status = 1
        } else {
            event.msg = response.msg
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }

    private fun showYlyTestResult(response: YlyResponse<YlyPrintResponse>) {
        val event = LoadingEvent()
        event.tag = eventTag
        event.type = 0
        // error is compared as the string "0"; on failure error_description is shown, not the full
        // reply as in handleYlyAddResult's test branch.
        if (response.error == "0") {
            event.msg = "打印机测试成功"
            event.status = 1
        } else {
            event.msg = response.error_description
            event.status = 2
        }
        BusProvider.getInstance().post(event)
    }
}
