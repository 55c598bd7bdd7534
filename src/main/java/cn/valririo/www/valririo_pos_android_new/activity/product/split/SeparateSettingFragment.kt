/*
 * Shows one checkbox for printing products separately. It is seeded from the saved option when the
 * view is built, and its state is written back when the panel closes. The close icon and the empty
 * left strip both close the panel through the activity's back press, which leads to notifyClose
 * storing the choice.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.split

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import config.AppSettings as AppConfig
import settings.AppSettings

/**
 * Settings panel for the separate-product print option; the checkbox mirrors the saved
 * AppSettings.isPrintSeparateProduct().
 */
class SeparateSettingFragment : SettingFragment(), View.OnClickListener {


    /**
     * Calls super first, then reads the checkbox through requireView(), which throws if the view
     * is already gone, so this must run while the view still exists.
     */
    override fun notifyClose() {
        super.notifyClose()
        val isChecked = requireView().findViewById<CheckBox>(R.id.print_separate_product_cb).isChecked
        // The same checked value goes to two places, the runtime AppConfig.enableKitchenPrint flag
        // and the saved option, so both agree after every close.
        AppConfig.enableKitchenPrint = isChecked
        AppSettings.setPrintSeparateProduct(isChecked)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.left_empty_ll).setOnClickListener(this)

        // Seeded from the saved option, which notifyClose writes.
        requireView().findViewById<CheckBox>(R.id.print_separate_product_cb).isChecked = AppSettings.isPrintSeparateProduct()
    }


    /**
     * Both close targets do the same back press; any other view id, or a null activity, does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_empty_ll -> {
                activity?.onBackPressed()
            }
            R.id.close_iv -> {
                activity?.onBackPressed()
            }
            else -> {
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * rootView is stored before registerBus() so the base class has the inflated view when bus
     * events arrive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_separate_setting, container, false)
        registerBus()
        return rootView
    }
}
