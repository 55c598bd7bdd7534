/*
 * Settings screen that shows one settings page at a time in the content area, chosen from a side
 * menu. Each page switch and each back press first runs allFragmentsReady, which asks the pages to
 * save or confirm they can be left; a false answer cancels the switch or the exit. On first focus
 * the click handlers are wired and some menu items are hidden depending on host mode. After 150 ms
 * the menu appears and a default item is clicked, which goes through the same switch path. The
 * operate-mode item is also gated by the LAN sync role and the runtime process type.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.activity.setting.AI
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.ActivitySettingV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseSettingActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.food.SettingMachineTypeFragment
import beldavo.AiManager
import app.kds.widget.GestureLogRepository
import app.kds.widget.TypeCode
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import com.squareup.otto.Subscribe
import unnamed.SettingScaleFragment

/**
 * 设置页面
 */
class SettingActivity : BaseSettingActivity() {
    private lateinit var binding: ActivitySettingV2Binding


    /**
     * 判断所有子页面是否可以点击或离开
     *
     */
    private fun allFragmentsReady(): Boolean {
        // Checks run in this order and stop at the first false, so later pages are not asked to
        // save once an earlier one refuses. A page whose view was never created can still answer
        // true; for example, SettingOtherFragment.saveSettings does.
        if (!generalFragment.saveSettings()) {
            return false
        }
        if (!operateModelFragment.saveSettings()) {
            return false
        }
        if (!machineTypeFragment.canLeave()) {
            return false
        }
        if (!scaleFragment.isAvailable()) {
            return false
        }
        if (!otherFragment.saveSettings()) {
            return false
        }
        return true
    }

    /**
     * 切换菜单栏
     */
    private fun switchMenu(currentMenuTv: View, fragment: BaseFragment) {
        // If any page refuses, nothing changes, not even the menu highlight.
        if (!allFragmentsReady()) {
            return
        }
        binding.run {
            // Clears the highlight on all five items so that only the tapped one stays activated;
            // the scale page and the other page share otherSettingsTv.
            generalSettingsTv.isActivated = false
            operateModelSettingsTv.isActivated = false
            machineTypeSettingsTv.isActivated = false
            aiSettingsTv.isActivated = false
            otherSettingsTv.isActivated = false
        }

        currentMenuTv.isActivated = true
        replaceFragment(R.id.content_ll, fragment)
    }

    /**
     * 添加fragment
     */
    private val generalFragment: SettingGeneralFragment = SettingGeneralFragment()
    private val operateModelFragment: SettingOperateModelFragment = SettingOperateModelFragment()
    private val machineTypeFragment: SettingMachineTypeFragment = SettingMachineTypeFragment()
    private val aiFragment: AI = AI()
    private val scaleFragment: SettingScaleFragment = SettingScaleFragment()
    private val otherFragment: SettingOtherFragment = SettingOtherFragment()

    /**
     * Back is ignored while any page refuses to save. Otherwise message 10021 is sent to the
     * gesture log handler, if one is set, and then startSetting runs.
     */
    override fun onBackPressed() {
        if (!allFragmentsReady()) {
            return
        }
        GestureLogRepository.handler?.sendEmptyMessage(10021)
        startSetting()
    }


    /***当前的view  缓存*/
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()
    }

    /**
     * Wires the menu, hides items according to host mode and schedules the default selection. The
     * handlers use the fragment fields, which already exist at this point.
     */
    override fun initOnFirstFocus(): Boolean {
        binding.apply {
            backTv.setOnClickListener {
                onBackPressed()
            }
            generalSettingsTv.setOnClickListener {
                switchMenu(binding.generalSettingsTv, generalFragment)
            }
            operateModelSettingsTv.setOnClickListener {
                //点击操作模式
                if (AppSettings.isOpenHostClientSetting()) {
                    // This only applies when host/client settings are on. A stored role that is
                    // missing or unknown makes valueOf throw, so the role falls back to NONE. Only
                    // CLIENT is blocked: a stored "CLIENT" shows the tip dialog and never reaches
                    // switchMenu.
                    val lanSyncRole = try {
                        // 从AppSettings读取角色
                        val roleStr = AppSettings.getLanSyncRole()
                        LanSyncRole.valueOf(roleStr)
                    } catch (e: Exception) {
                        LanSyncRole.NONE
                    }
                    if (lanSyncRole == LanSyncRole.CLIENT) {
                        val info = DialogOperateTip.create(context)
                        info.show()
                        info.setInfo("分机模式下不允许修改显示/操作模式\n\n请到主机上修改，分机会自动同步")
                        return@setOnClickListener
                    }
                }
                // With processType 4 only the toast is shown and the page is not opened.
                if (KdsRuntimeConfig.processType == 4) {
                    showToast("已固定操作模式")
                    return@setOnClickListener
                }
                switchMenu(binding.operateModelSettingsTv, operateModelFragment)
            }
            machineTypeSettingsTv.setOnClickListener {
                switchMenu(binding.machineTypeSettingsTv, machineTypeFragment)
            }
            otherSettingsTv.setOnClickListener {
                // 其他设置或称重设置
                val targetFragment = if (isOtherSettingsAvailable()) {
                    otherFragment
                } else {
                    scaleFragment
                }
                switchMenu(binding.otherSettingsTv, targetFragment)
            }
            aiSettingsTv.setOnClickListener {
                // When the AI service is unavailable only a toast appears and the current page
                // stays.
                if (!AiManager.isServiceAvailable()) {
                    showToast(getString(R.string.ai_service_not_available))
                } else {
                    switchMenu(binding.aiSettingsTv, aiFragment)
                }
            }
        }
        //延迟显示菜单并选中默认项
        binding.settingMenuLl.postDelayed({
            binding.settingMenuLl.visibility = View.VISIBLE
            if (KdsRuntimeConfig.isHostMode) {
                binding.machineTypeSettingsTv.performClick()
            } else {
                binding.generalSettingsTv.performClick()
            }
            val animation = AnimationUtils.loadAnimation(context, R.anim.setting_mune_scale_right)
            binding.settingMenuLl.startAnimation(animation)
        }, 150L)
        // Host mode hides the other and AI items, while non-host mode hides machine type, matching
        // the default chosen above.
        if (KdsRuntimeConfig.isHostMode) {
            binding.otherSettingsTv.visibility = View.GONE
            binding.aiSettingsTv.visibility = View.GONE
        } else {
            binding.machineTypeSettingsTv.visibility = View.GONE
        }
        return super.initOnFirstFocus()
    }

    /**
     * 判断其他设置菜单是否打开其他设置页面，否则打开称重设置
     */
    private fun isOtherSettingsAvailable(): Boolean {
        return config.AppSettings.isKdsMode() && !config.AppSettings.isKdsFoodMode()
    }

    /**
     *事件相应
     */
    @Subscribe
    fun onProcessEvent(event: TypeCode) {
        // Only event type 6663 is handled, by uploading logs; other types are ignored.
        when (event.type) {
            6663 -> {
                uploadLog()
            }
        }
    }
}
