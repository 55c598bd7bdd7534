/*
 * Screen where the user picks one of three process types. Each choice saves the type, clears the
 * select-needed flag and opens MainActivity. onCreate shows the cashier's name and job number and
 * starts a timer that refreshes the date text every 30 seconds until onDestroy cancels it. In host
 * mode it opens SelectOrderSourceActivity instead. Otherwise, when settings say no selection is
 * needed, it goes straight to MainActivity.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.prefs.AppSettings
import settings.AppSettings as AppSettings2
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.databinding.ActivitySelectProcessTypeBinding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.main.food.SelectOrderSourceActivity
import java.util.Timer
import java.util.TimerTask
import app.settings.OptionsStore

/**
 * 流程类型选择界面
 */
class SelectProcessTypeActivity : BaseMainActivity() {

    private lateinit var binding: ActivitySelectProcessTypeBinding

    /**
     * The timer is created with the activity so onCreate can schedule on it, and onDestroy cancels
     * it.
     */
    private var timer: Timer? = Timer()

    /**
     * 跳转到主界面
     */
    private fun navigateToMain() {
        // Settings are reloaded before MainActivity starts, and finish() closes this screen so
        // back does not return to it.
        KdsRuntimeConfig.reloadSettings()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun onProcessTypeOneClick(view: View) {
        chooseProcessType(1)
    }

    private fun onProcessTypeTwoClick(view: View) {
        chooseProcessType(2)
    }

    private fun onProcessTypeThreeClick(view: View) {
        chooseProcessType(3)
    }

    private fun chooseProcessType(processType: Int) {
        AppSettings.setProcessType(processType)
        AppSettings2.setKdsSelectProcessTypeNeed(false)
        // Type 3 also sets the operate model to 整单模式, while types 1 and 2 leave it unchanged.
        if (processType == 3) {
            AppSettings.setOperateModel("整单模式")
        }
        navigateToMain()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectProcessTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()
        // Refresh the shown date and time every 30 seconds
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so the view update is posted to the UI
                // thread.
                runOnUiThread {
                    val dateTime = DateUtils.getCurrentDateStr()
                    val dateText = dateTime.substring(0, 16)
                    binding.dateTimeTv.setText(dateText)
                }
            }
        }, 0, 30000)
        binding.cashierTv.setText(AppSettings.getLoginCashier().getName() + " " + AppSettings.getLoginCashier().getJobNumber())

        // pickTv, makeTv and transferTv map to process types 1, 2 and 3.
        binding.pickTv.setOnClickListener { view -> onProcessTypeOneClick(view) }
        binding.makeTv.setOnClickListener { view -> onProcessTypeTwoClick(view) }
        binding.transferTv.setOnClickListener { view -> onProcessTypeThreeClick(view) }
        // Settings are reloaded here so the host-mode and select-needed checks below read current
        // settings.
        KdsRuntimeConfig.reloadSettings()
        // Host mode opens SelectOrderSourceActivity and skips the check below, so MainActivity
        // is not started in the same onCreate.
        if (KdsRuntimeConfig.isHostMode) {
            startActivity(Intent(this, SelectOrderSourceActivity::class.java))
            return
        }
        // When no selection is needed the screen skips straight to MainActivity; otherwise it
        // stays and waits for a button press.
        if (!AppSettings2.isKdsSelectProcessTypeNeed()) {
            navigateToMain()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the 30-second refresh so no task posts to this activity's views after it is
        // destroyed.
        timer?.cancel()
    }

}
