/*
 * Lets the user choose between incremental and overwrite ("coverage") syncing of the study list.
 * onCreateDialog inflates the layout, routes every click to onClick and starts with incremental
 * active. onClick keeps the choice as the activated state of two LinearLayouts, with the bold
 * typeface following the active one. OK refuses to close with nothing chosen. With coverage chosen
 * it also needs two extra taps before it dismisses the dialog and passes listener an Intent whose
 * boolean "coverage" extra tells which mode was picked.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.util.LinkedHashMap

/**
 * 学习列表同步模式选择弹窗
 *
 * - 打开时默认激活「增量」
 * - 「增量」与「覆盖」互斥，激活项文字加粗
 * - 确认时通过 Intent 的 `coverage` 字段回调是否选择了覆盖
 *
 */
class PopStudyListSyncMode : BaseDialogFragment(), View.OnClickListener {

    /**
     * 选择覆盖时已提示确认的次数
     */
    private var coverageConfirmCount = 0

    /**
     * Within this class the map is only emptied, by clearViews when the view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Dispatches on view id; a null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Close and cancel behave the same: dismiss first, then tell the optional listener.
            R.id.close_ib, R.id.cancel_btn -> {
                dismiss()
                listener?.onCancelled()
            }

            // Both options can be off, because tapping the active one deactivates it, so this
            // check is needed.
            R.id.ok_btn -> {
                // 校验必须选择一种同步方式
                if (dialog!!.findViewById<LinearLayout>(R.id.increment_ll)
                        .isActivated != true && dialog!!.findViewById<LinearLayout>(
                        R.id.coverage_ll
                    )
                        .isActivated != true
                ) {
                    showToast("请选择同步方式")
                    return
                }
                // 如果选择覆盖，需额外确认两次
                if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll)
                        .isActivated == true &&
                    coverageConfirmCount < 2
                ) {
                    coverageConfirmCount++
                    showToast("覆盖会清空本地数据，请再次确认")
                    return
                }
                dismiss()
                // The extra is true only when coverage is active; incremental gives false.
                Intent().let {
                    it.putExtra(
                        "coverage",
                        dialog!!.findViewById<LinearLayout>(R.id.coverage_ll)
                            .isActivated
                    )
                    listener?.onResult(it)
                }
            }

            R.id.increment_ll, R.id.coverage_ll -> {
                // Turning one option on turns the other off and returns its text to regular.
                if (v.id == R.id.increment_ll) {
                    // Toggles the tapped option; switching it off never switches the other on.
                    dialog!!.findViewById<LinearLayout>(R.id.increment_ll)
                        .isActivated = !dialog!!.findViewById<LinearLayout>(
                        R.id.increment_ll
                    ).isActivated
                    if (dialog!!.findViewById<LinearLayout>(R.id.increment_ll)
                            .isActivated
                    ) {
                        dialog!!.findViewById<LinearLayout>(R.id.coverage_ll).isActivated =
                            false
                        dialog!!.findViewById<TextView>(R.id.coverage_tv).typeface =
                            Typeface.DEFAULT
                    }
                    // The bold text always follows the tapped option's new activation state.
                    if (dialog!!.findViewById<LinearLayout>(R.id.increment_ll)
                            .isActivated
                    ) {
                        dialog!!.findViewById<TextView>(R.id.increment_tv).typeface =
                            Typeface.DEFAULT_BOLD
                    } else {
                        dialog!!.findViewById<TextView>(R.id.increment_tv).typeface =
                            Typeface.DEFAULT
                    }
                } else {
                    // Mirrors the incremental branch with the two views swapped.
                    dialog!!.findViewById<LinearLayout>(R.id.coverage_ll)
                        .isActivated = !dialog!!.findViewById<LinearLayout>(
                        R.id.coverage_ll
                    ).isActivated
                    if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll)
                            .isActivated
                    ) {
                        dialog!!.findViewById<LinearLayout>(R.id.increment_ll).isActivated =
                            false
                        dialog!!.findViewById<TextView>(R.id.increment_tv).typeface =
                            Typeface.DEFAULT
                    }
                    if (dialog!!.findViewById<LinearLayout>(R.id.coverage_ll)
                            .isActivated
                    ) {
                        dialog!!.findViewById<TextView>(R.id.coverage_tv).typeface =
                            Typeface.DEFAULT_BOLD
                    } else {
                        dialog!!.findViewById<TextView>(R.id.coverage_tv).typeface =
                            Typeface.DEFAULT
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // activity!! requires the fragment to be attached when the dialog is created.
        val layoutInflater = activity!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // Inflated with a null parent and set directly as the dialog content.
        val view = layoutInflater.inflate(R.layout.pop_study_list_sync_mode, null, false)
        dialog.setContentView(view)
        dialog.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        dialog.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        dialog.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.increment_ll).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.coverage_ll).setOnClickListener(this)
        // Incremental starts active, with its text bold.
        dialog.findViewById<LinearLayout>(R.id.increment_ll).isActivated = true
        dialog.findViewById<TextView>(R.id.increment_tv).typeface = Typeface.DEFAULT_BOLD
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied after the base class tears down the view.
        clearViews()
    }

    fun clearViews() {
        viewCache.clear()
    }
}
