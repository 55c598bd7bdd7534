/*
 * Edits the stock-in settings: four checkboxes mirrored into flags on config.AppSettings, plus a
 * set of column toggles backed by the FlowInModelHeader list. onViewCreated seeds the checkboxes
 * from those flags, loads the header list, marks each matching row active, and shows or hides rows
 * by industry, retail mode and scale mode. Taps on rows only flip their activated state.
 * notifyClose then copies the checkbox states into the flags and persists them, writes each
 * header's isSelect from the activation of its indicator view, and saves the list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.IdRes
import butterknife.ButterKnife
import cn.valririo.www.mo.flow.FlowInModelHeader
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryChecks
import config.AppSettings as AppContext
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.selling.SellingManager
import settings.AppSettings

/**
 * 进货设置
 */
class FlowInSettingFragment : SettingFragment(), View.OnClickListener {
    /**
     * Assigned in onViewCreated. notifyClose reads it, so it must not run before the view exists,
     * or access to the uninitialized property throws.
     */
    private lateinit var retailFlowInHeaders: List<FlowInModelHeader>
    private val viewCache = mutableMapOf<Int, View>()

    override fun notifyClose() {
        // Each flag is set in memory first and then persisted with the same value, so the running
        // session and the stored settings agree.
        AppContext.enableSupplierCheck = (getCachedView(ViewIds.choose_supplier_first_cb) as CheckBox).isChecked
        AppSettings.setFlowInChooseSupplier(AppContext.enableSupplierCheck)

        AppContext.enableMultiLang = (getCachedView(ViewIds.have_to_print_cb) as CheckBox).isChecked
        AppSettings.setFlowInPrint(AppContext.enableMultiLang)

        AppContext.enableAutoTicket = (getCachedView(ViewIds.set_gift_qty_cb) as CheckBox).isChecked
        AppSettings.setFlowInGiftQty(AppContext.enableAutoTicket)

        AppContext.enableOrderSplit = (getCachedView(ViewIds.weight_product_repeat_cb) as CheckBox).isChecked
        AppSettings.setFlowInWeightProductRepeat(AppContext.enableOrderSplit)

        // Only headers whose code matches one of the seven types are updated. Any other header
        // keeps its loaded isSelect and is still saved with the list.
        for (i in 0 until retailFlowInHeaders.size) {
            val header = retailFlowInHeaders[i]
            if (header.headerItemCode == FlowInModelHeader.HeaderItemType.货号.code) {
                // Selection is read from the ImageView indicators, while onViewCreated and onClick
                // set activation on the enclosing row layouts.
                header.isSelect = (getCachedView(ViewIds.goods_number_cb) as ImageView).isActivated
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.序列号.code) {
                header.isSelect = (getCachedView(ViewIds.sn_cb) as ImageView).isActivated
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.供应商.code) {
                header.isSelect = (getCachedView(ViewIds.supplier_cb) as ImageView).isActivated
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.分类.code) {
                header.isSelect = (getCachedView(ViewIds.ctg_cb) as ImageView).isActivated
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.小计.code) {
                header.isSelect = (getCachedView(ViewIds.subtotal_cb) as ImageView).isActivated
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.单位.code) {
                header.isSelect = (getCachedView(ViewIds.unit_cb) as ImageView).isActivated
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.上次进货价.code) {
                header.isSelect = (getCachedView(ViewIds.last_price_cb) as ImageView).isActivated
            }
        }
        // The whole list is saved, unchanged headers included, before the base class handles the
        // close.
        AppSettings.saveFlowInModelHeader(retailFlowInHeaders)
        super.notifyClose()
    }

    /**
     * The close icon and the empty left area go back. Every other registered view is one of the
     * seven column rows, and its activated state is toggled: for example, an inactive supplier row
     * becomes active. Nothing is saved until notifyClose.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv, R.id.left_empty_ll -> activity?.onBackPressed()

            else -> {
                v?.apply {
                    isActivated = !isActivated
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_flow_in_setting, container, false)
        ButterKnife.bind(this, rootView)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(ViewIds.close_iv) as ImageView).setOnClickListener(this)
        (getCachedView(ViewIds.left_empty_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.goods_number_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.supplier_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.sn_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.ctg_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.subtotal_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.unit_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.last_price_ll) as LinearLayout).setOnClickListener(this)

        // The serial-number row is only ever made visible here; for other industries it keeps
        // whatever visibility the layout gives it.
        if (IndustryChecks.isDigitalAppliance()) {
            (getCachedView(ViewIds.sn_ll) as LinearLayout).visibility = View.VISIBLE
        }

        (getCachedView(ViewIds.choose_supplier_first_cb) as CheckBox).isChecked = AppContext.enableSupplierCheck
        (getCachedView(ViewIds.have_to_print_cb) as CheckBox).isChecked = AppContext.enableMultiLang
        (getCachedView(ViewIds.set_gift_qty_cb) as CheckBox).isChecked = AppContext.enableAutoTicket
        (getCachedView(ViewIds.weight_product_repeat_cb) as CheckBox).isChecked = AppContext.enableOrderSplit
        // Uses the same code-to-row mapping as notifyClose. A header matching none of the seven
        // codes changes no row, and a row with no matching header keeps the layout's activation.
        retailFlowInHeaders = AppSettings.getFlowInModelHeader()
        for (i in 0 until retailFlowInHeaders.size) {
            val header = retailFlowInHeaders[i]
            if (header.headerItemCode == FlowInModelHeader.HeaderItemType.货号.code) {
                (getCachedView(ViewIds.goods_number_ll) as LinearLayout).isActivated = header.isSelect
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.序列号.code) {
                (getCachedView(ViewIds.sn_ll) as LinearLayout).isActivated = header.isSelect
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.供应商.code) {
                (getCachedView(ViewIds.supplier_ll) as LinearLayout).isActivated = header.isSelect
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.分类.code) {
                (getCachedView(ViewIds.ctg_ll) as LinearLayout).isActivated = header.isSelect
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.小计.code) {
                (getCachedView(ViewIds.subtotal_ll) as LinearLayout).isActivated = header.isSelect
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.单位.code) {
                (getCachedView(ViewIds.unit_ll) as LinearLayout).isActivated = header.isSelect
            } else if (header.headerItemCode == FlowInModelHeader.HeaderItemType.上次进货价.code) {
                (getCachedView(ViewIds.last_price_ll) as LinearLayout).isActivated = header.isSelect
            }
        }
        // The search mode row is hidden in retail mode and shown otherwise. The weight-barcode
        // repeat row below is shown only when scale mode is on.
        if (SellingManager.isRetailMode()) {
            (getCachedView(ViewIds.search_mode_ll) as LinearLayout).visibility = View.GONE
        } else {
            (getCachedView(ViewIds.search_mode_ll) as LinearLayout).visibility = View.VISIBLE
        }

        //是否显示电子秤模式的重量条码相同商品进货设置
        if (SellingManager.isScaleModeEnabled()) {
            (getCachedView(ViewIds.weight_product_repeat_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            (getCachedView(ViewIds.weight_product_repeat_ll) as LinearLayout).visibility = View.GONE
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    //缓存 findViewById 的结果
    fun getCachedView(@IdRes resId: Int): View? {
        // A miss with no view yet, or an id not in the layout, returns null and caches nothing,
        // and the callers' casts then throw.
        if (viewCache[resId] == null) {
            getView()?.findViewById<View>(resId)?.let {
                viewCache[resId] = it
                return it
            } ?: return null
        }
        return viewCache[resId]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here makes a later getCachedView look up the new hierarchy rather than return
        // views of the destroyed one.
        clearViewCache()
    }

}
