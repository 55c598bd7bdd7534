/*
 * Edits a single stock-out setting for repeated weight-barcode products, held in the
 * enableRoundCash flag of config.AppSettings. onViewCreated seeds the checkbox from that flag and
 * wires the close controls. notifyClose runs the base close handling first, then stores the
 * checkbox state in the flag and persists it through settings.AppSettings.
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
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import config.AppSettings as AppContext
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import settings.AppSettings

/**
 * 出货设置
 */
class FlowOutSettingFragment : SettingFragment(), View.OnClickListener {

    private val viewCache = mutableMapOf<Int, View>()

    override fun notifyClose() {
        super.notifyClose()
        AppContext.enableRoundCash = (getCachedView(ViewIds.weight_product_repeat_cb) as CheckBox).isChecked
        AppSettings.setFlowOutWeightProductRepeat(AppContext.enableRoundCash)
    }

    /**
     * Only the close icon and the empty left area react; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv, R.id.left_empty_ll -> activity?.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_flow_out_setting, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(ViewIds.close_iv) as ImageView).setOnClickListener(this)
        (getCachedView(ViewIds.left_empty_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.weight_product_repeat_cb) as CheckBox).isChecked = AppContext.enableRoundCash
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    //缓存 findViewById 的结果
    fun getCachedView(@IdRes resId: Int): View? {
        // A miss with no view yet, or an unknown id, returns null and caches nothing, and the
        // callers' casts then throw.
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
        // Emptied so that a recreated view is looked up afresh.
        clearViewCache()
    }

}
