/*
 * Shows and changes this device's LAN sync role (host, client or not set) in a dialog and reports
 * the chosen role back through notifyResult. onCreate inflates the layout, fills in the device ID
 * and stored host IP, then calls refreshRoleView, which picks one of three layouts from the role
 * saved in AppSettings. The buttons send an Intent whose "type" extra holds the role and then
 * close the dialog. While the dialog is open, outside code can push client connection state into
 * updateConnectionStatus, which repaints only the client view.
 */
package app.kds.sync

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.kds.widget.AffirmDialogHelper
import app.kds.widget.BaseDialog
import app.prefs.AppSettings
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.databinding.DialogMachineSettingBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

class MachineSettingDialog(context: Context) : BaseDialog(context, R.style.customerDialog) {

    companion object {
        /**
         * Returns null instead of building a dialog when no context is given, so callers must
         * handle a null result.
         */
        fun create(context: Context?): MachineSettingDialog? {
            if (context == null) return null
            return MachineSettingDialog(context)
        }
    }

    /**
     * Set only in onCreate; updateConnectionStatus checks isInitialized because it may run before
     * the dialog is shown.
     */
    private lateinit var binding: DialogMachineSettingBinding

    private fun refreshRoleView() {
        // valueOf throws on a stored string that names no constant, and any exception here falls
        // back to NONE, so a missing or corrupt setting shows the "not set" layout.
        val role = try {
            LanSyncRole.valueOf(AppSettings.getLanSyncRole())
        } catch (e: Exception) {
            LanSyncRole.NONE
        }

        when (role) {
            LanSyncRole.HOST -> {
                binding.roleTitleTv.text = "【本机为主机】"
                binding.roleSetLayout.visibility = View.VISIBLE
                binding.roleUnsetLayout.visibility = View.GONE

                binding.hostIconIv.visibility = View.VISIBLE
                binding.clientIconIv.visibility = View.GONE

                binding.hostIpTv.visibility = View.VISIBLE
                binding.connectedHostIpTv.visibility = View.GONE

                binding.roleNameTv.text = "本机为KDS主机"
                binding.roleDescTv.text = context.getString(R.string.machine_host_desc)
                binding.hostIconIv.setImageResource(R.drawable.v2_ic_machine_online)
                // 主机模式不需要重试按钮
                binding.retryBtn.visibility = View.GONE
            }
            LanSyncRole.CLIENT -> {
                binding.roleTitleTv.text = "【本机为分机】"
                binding.roleSetLayout.visibility = View.VISIBLE
                binding.roleUnsetLayout.visibility = View.GONE

                binding.hostIconIv.visibility = View.GONE
                binding.clientIconIv.visibility = View.VISIBLE

                binding.hostIpTv.visibility = View.GONE
                binding.connectedHostIpTv.visibility = View.VISIBLE

                binding.roleNameTv.text = "本机为KDS分机"
                binding.roleDescTv.text = context.getString(R.string.machine_client_desc)
                // Starts with the offline icon and a visible retry button; updateConnectionStatus
                // later replaces both with the live state.
                binding.clientIconIv.setImageResource(R.drawable.v2_ic_machine_offline)
                // 初始状态显示重试按钮（由 updateConnectionStatus 动态控制）
                binding.retryBtn.visibility = View.VISIBLE
            }
            LanSyncRole.NONE -> {
                binding.roleTitleTv.text = "【未设置主分机】"
                binding.roleSetLayout.visibility = View.GONE
                binding.roleUnsetLayout.visibility = View.VISIBLE

                // Only this branch touches statusLayout; the host and client branches leave it as
                // the layout defines it.
                binding.statusLayout.visibility = View.VISIBLE
                binding.statusTv.text = "尚未连接KDS主机"
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogMachineSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow(this)

        // The same device ID fills both the local field and the host field, because in host mode
        // this device is the host.
        val deviceId = ClickGuard.getDeviceId()
        binding.localIpTv.text = deviceId
        binding.hostIpTv.text = deviceId
        binding.connectedHostIpTv.text = context.getString(R.string.connected_host_ip, AppSettings.getLanSyncHostIp())

        refreshRoleView()

        binding.setHostBtn.setOnClickListener {
            notifyResult(Intent().putExtra("type", LanSyncRole.HOST))
            dismiss()
        }

        binding.setClientBtn.setOnClickListener {
            notifyResult(Intent().putExtra("type", LanSyncRole.CLIENT))
            dismiss()
        }

        binding.retryBtn.setOnClickListener {
            // Retry sends CLIENT again, exactly like setClientBtn, so the receiver handles a retry
            // as a fresh client selection.
            notifyResult(Intent().putExtra("type", LanSyncRole.CLIENT))
            dismiss()
        }

        binding.resetRoleBtn.setOnClickListener {
            // Runs only after the user confirms. The stored role and host IP are cleared before
            // the receiver is notified, so it sees the reset settings.
            AffirmDialogHelper.showAffirmDialog(context, binding.resetRoleBtn.text.toString()) {
                AppSettings.setLanSyncRole(LanSyncRole.NONE.toString())
                AppSettings.setLanSyncHostIp("")
                notifyResult(Intent().putExtra("type", LanSyncRole.NONE))
                dismiss()
            }
        }

        binding.closeBtn.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 更新连接状态显示
     * @param connected 是否连接成功
     * @param retrying 是否正在重试
     * @param isSearching 是否正在搜索
     * @param isConnecting 是否正在连接
     */
    fun updateConnectionStatus(
        connected: Boolean,
        retrying: Boolean,
        isSearching: Boolean,
        isConnecting: Boolean
    ) {
        // 确保 binding 已初始化
        if (!::binding.isInitialized) return

        val role = try {
            LanSyncRole.valueOf(AppSettings.getLanSyncRole())
        } catch (e: Exception) {
            LanSyncRole.NONE
        }

        // Re-reads the stored role on every call. A host or unset device ignores these updates, so
        // its layout stays as refreshRoleView left it.
        if (role != LanSyncRole.CLIENT) return

        // Flags are checked in priority order: connected, then connecting, searching and retrying.
        // For example, searching=true with retrying=true shows the searching text and the loading
        // icon.
        val statusText = when {
            connected -> "已连接"
            isConnecting -> "连接主机中"
            isSearching -> "搜索主机中"
            retrying -> "重连中"
            else -> "离线"
        }

        binding.roleTitleTv.text = "【本机为分机】"
        binding.roleNameTv.text = "本机为KDS分机（$statusText）"
        
        val iconRes = when {
            connected -> R.drawable.v2_ic_machine_link_success
            isSearching || isConnecting || retrying -> R.drawable.v2_ic_loading
            else -> R.drawable.v2_ic_machine_offline
        }
        binding.clientIconIv.setImageResource(iconRes)

        // 动态控制重试按钮：已连接时隐藏，未连接或失败状态显示
        binding.retryBtn.visibility = if (!connected && !retrying && !isSearching && !isConnecting) View.VISIBLE else View.GONE
    }
}
