/*
 * Runs a label printer settings screen. It loads stored values (offsets, print type, printer
 * address, the ESC picture flag and the eat-in flag) into fields and views, and opens pickers or
 * sub-screens when a row is clicked. Picker results come back as SettingEvent posts handled by
 * onSettingEvent. Type, address and checkbox states are written back only in notifyClose, while a
 * package template choice is saved as soon as its event arrives. onViewCreated must run
 * loadSettings before initViews, because initViews reads the lateinit fields that loadSettings
 * fills.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.otto.Subscribe
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.LabelTemplateUtil
import cn.valririo.www.vo.PackageLabelTemplateAgent
import config.AppSettings as AppConfig
import sdk.LabelTemplateDao
import app.db.PackageLabelModeDao
import settings.AppSettings
import app.ui.ResourceUtil

class LabelPrinterNew : SettingFragment(), View.OnClickListener {

    /**
     * Evaluated once, when the fragment instance is created. Later config changes do not affect
     * this instance. It decides whether the eat-in row is shown and whether its checkbox is saved.
     */
    private val eatInPrintEnabled = AppConfig.enableSimpleMode && AppConfig.isRetailMode()

    /**
     * Filled from R.array.label_type in loadSettings. updateTypeText indexes it with typeIndex, so
     * the stored type must lie within the array's bounds.
     */
    private lateinit var typeValues: Array<String>

    /**
     * Lateinit, so loadSettings must set it before initViews, onClick or notifyClose read it.
     */
    private lateinit var printerIp: String
    private var typeIndex = 0
    /**
     * The three offsets are only displayed here. They change on event 19, and notifyClose does not
     * write them back.
     */
    private var topMargin = 0
    private var leftMargin = 0
    private var textSpacing = 0

    @SuppressLint("SetTextI18n")
    private fun updateOffsetText() {
        (findCachedView(R.id.offset_tv) as TextView).text =
            "${ResourceUtil.getStringRes(R.string.label_printer_top_margin)}: $topMargin, " +
                    "${ResourceUtil.getStringRes(R.string.label_printer_left_margin)}: $leftMargin, " +
                    "${ResourceUtil.getStringRes(R.string.label_printer_text_space)}: $textSpacing"
    }

    /**
     * A package mode takes precedence over a member template. If both are null, the text view
     * keeps whatever it showed before. Event 70 keeps at most one of the two non-null.
     */
    private fun updatePackageTemplateText() {
        if (AppConfig.packageLabelMode != null) {
            (findCachedView(R.id.package_label_template_tv) as TextView).text = AppConfig.packageLabelMode.name
        } else if (AppConfig.memberLabelTemplate != null) {
            (findCachedView(R.id.package_label_template_tv) as TextView).text =
                AppConfig.memberLabelTemplate.title + "-" + LabelTemplateUtil.buildSpecString(AppConfig.memberLabelTemplate)
        }
    }

    /**
     * Shows the template as title-spec. It is refreshed only when event 35 arrives.
     */
    private fun updateProductTemplateText() {
        val templateStr =
            AppConfig.packageLabelTemplate.title + "-" + LabelTemplateUtil.buildSpecString(AppConfig.packageLabelTemplate)
        (findCachedView(R.id.product_template_tv) as TextView).text = templateStr
    }

    /**
     * Wires every row to onClick, then fills the texts from fields that loadSettings has already
     * set.
     */
    private fun initViews() {
        (findCachedView(R.id.label_setting_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.price_label_setting_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.offset_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.type_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.printer_ip_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.product_template_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.package_label_template_ll) as LinearLayout).setOnClickListener(this)

        updateOffsetText()
        updateTypeText()

        (findCachedView(R.id.ip_tv) as TextView).text = printerIp
        if (eatInPrintEnabled) {
            (findCachedView(R.id.eat_in_print_label_ll) as LinearLayout).visibility= View.VISIBLE
        }

        val posMode = AppConfig.posMode
        // The price label row stays visible only for posMode 7, 0 or 4. For example, posMode 2
        // hides it.
        if (posMode != 7 && posMode != 0 && posMode != 4)
            (findCachedView(R.id.price_label_setting_ll) as LinearLayout).visibility= View.GONE

        updatePackageTemplateText()
    }

    /**
     * Persists the print type, the address, the ESC picture checkbox and, when enabled, the eat-in
     * checkbox.
     */
    override fun notifyClose() {
        AppSettings.setLabelPrintType(typeIndex)
        // The address is read back from the text view that event 12 updates, and it is saved only
        // while its row is visible.
        if ((findCachedView(R.id.printer_ip_ll) as LinearLayout).visibility == View.VISIBLE) {
            printerIp = (findCachedView(R.id.ip_tv) as TextView).text.toString()
            AppSettings.setLabelPrinterIpInfo(printerIp)
        }

        AppSettings.setPrintLabelTurnEscPictures((findCachedView(R.id.label_turn_esc_pictures_cb) as CheckBox).isChecked)

        if (eatInPrintEnabled) {
            AppSettings.setEatInPrintLabel((findCachedView(R.id.eat_in_print_label_cb) as CheckBox).isChecked)
        }
    }

    protected fun loadSettings() {
        // Keeps this fragment object across configuration changes. That is why onDestroyView must
        // clear the view cache.
        retainInstance = true
        topMargin = AppSettings.getLabelTopMargin()
        leftMargin = AppSettings.getLabelLeftMargin()
        textSpacing = AppSettings.getLabelTextSpace()
        typeValues = resources.getStringArray(R.array.label_type)
        typeIndex = AppSettings.getLabelPrintType()


        printerIp = AppSettings.getLabelPrinterIpInfo()
        (findCachedView(R.id.label_turn_esc_pictures_cb) as CheckBox).isChecked = AppSettings.isPrintLabelTurnEscPictures()

        // Runs before initViews reads AppConfig.packageLabelMode and memberLabelTemplate.
        AppConfig.loadLabelTemplates()

        if (eatInPrintEnabled) {
            (findCachedView(R.id.eat_in_print_label_ll) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.eat_in_print_label_cb) as CheckBox).isChecked = AppSettings.isEatInPrintLabel()
        }
    }

    /**
     * The first number passed to each picker factory equals the SettingEvent type that
     * onSettingEvent handles for that row.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.label_setting_ll -> {
                (activity as SettingActivity).setTitle(R.string.label_setting)
                (activity as SettingActivity).pushFragment(LabelSettingFragment())
            }
            R.id.price_label_setting_ll -> {
                (activity as SettingActivity).setTitle(R.string.price_label_setting)
                (activity as SettingActivity).pushFragment(PriceLabelSettingFragment())
            }
            R.id.offset_ll -> {
                val popLabelSettingFragment = PopLabelSettingFragment.create()
                popLabelSettingFragment.showInFragment(this)
            }
            R.id.type_ll -> {
                val valueSelector =
                    PopValueSelector.factory.newInstanceWithPosition(4, typeValues, typeIndex)
                valueSelector.setTitleRes(R.string.label_printer_type)
                valueSelector.showInFragment(this)
            }
            R.id.printer_ip_ll -> {
                // The 0L passed here is the uid that event 12 requires before it accepts the new
                // address.
                val printerIpInput = PopTextInput.factory.newInstance(12, printerIp, 0L, 2)
                printerIpInput.setTitleRes(R.string.lable_printer_ip)
                printerIpInput.showInFragment(this)
            }
            R.id.product_template_ll -> {
                (activity as SettingActivity).setTitle(R.string.select_product_label_template)
                (activity as SettingActivity).pushFragment(ProductLabelTemplateFragment())
            }
            R.id.package_label_template_ll -> {
                // Built once on the first click and reused for the fragment's life. Local modes
                // (agent type 1) come first, then remote templates with labelType=3 (type 2).
                // Event 70 indexes this same list by position, so the order must not change
                // between building it and handling the result.
                if (packageTemplates == null) {
                    packageTemplates = ArrayList()
                    val packageLabelModes = PackageLabelModeDao.getInstance().query(null, null)
                    for (packageLabelMode in packageLabelModes) {
                        val packageLabelTemplateAgent = PackageLabelTemplateAgent(1)
                        packageLabelTemplateAgent.localPackage = packageLabelMode
                        packageTemplates!!.add(packageLabelTemplateAgent)
                    }

                    val memberLabelTemplates = LabelTemplateDao.getInstance().queryTemplates("labelType=3", null)
                    for (memberLabelTemplate in memberLabelTemplates) {
                        val packageLabelTemplateAgent = PackageLabelTemplateAgent(2)
                        packageLabelTemplateAgent.remotePackage = memberLabelTemplate
                        packageTemplates!!.add(packageLabelTemplateAgent)
                    }
                }

                // With no templates at all, no picker opens and the click does nothing.
                if (packageTemplates != null && !packageTemplates!!.isEmpty()) {
                    val packageTemplateNames = ArrayList<String>()
                    // Stays -1 when no agent matches the current selection, and is passed to the
                    // selector unchanged.
                    var selectedPos = -1
                    for (i in packageTemplates!!.indices) {
                        val packageLabelTemplateAgent = packageTemplates!![i]
                        if (packageLabelTemplateAgent.getLocalPackage() != null) packageTemplateNames.add(packageLabelTemplateAgent.getLocalPackage().name)
                        else if (packageLabelTemplateAgent.getRemotePackage() != null) packageTemplateNames.add(
                            packageLabelTemplateAgent.getRemotePackage().title + "-" + LabelTemplateUtil.buildSpecString(packageLabelTemplateAgent.getRemotePackage()))

                        // Every agent is compared, whatever its type, and a later match overwrites
                        // an earlier one. For example, if packageLabelMode.index is 3, selectedPos
                        // becomes the last agent whose getUniqueId() returns 3.
                        if (AppConfig.packageLabelMode != null) {
                            if (AppConfig.packageLabelMode.index.toLong() == packageLabelTemplateAgent.getUniqueId()) selectedPos = i
                        } else if (AppConfig.memberLabelTemplate != null) {
                            if (AppConfig.memberLabelTemplate.uid == packageLabelTemplateAgent.getUniqueId()) selectedPos = i
                        }
                    }

                    val valueSelector = PopValueSelector.factory.newInstanceWithPosition(70, packageTemplateNames.toTypedArray(), selectedPos)
                    valueSelector.setTitleRes(R.string.select_package_label_template)
                    valueSelector.showInFragment(this)
                }
            }
        }
    }

    /**
     * Stores the inflated root in rootView and calls registerBus so that onSettingEvent can
     * receive posts.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_setting_label_printer_new, container, false)
        rootView = root
        registerBus()
        return root
    }

    @Subscribe
    fun onSettingEvent(settingEvent: SettingEvent) {
        val type = settingEvent.type
        when (type) {
            // Copies the offsets from AppConfig.pointsRate, printerCount and cashierLevel, in that
            // order, into top, left and spacing.
            19 -> {
                topMargin = AppConfig.pointsRate
                leftMargin = AppConfig.printerCount
                textSpacing = AppConfig.cashierLevel
                updateOffsetText()
            }
            4 -> {
                typeIndex = settingEvent.valueInt
                updateTypeText()
            }
            12 -> {
                // Events of type 12 whose uid is not 0L are ignored.
                if (settingEvent.uid == 0L) {
                    printerIp = settingEvent.valueString
                    (findCachedView(R.id.ip_tv) as TextView).text = printerIp
                }
            }
            70 -> {
                // If the package list was never built, no picker from this fragment can have
                // produced the event.
                if (packageTemplates == null) return
                // valueInt is the position chosen in the picker, which maps directly onto
                // packageTemplates.
                val packageLabelTemplateAgent = packageTemplates!![settingEvent.getValueInt()]
                // Choosing a local mode clears the member template and stores uid 0L. Choosing a
                // remote template clears the mode and stores index -1. Either way, only one of the
                // two stays selected, and both settings are saved at once.
                if (packageLabelTemplateAgent.getLocalPackage() != null) {
                    AppConfig.packageLabelMode = packageLabelTemplateAgent.getLocalPackage()
                    AppSettings.setPackageLabelIndex(AppConfig.packageLabelMode.index)
                    AppConfig.memberLabelTemplate = null
                    AppSettings.setPackageLabelTemplateUid(0L)
                } else if (packageLabelTemplateAgent.getRemotePackage() != null) {
                    AppConfig.memberLabelTemplate = packageLabelTemplateAgent.getRemotePackage()
                    AppSettings.setPackageLabelTemplateUid(AppConfig.memberLabelTemplate.uid)
                    AppConfig.packageLabelMode = null
                    AppSettings.setPackageLabelIndex(-1)
                }

                updatePackageTemplateText()
            }
            // Refreshes the product template text after that template changes.
            35 -> updateProductTemplateText()
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadSettings fills the lateinit fields that initViews reads, so this order must be kept.
        loadSettings()

        initViews()
    }

    /**
     * Maps the stored index to its display name, for example index 1 gives the second entry of
     * typeValues.
     */
    private fun updateTypeText() {
        (findCachedView(R.id.type_tv) as TextView).text = typeValues[typeIndex]
    }

    /**
     * Null until the package template row is first clicked.
     */
    private var packageTemplates: MutableList<PackageLabelTemplateAgent>? = null

    /**
     * Maps a view id to its found view, so repeated lookups skip findViewById.
     */
    private val viewCache = LinkedHashMap<Int, View?>()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null results are cached, so an id that is not found is searched again on the next
     * call. Once the fragment view is gone, an uncached id returns null. Callers cast the result
     * to a non-null type, so they must run only while the view exists.
     */
    fun findCachedView(key: Int): View? {
        var newView: View? = viewCache[key]
        if (newView == null) {
            val view = view
            if (view != null) {
                newView = view.findViewById(key)
                if (newView != null) {
                    viewCache[key] = newView
                }
            }
        }
        return newView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Because the fragment instance is retained, clearing here stops the next view hierarchy
        // from reusing views of the destroyed one.
        clearViewCache()
    }
}
