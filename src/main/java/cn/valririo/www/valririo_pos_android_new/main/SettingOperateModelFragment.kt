/*
 * Shows a settings screen for the operating mode, reads every stored value from AppSettings into
 * its toggles, option rows and checkboxes, and writes changes back. Mode buttons, option rows and
 * toggles save right away when clicked, then call a refresh method that reads the store again and
 * updates activated state and visibility. Checkboxes and the smart TV IP are written only when
 * saveSettings runs, after the IP passes its check. The viewReady flag follows the view's lifetime
 * so saveSettings does not touch a binding that is no longer shown. Host mode and the stored
 * process type hide or disable whole sections on top of the mode layout.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import app.log.TvMarkFun as TerminalConnector
import app.prefs.AppSettings
import settings.AppSettings as AppSettings2
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingOperateModelBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

class SettingOperateModelFragment : BaseFragment() {

    private lateinit var binding: FragmentSettingOperateModelBinding
    /**
     * Set true in onViewCreated and false in onDestroyView; saveSettings returns true without
     * reading the binding while it is false.
     */
    private var viewReady = false

    /**
     * The new value is the opposite of the toggle's current activated state, so the view supplies
     * the current value; refreshToggleStates then reads the store again so the toggle shows what
     * was saved.
     */
    private fun onToggleFirstOptionClick(view: View) {
        AppSettings.setOrderCompleteWxNotification(!binding.wxNotificationToggle.isActivated)
        refreshToggleStates()
    }

    private fun onToggleSecondOptionClick(view: View) {
        AppSettings.setOrderCompleteTakeOutDinner(!binding.takeOutDinnerToggle.isActivated)
        refreshToggleStates()
    }

    /**
     * Stores a fixed code for the dish show type, 1 to 3, then refreshes so only the option whose
     * number matches the stored code is activated.
     */
    private fun onSelectPatternOneClick(view: View) {
        AppSettings.setDishShowType(1)
        refreshPatternSelection()
    }

    private fun onSelectPatternTwoClick(view: View) {
        AppSettings.setDishShowType(2)
        refreshPatternSelection()
    }

    private fun onSelectPatternThreeClick(view: View) {
        AppSettings.setDishShowType(3)
        refreshPatternSelection()
    }

    /**
     * Same pattern as the show type handlers, for the dish finish type codes 1 to 3.
     */
    private fun onSelectLayoutOneClick(view: View) {
        AppSettings.setDishFinishType(1);
        refreshLayoutSelection();
    }

    private fun onSelectLayoutTwoClick(view: View) {
        AppSettings.setDishFinishType(2);
        refreshLayoutSelection();
    }

    private fun onSelectLayoutThreeClick(view: View) {
        AppSettings.setDishFinishType(3);
        refreshLayoutSelection();
    }

    /**
     * Order show type uses only the codes 1 and 2, matched by refreshSortSelection.
     */
    private fun onSelectSortOneClick(view: View) {
        AppSettings.setOrderShowType(1)
        refreshSortSelection()
    }


    private fun onSelectSortTwoClick(view: View) {
        AppSettings.setOrderShowType(2)
        refreshSortSelection()
    }


    /**
     * 刷新菜品完成方式选中状态
     **/
    private fun refreshLayoutSelection() {
        // Each option is activated only when the stored code equals its number. A stored value
        // outside 1 to 3 leaves all three cleared.
        val dishFinishType = AppSettings.getDishFinishType()
        binding.dishFinishTypeFirstOption.isActivated = dishFinishType == 1
        binding.dishFinishTypeSecondOption.isActivated = AppSettings.getDishFinishType() == 2
        binding.dishFinishTypeThirdOption.isActivated = AppSettings.getDishFinishType() == 3
    }

    /**
     * 刷新菜品显示方式选中状态
     */
    private fun refreshPatternSelection() {
        // A stored show type of 2 activates only the second option. Any value outside 1 to 3
        // clears all three.
        val dishShowType = AppSettings.getDishShowType()
        binding.dishShowTypeFirstOption.isActivated = dishShowType == 1
        binding.dishShowTypeSecondOption.isActivated = AppSettings.getDishShowType() == 2
        binding.dishShowTypeThirdOption.isActivated = AppSettings.getDishShowType() == 3
    }

    /**
     * 刷新模式显示
     */
    private fun refreshModeVisibility() {
        // 先更新按钮激活状态
        binding.wholeOrderModeBtn.isActivated = AppSettings.getOperateModel() == "整单模式"
        // The stored mode is compared with the same literals that the two mode click handlers
        // save. Any other value activates neither button and matches no branch of the when below.
        binding.dishModeBtn.isActivated = AppSettings.getOperateModel() == "菜品模式"

        // 再更新视图可见性
        when (AppSettings.getOperateModel()) {
            "整单模式" -> {
                // Whole-order mode hides the dish-mode panel and all scan and process rows.
                binding.wholeOrderModeLl.visibility = View.VISIBLE
                binding.dishModeLl.visibility = View.GONE
                binding.scanCompleteLl.visibility = View.GONE
                binding.scanConfirmLl.visibility = View.GONE
                binding.processTypeDishLl.visibility = (View.GONE)
            }

            "菜品模式" -> {
                binding.wholeOrderModeLl.visibility = View.GONE
                binding.dishModeLl.visibility = View.VISIBLE
                binding.scanCompleteLl.visibility = View.VISIBLE
                binding.scanConfirmLl.visibility = View.VISIBLE
                // In dish mode this row is made visible only when the stored process type is 2.
                if (AppSettings.getProcessType() == 2) {
                    binding.processTypeDishLl.visibility = View.VISIBLE
                }
                binding.hostModeSettingLl.visibility = View.GONE
            }
        }

        //host模式
        if (KdsRuntimeConfig.isHostMode) {
            // This block runs after the mode branch, so its settings override it. For example, the
            // scan rows stay hidden in host mode even when dish mode is selected. It also hides
            // the whole-order button and the second show type option.
            binding.dishModeBtnLl.visibility = View.GONE
            binding.brightTvOptionsLl.visibility = (View.GONE)
            binding.dishFinishTypeLl.visibility = View.GONE
            binding.productMergeInOrderLl.visibility = (View.GONE)
            binding.scanCompleteLl.visibility = View.GONE
            binding.scanConfirmLl.visibility = View.GONE
            binding.processTypeDishLl.visibility = View.GONE
            binding.hostModeSettingLl.visibility = View.VISIBLE
            binding.dishShowTypeSecondOption.visibility = View.GONE
            binding.wholeOrderModeBtn.visibility = View.GONE
        }

        // Unlike the block above, this row's visibility follows the host flag in both directions.
        binding.hostModeLl.visibility = if (KdsRuntimeConfig.isHostMode) View.VISIBLE else View.GONE
    }


    /**
     * 刷新开关的激活状态
     */
    private fun refreshToggleStates() {
        binding.brightTvCallToggle.isActivated = AppSettings.isOrderCompleteBrightTvCall()
        // 智能TV配置二级选项
        binding.filterTakeOutToggle.isActivated = AppSettings.isOrderCompleteBrightTvFilterTakeOut()
        // The filter-takeout toggle is shown only while bright TV call is on, so turning that call
        // off also hides its second-level option.
        binding.filterTakeOutToggle.visibility =
            if (AppSettings.isOrderCompleteBrightTvCall()) View.VISIBLE else View.GONE

        binding.wxNotificationToggle.isActivated = AppSettings.isOrderCompleteWxNotification()
        binding.takeOutDinnerToggle.isActivated = AppSettings.isOrderCompleteTakeOutDinner()

        // The TV options row needs bright TV call on and host mode off. With both true, for
        // example, it becomes VISIBLE.
        binding.brightTvOptionsLl.visibility =
            if (AppSettings.isOrderCompleteBrightTvCall() && !KdsRuntimeConfig.isHostMode) View.VISIBLE else View.GONE
    }


    /**
     * Activates the sort option whose number equals the stored order show type.
     */
    private fun refreshSortSelection() {
        // 反显
        binding.orderShowTypeFirstOption.isActivated = AppSettings.getOrderShowType() == 1
        binding.orderShowTypeSecondOption.isActivated = AppSettings.getOrderShowType() == 2
    }

    /**
     * 递归设置 ViewGroup 及其所有子控件的启用状态
     */
    private fun setViewGroupEnabled(viewGroup: ViewGroup, enabled: Boolean) {
        // Containers only get isEnabled set and are then descended into. Leaf views also get
        // isClickable set, so disabled leaves stop taking clicks.
        viewGroup.isEnabled = enabled
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                setViewGroupEnabled(child, enabled)
            } else {
                child.isEnabled = enabled
                child.isClickable = enabled
            }
        }
    }

    /**
     * 整单模式设置
     */
    private fun onSetWholeOrderModeClick(view: View) {
        // Saves the exact literal that refreshModeVisibility compares against, then rebuilds the
        // button states and section visibility.
        AppSettings.setOperateModel("整单模式")
        refreshModeVisibility()
    }

    /**
     * 菜品模式设置
     */
    private fun onSetDishModeClick(view: View) {
        AppSettings.setOperateModel("菜品模式")
        refreshModeVisibility()
    }

    fun saveSettings(): Boolean {
        // With no view there is nothing to read, and the call counts as a successful save.
        if (!viewReady) return true

        val ip = binding.smartTvIpEt.text.toString()
        // An empty IP passes and is stored as empty. A non-empty IP must pass
        // ClickGuard.isValidIp. Otherwise the method shows a toast and returns false before any
        // setting is written, so a failed save changes nothing.
        if (!TextUtils.isEmpty(ip) && !ClickGuard.isValidIp(ip)) {
            showToast(requireActivity().getString(R.string.smart_tv_ip_input_error))
            return false
        }

        // The TV IP goes through the settings.AppSettings store, while the checkbox values below
        // go through app.prefs.AppSettings.
        AppSettings2.setBrightTvIpInfo(ip)
        AppSettings.setProductMergeInOrder(binding.productMergeInOrderCb.isChecked)
        AppSettings.setTheSameProductMerge(binding.sameProductMergeCb.isChecked)
        AppSettings.setNeedConfirmWhenScanCompleteProduct(binding.scanConfirmCb.isChecked)
        AppSettings.setNeedScanCompleteProduct(binding.scanCompleteProductCb.isChecked)
        AppSettings.setV2EnablePartFinish(binding.partFinishCb.isChecked)
        AppSettings.setWaitTimeCalculatedByOrderDatetime(binding.waitTimeByOrderDatetimeCb.isChecked)
        return true
    }

    /**
     * 智能TV是否在订单完成时亮屏
     */
    private fun onToggleBrightTvCallClick(view: View) {
        // 切换配置值
        AppSettings.setOrderCompleteBrightTvCall(!binding.brightTvCallToggle.isActivated)
        // Refreshing also shows or hides the filter-takeout toggle and the TV options row, because
        // both depend on this value.
        refreshToggleStates()
    }

    /**
     * 智能TV是否过滤掉外卖订单
     */
    private fun onToggleFilterTakeOutClick(view: View) {
        AppSettings.setOrderCompleteBrightTvFilterTakeOut(!binding.filterTakeOutToggle.isActivated)
        refreshToggleStates()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent. The root is kept in
        // rootView, and ButterKnife binds against the same root.
        binding = FragmentSettingOperateModelBinding.inflate(layoutInflater)
        val view = binding.root
        rootView = view
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag makes any later saveSettings call skip reading the old binding.
        viewReady = false
    }

    private fun onTvLinkTestClick(view: View?) {
        val tvIp = binding.smartTvIpEt.text.toString()
        // The test runs only for a non-empty IP that passes the same check saveSettings uses. The
        // loading message is hidden in both the success path and the failure path of the callback.
        if (!TextUtils.isEmpty(tvIp) && ClickGuard.isValidIp(tvIp)) {
            showLoadingMessageRes(R.string.tv_link_test_ing)
            TerminalConnector.getInstance().testConnection(tvIp, object : MessageCallback {
                override fun onMessage(connected: Boolean, isFromUser: Boolean) {
                    hideLoading()
                    if (connected) {
                        showToast("连通成功")
                    } else {
                        showToast("TV连通测试失败")
                    }
                }

                override fun onFail(error: String?) {
                    hideLoading()
                    showToast(error)
                }
            })
        } else {
            showToast(requireActivity().getString(R.string.smart_tv_ip_input_error))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true

        val processType = AppSettings.getProcessType()
        // Process type 3 hides the dish mode button and its row. refreshModeVisibility never sets
        // these back to VISIBLE, so they stay hidden.
        if (processType == 3) {
            binding.dishModeBtn.visibility = View.GONE
            binding.dishModeBtnLl.visibility = View.GONE
        }
        // Each refresh runs before its listeners are attached, so every control shows the stored
        // state first.
        refreshModeVisibility()
        binding.wholeOrderModeBtn.setOnClickListener(::onSetWholeOrderModeClick)
        binding.dishModeBtn.setOnClickListener(::onSetDishModeClick)

        refreshPatternSelection()
        binding.dishShowTypeFirstOption.setOnClickListener(::onSelectPatternOneClick)
        binding.dishShowTypeSecondOption.setOnClickListener(::onSelectPatternTwoClick)
        binding.dishShowTypeThirdOption.setOnClickListener(::onSelectPatternThreeClick)

        refreshLayoutSelection()
        binding.dishFinishTypeFirstOption.setOnClickListener(::onSelectLayoutOneClick)
        binding.dishFinishTypeSecondOption.setOnClickListener(::onSelectLayoutTwoClick)
        binding.dishFinishTypeThirdOption.setOnClickListener(::onSelectLayoutThreeClick)

        refreshSortSelection()
        binding.orderShowTypeFirstOption.setOnClickListener(::onSelectSortOneClick)
        binding.orderShowTypeSecondOption.setOnClickListener(::onSelectSortTwoClick)

        // These checkbox values are written back only when saveSettings runs, not on click.
        binding.productMergeInOrderCb.isChecked = AppSettings.isProductMergeInOrder()
        binding.sameProductMergeCb.isChecked = AppSettings.isTheSameProductMerge()
        binding.smartTvIpEt.setText(AppSettings2.getBrightTvIpInfo())
        binding.scanCompleteProductCb.isChecked = AppSettings.isNeedScanCompleteProduct()
        binding.scanConfirmCb.isChecked = AppSettings.isNeedConfirmWhenScanCompleteProduct()
        binding.partFinishCb.isChecked = AppSettings.isV2EnablePartFinish()

        refreshToggleStates()
        binding.brightTvCallToggle.setOnClickListener(::onToggleBrightTvCallClick)
        binding.filterTakeOutToggle.setOnClickListener(::onToggleFilterTakeOutClick)
        binding.tvLinkTestBtn.setOnClickListener(::onTvLinkTestClick)
        binding.wxNotificationToggle.setOnClickListener(::onToggleFirstOptionClick)
        binding.takeOutDinnerToggle.setOnClickListener(::onToggleSecondOptionClick)
        // This checkbox is loaded after the listeners are attached, but like the others it is
        // saved only by saveSettings.
        binding.waitTimeByOrderDatetimeCb.isChecked = AppSettings.isWaitTimeCalculatedByOrderDatetime()

        // 非主机模式且 processType 为 2 时禁用这些设置
        if (AppSettings.getProcessType() == 2) {
            // Runs last, after all values are loaded. With process type 2 outside host mode, these
            // sections stay visible with their stored values but no longer respond to input.
            if (!KdsRuntimeConfig.isHostMode) {
                setViewGroupEnabled(binding.operateModelLl, false)
                setViewGroupEnabled(binding.orderShowTypeLl, false)
                setViewGroupEnabled(binding.dishShowTypeLl, false)
                setViewGroupEnabled(binding.dishFinishTypeLl, false)
                setViewGroupEnabled(binding.productMergeInOrderLl, false)
            }
        }
    }
}
