/*
 * Shows two alternative invoice-upload setups, each behind its own checkbox with a group of text
 * fields that is visible only while that box is ticked. onCreateView inflates the layout;
 * onActivityCreated then calls loadSettings, which fills the boxes and fields from AppSettings,
 * InvoiceSettings and InvoiceConfig and wires listeners that keep at most one box ticked.
 * notifyClose writes everything back, saving a group's fields only when all of them pass
 * testValidity. Every view is reached through a getter backed by findCachedView, so none may be
 * read before the view exists.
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
import settings.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.andreabaccega.widget.FormEditText
import invoice.InvoiceConfig
import invoice3.InvoiceSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 台湾专属的发票设置界面
 */
class TwInvoiceSettingFragment : SettingFragment() {
    /**
     * Holds views of the current view hierarchy by id until clearViewCache empties it.
     */
    val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }
    // Looks up a view of this fragment by id and caches it once found
    fun findCachedView(rid: Int): View? {
        var view = viewCache[rid]
        // Only views that were found get cached, so a null result, for example before
        // onCreateView, is looked up again on the next call.
        if (view == null) {
            view = this.view?.findViewById<View>(rid)
            if (view != null) {
                viewCache[rid] = view
            }
        }
        return view
    }

    override fun notifyClose() {
        // Only the ticked option's fields are saved; with neither ticked, no field values are
        // written at all.
        if (cbAllowInvoice.isChecked) {
            // The && chain stops at the first field that fails, and then none of the six values is
            // saved, so stored values are never a mix of old and new.
            if (etRid.testValidity() && etPname.testValidity() && etBusinessId.testValidity() && etBranchNo.testValidity() && etPosNo.testValidity() && etPId.testValidity()) {
                InvoiceSettings.setInvoiceRid(etRid.text.toString().trim())
                InvoiceSettings.setInvoicePName(etPname.text.toString().trim())
                InvoiceSettings.setInvoiceBusinessId(etBusinessId.text.toString().trim())
                InvoiceSettings.setInvoiceBranchNo(etBranchNo.text.toString().trim())
                InvoiceSettings.setInvoicePosNo(etPosNo.text.toString().trim())
                InvoiceSettings.setInvoicePid(etPId.text.toString().trim())
            }
        } else if (cbAllowMiRleInvoice.isChecked) {
            if (etMiRleSellerId.testValidity() && etMiRlePosId.testValidity() && etMiRlePosSn.testValidity()) {
                InvoiceConfig.setSellerId(etMiRleSellerId.text.toString().trim())
                InvoiceConfig.setPosId(etMiRlePosId.text.toString().trim())
                InvoiceConfig.setPosSn(etMiRlePosSn.text.toString().trim())
            }
        }

        // Both flags are saved even when validation failed above, so a flag can be on while the
        // stored fields keep their earlier values.
        AppSettings.setUploadTaiwanInvoice(cbAllowInvoice.isChecked)
        AppSettings.setUploadMiRleInvoice(cbAllowMiRleInvoice.isChecked)
    }

    protected fun loadSettings() {
        cbAllowInvoice.isChecked = AppSettings.isUploadTaiwanInvoice()
        cbAllowMiRleInvoice.isChecked = AppSettings.isUploadMiRleInvoice()

        // The two invoice types are mutually exclusive
        if (cbAllowInvoice.isChecked) {
            cbAllowMiRleInvoice.isChecked = false
        }

        if (cbAllowMiRleInvoice.isChecked) {
            cbAllowInvoice.isChecked = false
        }

        // Visibility is set directly because the listeners that would otherwise do it are attached
        // only after this.
        etRllInvoiceLl.visibility =
            if (cbAllowInvoice.isChecked) View.VISIBLE else View.GONE
        etMiRleInvoiceLl.visibility =
            if (cbAllowMiRleInvoice.isChecked) View.VISIBLE else View.GONE

        cbAllowInvoice.setOnCheckedChangeListener { _, isChecked ->
            etRllInvoiceLl.visibility = if (isChecked) View.VISIBLE else View.GONE
            // Unticking the other box fires its listener with false, which hides its group and
            // does nothing more, so the two listeners cannot loop.
            if (isChecked && cbAllowMiRleInvoice.isChecked) {
                cbAllowMiRleInvoice.isChecked = false
            }
        }

        cbAllowMiRleInvoice.setOnCheckedChangeListener { _, isChecked ->
            etMiRleInvoiceLl.visibility = if (isChecked) View.VISIBLE else View.GONE
            if (isChecked && cbAllowInvoice.isChecked) {
                cbAllowInvoice.isChecked = false
            }
        }

        // The fields of both groups are filled whether or not their checkbox is ticked.
        etRid.setText(InvoiceSettings.getInvoiceRid())
        etPname.setText(InvoiceSettings.getInvoicePName())
        etBusinessId.setText(InvoiceSettings.getInvoiceBusinessId())
        etBranchNo.setText(InvoiceSettings.getInvoiceBranchNo())
        etPosNo.setText(InvoiceSettings.getInvoicePosNo())
        etPId.setText(InvoiceSettings.getInvoicePid())

        etMiRleSellerId.setText(InvoiceConfig.getSellerId())
        etMiRlePosId.setText(InvoiceConfig.getPosId())
        etMiRlePosSn.setText(InvoiceConfig.getPosSn())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadSettings()

        // Each click replaces tv0's text with whatever InvoiceConfig.getInvoiceNumbers returns at
        // that moment.
        btnShow.setOnClickListener {
            val sb = InvoiceConfig.getInvoiceNumbers()
            tv0.text = sb
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.activity_tw_invoice_setting, container, false)
        registerBus()
        (activity as SettingActivity).showReturnButton()
        return rootView
    }

    /**
     * Dropping the cache after the view is destroyed stops a recreated view from being served
     * views of the old hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Each getter goes through the cache; the cast throws if findCachedView returns null, so these
     * are only usable while the view exists.
     */
    private val cbAllowInvoice: CheckBox
        get() = findCachedView(ViewIds.allowInvoiceCb) as CheckBox
    private val cbAllowMiRleInvoice: CheckBox
        get() = findCachedView(ViewIds.allowMiRleInvoiceCb) as CheckBox
    private val etRllInvoiceLl: LinearLayout
        get() = findCachedView(ViewIds.twInvoiceLl) as LinearLayout
    private val etMiRleInvoiceLl: LinearLayout
        get() = findCachedView(ViewIds.miRleInvoiceLl) as LinearLayout
    private val etRid: FormEditText
        get() = findCachedView(ViewIds.ridEt) as FormEditText
    private val etPname: FormEditText
        get() = findCachedView(ViewIds.pnameEt) as FormEditText
    private val etBusinessId: FormEditText
        get() = findCachedView(ViewIds.businessIdEt) as FormEditText
    private val etBranchNo: FormEditText
        get() = findCachedView(ViewIds.branchNoEt) as FormEditText
    private val etPosNo: FormEditText
        get() = findCachedView(ViewIds.posNoEt) as FormEditText
    private val etPId: FormEditText
        get() = findCachedView(ViewIds.pidEt) as FormEditText
    private val tv0: TextView
        get() = findCachedView(ViewIds.tv0) as TextView
    private val etMiRleSellerId: FormEditText
        get() = findCachedView(ViewIds.miRleSellerIdEt) as FormEditText
    private val etMiRlePosId: FormEditText
        get() = findCachedView(ViewIds.miRlePosIdEt) as FormEditText
    private val etMiRlePosSn: FormEditText
        get() = findCachedView(ViewIds.miRlePosSnEt) as FormEditText

    private val btnShow: Button
        get() = findCachedView(ViewIds.btnShow) as Button
}
