/*
 * Lists the saved coupon tab order as text views built in code, one per tab. The working copy in
 * tabs is loaded from settings on each onCreateView, so moves not yet saved are lost if the view
 * is recreated. Only OK writes the order back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.util.Collections
import settings.AppSettings as AppSettings2

/**
 * Orders the tabs of the coupon select page: a click on a tab moves it up one place, OK saves the
 * order (AppSettings2.saveCouponTabSort, read back by getCouponTabSort) and reports RESULT_OK.
 */
class PopCouponTabSettingFragment : BaseFragment() {

    private val tabs = ArrayList<String>()
    private lateinit var tabsLl: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Cleared before filling, so a recreated view does not append the saved order a second
        // time.
        tabs.clear()
        tabs.addAll(AppSettings2.getCouponTabSort())
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        tabsLl = LinearLayout(requireContext())
        tabsLl.orientation = LinearLayout.VERTICAL
        root.addView(tabsLl)
        val okBtn = Button(requireContext())
        okBtn.setText(R.string.ok)
        okBtn.setOnClickListener {
            AppSettings2.saveCouponTabSort(tabs)
            setResult(Activity.RESULT_OK)
            requireActivity().onBackPressed()
        }
        root.addView(okBtn)
        rootView = root
        bindTabs()
        return root
    }

    private fun bindTabs() {
        // All rows are rebuilt after every move, because each listener captures its index i, which
        // is only right for the order it was built from.
        tabsLl.removeAllViews()
        for (i in tabs.indices) {
            val tabTv = TextView(requireContext())
            tabTv.text = tabs[i]
            tabTv.setOnClickListener {
                // The first tab cannot go higher, so tapping it does nothing. With tabs [A, B, C],
                // tapping C (i = 2) gives [A, C, B].
                if (i > 0) {
                    Collections.swap(tabs, i, i - 1)
                    bindTabs()
                }
            }
            tabsLl.addView(tabTv)
        }
    }
}
