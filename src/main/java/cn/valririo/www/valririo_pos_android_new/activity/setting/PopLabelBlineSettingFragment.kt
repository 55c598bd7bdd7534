/*
 * Dialog that edits two whole numbers, the label bline height and margin, prefilled from
 * AppSettings.labelDensity and AppSettings.labelCount. OK validates both fields, writes them to
 * those two AppSettings fields and through the settings.AppSettings setters, posts a SettingEvent
 * of type 75 on the bus and dismisses. Close and cancel dismiss without saving. The view is built
 * in onCreateDialog, and the window width is set in onResume.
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

class PopLabelBlineSettingFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Bound in onCreateDialog; onClick reads them, so it relies on the dialog having been created
     * first.
     */
    private lateinit var blineHeightEt: EditText
    private lateinit var blineMarginEt: EditText

    /**
     * One handler serves all three buttons, chosen by view id; any other id falls through and does
     * nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.close_ib || id == R.id.cancel_btn) {
            // 点击关闭
            ClickGuard.hideKeyboard(blineHeightEt)
            dismissAllowingStateLoss()
        } else if (id == R.id.ok_btn) {
            val heightStr = blineHeightEt.text.toString()
            val marginStr = blineMarginEt.text.toString()

            // Height is checked before margin, so when both are bad only the height hint shows. A
            // field holding only spaces is not empty here and is caught by toIntOrNull below.
            if (heightStr == "") {
                showToastRes(R.string.label_bline_height_hint)
                return
            }

            if (marginStr == "") {
                showToastRes(R.string.label_bline_margin_hint)
                return
            }

            // Text that is not a whole number, or too big for Int, stops here with the same hint toast.
            val height = heightStr.toIntOrNull()
            if (height == null) {
                showToastRes(R.string.label_bline_height_hint)
                return
            }
            val margin = marginStr.toIntOrNull()
            if (margin == null) {
                showToastRes(R.string.label_bline_margin_hint)
                return
            }

            // Both stores are updated before the event is posted, so a subscriber that reads the
            // settings gets the new numbers.
            AppSettings.labelDensity = height
            AppSettings.labelCount = margin

            settings.AppSettings.setPriceLabelBlineHeight(height)
            settings.AppSettings.setPriceLabelBlineMargin(margin)

            val settingEvent = SettingEvent()
            settingEvent.type = 75
            BusProvider.getInstance().post(settingEvent)

            ClickGuard.hideKeyboard(blineHeightEt)
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // activity!! throws if the fragment is not attached when the dialog is built.
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_label_bline_setting, null, false)

        blineHeightEt = view.findViewById(R.id.bline_height_et)
        blineMarginEt = view.findViewById(R.id.bline_margin_et)
        val closeIb = view.findViewById<ImageView>(R.id.close_ib)
        val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
        val okBtn = view.findViewById<Button>(R.id.ok_btn)

        // The fields open with the stored values; a stored height of 3 shows as "3".
        blineHeightEt.setText(AppSettings.labelDensity.toString())
        blineMarginEt.setText(AppSettings.labelCount.toString())

        closeIb.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        okBtn.setOnClickListener(this)

        // The keyboard opens on the height field, which is the same field used to hide it on
        // close.
        ClickGuard.showKeyboard(blineHeightEt)

        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The height wraps the content; the width is set again each time the dialog resumes.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_gen_input_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Factory with no arguments; the dialog reads all its data from AppSettings.
         */
        fun create(): PopLabelBlineSettingFragment {
            return PopLabelBlineSettingFragment()
        }
    }

}
