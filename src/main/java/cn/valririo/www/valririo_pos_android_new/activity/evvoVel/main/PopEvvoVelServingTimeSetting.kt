/*
 * Edits two stored settings: whether a serving-time timeout reminder is on, and its timeout value.
 * Both start from AppSettings2 when the fragment is created and hold unsaved edits in fields. The
 * two option rows switch reminderEnabled, and updateReminderViews redraws the rows and the input.
 * Only OK writes both values back and reports onResult(null), while close and cancel discard the
 * edits and report onCancelled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import settings.AppSettings as AppSettings2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopEvvoVelServingTimeSetting : BaseDialogFragment() {

    private var reminderEnabled = AppSettings2.isServingTimeOutSetting()
    private var timeoutSeconds = AppSettings2.getServingTimeOutTime()
    private lateinit var contentView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        contentView = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_evvovel_serving_time_setting, null, false)

        // This runs after contentView is inflated, because it looks up views inside it.
        updateReminderViews()

        contentView.findViewById<LinearLayout>(ViewIds.no_reminder_ll)
            .setOnClickListener(::onNoReminderClick)
        contentView.findViewById<LinearLayout>(ViewIds.timeout_reminder_ll)
            .setOnClickListener(::onTimeoutReminderClick)
        contentView.findViewById<ImageView>(ViewIds.close_ib)
            .setOnClickListener(::onCloseClick)
        contentView.findViewById<Button>(ViewIds.cancel_btn)
            .setOnClickListener(::onCancelClick)
        contentView.findViewById<Button>(ViewIds.ok_btn)
            .setOnClickListener(::onOkClick)

        dialog.setContentView(contentView)
        return dialog
    }

    private fun onNoReminderClick(view: View) {
        reminderEnabled = false
        updateReminderViews()
    }

    private fun onTimeoutReminderClick(view: View) {
        reminderEnabled = true
        updateReminderViews()
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onCancelled()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onCancelled()
    }

    private fun onOkClick(view: View) {
        // The flag is saved before the number is parsed, so it is stored even when the input is
        // invalid.
        AppSettings2.setServingTimeOutSetting(reminderEnabled)
        try {
            // Empty or non-numeric input throws and is caught, so the earlier value is saved
            // again. For example, blank input with a stored value of 60 writes 60.
            timeoutSeconds = contentView.findViewById<EditText>(ViewIds.timeout_reminder_et).text.toString().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The timeout is written whether or not the reminder is enabled.
        AppSettings2.setServingTimeOutTime(timeoutSeconds)
        dismissAllowingStateLoss()
        listener?.onResult(null)
    }

    /**
     * Exactly one of the two rows is activated at a time.
     */
    private fun updateReminderViews() {
        if (reminderEnabled) {
            contentView.findViewById<LinearLayout>(ViewIds.no_reminder_ll).isActivated = false
            contentView.findViewById<LinearLayout>(ViewIds.timeout_reminder_ll).isActivated = true
        } else {
            contentView.findViewById<LinearLayout>(ViewIds.no_reminder_ll).isActivated = true
            contentView.findViewById<LinearLayout>(ViewIds.timeout_reminder_ll).isActivated = false
        }
        // timeoutSeconds changes only in onOkClick, so toggling a row replaces any typed text with
        // the value loaded at start.
        contentView.findViewById<EditText>(ViewIds.timeout_reminder_et).setText(timeoutSeconds.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // As in the other dialogs, this runs on each resume and sets a fixed width with a wrapped
        // height. It relies on the dialog window existing.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.setting_single_selector_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
