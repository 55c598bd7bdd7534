/*
 * Lets the user switch individual payment methods on or off, each checkbox mirroring one boolean
 * in AppSettings. The stored values are read into fields when the fragment is constructed, and
 * initCheckBoxes copies them into the boxes before attaching any listener, so that first
 * assignment writes nothing back. Seven boxes save on every checked change, while the two PayNow
 * boxes save on click and keep at most one of the pair enabled. Views are looked up through
 * findCachedView and the cache is cleared in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import settings.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class WeeBoPaySelectFragment : SettingFragment() {
    /**
     * Maps view ids to views found in the current view hierarchy; emptied by clearViewCache.
     */
    val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks up a view of this fragment by id and caches it once found
    fun findCachedView(rid: Int): View? {
        var view = viewCache[rid]
        // A miss that is still not found is not cached, so it is retried on the next call.
        if (view == null) {
            view = this.view?.findViewById<View>(rid)
            if (view != null) {
                viewCache[rid] = view
            }
        }
        return view
    }

    /**
     * These are read once when the instance is created and never reassigned in this class, so
     * initCheckBoxes always shows the values as of construction.
     */
    private var masterEnabled = AppSettings.isHysWeeBoPayMasterEnable()
    private var grabEnabled = AppSettings.isHysWeeBoPayGrabPayEnable()
    private var wechatEnabled = AppSettings.isHysWeeBoPayWechatPayEnable()
    private var alipayEnabled = AppSettings.isHysWeeBoPayAliPayEnable()
    private var ezlinkEnabled = AppSettings.isHysWeeBoPayEzlinkEnable()
    private var singtelDashEnabled = AppSettings.isHysWeeBoPaySingtelDashEnable()
    private var netsFlashEnabled = AppSettings.isHysWeeBoPayNetsFlashEnable()
    private var dbsmaxPaynowEnabled = AppSettings.isWeeBoPayDbsMaxPayNow()
    private var ocbcPaynowEnabled = AppSettings.isWeeBoPayOcbcPayNow()


    /**
     * The boxes are ticked before the listeners are attached; reversing the order would make each
     * initial assignment write its value back to AppSettings.
     */
    protected fun initCheckBoxes() {

        masterCb.isChecked = masterEnabled
        grabCb.isChecked = grabEnabled
        wechatCb.isChecked = wechatEnabled
        alipayCb.isChecked = alipayEnabled
        ezlinkCb.isChecked = ezlinkEnabled
        singtelDashCb.isChecked = singtelDashEnabled
        netsFlashCb.isChecked = netsFlashEnabled
        dbsmaxPaynowCb.isChecked = dbsmaxPaynowEnabled
        ocbcPaynowCb.isChecked = ocbcPaynowEnabled

        // Each change is saved at once, so nothing needs saving when the screen closes.
        masterCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPayMasterEnable(isChecked)
        }
        grabCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPayGrabPayEnable(isChecked)
        }
        wechatCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPayWechatPayEnable(isChecked)
        }
        alipayCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPayAliPayEnable(isChecked)
        }
        ezlinkCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPayEzlinkEnable(isChecked)
        }
        singtelDashCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPaySingtelDashEnable(isChecked)
        }
        netsFlashCb.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setHysWeeBoPayNetsFlashEnable(isChecked)
        }
        // The two PayNow options are mutually exclusive
        dbsmaxPaynowCb.setOnClickListener {
            // A click listener runs only on user clicks, not when the other handler sets
            // isChecked, and the box is already toggled when it runs. Ticking DBS saves true,
            // saves OCBC as false and unticks it; unticking DBS saves false and leaves OCBC
            // untouched, so both can end up off.
            val enabled = dbsmaxPaynowCb.isChecked
            AppSettings.setWeeBoPayDbsMaxPayNow(enabled)
            if (enabled) {
                AppSettings.setWeeBoPayOcbcPayNow(!enabled)
                ocbcPaynowCb.isChecked = !enabled
            }
        }
        ocbcPaynowCb.setOnClickListener {
            // Mirrors the DBS handler: ticking OCBC saves it and forces DBS off in both
            // AppSettings and the view.
            val enabled = ocbcPaynowCb.isChecked
            AppSettings.setWeeBoPayOcbcPayNow(enabled)
            if (enabled) {
                AppSettings.setWeeBoPayDbsMaxPayNow(!enabled)
                dbsmaxPaynowCb.isChecked = !enabled
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initCheckBoxes()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The inflated view is stored in rootView before it is returned.
        rootView = inflater.inflate(R.layout.fragment_weebo_pay_select, container, false)
        registerBus()
        (activity as SettingActivity).showReturnButton()
        return rootView
    }

    override fun onDestroyView() {
        // Clearing here stops cached views of a destroyed hierarchy from being returned if the
        // view is recreated.
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Each getter goes through the cache and the cast throws on null, so these work only while the
     * fragment's view exists.
     */
    private val masterCb: CheckBox
        get() = findCachedView(ViewIds.master_cb) as CheckBox
    private val grabCb: CheckBox
        get() = findCachedView(ViewIds.grab_cb) as CheckBox
    private val wechatCb: CheckBox
        get() = findCachedView(ViewIds.wechat_cb) as CheckBox
    private val alipayCb: CheckBox
        get() = findCachedView(ViewIds.alipay_cb) as CheckBox
    private val ezlinkCb: CheckBox
        get() = findCachedView(ViewIds.ezlink_cb) as CheckBox
    private val singtelDashCb: CheckBox
        get() = findCachedView(ViewIds.singtel_dash_cb) as CheckBox
    private val netsFlashCb: CheckBox
        get() = findCachedView(ViewIds.nets_flash_cb) as CheckBox
    private val dbsmaxPaynowCb: CheckBox
        get() = findCachedView(ViewIds.dbsmax_paynow_cb) as CheckBox
    private val ocbcPaynowCb: CheckBox
        get() = findCachedView(ViewIds.ocbc_paynow_cb) as CheckBox
}
