/*
 * Drives a settings screen: onViewCreated copies stored preferences from AppSettings, AppSettings2
 * and OptionsStore into the bound views and wires the clicks, and saveSettings validates the
 * edited fields and writes them back. Single-choice groups (order save days, timer start type, AI
 * produce type) are written to AppSettings the moment a tab is tapped and then redrawn from the
 * stored value, while checkboxes and IP fields wait for saveSettings. The printer test opens its
 * socket on a new thread, and both it and the link-test callback return to the UI through
 * ThreadUtil.runOnUiThread, checking isAdded first. Logout, process switching and zoom are
 * confirmed through DialogOperateTip, with small callback classes that hold a reference to the
 * fragment.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import kitchen.display.LocalCacheCleaner
import app.config.PrintConfig
import app.config.RamStatic
import app.kds.widget.BaseDialog
import app.kitchen.KdsSocketServer as KdsDeviceHelper
import app.kds.widget.KeyWordPopup
import app.kds.widget.TypeCode
import app.log.SdkLogger
import app.prefs.AppSettings
import settings.AppSettings as AppSettings2
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingGeneralV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil

import java.net.InetSocketAddress
import java.net.Socket
import app.settings.OptionsStore

/**
 * Relies on BaseFragment for rootView, showError, showToastRes, showLoadingMessage(Res) and
 * hideLoading, which the handlers here use to report results.
 */
class SettingGeneralFragment : BaseFragment() {

    /**
     * Set in onCreateView and never cleared, so after onDestroyView it still points at the old
     * views; bindingReady is what tells saveSettings whether they are current.
     */
    private lateinit var binding: FragmentSettingGeneralV2Binding

    /**
     * Shared by both printer test buttons: a test starts only if more than 3000 ms have passed
     * since the last start on either button, and the initial 0 lets the first click through.
     */
    private var lastPrintTestTime = 0L
    /**
     * True only between onViewCreated and onDestroyView; while it is false, saveSettings returns
     * true without saving anything.
     */
    private var bindingReady = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater argument; the
        // root also becomes BaseFragment's rootView, which ButterKnife then binds to this
        // fragment.
        binding = FragmentSettingGeneralV2Binding.inflate(layoutInflater)
        rootView = binding.root
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindingReady = true

        // 账户信息
        binding.accountInfoTv.text = getString(
            R.string.login_account_info_str,
            RamStatic.valririoAccount.account,
            RamStatic.sdkUser.company,
        )
        binding.logoutBtn.setOnClickListener(::onLogoutClick)
        binding.postRefreshBtn.setOnClickListener(::onPostRefreshClick)
        binding.actionAffirmBtn.setOnClickListener(::onActionAffirmClick)

        // 打印设置
        binding.timeoutAlarmCb.isChecked = AppSettings.isTimeoutAlarm()
        binding.printTextPlusIvCb.isChecked = AppSettings.isPrintTextPlusIv()
        binding.takeOutDishPrintCb.isChecked = AppSettings.isTakeOutDishPrint()
        // Text values are shown exactly as stored; the IP checks and the timeout range checks run
        // only when saveSettings is called.
        binding.timeoutMinuteEt.setText(AppSettings.getTimeoutMinute())
        binding.printIpEt.setText(AppSettings2.getPrinterIpInfo())
        binding.printIp2Et.setText(OptionsStore.getStringOrDefault("printIp2", ""))
        binding.makeDevIpEt.setText(AppSettings.getMakeDevIp())
        binding.controlDevIpEt.setText(AppSettings.getControlDevIp())

        // 选项设置
        binding.featureSwitchCb.isChecked = (OptionsStore.getStringOrDefault("featureSwitchEnabled", "0") == "1")
        binding.extraFeatureCb.isChecked = (OptionsStore.getStringOrDefault("extraFeatureEnabled", "0") == "1")
        binding.manualTransferDishStudyCb.isChecked = AppSettings.isManualTransferDishStudy()
        binding.scaleCanLockCb.isChecked = AppSettings.isScaleCanLock()
        binding.dengJiaoOperateLimitCb.isChecked = AppSettings.isDengJiaoOperateLimit()
        binding.makeDevRejectTakeOutCb.isChecked = AppSettings.isMakeDevRejectTakeOut()

        // 标签打印配置
        binding.pickDishPrintLabelCb.isChecked = AppSettings.isV2PickDishPrintLabel()
        // The label types are bit flags: a stored mask of 9 checks the 1 and 8 boxes and leaves 2
        // unchecked. Bits other than 1, 2 and 8 are not shown and are dropped when saveSettings
        // rebuilds the mask.
        val labelMask = AppSettings.getPickDishPrintLabelTypeMask()
        binding.labelMaskBit1Cb.isChecked = (labelMask and 1) != 0
        binding.labelMaskBit2Cb.isChecked = (labelMask and 2) != 0
        binding.labelMaskBit8Cb.isChecked = (labelMask and 8) != 0

        // 制作设备IP（工序类型1显示）
        binding.makeDevLayout.visibility = if (AppSettings.getProcessType() == 1) View.VISIBLE else View.GONE
        binding.testPushPrintBtn.setOnClickListener(::onTestPushPrintClick)

        // 控制设备IP（工序类型3显示）
        binding.controlDevLayout.visibility = if (AppSettings.getProcessType() == 3) View.VISIBLE else View.GONE
        binding.testLinkBtn.setOnClickListener(::onTestLinkClick)

        // 打印测试
        binding.testPrintIp2Btn.setOnClickListener(::onTestPrintClick)
        binding.testPrintIpBtn.setOnClickListener(::onTestPrintTwoClick)

        // 工位类型
        updateProcessTypeView(AppSettings.getProcessType())
        // updateProcessTypeView above also writes the type it is given back to AppSettings, so
        // opening the screen re-stores the current type unchanged.
        binding.processType1Tv.setOnClickListener(::onProcessOneClick)
        binding.processType2Tv.setOnClickListener(::onProcessTwoClick)
        binding.processType3Tv.setOnClickListener(::onProcessThreeClick)
        binding.processType4Tv.setOnClickListener(::onProcessNameClick)

        // 保存模式
        refreshModeGroup()
        binding.saveDay1Tv.setOnClickListener(::onModeOneClick)
        binding.saveDay3Tv.setOnClickListener(::onModeThreeClick)
        binding.saveDay5Tv.setOnClickListener(::onModeFiveClick)
        // Order save days apply to process types 1 and 4 only. This and the other type-dependent
        // visibilities are computed once, from the stored type, when the view is created;
        // switchProcess does not recompute them.
        binding.saveDayLayout.visibility =
            if (AppSettings.getProcessType() == 1 || AppSettings.getProcessType() == 4) View.VISIBLE else View.GONE

        // 计时开始时间
        refreshOptionGroup()
        binding.startTimeType1Tv.setOnClickListener(::onOptionOneClick)
        binding.startTimeType2Tv.setOnClickListener(::onOptionTwoClick)

        // 整单模式AI制作
        binding.aiProduceLayout.visibility = if (AppSettings.getProcessType() == 3) View.VISIBLE else View.GONE
        refreshRadioGroup()
        binding.aiProduceType1Tv.setOnClickListener(::onRadioOneClick)
        binding.aiProduceType2Tv.setOnClickListener(::onRadioTwoClick)
        binding.aiProduceType3Tv.setOnClickListener(::onRadioThreeClick)
        binding.aiProducePreAutoCompleteCb.isChecked = AppSettings.isAIProducePreAutoComplete()

        // 缩放
        setupZoomField()

        // 超时提醒（主机模式不显示）
        binding.timeoutAlarmLayout.visibility =
            if (KdsRuntimeConfig.isHostMode) View.GONE else View.VISIBLE
        // The extra timeout layout is hidden in every mode.
        binding.timeoutAlarmExtraLayout.visibility = View.GONE

        // 两级超时设置初始化
        binding.timeoutLevel1Cb.isChecked = AppSettings.isTimeoutLevel1Enabled()
        binding.timeoutLevel1Et.setText(AppSettings.getTimeoutLevel1Minute())
        binding.timeoutLevel2Cb.isChecked = AppSettings.isTimeoutLevel2Enabled()
        binding.timeoutLevel2Et.setText(AppSettings.getTimeoutLevel2Minute())
        // One filter instance serves both fields because it holds only the bounds. LengthFilter(3)
        // caps the digit count, and RangeInputFilter rejects edits whose resulting text is not a
        // number in 1..999.
        val inputFilter = RangeInputFilter(1, 999)
        binding.timeoutLevel1Et.filters = arrayOf(inputFilter, android.text.InputFilter.LengthFilter(3))
        binding.timeoutLevel2Et.filters = arrayOf(inputFilter, android.text.InputFilter.LengthFilter(3))

        // Applied last so it overrides the type-based visibilities set above; in host mode,
        // process types 3 and 4 cannot be chosen because their tabs are hidden.
        if (KdsRuntimeConfig.isHostMode) {
            // 主机模式下隐藏以下设置项
            binding.saveDayLayout.visibility = View.GONE
            binding.hostHiddenLayout.visibility = View.GONE
            binding.aiProduceLayout.visibility = View.GONE
            binding.makeDevLayout.visibility = View.GONE
            binding.controlDevLayout.visibility = View.GONE
            binding.processType3Tv.visibility = View.GONE
            binding.processType4Tv.visibility = View.GONE

            binding.actionAffirmBtn.visibility = View.GONE
            binding.syncOptionLayout.visibility = View.GONE

            binding.otherOptionLayout.visibility = View.GONE

        }
    }

    fun saveSettings(): Boolean {
        // Before onViewCreated or after onDestroyView there is nothing to read, and returning true
        // lets the caller proceed as if the settings were saved.
        if (!bindingReady) return true

        // Each field is stored right after its own check passes, so a later failure returns false
        // with the earlier values already saved. An empty IP passes and is stored as empty; a
        // non-empty one must satisfy ClickGuard.isValidIp. printIpEt feeds AppSettings2's printer
        // IP, while printIp2Et feeds the "printIp2" key.
        val cachePrintIp2 = binding.printIpEt.text.toString()
        if (!TextUtils.isEmpty(cachePrintIp2) && !ClickGuard.isValidIp(cachePrintIp2)) {
            showError(requireActivity().getString(R.string.print_dev_ip_input_error))
            return false
        }
        AppSettings2.setPrinterIpInfo(cachePrintIp2)

        // 标签打印配置
        AppSettings.setV2PickDishPrintLabel(binding.pickDishPrintLabelCb.isChecked)
        // Rebuilt from the three boxes alone: with boxes 1 and 8 checked, 0 or 1 gives 1, then 1
        // or 8 gives 9.
        var labelMask = 0
        if (binding.labelMaskBit1Cb.isChecked) labelMask = labelMask or 1
        if (binding.labelMaskBit2Cb.isChecked) labelMask = labelMask or 2
        if (binding.labelMaskBit8Cb.isChecked) labelMask = labelMask or 8
        AppSettings.setPickDishPrintLabelTypeMask(labelMask)

        val cacheIp = binding.printIp2Et.text.toString()
        if (!TextUtils.isEmpty(cacheIp) && !ClickGuard.isValidIp(cacheIp)) {
            showError(requireActivity().getString(R.string.print_dev_ip_input_error))
            return false
        }
        OptionsStore.putString("printIp2", cacheIp)

        val cacheMakeIp = binding.makeDevIpEt.text.toString()
        if (!TextUtils.isEmpty(cacheMakeIp) && !ClickGuard.isValidIp(cacheMakeIp)) {
            showError(requireActivity().getString(R.string.make_dev_ip_input_error))
            return false
        }
        AppSettings.setMakeDevIp(cacheMakeIp)

        val cacheControlIp = binding.controlDevIpEt.text.toString()
        if (!TextUtils.isEmpty(cacheControlIp) && !ClickGuard.isValidIp(cacheControlIp)) {
            showError(requireActivity().getString(R.string.control_dev_ip_input_error))
            return false
        }
        AppSettings.setControlDevIp(cacheControlIp)

        // The timeout alarm fields are hidden in host mode, so their stored values are left
        // untouched there.
        if (!KdsRuntimeConfig.isHostMode) {
            AppSettings.setTimeoutAlarm(binding.timeoutAlarmCb.isChecked)
            AppSettings.setTimeoutMinute(binding.timeoutMinuteEt.text.toString())
        }

        // 保存两级超时设置，含范围与大小校验
        val enableLevel1 = binding.timeoutLevel1Cb.isChecked
        val enableLevel2 = binding.timeoutLevel2Cb.isChecked
        // Text that is not an integer, including empty text, counts as 0 and so fails the range
        // check when that level is enabled.
        val minL1 = binding.timeoutLevel1Et.text.toString().toIntOrNull() ?: 0
        val minL2 = binding.timeoutLevel2Et.text.toString().toIntOrNull() ?: 0
        if (enableLevel1 && (minL1 < 1 || minL1 > 999)) {
            showToastRes(R.string.timeout_range_error)
            return false
        }
        if (enableLevel2 && (minL2 < 1 || minL2 > 999)) {
            showToastRes(R.string.timeout_range_error)
            return false
        }
        // Level 2 must be strictly later than level 1 only when both levels are on: 10 and 10 is
        // rejected, 10 and 15 passes. A level that is off has its minutes stored without any
        // check.
        if (enableLevel1 && enableLevel2 && minL2 <= minL1) {
            showToastRes(R.string.timeout_level2_must_greater_than_level1)
            return false
        }
        AppSettings.setTimeoutLevel1Enabled(enableLevel1)
        // The raw text is stored rather than minL1 or minL2, so a disabled level keeps whatever
        // its field held, even empty text.
        AppSettings.setTimeoutLevel1Minute(binding.timeoutLevel1Et.text.toString())
        AppSettings.setTimeoutLevel2Enabled(enableLevel2)
        AppSettings.setTimeoutLevel2Minute(binding.timeoutLevel2Et.text.toString())

        AppSettings.setIsPrintTextPlusIv(binding.printTextPlusIvCb.isChecked)
        AppSettings.setTakeOutDishPrint(binding.takeOutDishPrintCb.isChecked)
        OptionsStore.putString("featureSwitchEnabled", if (binding.featureSwitchCb.isChecked) "1" else "0")
        AppSettings.setAIProducePreAutoComplete(binding.aiProducePreAutoCompleteCb.isChecked)
        AppSettings.setIsManualTransferDishStudy(binding.manualTransferDishStudyCb.isChecked)
        OptionsStore.putString("extraFeatureEnabled", if (binding.extraFeatureCb.isChecked) "1" else "0")
        AppSettings.setIsScaleCanLock(binding.scaleCanLockCb.isChecked)
        AppSettings.setIsDengJiaoOperateLimit(binding.dengJiaoOperateLimitCb.isChecked)
        AppSettings.setMakeDevRejectTakeOut(binding.makeDevRejectTakeOutCb.isChecked)

        return true
    }

    // ======== 点击事件 ========

    private fun onPostRefreshClick(view: View) {
        // Posts an event on the shared bus and does nothing else; no state in this fragment
        // changes.
        BusProvider.getInstance().post(TypeCode(6663))
    }

    private fun onLogoutClick(view: View) {
        // Nothing happens until the dialog calls LogoutConfirmCallback.onConfirm.
        val dialog = DialogOperateTip.create(context)
        dialog.show()
        dialog.setCallback(LogoutConfirmCallback(this))
        dialog.setInfo(context?.getString(R.string.confirm_account_logout))
    }

    private fun onActionAffirmClick(view: View) {
        val dialog = DialogOperateTip.create(context)
        dialog.show()
        dialog.setCallback(ActionAffirmCallback(this))
        // The prompt embeds the button's current label, the same text that ActionAffirmCallback
        // later logs.
        dialog.setInfo(activity?.getString(R.string.action_affirm, binding.actionAffirmBtn.text))
    }

    private fun onTestPushPrintClick(view: View) {
        // Unlike saveSettings, an empty IP is an error here because the test needs a target. A
        // valid IP is stored before the push, so testing also saves it.
        val cacheIp = binding.makeDevIpEt.text.toString()
        if (TextUtils.isEmpty(cacheIp) || !ClickGuard.isValidIp(cacheIp)) {
            showError(requireActivity().getString(R.string.make_dev_ip_input_error))
            return
        }
        AppSettings.setMakeDevIp(cacheIp)
        // Pushes one default-constructed KitchenProductItem. The toast appears right after the
        // call and does not report whether the device received it.
        KdsDeviceHelper.pushItemsToMakeDev(listOf(KitchenProductItem()), 5)
        showToastRes(R.string.push_test_to_print)
    }

    private fun onTestLinkClick(view: View) {
        val cacheIp = binding.controlDevIpEt.text.toString()
        if (TextUtils.isEmpty(cacheIp) || !ClickGuard.isValidIp(cacheIp)) {
            showError(requireActivity().getString(R.string.control_dev_ip_input_error))
            return
        }
        // The IP is saved first; LinkTestCallback ends the loading shown here from either
        // onProgress or onSuccess.
        AppSettings.setControlDevIp(cacheIp)
        showLoadingMessageRes(R.string.tv_link_test_ing)
        KdsDeviceHelper.sendProbe(6, LinkTestCallback(this))
    }

    private fun onTestPrintClick(view: View) {
        val ip = binding.printIp2Et.text.toString()
        if (TextUtils.isEmpty(ip) || !ClickGuard.isValidIp(ip)) {
            showError(requireActivity().getString(R.string.print_dev_ip_input_error))
            return
        }
        // Throttle example: after a test starts at t=10000 ms, a click at t=12500 (2500 ms later)
        // only shows the warning, while a click at t=13100 starts a new test.
        if (System.currentTimeMillis() - lastPrintTestTime > 3000) {
            lastPrintTestTime = System.currentTimeMillis()
            // Type 0 makes a successful test store the IP under "printIp2"; the field's value is
            // not stored when the test fails.
            testPrinterConnection(ip, 0)
        } else {
            showToastRes(R.string.print_test_warning)
        }
    }

    private fun onTestPrintTwoClick(view: View) {
        val ip = binding.printIpEt.text.toString()
        if (TextUtils.isEmpty(ip) || !ClickGuard.isValidIp(ip)) {
            showError(requireActivity().getString(R.string.print_dev_ip_input_error))
            return
        }
        // This button stores the IP before testing, and the test stores it again on success under
        // type 1.
        AppSettings2.setPrinterIpInfo(ip)
        if (System.currentTimeMillis() - lastPrintTestTime > 3000) {
            lastPrintTestTime = System.currentTimeMillis()
            testPrinterConnection(ip, 1)
        } else {
            showToastRes(R.string.print_test_warning)
        }
    }

    // 打印机连通测试：弹窗 + 子线程 Socket 连接
    private fun testPrinterConnection(ip: String, printerType: Int) {
        // The loading stays up until onPrinterTestResult runs on the UI thread.
        showLoadingMessageRes(R.string.tv_link_test_ing)
        Thread {
            // Connects a plain TCP socket to port 9100 with a 5000 ms timeout and closes it at
            // once. Reaching the port counts as success; no data is sent.
            val port = 9100
            var success = false
            var errorMsg: String? = null
            var socket: Socket? = null
            try {
                socket = Socket()
                socket.connect(InetSocketAddress(ip, port), 5000)
                success = true
            } catch (e: Exception) {
                // Any exception, including an unresolvable host or a timeout, becomes a failure
                // whose message is shown to the user.
                errorMsg = e.message
                SdkLogger.getInstance().warn("打印机连接测试失败: $ip, $errorMsg")
            } finally {
                // Closing runs whether or not connect succeeded, and a close error is ignored so
                // it cannot turn a success into a failure.
                try { socket?.close() } catch (_: Exception) { }
            }
            if (success) {
                // This store runs on the background thread, before the UI callback.
                if (printerType == 1) AppSettings2.setPrinterIpInfo(ip) else OptionsStore.putString("printIp2", ip)
            }
            // Views are only touched on the UI thread; the fragment may be gone by then, which
            // onPrinterTestResult checks.
            ThreadUtil.runOnUiThread { onPrinterTestResult(success, errorMsg) }
        }.start()
    }

    private fun onPrinterTestResult(success: Boolean, errorMsg: String?) {
        // The test can finish after the fragment is detached. Returning here then skips getString
        // and the dialogs, and the loading is not hidden by this method.
        if (!isAdded) return
        hideLoading()
        if (success) {
            showToastRes(R.string.push_test_to_print)
        } else {
            // A null message appears inside the parentheses as "null".
            showError(getString(R.string.printer_link_test_error) + "(${errorMsg})")
        }
    }

    // 工位类型切换
    private fun onProcessOneClick(view: View) {
        // The tab text is passed only for the confirmation prompt; the number is what gets stored.
        switchProcess(1, binding.processType1Tv.text.toString())
    }

    private fun onProcessTwoClick(view: View) {
        switchProcess(2, binding.processType2Tv.text.toString())
    }

    private fun onProcessThreeClick(view: View) {
        switchProcess(3, binding.processType3Tv.text.toString())
    }

    private fun onProcessNameClick(view: View) {
        switchProcess(4, binding.processType4Tv.text.toString())
    }

    // 保存模式切换
    private fun onModeOneClick(view: View) {
        // The save-day choice is stored immediately rather than in saveSettings, and the tabs are
        // then redrawn from the stored value.
        AppSettings.setOrderSaveDay(1)
        refreshModeGroup()
    }

    private fun onModeThreeClick(view: View) {
        AppSettings.setOrderSaveDay(3)
        refreshModeGroup()
    }

    private fun onModeFiveClick(view: View) {
        AppSettings.setOrderSaveDay(5)
        refreshModeGroup()
    }

    // 计时开始时间
    private fun onOptionOneClick(view: View) {
        AppSettings.setProcessStartTimeType(1)
        refreshOptionGroup()
    }

    private fun onOptionTwoClick(view: View) {
        AppSettings.setProcessStartTimeType(2)
        refreshOptionGroup()
    }

    // AI制作方式
    private fun onRadioOneClick(view: View) {
        AppSettings.setAiProduceType(1)
        refreshRadioGroup()
    }

    private fun onRadioTwoClick(view: View) {
        AppSettings.setAiProduceType(2)
        refreshRadioGroup()
    }

    private fun onRadioThreeClick(view: View) {
        AppSettings.setAiProduceType(3)
        refreshRadioGroup()
    }

    // ======== 状态刷新 ========

    private fun refreshRadioGroup() {
        // Each tab is activated only when the stored value equals its own number, so a stored
        // value outside 1..3 leaves all three inactive.
        binding.aiProduceType1Tv.isActivated = AppSettings.getAiProduceType() == 1
        binding.aiProduceType2Tv.isActivated = AppSettings.getAiProduceType() == 2
        binding.aiProduceType3Tv.isActivated = AppSettings.getAiProduceType() == 3
    }

    private fun refreshModeGroup() {
        binding.saveDay1Tv.isActivated = AppSettings.getOrderSaveDay() == 1
        binding.saveDay3Tv.isActivated = AppSettings.getOrderSaveDay() == 3
        binding.saveDay5Tv.isActivated = AppSettings.getOrderSaveDay() == 5
    }

    private fun refreshOptionGroup() {
        binding.startTimeType1Tv.isActivated = AppSettings.getProcessStartTimeType() == 1
        binding.startTimeType2Tv.isActivated = AppSettings.getProcessStartTimeType() == 2
    }

    private fun updateProcessTypeView(processType: Int) {
        // All four are cleared first so that exactly one tab ends up activated, or none for a
        // value outside 1..4.
        binding.processType1Tv.isActivated = false
        binding.processType2Tv.isActivated = false
        binding.processType3Tv.isActivated = false
        binding.processType4Tv.isActivated = false
        when (processType) {
            1 -> binding.processType1Tv.isActivated = true
            2 -> binding.processType2Tv.isActivated = true
            3 -> binding.processType3Tv.isActivated = true
            4 -> binding.processType4Tv.isActivated = true
        }
        // Persists the type as a side effect. It is called from onViewCreated with the stored type
        // and from switchProcess's confirm with the new one.
        AppSettings.setProcessType(processType)
        // The type 2 layout is the only view whose visibility follows a switch; the other
        // type-dependent layouts keep what onViewCreated set.
        binding.processType2Layout.visibility = if (processType == 2) View.VISIBLE else View.GONE
    }

    // ======== 缩放 ========

    private fun setupZoomField() {
        val zoomItems = resources.getStringArray(R.array.zoom_value_items).toList()
        // Shows the stored value with a percent sign, e.g. 110 as "110%", matching the array items
        // that ZoomConfirmCallback parses back.
        binding.zoomTv.text = "${AppSettings.getZoomValue()}%"
        binding.zoomTv.setOnClickListener { showZoomPicker(zoomItems) }
    }

    private fun showZoomPicker(zoomItems: List<String>) {
        val popup = KeyWordPopup.create(
            context,
            zoomItems,
            KeyWordPopup.ResultCallback { data -> applyZoomValue(zoomItems, data) },
            null,
        )
        popup.showBelowAnchor(binding.zoomTv)
    }

    private fun applyZoomValue(zoomItems: List<String>, data: Intent) {
        // A missing extra reads as position 0, the first item. The position indexes zoomItems
        // directly, so it must come from the same list given to the popup.
        val position = data.getIntExtra("position", 0)
        val selected = zoomItems[position]
        val dialog = DialogOperateTip.create(context)
        dialog.show()
        // Nothing is stored until the dialog confirms; ZoomConfirmCallback then writes the value
        // and updates the label.
        dialog.setCallback(ZoomConfirmCallback(this, selected))
        dialog.setInfo(activity?.getString(R.string.view_scale_hit, selected))
    }

    // ======== 工位切换 ========

    private fun switchProcess(processType: Int, tagProcessName: String) {
        // Choosing the type that is already stored does nothing and opens no dialog.
        if (AppSettings.getProcessType() == processType) return
        val dialog = DialogOperateTip.create(context)
        dialog.show()
        dialog.setCallback(object : BaseDialog.ActionCallback {
            override fun onAction(data: Intent?) {
                // On confirm, the loading is shown and not hidden here. The new type is stored and
                // the tabs redrawn, local orders are cleared, and only then is the bus event
                // posted.
                showLoadingMessage(getString(R.string.restart_ing))
                updateProcessTypeView(processType)
                LocalCacheCleaner.clearLocalOrders()
                // The check reads the type just stored by updateProcessTypeView, so it is true
                // only when switching to type 3.
                if (AppSettings.getProcessType() == 3) {
                    AppSettings.setOperateModel("整单模式")
                }
                BusProvider.getInstance().post(TypeCode(8881))
            }

            // Cancelling keeps the old type and leaves the views unchanged.
            override fun onCancel() {}
        })
        dialog.setInfo(
            activity?.getString(
                R.string.switch_process_hit,
                tagProcessName,
            ),
        )
    }

    // ======== 内部类 ========

    /** 范围输入过滤器，限制输入在 minValue~maxValue 范围内 */
    private class RangeInputFilter(
        private val minValue: Int,
        private val maxValue: Int,
    ) : android.text.InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Builds the text as it would look after the edit: the part before dstart, the new
            // characters, then the part after dend. For example, "9" typed after "99" gives "999",
            // which is accepted, while "0" typed into an empty field gives "0", which is rejected.
            val result = "" + dest.subSequence(0, dstart) + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            // An empty result is allowed so that the field can be cleared.
            if (result.isEmpty()) return null
            val num = result.toIntOrNull()
            // Returning null accepts the edit; returning "" replaces the typed characters with
            // nothing. For a deletion the source is already empty, so the deletion still goes
            // through even if what remains is out of range.
            return if (num != null && num in minValue..maxValue) null else ""
        }
    }

    private class LogoutConfirmCallback(private val fragment: SettingGeneralFragment) : BaseDialog.ActionCallback {
        // written from its callers; the tree shows no rule for how the settings page reaches the main screen's logout:
        // the account data is reset as kds.BaseMainActivity.logout does, then the welcome screen opens for a new login
        override fun onConfirm(data: Intent?) {
            // Does nothing if the fragment is no longer attached to an activity.
            val act = fragment.activity ?: return
            // Settings, the cashier ticket and the database are reset before the activities close,
            // and the welcome screen is then started from the finishing activity with relogin set
            // to true.
            config.AppSettings.resetAllSettings()
            RamStatic.resetCashierTicket()
            config.AppSettings.reloadSettings()
            app.db.DatabaseHelper.clearAll()
            cn.valririo.www.app.ManagerApp.appBaseInit(1)
            // finishAll is given the current activity, which is then also finished explicitly
            // before it starts the welcome screen.
            ui.ActivityStack.finishAll(act)
            act.finish()
            act.startActivity(Intent(act, cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity::class.java).putExtra("relogin", true))
        }
    }

    private class ActionAffirmCallback(private val fragment: SettingGeneralFragment) : BaseDialog.ActionCallback {
        // written from its callers; the tree shows no rule for the affirmed action: it is logged
        override fun onConfirm(data: Intent?) {
            // Only logs the label; no setting changes.
            SdkLogger.getInstance().info("action affirm: " + fragment.binding.actionAffirmBtn.text)
        }
    }

    /** The probe of the control device: the loading closes and the result is shown (onProgress 87823 is the send failure). */
    private class LinkTestCallback(private val fragment: SettingGeneralFragment) : app.kitchen.ResultCallback {
        /**
         * The step value is not examined, so every progress call is handled as a failure.
         */
        override fun onProgress(step: Int) {
            // Both callbacks switch to the UI thread and skip the views if the fragment has been
            // removed by the time they run.
            ThreadUtil.runOnUiThread {
                if (fragment.isAdded) {
                    fragment.hideLoading()
                    fragment.showError(fragment.getString(R.string.tv_link_test_error))
                }
            }
        }

        override fun onSuccess() {
            ThreadUtil.runOnUiThread {
                if (fragment.isAdded) {
                    fragment.hideLoading()
                    fragment.showToastRes(R.string.tv_link_test_success)
                }
            }
        }
    }

    /** Stores the confirmed zoom (an item like "110%") and shows it. */
    private class ZoomConfirmCallback(private val fragment: SettingGeneralFragment, private val selected: String) : BaseDialog.ActionCallback {
        override fun onConfirm(data: Intent?) {
            // trimEnd removes only trailing percent signs, so "110%" becomes "110" and is stored
            // as 110; an item without a number would make toInt throw.
            AppSettings.setZoomValue(selected.trimEnd('%').toInt())
            fragment.binding.zoomTv.text = selected
        }
    }
}
