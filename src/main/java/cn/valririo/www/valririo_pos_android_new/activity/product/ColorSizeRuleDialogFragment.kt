/*
 * Shows a fixed message with a single OK button; nothing is passed in or returned.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Explains the colour/size rule of the stock and price screen; OK closes it.
 */
class ColorSizeRuleDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null listener is enough, because an AlertDialog button dismisses the dialog by itself.
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.color_size_rule)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ColorSizeRuleDialogFragment()
    }
}
