/*
 * Dialog that lets the user choose which data groups (product, promotion, user) to sync by hand,
 * and records the choice in DatabaseHelper.syncEntities before notifying the listener. Tapping a
 * group row toggles its activated state and bold text, then updateAllSelectState recalculates the
 * "all" indicator from the three rows. The "all" row pushes its new state down to every row
 * through applyAllSelected. Confirm rebuilds syncEntities from the current selection.
 * onCreateDialog must run first, because every handler reads its views through dialog!!.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import app.net.SyncRunner
import kotlinx.android.synthetic.main.pop_manual_sync.*
import app.db.DatabaseHelper

class PopManualSync : BaseDialogFragment(), View.OnClickListener {

    /**
     * Counts the activated group rows and sets the "all" indicator to match. For example, product
     * and user on gives a count of 2, which is the partial state.
     */
    private fun updateAllSelectState() {
        val selectedCount = listOf(
            dialog!!.product_ll, dialog!!.promotion_ll, dialog!!.user_ll
        ).count { it.isActivated }

        // Only three rows are counted, so the branches 0 to 3 cover every case.
        when (selectedCount) {
            0 -> {
                dialog!!.all_select_iv.isActivated = false
                dialog!!.all_select_iv.isSelected = false
                dialog!!.all_select_tv.typeface = Typeface.DEFAULT
            }
            1, 2 -> {
                // 部分选中
                dialog!!.all_select_iv.isActivated = false
                // isSelected marks a partial selection, while isActivated marks a full one. The
                // two are never both true here.
                dialog!!.all_select_iv.isSelected = true
                dialog!!.all_select_tv.typeface = Typeface.DEFAULT
            }
            3 -> {
                dialog!!.all_select_iv.isActivated = true
                dialog!!.all_select_iv.isSelected = false
                dialog!!.all_select_tv.typeface = Typeface.DEFAULT_BOLD
            }
        }
    }

    /**
     * A null view or an id not listed here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                dismiss()
                listener?.onCancelled()
            }

            R.id.ok_btn -> {
                if (ClickGuard.isFastClick()) return
                // Emptied first so that selections from an earlier confirm don't carry over. Each
                // branch below then refills it.
                DatabaseHelper.syncEntities.clear()
                // The activated "all" indicator means all three groups are chosen, so the full
                // list from SyncRunner.getSyncClasses is used instead of the per-group lists.
                if (dialog!!.all_select_iv.isActivated) {
                    DatabaseHelper.syncEntities.clear()
                    DatabaseHelper.syncEntities.addAll(SyncRunner.getSyncClasses())
                    dismiss()
                    listener?.onResult(null)
                } else if (!dialog!!.product_ll.isActivated && !dialog!!.promotion_ll.isActivated && !dialog!!.user_ll.isActivated) {
                    // With nothing chosen, the dialog stays open and syncEntities is left empty.
                    showToast(getString(R.string.select_sync_data_warning))
                } else {
                    // Each chosen group appends its own classes. Product plus user, for example,
                    // adds the product and user lists but not the promotion list.
                    if (dialog!!.product_ll.isActivated) {
                        DatabaseHelper.syncEntities.addAll(SyncRunner.getProductSyncClasses())
                    }

                    if (dialog!!.promotion_ll.isActivated) {
                        DatabaseHelper.syncEntities.addAll(SyncRunner.getPromotionSyncClasses())
                    }

                    if (dialog!!.user_ll.isActivated) {
                        DatabaseHelper.syncEntities.addAll(SyncRunner.getUserSyncClasses())
                    }

                    dismiss()
                    listener?.onResult(null)
                }
            }

            R.id.product_ll -> {
                dialog!!.product_ll.isActivated = !dialog!!.product_ll.isActivated
                if (dialog!!.product_ll.isActivated) {
                    dialog!!.product_tv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    dialog!!.product_tv.typeface = Typeface.DEFAULT
                }
                // Keeps the "all" indicator in step after any single row changes.
                updateAllSelectState()
            }

            R.id.promotion_ll -> {
                dialog!!.promotion_ll.isActivated = !dialog!!.promotion_ll.isActivated
                if (dialog!!.promotion_ll.isActivated) {
                    dialog!!.promotion_tv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    dialog!!.promotion_tv.typeface = Typeface.DEFAULT
                }
                updateAllSelectState()
            }

            R.id.user_ll -> {
                dialog!!.user_ll.isActivated = !dialog!!.user_ll.isActivated
                if (dialog!!.user_ll.isActivated) {
                    dialog!!.user_tv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    dialog!!.user_tv.typeface = Typeface.DEFAULT
                }
                updateAllSelectState()
            }

            R.id.all_choose_ll -> {
                dialog!!.all_select_iv.let { allSelectIv ->
                    if (!allSelectIv.isSelected && !allSelectIv.isActivated) {
                        allSelectIv.isActivated = true
                    } else {
                        allSelectIv.isSelected = false
                        allSelectIv.isActivated = false
                    }

                    applyAllSelected(allSelectIv.isActivated)
                    // The rows now all match the new flag, so the recount gives 0 or 3 and
                    // confirms the indicator state.
                    updateAllSelectState()
                }
            }
        }
    }

    /**
     * Inflates the layout with the host activity's inflater, so the fragment must be attached. It
     * then routes all seven clickable views to onClick.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val self = super.onCreateDialog(savedInstanceState)

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        self.setContentView(
            inflater.inflate(R.layout.pop_manual_sync, null, false)
        )

        self.close_ib.setOnClickListener(this)
        self.cancel_btn.setOnClickListener(this)
        self.ok_btn.setOnClickListener(this)
        self.product_ll.setOnClickListener(this)
        self.promotion_ll.setOnClickListener(this)
        self.user_ll.setOnClickListener(this)
        self.all_choose_ll.setOnClickListener(this)

        return self
    }

    /**
     * Sets all three rows, their bold text and all_select_tv to the given state. It leaves
     * all_select_iv untouched, so callers follow it with updateAllSelectState.
     */
    fun applyAllSelected(isChecked: Boolean) {
        if (isChecked) {
            dialog!!.all_select_tv.isActivated = true

            dialog!!.product_ll.isActivated = true
            dialog!!.promotion_ll.isActivated = true
            dialog!!.user_ll.isActivated = true

            dialog!!.all_select_tv.typeface = Typeface.DEFAULT_BOLD
            dialog!!.product_tv.typeface = Typeface.DEFAULT_BOLD
            dialog!!.promotion_tv.typeface = Typeface.DEFAULT_BOLD
            dialog!!.user_tv.typeface = Typeface.DEFAULT_BOLD
        } else {
            dialog!!.all_select_tv.isActivated = false

            dialog!!.product_ll.isActivated = false
            dialog!!.promotion_ll.isActivated = false
            dialog!!.user_ll.isActivated = false

            dialog!!.all_select_tv.typeface = Typeface.DEFAULT
            dialog!!.product_tv.typeface = Typeface.DEFAULT
            dialog!!.promotion_tv.typeface = Typeface.DEFAULT
            dialog!!.user_tv.typeface = Typeface.DEFAULT
        }
    }
}
