/*
 * Dialog that reports a table status change and lets the user keep the local remark or take the
 * changed one. The caller sets the incoming TableStatus with setChangeTableStatus and then shows
 * the dialog, which builds its view from that status and the session's selling data. Cancel
 * dismisses the dialog and calls onCancelled; OK dismisses it and sends the choice to onResult as
 * the "data" extra.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.RamStatic
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopEvvoVelTableStatusChangeBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil

class PopEvvoVelTableStatusChangeDialog : BaseDialogFragment() {

    private lateinit var binding: PopEvvoVelTableStatusChangeBinding
    /**
     * Must be set through setChangeTableStatus before the dialog is created, because reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var changeTableStatus: TableStatus
    val viewCache = mutableMapOf<Int, View>()

    fun setChangeTableStatus(tableStatus: TableStatus) {
        changeTableStatus = tableStatus
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        binding = PopEvvoVelTableStatusChangeBinding.inflate(LayoutInflater.from(activity))
        // The update time is formatted once and reused in both the title and the changed-time
        // line.
        val timeText = DateUtil.formatDateTime(changeTableStatus.updatedDateTime, "HH:mm:ss")
        binding.titleTv.text = getString(R.string.table_status_has_changed, timeText)
        binding.changedTimeTv.text = getString(R.string.table_status_at_time, timeText)

        var remarkChanged = false
        // The remark counts as changed only when the incoming remark is non-null and differs from
        // the session remark, so a null session remark with any non-null incoming remark counts as
        // changed.
        if (changeTableStatus.remark != null && !changeTableStatus.remark.equals(RamStatic.session.sellingData.remark)) {
            remarkChanged = true
        }

        // When the remark is unchanged, changedRemarkTv keeps whatever text the layout gives it.
        if (remarkChanged) {
            binding.changedRemarkTv.text = getString(R.string.chinese_food_order_remark) + ": " + changeTableStatus.remark
        }

        val selfTableRemark = StringBuilder(getString(R.string.chinese_food_order_remark))
        selfTableRemark.append(": ")
        // A null session remark is shown as the null_str text after the label.
        val selfRemark = RamStatic.session.sellingData.remark
        if (selfRemark != null) {
            selfTableRemark.append(selfRemark)
        } else {
            selfTableRemark.append(getString(R.string.null_str))
        }
        binding.selfRemarkTv.text = selfTableRemark.toString()

        binding.selfCb.isChecked = true

        // The two options are mutually exclusive
        binding.changedCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Only checking a box clears the other one; unchecking does not, so both boxes can
                // end up unchecked.
                binding.selfCb.isChecked = false
            }
        }

        binding.selfCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.changedCb.isChecked = false
            }
        }

        binding.cancelBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }

            // Dismissing with state loss allowed avoids the exception a plain dismiss throws after
            // the state has been saved.
            dismissAllowingStateLoss()

            listener?.onCancelled()
        }

        binding.okBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }

            dismissAllowingStateLoss()

            val intent = Intent()
            // 0 means the changed status was chosen; every other case, including both boxes
            // unchecked, sends 1.
            intent.putExtra("data", if (binding.changedCb.isChecked) 0 else 1)
            listener?.onResult(intent)
        }

        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume and sets the window width to the dimen value, with the height
        // wrapping the content.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.icon_warning_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object Creator {
        fun create(): PopEvvoVelTableStatusChangeDialog {
            return PopEvvoVelTableStatusChangeDialog()
        }
    }
}
