/*
 * Settings screen for bake appointments. On view creation it loads the prepay, guider, print count
 * and remark flags from AppSettings and RuntimeConfig into the widgets. In mode six with a
 * non-empty list, it also shows a row for picking a default KDS bake. Picking goes through
 * PopValueSelector with type 93; the answer arrives on the Otto bus in onSettingEvent and moves
 * selectedIndex. saveSettings writes the widgets back to both RuntimeConfig and AppSettings and
 * runs in onStop, so leaving the screen persists the choices.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.otto.Subscribe

import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.KdsBakeResult

import settings.AppSettings

import kotlinx.android.synthetic.main.fragment_appointment_setting.*

import runtime.RuntimeConfig

class AppointmentSettingFragment : BaseFragment() {

    /**
     * Supplied by setBakeResults, which has to be called before onViewCreated runs or the
     * default-bake row stays hidden.
     */
    private var bakeResults: Array<KdsBakeResult>? = null
    /**
     * Index into bakeResults of the chosen bake, starting at 0. saveSettings stores the entry at
     * this index, so with no match and no pick the first result is saved.
     */
    private var selectedIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_appointment_setting, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is what lets onSettingEvent receive the selector's answer.
        registerBus()

        close_ib.setOnClickListener { onPrintCountConfirmed(it) }

        prepay_amount_cb.isChecked = AppSettings.isPrepayTotalAmount()
        guider_cb.isChecked = RuntimeConfig.bakeAppointmentGuiderMandatory
        print_cnt_et.setText(RuntimeConfig.bakeAppointmentPrintCnt.toString())

        default_kds_bake_ll.visibility = View.GONE
        default_kds_bake_line.visibility = View.GONE
        if (IndustryChecks.isModeSix() && !bakeResults.isNullOrEmpty()) {
            default_kds_bake_ll.visibility = View.VISIBLE
            default_kds_bake_line.visibility = View.VISIBLE
            default_kds_bake_ll.setOnClickListener { showKdsBakeSelector() }
            val kdsBake = AppSettings.getKdsBake()
            if (kdsBake != null) {
                for (i in bakeResults!!.indices) {
                    // Matches with ==, that is KdsBakeResult.equals. If nothing matches, the label
                    // keeps its layout text and selectedIndex stays 0.
                    if (bakeResults!![i] == kdsBake) {
                        default_kds_bake_tv.text = bakeResults!![i].showClientNo()
                        selectedIndex = i
                        break
                    }
                }
            }
        }
        remark_require_cb.isChecked = RuntimeConfig.appointmentRemarkRequire
    }

    fun setBakeResults(bakeResults: Array<KdsBakeResult>?) {
        this.bakeResults = bakeResults
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showKdsBakeSelector() {
        val tmp = ArrayList<String>()
        for (res in bakeResults!!) {
            tmp.add(res.showClientNo())
        }
        // The 93 passed here is the value onSettingEvent checks, so the two must change together;
        // selectedIndex preselects the current entry.
        val selector = PopValueSelector.factory.newInstance(93, tmp.toTypedArray(), selectedIndex)
        selector.setTitleRes(R.string.please_select_kds_bake)
        selector.showInFragment(this@AppointmentSettingFragment)
    }

    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        // 93 is the type used by the kds bake selector
        if (event.type == 93) {
            selectedIndex = event.valueInt
            default_kds_bake_tv.text = bakeResults?.get(selectedIndex)?.showClientNo()
        }
    }

    fun saveSettings() {
        AppSettings.setPrepayTotalAmount(prepay_amount_cb.isChecked)
        // An empty or non-numeric field keeps the current count.
        RuntimeConfig.bakeAppointmentPrintCnt = print_cnt_et.text.toString().toIntOrNull()
            ?: RuntimeConfig.bakeAppointmentPrintCnt
        AppSettings.setBakeAppointmentPrintCnt(RuntimeConfig.bakeAppointmentPrintCnt)
        RuntimeConfig.bakeAppointmentGuiderMandatory = guider_cb.isChecked
        AppSettings.setBakeAppointmentGuiderMandatory(RuntimeConfig.bakeAppointmentGuiderMandatory)
        if (!bakeResults.isNullOrEmpty()) {
            AppSettings.saveKdsBake(bakeResults?.get(selectedIndex))
        }
        RuntimeConfig.appointmentRemarkRequire = remark_require_cb.isChecked
        AppSettings.setAppointmentRemarkRequire(RuntimeConfig.appointmentRemarkRequire)
    }

    private fun onPrintCountConfirmed(view: View) {
        val count: Int
        try {
            count = print_cnt_et.text.toString().toInt()
            // The value is assigned before the 1..3 check, so an out-of-range number such as 5 is
            // still what onStop saves.
            RuntimeConfig.bakeAppointmentPrintCnt = count
        } catch (e: Exception) {
            e.printStackTrace()
            showToastRes(R.string.number_input_error)
            return
        }
        // Only a count of 1, 2 or 3 closes the screen; 0 or 4 shows the limit message and keeps it
        // open.
        if (count in 1..3) {
            activity?.onBackPressed()
        } else {
            showToastRes(R.string.receipt_print_cnt_limit)
        }
    }

    override fun onStop() {
        // Runs on every stop, including after the close button's back press, so that path needs no
        // separate save call.
        saveSettings()
        super.onStop()
    }
}
