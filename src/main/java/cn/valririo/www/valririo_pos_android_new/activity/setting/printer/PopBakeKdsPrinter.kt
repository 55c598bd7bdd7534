/*
 * Shows a dialog that loads the cross-store bake-room KDS settings from the server and lets the
 * user pick one. The request starts once the root view is posted, and its callback fills
 * bakeResults and then builds the list adapter. Picking a row does three things in order. It saves
 * the choice as JSON on the matching printer with deviceType 5, hands it to callback, and posts a
 * SettingEvent with the same JSON.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.callback.ApiCallback
import app.config.RamStatic
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopPrinterBakeKdsBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.KdsBakeResult
import log.Logger2
import pos.appointment.AppointmentApi
import app.db.UserPrinterTable
import app.config.PrintConfig

class PopBakeKdsPrinter(
    private val printerUid: Long,
    private val kdsBake: KdsBakeResult?,
) : BaseDialogFragment() {

    private var binding: PopPrinterBakeKdsBinding? = null

    /**
     * Must be assigned before a row is clicked, because invoking an unassigned lateinit property
     * throws.
     */
    lateinit var callback: ((KdsBakeResult) -> Unit)

    /**
     * Set only by BakeResultCallback.success, and clicked row positions index straight into it.
     */
    private var bakeResults: Array<KdsBakeResult>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PopPrinterBakeKdsBinding.inflate(inflater, container, false)

        binding!!.titleBar.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding!!.kdsResults.setOnItemClickListener { parent, view, position, id ->
            val bakeResult = bakeResults!![position]
            dismissAllowingStateLoss()

            // Only the printer whose syncUserPrinter.uid equals printerUid is updated. If none
            // matches, nothing is saved, but callback and the event still fire.
            PrintConfig.userPrinters.firstOrNull { it.syncUserPrinter.uid == printerUid }?.apply {
                bakeKds = JsonUtil.getGson().toJson(bakeResult)
                deviceType = 5
                UserPrinterTable.getInstance().savePrinter(this)
            }

            callback.invoke(bakeResult)

            val settingEvent = SettingEvent()
            settingEvent.type = 99
            settingEvent.uid = printerUid
            settingEvent.valueInt = 5
            settingEvent.valueString = JsonUtil.getGson().toJson(bakeResult)
            BusProvider.getInstance().post(settingEvent)
        }

        Logger2.debug("PopBakeKdsPrinter onCreateView")

        // Posting defers showLoading and the request until the root view has been attached.
        binding!!.root.post {
            showLoading()
            AppointmentApi.queryCrossStoreKdsSettings(activity, BakeResultCallback(this))
        }
        return binding!!.root
    }

    /**
     * Holds the dialog itself, so a late response still reaches it after its view is gone.
     */
    class BakeResultCallback(private val printer: PopBakeKdsPrinter) : ApiCallback {
        override fun error(response: ApiRespondData<*>) {
            printer.hideLoading()
            printer.showToastRes(R.string.net_error_warning)
            printer.dismissAllowingStateLoss()
        }

        override fun success(response: ApiRespondData<*>) {
            printer.hideLoading()
            if (response.isSuccess) {
                // A successful response with a null result only hides loading and leaves the list
                // empty.
                if (response.result != null) {
                    // The safe cast gives null for any other result type, which then takes the
                    // empty branch below.
                    printer.bakeResults = response.result as? Array<KdsBakeResult>
                    if (printer.bakeResults.isNullOrEmpty()) {
                        printer.showToast("请先在云端新增裱花间")
                        printer.dismissAllowingStateLoss()
                        return
                    }
                    printer.setupAdapter(printer.bakeResults!!)
                }
            } else {
                printer.showToast(response.allErrorMessage)
                printer.dismissAllowingStateLoss()
            }
        }

    }

    private fun setupAdapter(data: Array<KdsBakeResult>) {
        // Returns without effect when the response arrives after onDestroyView.
        val binding = binding ?: return
        binding.kdsResults.adapter = AdapterKdsResult(this, data, kdsBake)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here, so the click code using binding!! must run only while the view exists.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sized here because the dialog window exists by onResume; getDimenPixelSize converts the
        // dimens to pixels.
        dialog!!.window!!.setLayout(
            getDimenPixelSize(R.dimen.dialog_width_main_mode_select),
            getDimenPixelSize(R.dimen.validate_tuangou_coupon_height)
        )
    }
}
