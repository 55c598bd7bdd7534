/*
 * Last setup step: shows the non-deleted kitchen processes in a horizontal list ordered by
 * sortOrder and lets the user toggle them in selectedUids. Saved UIDs preselect the list, stale
 * ones are dropped, and an empty result selects every process. Complete requires at least one
 * process, and all of them when no LAN sync role is set, then saves the UIDs as a comma-joined
 * string. If the order source mode changed while editing from settings, a confirmation dialog
 * clears local orders first. Either path reloads config, restarts MainFoodActivity as a new task
 * and opens SettingActivity on top.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kitchen.display.LocalCacheCleaner
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.ActivitySelectProcessBinding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.SettingActivity
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.db.RestaurantKdsProcessTable
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.kds.widget.BaseDialog
import java.util.Timer
import java.util.TimerTask

/**
 * 选择工序页面
 */
class SelectProcessActivity : BaseMainActivity() {

    private lateinit var binding: ActivitySelectProcessBinding

    private var timer: Timer? = Timer()

    private var fromSettings: Boolean = false
    /**
     * Stays -1 when the extra is missing, which disables the mode-change dialog through the >= 0
     * check.
     */
    private var orderSourceModeBeforeEdit: Int = -1


    // 对应数据库表 RestaurantKdsProcess
    private val orders = mutableListOf<SyncRestaurantKdsProcess>()
    /**
     * A set keeps each uid once, so toggling by contains/add/remove cannot leave duplicates
     * behind.
     */
    private val selectedUids = HashSet<Long>()
    private var adapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectProcessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()

        fromSettings = intent.getBooleanExtra("from_settings", false)
        orderSourceModeBeforeEdit = getIntent().getIntExtra("order_source_mode_before_edit", -1)

        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    binding.dateTimeTv.text = DateUtils.getCurrentDateStr().substring(0, 16)
                }
            }
        }, 0, 30000)

        binding.cashierTv.text = "${AppSettings.getLoginCashier().name} ${AppSettings.getLoginCashier().jobNumber}"

        binding.processRecyclerView.layoutManager = LinearLayoutManager(this@SelectProcessActivity, RecyclerView.HORIZONTAL, false)

        // 加载已保存的工序选择
        val savedProcessUids = AppSettings.getSelectedProcessUids()
        // The guard matters because splitting an empty string yields one empty token, which would
        // fail toLong. For "12,x,15", 12 and 15 are added and "x" is logged and skipped.
        if (savedProcessUids.isNotEmpty()) {
            savedProcessUids.split(",").forEach {
                try {
                    selectedUids.add(it.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        adapter = object : CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>(this@SelectProcessActivity, orders, R.layout.adapter_process_item) {
            override fun convert(holder: ViewHolder, item: SyncRestaurantKdsProcess, position: Int) {
                holder.setText(R.id.process_name_tv, item.name ?: "工序名称")
                val name = item.name ?: ""
                // The first matching substring wins, in the order listed. Two of the substrings
                // share the make icon, and names matching none get the custom icon.
                val iconRes = when {
                    name.contains("配菜") -> R.drawable.v2_ic_process_pick
                    name.contains("制作") -> R.drawable.v2_ic_process_make
                    name.contains("出餐") -> R.drawable.v2_ic_process_make
                    name.contains("传菜") -> R.drawable.v2_ic_process_transfer
                    else -> R.drawable.v2_ic_process_custom
                }
                holder.setImageResource(R.id.process_icon_iv, iconRes)
                // The check state is read from selectedUids at bind time, so each toggle needs the
                // row rebound.
                holder.setActivated(R.id.process_check_iv, selectedUids.contains(item.uid))
            }
        }
        adapter?.setOnItemClickListener { view, holder, position ->
            val item = orders.getOrNull(position)
            if (item != null) {
                if (selectedUids.contains(item.uid)) {
                    selectedUids.remove(item.uid)
                } else {
                    selectedUids.add(item.uid)
                }
                // Only the clicked row is rebound, which refreshes its check icon.
                adapter?.notifyItemChanged(position)
            }
        }

        binding.processRecyclerView.adapter = adapter

        // The adapter is attached first so the notifyDataSetChanged inside loadProcesses reaches
        // the live list.
        loadProcesses()
        // Drops saved UIDs that are no longer listed. For example, saved {3,7} with processes
        // {3,5} leaves {3}.
        selectedUids.retainAll(orders.map { it.uid }.toSet())

        // If nothing survives, every listed process is selected. With no processes at all the set
        // stays empty and Complete only shows a toast.
        if (selectedUids.isEmpty() && orders.isNotEmpty()) {
            for (p in orders) {
                selectedUids.add(p.uid)
            }
            adapter?.notifyDataSetChanged()
        }

        binding.prevStepBtn.setOnClickListener {
            finish()
        }

        binding.completeBtn.setOnClickListener {
            if (selectedUids.isEmpty()) {
                showToast("请至少选择一个工序")
                return@setOnClickListener
            }

            val roleStr = AppSettings.getLanSyncRole()
            // An unknown or unparseable role string makes valueOf throw, which is treated as NONE.
            val role = try { LanSyncRole.valueOf(roleStr) } catch (e: Exception) { LanSyncRole.NONE }
            // Without a LAN role a partial selection is rejected. For example, 2 of 3 processes
            // selected shows the toast and saves nothing.
            if (role == LanSyncRole.NONE && selectedUids.size < orders.size) {
                showToast("暂未进行多设备主分机设置，请全选工序")
                return@setOnClickListener
            }

            // 保存工序选择
            AppSettings.setSelectedProcessUids(selectedUids.joinToString(","))

            // 检查订单来源模式是否改变
            val currentMode = AppSettings.getFoodOrderSourceMode()
            // currentMode is the value SelectOrderSourceActivity just saved. For example,
            // before-edit 0 and current 1 opened from settings shows the dialog, while any launch
            // outside settings goes straight through.
            if (fromSettings && orderSourceModeBeforeEdit >= 0 && currentMode != orderSourceModeBeforeEdit) {
                val tip = DialogOperateTip.create(this@SelectProcessActivity)
                tip.show()
                tip.setCallback(object : BaseDialog.ActionCallback {
                    override fun onConfirm(data: Intent?) {
                        LocalCacheCleaner.clearLocalOrders()
                        returnToMainFood()
                    }

                    // Cancelling leaves the user on this screen, with the process selection
                    // already saved.
                    override fun onCancel() {
                    }
                })
                tip.setInfo(getString(R.string.switch_food_order_source_hit))
            } else {
                returnToMainFood()
            }
        }
    }

    private fun returnToMainFood() {
        // Reloaded before the restart so MainFoodActivity starts from the values saved during
        // setup.
        KdsRuntimeConfig.reloadSettings()
        val intent = Intent(this@SelectProcessActivity, MainFoodActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // This second start stacks SettingActivity above the fresh MainFoodActivity task, so the
        // user lands back in settings, and finish then removes this screen.
        startActivity(Intent(this@SelectProcessActivity, SettingActivity::class.java))
        finish()
    }

    private fun loadProcesses() {
        RestaurantKdsProcessTable.seedDefaultProcess()
        // Only rows whose isDeleted column equals "0" are listed.
        val dbResult = RestaurantKdsProcessTable.query("isDeleted=?", arrayOf("0"))

        orders.clear()

        // 按 sortOrder 排序
        val sortedList = dbResult.sortedWith(compareBy { it.sortOrder })
        orders.addAll(sortedList)

        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
