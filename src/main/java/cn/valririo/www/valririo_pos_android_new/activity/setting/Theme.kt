/*
 * Settings page for theme colour, dark mode, the main screen mode and a style label. loadSettings
 * reads the stored colour index and dark-mode flag during onCreateView, and onViewCreated applies
 * them to the widgets and wires the listeners. Colour and dark-mode changes are written to both
 * AppSettings and stored preferences. After that, the host activity is asked to exit with result
 * 0, if it implements ThemeChangeListener as captured in onAttach. Mode selection is delegated to
 * MainModeSelectFragment, which updates the mode label and the help button.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingThemeBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryUtils
import config.AppSettings
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import listener.ThemeChangeListener
import settings.AppSettings as AppPrefs
import app.settings.OptionsStore

class Theme : SettingFragment() {

    private var _binding: FragmentSettingThemeBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding: FragmentSettingThemeBinding
        get() = _binding!!

    /**
     * Stored colour index, used both as the picker's starting position and as an index into
     * R.array.theme_colors.
     */
    private var colorIndex: Int = 0

    private var switchChecked: Boolean = false

    var callback: ThemeChangeListener? = null
        private set

    private var flagSet: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingThemeBinding.inflate(inflater, container, false)
        rootView = binding.root
        loadSettings()
        return rootView!!
    }

    /**
     * Refreshes the style label on return from another screen, since showInternetTip may have
     * changed there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateStyleLabel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picked colour is saved and the host is asked to exit, so the preview is not redrawn
        // here.
        binding.colorLl.setOnClickListener {
            val picker: PopColorPicker = PopColorPicker.newInstance(colorIndex)
            picker.setCallback(object : PopColorPicker.ColorCallback {

                override fun onColorSelected(position: Int) {
                    AppSettings.themeColor = position
                    AppPrefs.setThemeColor(position)
                    callback?.exitWithResult(0)
                }
            })
            picker.show(this)
        }
        setColorPreview(colorIndex)
        binding.switchCb.isChecked = switchChecked
        // Each toggle is saved immediately and then triggers exitWithResult(0) on the host, if
        // there is one.
        binding.switchCb.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.setDarkMode(isChecked)
            AppSettings.switchOn = isChecked
            callback?.exitWithResult(0)
        }
        // In the food edition the colour row is hidden and the style label is filled in instead.
        if (AppSettings.isFoodEdition()) {
            binding.colorLl.visibility = View.GONE
            binding.colorDivider.visibility = View.GONE
            updateStyleLabel()
        }
        binding.helpBtn.setOnClickListener { ResourceUtil.showHelp(requireActivity() as BaseActivity) }
        updateModeButtonVisibility()
        // The mode row is made visible only for these industries, but its click listener below is
        // set in every case.
        if (IndustryUtils.isBabyStoreMode() || IndustryUtils.isFreshWeighing() || IndustryUtils.isRetailIndustry()) {
            binding.modeLl.visibility = View.VISIBLE
            binding.modeTv.text = getString(if (AppSettings.isMenuMode) R.string.main_mode_menu else R.string.main_mode_scan)
        }
        binding.modeLl.setOnClickListener {
            val fragment: MainModeSelectFragment = MainModeSelectFragment.FACTORY.newInstance(false)
            fragment.setListener(object : MainModeSelectFragment.ModeSelectListener {
                override fun onModeSelected(isMenuMode: Boolean) {
                    binding.modeTv.setText(if (isMenuMode) R.string.main_mode_menu else R.string.main_mode_scan)
                    AppSettings.isMenuMode = isMenuMode
                    // After a mode change, showInternetTip is reloaded from the stored main bar
                    // menu style.
                    AppSettings.showInternetTip = AppPrefs.getMainBarMenuStyle()
                    updateModeButtonVisibility()
                }

                override fun onDialogDismiss() {
                }
            })
            fragment.show(this)
        }
    }

    /**
     * Runs from onCreateView, so colorIndex and switchChecked are set before onViewCreated reads
     * them; retainInstance keeps this fragment across configuration changes.
     */
    protected fun loadSettings() {
        retainInstance = true
        colorIndex = AppPrefs.getThemeColor()
        switchChecked = AppPrefs.isDarkMode()
        flagSet = true
    }

    /**
     * position must lie within R.array.theme_colors, or the array access throws.
     */
    private fun setColorPreview(position: Int) {
        val colors: IntArray = resources.getIntArray(R.array.theme_colors)
        binding.colorView.setBackgroundColor(colors[position])
    }

    /**
     * Maps AppSettings.showInternetTip values 1 through 9 to fixed labels, while 0 and every other
     * value fall back to the default label.
     */
    private fun updateStyleLabel() {
        val currentStyle: Int = AppSettings.showInternetTip
        val styleText: String = when (currentStyle) {
            1 -> "迷你样式2"
            2 -> "迷你样式3"
            3 -> "迷你样式4"
            4 -> "样式1"
            5 -> "样式2"
            6 -> "样式3"
            7 -> "样式4"
            8 -> "样式5"
            9 -> "样式6"
            else -> "迷你样式1"
        }
        binding.styleTv.text = styleText
    }

    /**
     * The help button is shown for the food edition or when IndustryUtils.isNotKeyScale() is true,
     * and this check runs again after each mode change.
     */
    private fun updateModeButtonVisibility() {
        if (AppSettings.isFoodEdition() || IndustryUtils.isNotKeyScale()) {
            binding.helpBtn.visibility = View.VISIBLE
        } else {
            binding.helpBtn.visibility = View.GONE
        }
    }

    /**
     * If the host does not implement ThemeChangeListener, callback stays null, so colour and
     * dark-mode changes are still saved but nothing exits.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ThemeChangeListener) {
            callback = context
        }
    }
}
