/*
 * Lets the user pick the food order source mode: 0 for the combined order-taking and kitchen
 * screen, 1 for the production screen. When it is not opened from settings and a station and a
 * process selection are already saved, it skips straight to MainFoodActivity in a fresh task.
 * Otherwise it shows a clock refreshed every 30 seconds and the logged-in cashier, and loads the
 * saved mode, falling back to 1 when the VIP 2400 service is inactive. The Next button saves the
 * mode and opens SelectStationActivity with the settings flags.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.databinding.ActivitySelectOrderSourceBinding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.settings.OptionsStore as PreferenceStore
import app.weborder.VipServiceManager
import java.util.Timer
import java.util.TimerTask

/**
 * 选择订单来源页面
 */
class SelectOrderSourceActivity : BaseMainActivity() {

    private lateinit var binding: ActivitySelectOrderSourceBinding

    /**
     * Created with the activity and cancelled in onDestroy, including when onCreate takes the
     * early exit before scheduling anything.
     */
    private var timer: Timer? = Timer()

    // 0=接单-后厨一体屏(默认), 1=生产屏
    private var orderSourceMode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectOrderSourceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()

        // 检查是否从设置页面跳转过来
        val fromSettings = intent.getBooleanExtra("from_settings", false)

        if (!fromSettings) {
            // 已保存档口和工序时直接进入主页面
            val savedStationUid = AppSettings.getSelectedStationUid()
            val savedProcessUids = AppSettings.getSelectedProcessUids()
            // Both parts must hold: a negative station uid or an empty process string keeps the
            // user on this screen.
            if (savedStationUid >= 0 && !TextUtils.isEmpty(savedProcessUids)) {
                // 重新加载配置并跳转
                KdsRuntimeConfig.reloadSettings()
                val intent = Intent(this@SelectOrderSourceActivity, MainFoodActivity::class.java)
                // NEW_TASK with CLEAR_TASK drops this activity and anything below it, so Back
                // cannot return to the setup flow.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
                return
            }
        } else {
            // 从设置页面进来，显示关闭按钮
            binding.closeStepBtn.visibility = View.VISIBLE
            binding.closeStepBtn.setOnClickListener { finish() }
        }

        // TimerTask runs on the timer's own thread, so the label update is posted to the UI
        // thread. It first fires immediately and then every 30000 ms, keeping the first 16
        // characters of the date string.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    binding.dateTimeTv.text = DateUtils.getCurrentDateStr().substring(0, 16)
                }
            }
        }, 0, 30000)

        binding.cashierTv.text = "${AppSettings.getLoginCashier().name} ${AppSettings.getLoginCashier().jobNumber}"

        // 从PreferenceStore读取已保存的模式，未设置过则用默认值 0(接单-后厨一体)
        val savedMode = PreferenceStore.getString("FoodOrderSourceMode")
        // Checking the raw key first tells "never set" apart from a stored value, so AppSettings'
        // own default is only bypassed when nothing was saved.
        if (savedMode.isNullOrEmpty()) {
            orderSourceMode = 0
        } else {
            orderSourceMode = AppSettings.getFoodOrderSourceMode()
        }

        // 接单-后厨一体模式 mod=0 但服务未开通时，强制为生产模式
        if (orderSourceMode == 0 && !VipServiceManager.isVip2400Active()) {
            orderSourceMode = 1
        }

        refreshModeSelection()

        binding.productionScreenCard.setOnClickListener {
            orderSourceMode = 1
            refreshModeSelection()
        }

        // Mode 0 can only be chosen while the service is active; otherwise a toast is shown and
        // the current mode stays.
        binding.controlScreenCard.setOnClickListener {
            // 尝试切换到“接单-后厨一体屏”，需要先检查 VipServiceManager 是否为 true
            if (!VipServiceManager.isVip2400Active()) {
                showToastRes(R.string.kds_chinese_food_service_not_open)
                return@setOnClickListener
            }
            orderSourceMode = 0
            refreshModeSelection()
        }

        // The mode is persisted before moving on. order_source_mode_before_edit is forwarded
        // unchanged from the incoming intent, and is -1 when absent, so SelectProcessActivity can
        // detect a mode change.
        binding.nextStepBtn.setOnClickListener {
            // 保存订单来源模式
            AppSettings.setFoodOrderSourceMode(orderSourceMode)
            val intent = Intent(this@SelectOrderSourceActivity, SelectStationActivity::class.java)
            intent.putExtra("from_settings", fromSettings)
            intent.putExtra("order_source_mode_before_edit", getIntent().getIntExtra("order_source_mode_before_edit", -1))
            startActivity(intent)
        }
    }

    /**
     * Since the mode is only ever 0 or 1, exactly one of the two check icons is activated.
     */
    private fun refreshModeSelection() {
        binding.productionCheckIv.isActivated = orderSourceMode == 1
        binding.controlCheckIv.isActivated = orderSourceMode == 0
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    companion object
}
