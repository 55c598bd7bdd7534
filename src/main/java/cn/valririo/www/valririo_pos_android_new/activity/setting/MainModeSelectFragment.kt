/*
 * Shows a dialog for choosing between menu mode and scan mode, and reports the choice to a
 * listener. The dialog is built in onCreateDialog: the starting radio button and preview image
 * come from AppContext.enableOrderRemark, and changing the radio selection swaps the preview
 * image. OK writes the choice to two in-memory flags and to AppSettings, then calls onModeSelected
 * followed by onDialogDismiss. Close and cancel only call onDialogDismiss. The window size is
 * applied in onResume.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import config.AppSettings as AppContext
import settings.AppSettings
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

class MainModeSelectFragment : BaseDialogFragment() {
    interface ModeSelectListener {
        fun onModeSelected(isMenuMode: Boolean)
        fun onDialogDismiss()
    }

    /**
     * Set through setListener before the user taps a button; while it is null, every callback is
     * skipped but the dialog still closes.
     */
    private var modeListener: ModeSelectListener? = null

    companion object {
        /**
         * Exposes FACTORY as a static field, so Java callers can write
         * MainModeSelectFragment.FACTORY.
         */
        @JvmField
        val FACTORY = Factory()

        class Factory {
            // Creating the fragment through this method is required, because onCreateDialog reads
            // the "showHint" argument with requireArguments and throws if no arguments bundle is
            // present.
            fun newInstance(showHint: Boolean): MainModeSelectFragment {
                return MainModeSelectFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("showHint", showHint)
                    }
                }
            }
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)

        val showHint = requireArguments().getBoolean("showHint", true)

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated without a parent, so the window size set in onResume decides the
        // dialog's dimensions.
        val rootView = inflater.inflate(R.layout.fragment_main_mode_select, null, false)

        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when the
        // hint is hidden.
        rootView.findViewById<TextView>(R.id.hint_tv).visibility = if (showHint) View.VISIBLE else View.INVISIBLE

        ResourceUtil.setBoldOnCheck(rootView.findViewById<RadioButton>(R.id.menu_mode_rb))
        ResourceUtil.setBoldOnCheck(rootView.findViewById<RadioButton>(R.id.scan_mode_rb))

        // The initial check is set before the group listener below is attached, so that listener
        // does not fire here and the matching image has to be set directly.
        if (AppContext.enableOrderRemark) {
            rootView.findViewById<RadioButton>(R.id.menu_mode_rb).isChecked = true
            rootView.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.img_main_menu_mode)
        } else {
            rootView.findViewById<RadioButton>(R.id.scan_mode_rb).isChecked = true
            rootView.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.img_main_scan_mode)
        }
        // Any checked id other than the two mode buttons leaves the image unchanged.
        rootView.findViewById<RadioGroup>(R.id.select_rg).setOnCheckedChangeListener { rg, id ->
            when (id) {
                R.id.menu_mode_rb -> {
                    rootView.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.img_main_menu_mode)
                }

                R.id.scan_mode_rb -> {
                    rootView.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.img_main_scan_mode)

                }
            }
        }

        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            modeListener?.onDialogDismiss()
            // Allowing state loss lets the dialog close even after the host has saved its state,
            // instead of throwing.
            dismissAllowingStateLoss()
        }

        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            modeListener?.onDialogDismiss()
            dismissAllowingStateLoss()
        }

        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // Exactly one of the two buttons is always checked, so false here means scan mode. For
            // example, with menu checked, true goes to all three settings below.
            val selectedIsMenu = rootView.findViewById<RadioButton>(R.id.menu_mode_rb).isChecked
            // Keep the in-memory flag and the stored setting in step
            AppContext.enableOrderRemark = selectedIsMenu
            AppContext.isMainMenu = selectedIsMenu
            AppSettings.setMaternalSupplyMenuMode(selectedIsMenu)
            // The choice is delivered before the dismiss callback, so the listener already knows
            // the new mode when it handles dismissal.
            modeListener?.onModeSelected(selectedIsMenu)
            modeListener?.onDialogDismiss()
            dismissAllowingStateLoss()
        }

        dlg.setContentView(rootView)

        return dlg
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, using the dialog size dimension resources in pixels.
        dialog?.window?.setLayout(getDimenPixelSize(R.dimen.dialog_width_main_mode_select),
            getDimenPixelSize(R.dimen.dialog_height_main_mode_select))
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun setListener(listener: ModeSelectListener?) {
        this.modeListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
