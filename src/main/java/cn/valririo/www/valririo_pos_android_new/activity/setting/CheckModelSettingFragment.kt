/*
 * Shows a panel with one checkbox that decides whether the check list splits or merges identical
 * products. onCreateView inflates the layout, and onViewCreated wires the close controls, hides
 * the stock-correction label in scale mode and seeds the checkbox and its hint text from
 * AppSettings. Views are looked up through a per-fragment cache that is emptied when the view is
 * destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.selling.SellingManager
import settings.AppSettings

class CheckModelSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Maps layout ids to views already found, so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_check_model_setting, container, false)
        return rootView
    }

    /**
     * The checkbox is set before its listener is attached, so seeding it does not write the
     * setting back. After that, each toggle saves at once and swaps the hint between the split and
     * merge strings, with no save step at close.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(ViewIds.close_iv) as ImageView).setOnClickListener(this)
        (getCachedView(ViewIds.left_empty_ll) as LinearLayout).setOnClickListener(this)

        if (SellingManager.isScaleModeEnabled()) {
            (getCachedView(ViewIds.correct_stock_tv) as TextView).visibility = View.GONE
        }

        //拆分相同商品
        val isCheckedSplitSameProduct = AppSettings.isCheckListSplitSameProduct()
        (getCachedView(ViewIds.split_same_product_cb) as CheckBox).isChecked = isCheckedSplitSameProduct
        (getCachedView(ViewIds.split_same_product_hint_tv) as TextView).text = getString(if (isCheckedSplitSameProduct) R.string.split_same_product else R.string.merge_same_product)
        (getCachedView(ViewIds.split_same_product_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            AppSettings.setCheckListSplitSameProduct(isChecked)
            (getCachedView(ViewIds.split_same_product_hint_tv) as TextView).text = getString(if (isChecked) R.string.split_same_product else R.string.merge_same_product)
        }

    }

    fun clearViewCache() {
        viewCache.clear()
    }

    //缓存 findViewById 的结果
    fun getCachedView(@IdRes resId: Int): View? {
        // A miss queries the current view hierarchy. When the view is not created yet or the id is
        // absent, null is returned and nothing is cached, and the callers' casts then throw, so
        // call this only between onViewCreated and onDestroyView.
        if (viewCache[resId] == null) {
            getView()?.findViewById<View>(resId)?.let {
                viewCache[resId] = it
                return it
            } ?: return null
        }
        return viewCache[resId]
    }

    /**
     * Ignores which view was clicked: the close icon and the empty left area both just trigger the
     * activity's back handling.
     */
    override fun onClick(v: View?) {
        activity?.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here keeps a recreated view from being served references into the
        // destroyed hierarchy.
        clearViewCache()
    }

}
