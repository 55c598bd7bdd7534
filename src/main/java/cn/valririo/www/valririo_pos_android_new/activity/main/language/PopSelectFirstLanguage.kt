/*
 * A first-language picker shown as a fragment, which displays the current interface language and
 * lets the user pick another through a chooser supplied by MainActivity. The picked value is held
 * in selectedLanguage until confirm, when it is persisted as the first language and the app either
 * switches language in place or restarts MainActivity. The binding lives only between onCreateView
 * and onDestroyView, so every handler goes through requireBinding while the view exists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopSelectFirstLanguageBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import config.AppSettings as AppConfig
import language.switchLanguage
import language.restartMainActivity
import app.ui.ResourceUtil
import settings.AppSettings

class PopSelectFirstLanguage : BaseFragment(), View.OnClickListener {

    private var binding: PopSelectFirstLanguageBinding? = null
    /**
     * Null until the chooser reports a value; confirm refuses to proceed while it is still null.
     */
    private var selectedLanguage: String? = null
    /**
     * Emptied together with the binding when the view is destroyed.
     */
    val viewCache = mutableMapOf<Int, View>()

    init {
        animType = 3
    }

    override fun onClick(v: View) {
        when (v.id) {
            requireBinding().selectLanguageView.id -> {
                // 选择语言
                val popSelectFirstLanguage = (activity as? MainActivity)
                    ?.showLanguageChooser(1, selectedLanguage)
                // The chooser may be null if the host is not MainActivity, in which case tapping
                // does nothing.
                popSelectFirstLanguage?.setCallback(object :PopValueSelector.ValueSelectListener {
                    override fun onValueSelected(position: Int, value: String) {
                        selectedLanguage = value
                        // The label is looked up by position in item_language, so that array must
                        // line up with the chooser's values; for example, position 2 shows the
                        // third array entry while value holds the chooser's string.
                        val s = ResourceUtil.getStringArray2(R.array.item_language)[position]
                        requireBinding().selectedLanguageTv.text = s
                    }

                    override fun onCancel() {

                    }
                } )
            }
            requireBinding().confirmBtn.id -> {
                // 确认
                if (selectedLanguage == null) {
                    showToast(getString(R.string.first_language_select_hint))
                    return
                }
                
                // If the host is not a BaseActivity, confirm returns here without saving anything.
                val activity = activity as? BaseActivity ?: return
                AppSettings.setFirstLanguage(selectedLanguage)
                // Reads the code back from AppSettings after saving, so languageCode matches what
                // was persisted.
                AppConfig.languageCode = AppSettings.getFirstLanguage()

                // A false result falls back to a full restart of MainActivity to apply the
                // language.
                if (!switchLanguage(activity, selectedLanguage!!,
                        AppConfig.languageLocale)) {
                    restartMainActivity(activity)
                }
            }
            // close_ib has no binding field, so it is matched by its raw id, which was wired up by
            // lookup in onCreateView.
            requireBinding().backBtn.id,  R.id.close_ib -> {
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = PopSelectFirstLanguageBinding.inflate(inflater, container, false)
        requireBinding().currentLanguageTv.text = AppConfig.userLanguage.languageName

        // 设置点击监听器
        requireBinding().selectLanguageView.setOnClickListener(this)
        requireBinding().confirmBtn.setOnClickListener(this)
        requireBinding().backBtn.setOnClickListener(this)
        requireBinding().root.findViewById<View>(R.id.close_ib).setOnClickListener(this)

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any click handled after this would throw in requireBinding.
        binding = null
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private fun requireBinding(): PopSelectFirstLanguageBinding {
        // Throws if called outside the view's lifetime.
        return binding!!
    }
}
