/*
 * Provides a settings screen for turning the invoice feature on and editing a TIN, an id type (BRN
 * or NRIC) and an id value. Stored values are loaded from MyrAuthStore when the view is created.
 * The id type is picked in a PopValueSelector, whose answer comes back over the bus as a
 * SettingEvent with type 122. Saving first validates both text fields, then calls
 * InvoiceManager.validateTaxId in the background. Only on success are all four values written and
 * the screen left. On failure a toast shows the message and nothing is stored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import com.andreabaccega.widget.FormEditText

import com.squareup.otto.Subscribe

import invoice2.InvoiceManager
import invoice2.MyInvoisClient
import invoice2.MyrAuthStore


class MyrInvoiceSettingFragment : SettingFragment() {
    /**
     * The position in this array is what gets stored as the id type, so reordering it would change
     * the meaning of saved values.
     */
    private val idTypes = arrayOf("BRN", "NRIC")
    /**
     * Index into idTypes. For example, 1 shows and sends "NRIC".
     */
    private var selectedIdType = 0

    override fun notifyClose() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.activity_myr_invoice_setting, container, false)
        (activity as SettingActivity).showReturnButton()
        // Registration is needed for onSettingEvent to receive the selector's answer.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val enabled = MyrAuthStore.isMyrInvoiceEnabled()
        (findCachedView(R.id.enable_invoice_cb) as CheckBox).isChecked = enabled
        (findCachedView(R.id.content_ll) as LinearLayout).visibility = if (enabled) View.VISIBLE else View.INVISIBLE

        (findCachedView(R.id.tin_et) as FormEditText).setText(MyrAuthStore.getMyrTin())
        (findCachedView(R.id.id_value_et) as FormEditText).setText(MyrAuthStore.getMyrIdValue())

        // The stored index picks the label shown, e.g. 0 shows "BRN".
        selectedIdType = MyrAuthStore.getMyrIdType()
        (findCachedView(R.id.id_type_tv) as TextView).text = idTypes[selectedIdType]
        (findCachedView(R.id.id_type_tv) as TextView).setOnClickListener {
            // 122 is the event type answered in onSettingEvent
            PopValueSelector.FACTORY.create(122, idTypes, selectedIdType).also {
                it.setTitle("Select Id Type")
            }.showInFragment(this)
        }

        (findCachedView(R.id.save_btn) as Button).setOnClickListener {
            // Nothing is stored unless validation passes and the remote check succeeds.
            verifyTaxId()
        }

        (findCachedView(R.id.enable_invoice_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            (findCachedView(R.id.content_ll) as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Called through the Otto bus for each posted SettingEvent. Only type 122, the id type
     * selector's answer, is handled, and every other type is ignored.
     */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        when (event.type) {
            122 -> {
                // valueInt is the index chosen in the selector. It is kept here and stored only
                // after a successful save.
                selectedIdType = event.valueInt
                (findCachedView(R.id.id_type_tv) as TextView).text = idTypes[selectedIdType]
            }
        }
    }

    private fun verifyTaxId() {
        // Both fields must pass their FormEditText checks. Because of the short-circuit, the id
        // value field is not checked while the TIN field fails.
        if ((findCachedView(R.id.tin_et) as FormEditText).testValidity()
                && (findCachedView(R.id.id_value_et) as FormEditText).testValidity()) {

            // The values are captured before the request, so the values stored on success are
            // exactly the ones that were validated, even if the fields change meanwhile.
            val tin = (findCachedView(R.id.tin_et) as FormEditText).text.toString()
            val idValue = (findCachedView(R.id.id_value_et) as FormEditText).text.toString()

            // Hidden again on both the success and the failure path.
            showLoading()

            // The label, not the index, is sent for validation.
            InvoiceManager.validateTaxId(tin, idTypes[selectedIdType], idValue, object : MyInvoisClient.InvoiceCallback {
                override fun success(retMsg: Any?) {
                    // The callback may arrive off the main thread, so the result is posted to the
                    // view's queue before any UI is touched.
                    rootView.post {
                        onValidateSuccess(tin, idValue)
                    }
                }

                override fun failed(e: Exception) {
                    rootView.post {
                        showValidationError(e)
                    }
                }
            })
        }
    }

    private fun onValidateSuccess(tin: String, idValue: String) {
        hideLoading()
        showToast("Validate tin success!")

        // The checkbox is read when validation succeeds and is stored as the string "1" or "0".
        MyrAuthStore.setMyrInvoiceEnabled(if ((findCachedView(R.id.enable_invoice_cb) as CheckBox).isChecked) "1" else "0")
        MyrAuthStore.setMyrTin(tin)
        // Stores the index, matching how it is read back in onViewCreated.
        MyrAuthStore.setMyrIdType(selectedIdType)
        MyrAuthStore.setMyrIdValue(idValue)

        activity?.also {
            it.onBackPressed()
        }
    }

    private fun showValidationError(e: Exception) {
        hideLoading()
        // The exception message may be null.
        showToast(e.message)
    }

    /**
     * Maps view ids to views. Only views that were found are stored, so a lookup made while no
     * view exists is retried the next time.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(resId: Int): View? {
        // On a cache miss, the lookup searches the fragment's current view and caches the result.
        // It returns null when no view exists.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache stops views from a destroyed hierarchy from being returned after the
        // view is recreated.
        clearViewCache()
    }
}
