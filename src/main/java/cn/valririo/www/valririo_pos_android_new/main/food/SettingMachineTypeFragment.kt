/*
 * Shows and edits kitchen-display settings kept in AppSettings. onViewCreated wires click
 * listeners that each write one preference and then repaint only the affected button pair. Both
 * onViewCreated and onResume repaint everything, so values changed in SelectOrderSourceActivity
 * appear on return. refreshLabels reads the stored source mode, station uid and process uid list,
 * looks the station and processes up in local tables, and fills the labels. The two button
 * refreshers mirror boolean preferences onto a pair of opposite activated states.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsStation
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingMachineTypeBinding
import app.prefs.AppSettings
import app.db.KdsStationDao
import app.db.RestaurantKdsProcessTable
import app.kds.sync.OrderChannel

class SettingMachineTypeFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so every refresh must run after that; onViewCreated and onResume
     * both come later in the lifecycle.
     */
    private lateinit var binding: FragmentSettingMachineTypeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingMachineTypeBinding.inflate(layoutInflater)
        rootView = binding.root
        return rootView
    }

    override fun onResume() {
        super.onResume()
        refreshLabels()
        refreshStateButtons()
        refreshModeButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editBtn.setOnClickListener {
            val intent = Intent(requireContext(), SelectOrderSourceActivity::class.java)
            // The extras mark the flow as coming from settings and hand over the current mode, so
            // the opened activity can compare it with the new choice.
            intent.putExtra("from_settings", true)
            // 传入修改前的订单来源数据模式
            intent.putExtra("order_source_mode_before_edit", AppSettings.getFoodOrderSourceMode())
            startActivity(intent)
        }

        binding.hideDishWhenPrecedingIncompleteTv.setOnClickListener {
            AppSettings.setShowDishWhenPrecedingIncomplete(false)
            refreshStateButtons()
        }
        binding.showDishWhenPrecedingIncompleteTv.setOnClickListener {
            AppSettings.setShowDishWhenPrecedingIncomplete(true)
            refreshStateButtons()
        }

        binding.cannotClickCompleteTv.setOnClickListener {
            AppSettings.setCanClickCompleteWhenPrecedingIncomplete(false)
            refreshModeButtons()
        }
        binding.canClickCompleteTv.setOnClickListener {
            AppSettings.setCanClickCompleteWhenPrecedingIncomplete(true)
            refreshModeButtons()
        }

        // The checked state is set before the listener is attached, so this initial sync does not
        // write the same value back.
        binding.openHostClientSettingCb.isChecked = AppSettings.isOpenHostClientSetting()

        binding.openHostClientSettingCb.setOnCheckedChangeListener { buttonView, isChecked ->
            AppSettings.setOpenHostClientSetting(isChecked)
        }

        refreshLabels()
        refreshStateButtons()
        refreshModeButtons()
    }

    private fun refreshLabels() {
        // 数据来源
        binding.screenTypeTv.text = if (AppSettings.getFoodOrderSourceMode() != 0)
            "收银端局域网推单"
        else
            "云主机同步桌台数据"

        // 档口
        val uid = AppSettings.getSelectedStationUid()

        // A uid above zero selects one station, zero means all stations, and any negative value
        // means none is chosen; each branch fills all four station labels.
        if (uid > 0) {
            val station = findStation(uid)
            // If the station row is missing or deleted, station is null and the name shows unset;
            // the scope-type checks then fail, so dishes and tables fall to the partial form with
            // counts.
            binding.stationNameTv.text = station?.name ?: "未设置"
            val dishCount = OrderChannel.countOnlineOrders(uid)
            binding.stationDishesTv.text = if (station?.productScopeType == 1) {
                "全部菜品"
            } else {
                "部分菜品($dishCount)"
            }
            val tableCount = OrderChannel.countOfflineOrders(uid)
            binding.stationTablesTv.text = if (station?.tableScopeType == 1) {
                "全部桌台"
            } else {
                "部分桌台($tableCount)"
            }
            val channelCode = station?.channelCode
            // A null or empty channel code means no channel filter.
            binding.stationChannelsTv.text = if (channelCode.isNullOrEmpty()) {
                "全部订单渠道"
            } else {
                "部分订单渠道(${OrderChannel.toChannelLabels(channelCode)})"
            }
        } else if (uid == 0L) {
            binding.stationNameTv.text = "全部档口"
            binding.stationDishesTv.text = "全部菜品"
            binding.stationTablesTv.text = "全部桌台"
            binding.stationChannelsTv.text = "全部订单渠道"
        } else {
            binding.stationNameTv.text = "未设置"
            binding.stationDishesTv.text = "未设置"
            binding.stationTablesTv.text = "未设置"
            binding.stationChannelsTv.text = "未设置"
        }

        // 工序
        val processUids = AppSettings.getSelectedProcessUids()
        // An empty string skips the lookup; a non-empty string whose uids are all unparsable or
        // unmatched still ends as unset through buildProcessNames.
        binding.processNamesTv.text = if (processUids.isNotEmpty()) buildProcessNames(processUids) else "未设置"
    }

    private fun refreshStateButtons() {
        val isShow = AppSettings.isShowDishWhenPrecedingIncomplete()
        // The two flags are always opposite, so exactly one option looks selected.
        binding.hideDishWhenPrecedingIncompleteTv.isActivated = !isShow
        binding.showDishWhenPrecedingIncompleteTv.isActivated = isShow
    }

    private fun refreshModeButtons() {
        val canComplete = AppSettings.isCanClickCompleteWhenPrecedingIncomplete()
        binding.cannotClickCompleteTv.isActivated = !canComplete
        binding.canClickCompleteTv.isActivated = canComplete
    }

    /** 根据逗号分隔的 uid 列表查找并拼接工序名称 */
    private fun buildProcessNames(processUids: String): String {
        // Blank and non-numeric pieces are dropped, so "3, x,5" yields [3, 5].
        val uids = processUids.split(",")
            .mapNotNull { it.trim().toLongOrNull() }
        if (uids.isEmpty()) return "未设置"
        // Keying by uid collapses duplicates, so "3,3" lists that process once; uids with no live
        // row are left out.
        val processMap = mutableMapOf<Long, SyncRestaurantKdsProcess>()
        for (uid in uids) {
            val process = RestaurantKdsProcessTable.query(
                "uid=? AND isDeleted=?", arrayOf(uid.toString(), "0")
            ).firstOrNull()
            if (process != null) processMap[uid] = process
        }
        // 按 sortOrder 升序排列并用 "-" 连接显示
        val names = processMap.values.sortedWith(compareBy { it.sortOrder }).map { it.name ?: "自定义" }
        return if (names.isNotEmpty()) names.joinToString("-") else "未设置"
    }

    /**
     * Only rows not marked deleted match, and the first match is used.
     */
    private fun findStation(uid: Long): SyncRestaurantKdsStation? =
        KdsStationDao.query("uid=? AND isDeleted=?", arrayOf(uid.toString(), "0")).firstOrNull()

    /**
     * Always returns true, so a caller that checks it never blocks leaving this screen.
     */
    fun canLeave(): Boolean = true

}
