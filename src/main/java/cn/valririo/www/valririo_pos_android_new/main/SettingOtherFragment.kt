/*
 * Settings page with two checkboxes that mirror KdsRuntimeConfig's order time and dish subtotal
 * flags. onViewCreated sets viewCreated and loads the boxes from the runtime config. saveSettings
 * copies the boxes back and persists them through AppSettings. onDestroyView clears the flag, so a
 * save after the view is gone does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingOtherBinding
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig

/**
 *其他设置
 */
class SettingOtherFragment : BaseFragment() {
    private lateinit var binding: FragmentSettingOtherBinding
    /*标记视图是否已创建*/
    private var viewCreated = false

    /**
     * 保存设置
     */
    fun saveSettings(): Boolean {
        // 如果视图还未创建完成，直接返回true，不保存设置
        if (!viewCreated) {
            // Lets the activity switch pages even if this page was never shown, when binding may
            // not be initialized yet.
            return true
        }

        // Runtime values are set first and then persisted from them, so memory and storage hold
        // the same flags.
        KdsRuntimeConfig.showOrderTime = binding.showOrderTimeCb.isChecked
        KdsRuntimeConfig.showDishSubtotal = binding.showDishSubtotalCb.isChecked

        // 持久化保存
        AppSettings.setKdsV2ShowOrderTime(KdsRuntimeConfig.showOrderTime)
        AppSettings.setKdsV2ShowDishSubtotal(KdsRuntimeConfig.showDishSubtotal)

        // Never refuses, so this page on its own never blocks leaving the settings screen.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingOtherBinding.inflate(layoutInflater)
        rootView = binding.root
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From here on, saveSettings reads real checkbox state, until onDestroyView clears the
        // flag.
        viewCreated = true
        binding.showOrderTimeCb.isChecked = KdsRuntimeConfig.showOrderTime
        binding.showDishSubtotalCb.isChecked = KdsRuntimeConfig.showDishSubtotal
    }

    /***当前的view  缓存*/
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /*清除缓存*/
    fun clearViewCache(){
        viewCache.clear()
    }
}
