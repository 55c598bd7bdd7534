/*
 * Shows and edits the price-label printing settings: printer IP, reverse printing, label template,
 * price conversion unit, label gap and the reprint block. onViewCreated loads stored values into
 * fields and then binds them to the views. Clicking a row opens a popup input or selector tagged
 * with a numeric type code, and its result comes back as a SettingEvent on the Otto bus to
 * onSettingEvent, which matches the same codes. Popup results are written to AppSettings and
 * RuntimeConfig as soon as they arrive, while the IP text and the two checkboxes are saved only in
 * notifyClose.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.otto.Subscribe

import config.AppSettings as RuntimeConfig

import settings.AppSettings

import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.LabelTemplateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkLabelPrintingTemplate

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import sdk.LabelTemplateDao

class PriceLabelSettingFragment : SettingFragment(), View.OnClickListener {
    /**
     * Cached IP text: filled by loadSettings, replaced by a type 12 event with uid 4, and read
     * back from ip_tv in notifyClose.
     */
    private var ipAddress: String? = null
    private var reversePrint: Boolean = false
    /**
     * Set on each template_ll click; a type 27 event indexes into this list by valueInt, so the
     * selector's names must keep the same order.
     */
    private var templates: List<SdkLabelPrintingTemplate>? = null

    /**
     * Shows the current template as "title-spec"; this needs weightLabelTemplate to be set, which
     * initViews checks and the type 27 handler assigns just before calling it.
     */
    private fun updateTemplateName() {
        val text = RuntimeConfig.weightLabelTemplate.title + "-" + LabelTemplateUtil.buildSpecString(RuntimeConfig.weightLabelTemplate)
        (requireView().findViewById(ViewIds.template_tv) as TextView).text = text
    }

    /**
     * Must run after loadSettings so the IP and reverse-print fields are filled. The bline_cb
     * listener is attached before the box is set from enableLabelReprint, so when that initial
     * value changes the box, the gap row and the reprint row are also swapped.
     */
    private fun initViews() {
        (requireView().findViewById(ViewIds.printer_ip_ll) as LinearLayout).setOnClickListener(this)
        (requireView().findViewById(ViewIds.template_ll) as LinearLayout).setOnClickListener(this)
        (requireView().findViewById(ViewIds.price_conversion_unit_ll) as LinearLayout).setOnClickListener(this)
        (requireView().findViewById(ViewIds.ip_tv) as TextView).text = this.ipAddress
        (requireView().findViewById(ViewIds.reverse_print_cb) as CheckBox).isChecked = this.reversePrint

        // 标签模板
        if (RuntimeConfig.weightLabelTemplate != null) {
            updateTemplateName()
        }
        updateConversionUnit()

        (requireView().findViewById(ViewIds.price_gap_tv) as TextView).text = RuntimeConfig.shopLabelType.toString()
        (requireView().findViewById(ViewIds.price_gap_ll) as LinearLayout).setOnClickListener(this)

        (requireView().findViewById(ViewIds.bline_cb) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                (requireView().findViewById(ViewIds.price_gap_ll) as LinearLayout).visibility = View.GONE
                (requireView().findViewById(ViewIds.bline_ll) as LinearLayout).visibility = View.VISIBLE
            } else {
                (requireView().findViewById(ViewIds.bline_ll) as LinearLayout).visibility =
                    View.GONE
                (requireView().findViewById(ViewIds.price_gap_ll) as LinearLayout).visibility =
                    View.VISIBLE
            }
        }
        (requireView().findViewById(ViewIds.bline_cb) as CheckBox).isChecked = RuntimeConfig.enableLabelReprint
        (requireView().findViewById(ViewIds.bline_tv) as TextView).text = getString(R.string.label_bline_pars_ph, RuntimeConfig.labelDensity, RuntimeConfig.labelCount)
        (requireView().findViewById(ViewIds.bline_ll) as LinearLayout).setOnClickListener(this)
    }

    /**
     * Values are taken from the views rather than the fields. This works because ip_tv already
     * shows the last popup result.
     */
    override fun notifyClose() {
        this.ipAddress = (requireView().findViewById(ViewIds.ip_tv) as TextView).text.toString()
        AppSettings.setPriceLabelPrinterIpInfo(this.ipAddress)
        this.reversePrint = (requireView().findViewById(ViewIds.reverse_print_cb) as CheckBox).isChecked
        AppSettings.setPriceLabelReversePrint(this.reversePrint)
        // The runtime flag is set first, and the same value is then persisted.
        RuntimeConfig.enableLabelReprint = (requireView().findViewById(ViewIds.bline_cb) as CheckBox).isChecked
        AppSettings.setPriceLabelBline(RuntimeConfig.enableLabelReprint)
    }

    /**
     * Only the IP and reverse-print flag are cached here; the other rows read RuntimeConfig
     * directly in initViews.
     */
    protected fun loadSettings() {
        this.ipAddress = AppSettings.getPriceLabelPrinterIpInfo()
        this.reversePrint = AppSettings.isPriceLabelReversePrint()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.printer_ip_ll -> {
                // onSettingEvent accepts type 12 only when uid is 4, so this uid is what routes
                // the result back into ipAddress.
                val input = PopTextInput.newInstanceWithUid(12, this.ipAddress, 4, 2)
                input.setTitleRes(R.string.price_label_printer_ip)
                input.showInFragment(this)
            }

            R.id.template_ll -> {
                // Re-queried on every click so the list matches the DAO when the selector opens;
                // only rows with labelType "2" are shown.
                templates = LabelTemplateDao.getInstance().queryTemplates(
                    "labelType=?",
                    arrayOf("2")
                )
                // With no templates, only a toast is shown and no selector opens, so no type 27
                // event can follow.
                if (templates!!.isEmpty()) {
                    showToastRes(R.string.select_price_label_template_tip)
                    return
                } else {
                    val names = Array(templates!!.size) { "" }
                    var index = 0
                    // Stays -1 when no template is set or the current one is not in the list. For
                    // example, with three templates where the current uid matches the second, this
                    // becomes 1.
                    var defaultSelect = -1
                    for (template in templates!!) {
                        names[index] = template.title + "-" + LabelTemplateUtil.buildSpecString(template)
                        if (RuntimeConfig.weightLabelTemplate != null && RuntimeConfig.weightLabelTemplate.uid == template.uid) {
                            defaultSelect = index
                        }
                        index++
                    }
                    val selector = PopValueSelector.newInstanceWithPosition(
                        27,
                        names,
                        defaultSelect
                    )
                    selector.setTitleRes(R.string.select_receipt_label_template)
                    selector.showInFragment(this)
                }
            }

            R.id.price_conversion_unit_ll -> {
                // lastScaleUnit is the preselected position, and the chosen position returns as a
                // type 59 event.
                val selector = PopValueSelector.newInstanceWithPosition(
                    59,
                    requireActivity().resources.getStringArray(R.array.price_label_conversion_units),
                    RuntimeConfig.lastScaleUnit
                )
                selector.setTitleRes(R.string.price_label_conversion_unit)
                selector.showInFragment(this)
            }

            R.id.price_gap_ll -> {
                // The current gap is passed as text, and the type 47 handler parses the result
                // back with toInt.
                val input = PopTextInput.newInstance(47, RuntimeConfig.shopLabelType.toString())
                input.setTitleRes(R.string.label_between_gap)
                input.showInFragment(this)
            }

            R.id.bline_ll -> {
                PopLabelBlineSettingFragment.create().showInFragment(this)
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        rootView = layoutInflater.inflate(R.layout.fragment_setting_price_label, viewGroup, false)

        // Registers with the bus here so the popup results reach onSettingEvent.
        registerBus()
        return this.rootView
    }

    /**
     * Otto delivers each posted SettingEvent here, and the when branch chooses the handler by the
     * same type codes the popups were created with.
     */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        when (event.type) {
            47 -> {
                // For example, "3" is stored as 3 in AppSettings and shopLabelType, and the raw
                // string is shown.
                val text = event.valueString.toInt()
                AppSettings.setPriceLabelGap(text)
                RuntimeConfig.shopLabelType = text
                (requireView().findViewById(ViewIds.price_gap_tv) as TextView).text = event.valueString
            }

            27 -> {
                // valueInt is the selector position, which indexes the list queried in the last
                // template_ll click.
                if (ListUtil.isNotEmpty(templates)) {
                    val labelPrintingTemplate = templates!![event.valueInt]
                    // The new template is marked default first, then the previous one is cleared.
                    // If the same template is picked again, it stays set to 1 in the DAO.
                    labelPrintingTemplate.setDefault(1)
                    LabelTemplateDao.getInstance().updateIsDefault(labelPrintingTemplate)
                    // The old template is cleared only when it differs from the new one, so
                    // picking the same template leaves it marked default.
                    if (RuntimeConfig.weightLabelTemplate != null && RuntimeConfig.weightLabelTemplate.uid != labelPrintingTemplate.uid) {
                        RuntimeConfig.weightLabelTemplate.setDefault(0)
                        LabelTemplateDao.getInstance().updateIsDefault(RuntimeConfig.weightLabelTemplate)
                    }
                    RuntimeConfig.weightLabelTemplate = labelPrintingTemplate
                    // The runtime template is replaced first, its uid is then persisted, and the
                    // label is refreshed last.
                    AppSettings.setPriceLabelTemplateUid(labelPrintingTemplate.uid)
                    updateTemplateName()
                }
            }

            59 -> {
                AppSettings.setPriceLabelConversionUnit(event.valueInt)
                // The runtime unit must be reloaded after storing the new position, so that
                // priceUnitLabel is current when the view reads it.
                RuntimeConfig.loadPriceLabelUnit()
                updateConversionUnit()
            }

            12 -> {
                if (event.uid == 4L) {
                    this.ipAddress = event.valueString
                    (requireView().findViewById(ViewIds.ip_tv) as TextView).text = this.ipAddress
                }
            }

            // Rereads labelDensity and labelCount from RuntimeConfig and refreshes the reprint
            // summary text.
            75 -> (requireView().findViewById(ViewIds.bline_tv) as TextView).text =
                getString(R.string.label_bline_pars_ph, RuntimeConfig.labelDensity, RuntimeConfig.labelCount)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        (activity as SettingActivity).showReturnButton()

        // loadSettings must come before initViews, which shows the fields it fills.
        loadSettings()
        initViews()
    }

    private fun updateConversionUnit() {
        (requireView().findViewById(ViewIds.price_conversion_unit_tv) as TextView).setText(RuntimeConfig.priceUnitLabel)
    }

    /**
     * Restores this screen's title when the fragment becomes visible again after the back stack
     * pops.
     */
    override fun onBackStackPopped() {
        (activity as SettingActivity).setTitle(R.string.price_label_setting)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
