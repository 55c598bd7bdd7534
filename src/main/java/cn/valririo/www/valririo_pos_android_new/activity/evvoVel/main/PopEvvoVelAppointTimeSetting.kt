/*
 * Dialog that edits the appointment timeout reminder threshold kept in AppSettings2.
 * timeoutMinutes holds the working value: -1 means no reminder, and 0 or more means a timeout in
 * minutes read from the EditText. The two option rows change that value and call
 * refreshReminderState to mark the active row. Only the OK button writes the value back to
 * settings and reports onResult; close and cancel leave settings untouched. onCreateDialog must
 * run before any handler, since they all read views through contentView, which it inflates.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import settings.AppSettings as AppSettings2
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 用来设定「提醒超时」时间阈值的对话框
 */
class PopEvvoVelAppointTimeSetting : BaseDialogFragment() {
    /**
     * Inflated in onCreateDialog; every handler and refreshReminderState reads views through it,
     * so using it earlier throws.
     */
    private lateinit var contentView: View

    /**
     * 点了不需要提醒之后，阈值设置为 -1
     */
    private var timeoutMinutes = AppSettings2.getAppointmentTimeOutTime()

    /**
     * 点击「不需要阈值」之后更改相应控件状态
     */
    private fun onNoReminderClick(v: View) {
        timeoutMinutes = -1
        refreshReminderState()
    }

    /**
     * 点击「设置阈值」之后更改相应控件状态
     */
    private fun onTimeoutReminderClick(v: View) {
        // 0 only marks the timeout option as chosen; refreshReminderState then writes 0 into the
        // EditText, and the real number is read from it in onOkClick.
        timeoutMinutes = 0
        refreshReminderState()
    }

    /**
     * 关闭
     */
    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
        // Closing dismisses and reports onCancelled without saving anything.
        listener?.onCancelled()
    }

    /**
     * 取消
     */
    private fun onCancelClick(v: View) {
        dismissAllowingStateLoss()
        // Cancelling dismisses and reports onCancelled without saving anything.
        listener?.onCancelled()
    }

    /**
     * 保存
     */
    private fun onOkClick(v: View) {
        // The EditText is read only when the timeout option is active; with -1, the no-reminder
        // choice is saved as is. If the text is not an integer, the exception is printed and the
        // current value is saved, e.g. 0 right after picking the timeout option.
        if (timeoutMinutes > -1) {
            try {
                timeoutMinutes = contentView.findViewById<EditText>(ViewIds.timeout_reminder_et).text.toString().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AppSettings2.setAppointmentTimeOutTime(timeoutMinutes)
        dismissAllowingStateLoss()
        // Passes null because the new value goes through settings, not through the result.
        listener?.onResult(null)
    }

    /**
     * 根据阈值时间设定，更新内部控件活动状态
     */
    private fun refreshReminderState() {
        // Any value from 0 up counts as the timeout option, e.g. 15 activates the timeout row and
        // shows "15"; -1 selects no reminder.
        if (timeoutMinutes > -1) {
            contentView.findViewById<LinearLayout>(ViewIds.no_reminder_ll).setActivated(false)
            contentView.findViewById<LinearLayout>(ViewIds.timeout_reminder_ll).setActivated(true)
            contentView.findViewById<EditText>(ViewIds.timeout_reminder_et).setText(timeoutMinutes.toString())
        } else {
            // The EditText keeps its old text here; picking the timeout option later overwrites it
            // with 0 through onTimeoutReminderClick.
            contentView.findViewById<LinearLayout>(ViewIds.no_reminder_ll).setActivated(true)
            contentView.findViewById<LinearLayout>(ViewIds.timeout_reminder_ll).setActivated(false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Inflates with a null parent because the view is handed to the Dialog through
        // setContentView below.
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.pop_evvovel_appoint_time_out_setting, null, false)

        // 默认状态
        refreshReminderState()

        contentView.findViewById<LinearLayout>(ViewIds.no_reminder_ll).setOnClickListener { onNoReminderClick(it) }
        contentView.findViewById<LinearLayout>(ViewIds.timeout_reminder_ll).setOnClickListener { onTimeoutReminderClick(it) }
        contentView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener { onCloseClick(it) }
        contentView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener { onCancelClick(it) }
        contentView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener { onOkClick(it) }

        dialog.setContentView(contentView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The size is set in onResume, once the dialog's window exists, so the fixed width from
        // resources applies; the height wraps the content.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.setting_single_selector_width),
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
