package cn.valririo.www.valririo_pos_android_new.activity.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Options page of the history screen: "exception order" reports RESULT_OK with result 1, upon
 * which the history screen looks up the exception orders of the last 60 days.
 */
class HistoryOrderSettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        val exceptionOrderTv = TextView(requireContext())
        exceptionOrderTv.setText(R.string.exception_order)
        exceptionOrderTv.setOnClickListener {
            dispatchActivityResult(Activity.RESULT_OK, Intent().putExtra("result", 1))
            requireActivity().onBackPressed()
        }
        root.addView(exceptionOrderTv)
        rootView = root
        return root
    }
}
