/*
 * Settings panel with two checkboxes, for printing zero products and printing after the check.
 * They are seeded from the runtime AppConfig flags. On close, both choices are saved to
 * AppSettings first, and then the runtime flags are set from the saved values, so the next opening
 * shows what was stored. Close clicks go through a fast-click guard before triggering back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.ButterKnife
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import config.AppSettings as AppConfig
import settings.AppSettings

class TemplateCheckSettingFragment : SettingFragment(), View.OnClickListener {


    /**
     * All writes happen before super.notifyClose(), while the checkboxes can still be read through
     * requireView().
     */
    override fun notifyClose() {
        AppSettings.setPrintZeroProduct(requireView().findViewById<CheckBox>(R.id.print_zero_product_cb).isChecked)
        AppSettings.setPrintAfterCheck(requireView().findViewById<CheckBox>(R.id.print_after_check_cb).isChecked)
        // The flags are read back from AppSettings rather than from the checkboxes, so AppConfig
        // follows what was actually stored.
        AppConfig.enableWeightDisplay = AppSettings.isPrintZeroProduct()
        AppConfig.enableLabelReceipt = AppSettings.isPrintAfterCheck()
        super.notifyClose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.left_empty_ll).setOnClickListener(this)
        // Seeded from AppConfig, not AppSettings; the two match once this panel has closed at
        // least once.
        requireView().findViewById<CheckBox>(R.id.print_zero_product_cb).isChecked = AppConfig.enableWeightDisplay
        requireView().findViewById<CheckBox>(R.id.print_after_check_cb).isChecked = AppConfig.enableLabelReceipt
    }


    override fun onClick(v: View?) {
        // Repeated taps that ClickGuard reports as too fast are dropped, so one back press is not
        // fired twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_iv, R.id.left_empty_ll -> activity?.onBackPressed()
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_template_check_setting, container, false)
        // ButterKnife binds against the inflated rootView before the bus is registered.
        ButterKnife.bind(this, rootView)
        registerBus()
        return rootView
    }
}
