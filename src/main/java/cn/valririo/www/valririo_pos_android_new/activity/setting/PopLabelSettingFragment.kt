/*
 * Dialog that edits three whole numbers for labels: top offset, left offset and line height,
 * prefilled from AppSettings.pointsRate, printerCount and cashierLevel. OK checks the fields in
 * that order and stops at the first empty or unparsable one with that field's hint toast. It then
 * stores the numbers in those AppSettings fields and through setLabelTopMargin, setLabelLeftMargin
 * and setLabelTextSpace, posts a SettingEvent of type 19 and dismisses. Close and cancel hide the
 * keyboard and dismiss without saving.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import config.AppSettings
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

class PopLabelSettingFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Bound in onCreateDialog before any click can reach onClick.
     */
    private lateinit var topOffsetEt: EditText
    private lateinit var leftOffsetEt: EditText
    private lateinit var lineHeightEt: EditText

    /**
     * One handler serves close, cancel and OK by view id; any other id does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.close_ib || id == R.id.cancel_btn) {
            // 点击关闭
            ClickGuard.hideKeyboard(topOffsetEt)
            dismissAllowingStateLoss()
        } else if (id == R.id.ok_btn) {
            val topOffsetStr = topOffsetEt.text.toString()
            val leftOffsetStr = leftOffsetEt.text.toString()
            val lineHeightStr = lineHeightEt.text.toString()

            // Example: top "5", left empty and line height "x" shows only the left-margin hint,
            // because the first failing check returns.
            if (topOffsetStr == "") {
                showToastRes(R.string.label_input_top_margin)
                return
            }

            if (leftOffsetStr == "") {
                showToastRes(R.string.label_input_left_margin)
                return
            }

            if (lineHeightStr == "") {
                showToastRes(R.string.label_input_line_height)
                return
            }

            // Only emptiness is checked above; text that is not a whole number, or too big for
            // Int, gets the same toast as an empty field.
            val topOffset = topOffsetStr.toIntOrNull()
            if (topOffset == null) {
                showToastRes(R.string.label_input_top_margin)
                return
            }
            val leftOffset = leftOffsetStr.toIntOrNull()
            if (leftOffset == null) {
                showToastRes(R.string.label_input_left_margin)
                return
            }
            val lineHeight = lineHeightStr.toIntOrNull()
            if (lineHeight == null) {
                showToastRes(R.string.label_input_line_height)
                return
            }

            // onCreateDialog reads these three AppSettings fields back, so the next opening shows
            // these numbers; the event goes out only after both stores are written.
            AppSettings.pointsRate = topOffset
            AppSettings.printerCount = leftOffset
            AppSettings.cashierLevel = lineHeight

            settings.AppSettings.setLabelTopMargin(topOffset)
            settings.AppSettings.setLabelLeftMargin(leftOffset)
            settings.AppSettings.setLabelTextSpace(lineHeight)

            val settingEvent = SettingEvent()
            settingEvent.type = 19
            BusProvider.getInstance().post(settingEvent)

            // The keyboard is hidden through the top-offset field, the same one that received it
            // when the dialog opened.
            ClickGuard.hideKeyboard(topOffsetEt)
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // activity!! throws if the fragment is not attached when the dialog is built.
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent; the window size is applied later in onResume.
        val view = inflater.inflate(R.layout.pop_label_setting, null, false)

        topOffsetEt = view.findViewById(R.id.top_offset_et)
        leftOffsetEt = view.findViewById(R.id.left_offset_et)
        lineHeightEt = view.findViewById(R.id.line_height_et)
        val closeIb = view.findViewById<ImageView>(R.id.close_ib)
        val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
        val okBtn = view.findViewById<Button>(R.id.ok_btn)

        // Prefills each field with its stored value, so OK without edits saves the same numbers
        // again.
        topOffsetEt.setText(AppSettings.pointsRate.toString())
        leftOffsetEt.setText(AppSettings.printerCount.toString())
        lineHeightEt.setText(AppSettings.cashierLevel.toString())

        closeIb.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        okBtn.setOnClickListener(this)

        ClickGuard.showKeyboard(topOffsetEt)

        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The height follows the content while the width uses the shared
        // input-dialog dimension.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_gen_input_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Factory with no arguments; all values come from AppSettings.
         */
        fun create(): PopLabelSettingFragment {
            return PopLabelSettingFragment()
        }
    }

}
